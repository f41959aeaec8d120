/*
 * Thin status strip with the progress bar on its right edge; the frame is passed through so error
 * dialogs open over it.
 */
package gov.rallaren.genome.ecovista.gui.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SouthPanel extends JPanel {
    
    /**
     * Package-visible so the data loading thread can call displayErrorMessage on it through
     * MainPanel.
     */
    MyProgressBar progressBar;
    
    SouthPanel(Frame frame) {
        
        progressBar = new MyProgressBar(frame);        

        setBorder(BorderFactory.createEtchedBorder());
        setMinimumSize(new Dimension(10, 18));
        setPreferredSize(new Dimension(10, 18));
        setLayout(new BorderLayout());

        // Dummy label to push the progressbar all the way to the right.
        JLabel jLabel3 = new JLabel();
        jLabel3.setOpaque(true);

        add(jLabel3, BorderLayout.WEST);
        add(progressBar, BorderLayout.EAST);
    }
}
