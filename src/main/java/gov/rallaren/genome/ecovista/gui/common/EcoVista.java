package gov.rallaren.genome.ecovista.gui.common;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class EcoVista {

    /**
     * Runs on the event thread; the data load started at the end runs on its own thread.
     */
    private static void createAndShowGUI(String blastFile, String breaksFile, String annotFile) {
        
        JFrame frame = new JFrame("EcoVISTA");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
     
        MainPanel widget = new MainPanel(frame);
        
        widget.setPreferredSize(new Dimension(900, 700));
        
        frame.setContentPane(widget);  
        frame.pack();
        frame.setVisible(true);
        // Started after the frame is visible, so the progress bar shows while the file is read.
        DataModel.instance().init(blastFile, breaksFile, annotFile, widget);
    }

    /**
     * The first argument, if present, is the BLAST URL; otherwise a built-in URL is used. The
     * optional second and third are the paths of the break points and annotation files.
     */
    public static void main(String[] args) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        final String blastURL = (args.length == 0) 
            ? "http://data.example/~user/ecovista/test.5.6M.out"
            : args[0];
        final String breaksFile = (args.length > 1) ? args[1] : null;
        final String annotFile = (args.length > 2) ? args[2] : null;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI(blastURL, breaksFile, annotFile);
            }
        });
    }
}
