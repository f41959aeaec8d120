/*
 * Vertical split pane with the SNP split pane on top and the data panel below, divided by a
 * 10-pixel one-touch divider.
 */
package gov.rallaren.genome.ecovista.gui.common;

import gov.rallaren.genome.ecovista.gui.data.DataPanel;
import gov.rallaren.genome.ecovista.gui.reads.SnpSplitPane;

import javax.swing.JSplitPane;

public class CenterSplitPane extends JSplitPane {
    
    private SnpSplitPane topSplitPane = new SnpSplitPane();
    private DataPanel dataPanel = new DataPanel();
    
    public CenterSplitPane() {
        
        setOrientation(JSplitPane.VERTICAL_SPLIT);
        setBorder(null);
        setBottomComponent(null);
        setContinuousLayout(false);
        setDividerSize(10);
        setOneTouchExpandable(true);
        
        // The "top" and "bottom" constraints are the values of JSplitPane.TOP and
        // JSplitPane.BOTTOM, so these calls place the two sides.
        add(topSplitPane, "top");
        add(dataPanel, "bottom");
                
        setDividerLocation(400);
    }
}
