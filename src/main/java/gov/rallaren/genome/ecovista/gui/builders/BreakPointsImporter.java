/*
 * Reads a text file of name and integer pairs, one per line, and gathers every value under its
 * name in a map of name to ArrayList of Integers. open and close do nothing; provideBreakPoints
 * opens, reads and closes the file itself.
 */
package gov.rallaren.genome.ecovista.gui.builders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BreakPointsImporter implements Annotations.BreakPointsImporter {
    
    private String breaksFile;
    private Map breakPoints = null;
    
    public BreakPointsImporter(String breaksFile){
        this.breaksFile = breaksFile;
    }
    public Map provideBreakPoints(){
        
        // A new LinkedHashMap on each call keeps names in the order they first appear in the file.
        // A null or missing file gives it back empty.
        breakPoints = new LinkedHashMap();
        if(this.breaksFile == null) return breakPoints;
        //read breakpoints file
        BufferedReader bpBuffReader = null;
        try {
            bpBuffReader = new BufferedReader(new FileReader(new File(this.breaksFile)));
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            // A missing file prints its stack trace and returns the empty map instead of failing.
            return breakPoints;
        }
        String line = null;
        try {
            while((line = bpBuffReader.readLine()) != null){
                // A line of spaces only is blank too.
                if("".equals(line.trim())) continue;

                String[] data = line.split("\\s+");
                String dataName = data[0];
                String dataVal = data[1];
                // Repeated names append to one list in file order: the lines "chr1 100", "chr2
                // 30", "chr1 250" give chr1=[100, 250] and chr2=[30].
                if(breakPoints.containsKey(dataName)){
                    ArrayList bPoints = (ArrayList)breakPoints.get(dataName);
                    bPoints.add(new Integer(dataVal));
                }else{
                    ArrayList bPoints = new ArrayList();
                    bPoints.add(new Integer(dataVal));
                    breakPoints.put(dataName, bPoints);
                }
            }
        } catch(NumberFormatException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bpBuffReader.close();
            } catch(IOException e) {}
        }
        return breakPoints;
    }
    public void open(){}
    public void close(){}
}
