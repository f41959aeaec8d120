/*
 * Status bar progress indicator that keeps spinning while data loads and stops when the data model
 * notifies its observers or when an error is shown in a dialog over the given frame.
 */
package gov.rallaren.genome.ecovista.gui.common;

import java.awt.Frame;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class MyProgressBar extends JProgressBar implements Observer {
    
    private Frame frame;
    
    MyProgressBar(Frame frame) {
        super();
        this.frame = frame;
        setOrientation(HORIZONTAL);
        setBorder(BorderFactory.createLoweredBevelBorder());
        setIndeterminate(true);
        DataModel.instance().addObserver(this);
    }
    
    /**
     * Called on the event thread after loading succeeds; arg holds the CoreData, which is not used
     * here.
     */
    public void update(Observable o, Object arg) {
        setIndeterminate(false);
    }   
    
    public void displayErrorMessage(String errorMessage){
        setIndeterminate(false);
        JOptionPane.showMessageDialog(frame, errorMessage, "", JOptionPane.ERROR_MESSAGE);
    } 
}
