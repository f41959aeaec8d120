/*
 * Reads a whitespace-separated text file with a name, a start and an end on each line into
 * Annotation objects, one per non-blank line, and returns them as a collection; open and close do
 * nothing, so provideAnnotation does all the work.
 */
package gov.rallaren.genome.ecovista.gui.builders;

import gov.rallaren.genome.ecovista.gui.annotation.Annotation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

public class AnnotationImporter implements Annotations.Importer{
    
    private String annotFile;
    /**
     * Filled by provideAnnotation and returned as is; a null or empty path leaves it empty.
     */
    private Collection annotations = new LinkedList();
    
    public AnnotationImporter(String annotFile){
        this.annotFile = annotFile;
    }
    public Collection provideAnnotation() {
        if(!"".equals(this.annotFile) && this.annotFile != null){
            BufferedReader bpBuffReader = null;
            try{
                //read annotations file
                System.out.println("Annotations");
                bpBuffReader = new BufferedReader(new FileReader(new File(this.annotFile)));
                String line = null;
                System.out.print("Reading data ......");
                while((line = bpBuffReader.readLine()) != null){
                    // Blank lines, spaces only included, are skipped; every other line needs at
                    // least three fields, with numeric start and end.
                    if("".equals(line.trim())) continue;
                    
                    // Fields are split from the line's first character, so a line that begins with
                    // whitespace yields an empty first field; names must start the line, and
                    // fields past the third are ignored.
                    String[] data = line.split("\\s+");
                    String name = data[0];
                    String start = data[1];
                    String end = data[2]; 
                    annotations.add(new Annotation(name, Integer.parseInt(start), Integer.parseInt(end)));
                } 
            }catch(NumberFormatException ex1){
                // A bad start or end is passed up to the caller, while file errors end the read
                // quietly with what was parsed so far.
                throw ex1;
            }catch (FileNotFoundException ex1){
                //ignore
            }catch(IOException ex1){
                //ignore
            }finally{
                try{
                    if(bpBuffReader != null) bpBuffReader.close();
                }catch(IOException ex1){}
            }
        }
        return annotations;
    }
    public void open(){}
    
    public void close(){}
}
