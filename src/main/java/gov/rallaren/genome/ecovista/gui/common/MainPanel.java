/*
 * Top-level panel that puts the centre panel in the middle, the left control panel on the west
 * side and the status panel on the south side.
 */
package gov.rallaren.genome.ecovista.gui.common;

import gov.rallaren.genome.ecovista.gui.controls.LeftPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JPanel;

public class MainPanel extends JPanel  {
    
    private CenterPanel centerPanel = new CenterPanel();
    private LeftPanel leftPanel = new LeftPanel();
    /**
     * Package-visible so the data loading thread can reach its progress bar to show a load error.
     */
    SouthPanel southPanel;
    
    public MainPanel(Frame frame) {
        
        southPanel = new SouthPanel(frame);
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        setMinimumSize(new Dimension(800, 600));
        setRequestFocusEnabled(true);
        setLayout(new BorderLayout());

        add(centerPanel, BorderLayout.CENTER);
        add(leftPanel, BorderLayout.WEST);
        add(southPanel, BorderLayout.SOUTH);      
    }    
}
