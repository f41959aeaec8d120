/*
 * Applet that embeds the main panel and starts the data load, taking the BLAST location from the
 * "blast" parameter and the break point and annotation files from fixed paths under one root.
 */
package gov.rallaren.genome.ecovista.gui.common;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class Test extends JApplet {
    
    public void init() {
        
        Container contentPane = getContentPane();
        
        Frame frame = JOptionPane.getFrameForComponent(this);
        
        MainPanel widget = new MainPanel(frame);
        
        final String sourceRoot = "c:/cygwin/home/user/DTree";
        
        String blastFile = getParameter("blast");
        String breakstFile = sourceRoot + "/breakpoints.txt";
        String annotFile = sourceRoot + "/annot.txt";
        
        contentPane.add(widget);
        
        showStatus("EcoVista: Loading blast file " + blastFile);
        
        DataModel.instance().init(blastFile, breakstFile, annotFile, widget);
        
        // Shown as soon as the loading thread starts, not when loading finishes.
        showStatus("Done");
    }
    
    public String getAppletInfo() {
        return "EcoVista v.1.0";
    }
}
