package gov.rallaren.genome.ecovista.gui.common;

import gov.rallaren.genome.ecovista.gui.builders.AnnotationImporter;
import gov.rallaren.genome.ecovista.gui.builders.BreakPointsImporter;
import gov.rallaren.genome.ecovista.gui.builders.ReadsImporter;
import gov.rallaren.genome.ecovista.parser.ParserException;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.Observable;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;

/**
 * Singleton observable whose observers receive the CoreData once loading succeeds.
 */
public class DataModel extends Observable {
    
    CoreData coreData = new CoreData();
    
    private static DataModel instance;
    
    private DataModel (){}
    
    /**
     * Parsing runs off the event thread, so the window keeps repainting while the BLAST file is
     * read.
     */
    static class DataReadingThread extends Thread{
        
        private String blastFile;
        private String breaksFile;
        private String annotFile;
        String errorMessage;
        JPanel widget;
        final DataModel dataModel;
        
        public DataReadingThread(final DataModel dataModel, String blastFile, String breaksFile, String annotFile, JPanel widget){
            super("DataReadingThread");
            this.dataModel = dataModel;
            errorMessage = "";
            this.setPriority(Thread.NORM_PRIORITY);
            this.blastFile = blastFile;
            this.breaksFile = breaksFile;
            this.annotFile = annotFile;
            this.widget = widget;
        }
        public void run(){
            ReadsImporter readsImporter = new ReadsImporter(blastFile);
            try {
                // open must come first. provideSnpDensity then sets the importer's query, which
                // later range calls rely on.
                readsImporter.open();
                dataModel.coreData.readsImporter = readsImporter;
                dataModel.coreData.snpDensity = readsImporter.provideSnpDensity();
                dataModel.coreData.query = readsImporter.provideQuery();            
                int queryLen = dataModel.coreData.query.length();
                dataModel.coreData.readInfo = new ReadInfoModel();
                // Values run 1..queryLen, and the extent is Settings.extent capped so that value plus
                // extent stays within the query: 100 for a long query, 69 for a 70-base one.
                dataModel.coreData.position = new DefaultBoundedRangeModel(1, Math.min(Settings.extent, queryLen - 1), 1, queryLen);
                // A missing or unreadable file leaves its collection empty.
                dataModel.coreData.breakPoints = new BreakPointsImporter(breaksFile).provideBreakPoints();
                dataModel.coreData.annotations = new AnnotationImporter(annotFile).provideAnnotation();
                //Update widget, show result - must be executed on EDT
                EventQueue.invokeLater(new Runnable(){
                    public void run(){
                        // notifyObservers sends nothing unless setChanged is called first.
                        dataModel.setChanged();
                        dataModel.notifyObservers(dataModel.coreData);
                    }
                });
            } catch (ParserException e) {
                errorMessage = "Blast parsing error."; 
                e.printStackTrace();
            } catch (IOException e) {
                errorMessage = "Session Expired. Please run BLAST again."; 
                e.printStackTrace();
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // A bad number or a missing field on a line of the break points or annotations file.
                errorMessage = "Break points or annotations file error."; 
                e.printStackTrace();
            }
            // An empty message means loading succeeded. Any failure is shown through the progress
            // bar instead.
            if(!errorMessage.equals("")){
                //Update widget, show error - must be executed on EDT
                EventQueue.invokeLater(new Runnable(){
                    public void run(){
                        // Expects widget to be a MainPanel.
                        MyProgressBar progressBar = ((MainPanel)widget).southPanel.progressBar;
                        progressBar.displayErrorMessage(errorMessage);              
                    }
                });
            }
        }
    }
    //used for initial data population
    public void init(String blastFile, String breaksFile, String annotFile, JPanel widget){      
        // Returns at once while loading continues on its own thread.
        new DataReadingThread(this, blastFile, breaksFile, annotFile, widget).start();
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DataModel instance () {
        if (instance == null) {
            instance = new DataModel ();
        }
        return instance;
    }
}
