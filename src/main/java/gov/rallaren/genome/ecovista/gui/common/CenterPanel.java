/*
 * Main display area: an annotation strip across the top and the split pane filling the rest below
 * it, on a white background with a 10-pixel empty margin on the left.
 */
package gov.rallaren.genome.ecovista.gui.common;

import gov.rallaren.genome.ecovista.gui.annotation.AnnotationPanelContainer;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CenterPanel extends JPanel {
    
    private AnnotationPanelContainer annotationPanelContainer = new AnnotationPanelContainer();
    private CenterSplitPane centerSplitPane = new CenterSplitPane();
    
    public CenterPanel() {
        
        setLayout(new BorderLayout());
        setBackground(Color.white);
        setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
        
        add(annotationPanelContainer, BorderLayout.NORTH);
        add(centerSplitPane, BorderLayout.CENTER);
    }
}
