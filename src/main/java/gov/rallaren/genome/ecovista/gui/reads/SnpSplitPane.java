/*
 * Puts the tree on the left and the reads scroll pane on the right, and keeps the tree's vertical
 * scroll value equal to that of the reads view. The link runs one way only, so scrolling the tree
 * does not move the reads.
 */
package gov.rallaren.genome.ecovista.gui.reads;

import gov.rallaren.genome.ecovista.gui.common.Settings;
import gov.rallaren.genome.ecovista.gui.tree.TreeScrollPane;

import javax.swing.BoundedRangeModel;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SnpSplitPane extends JSplitPane {

	private TreeScrollPane treeScrollPane = new TreeScrollPane();
    private SnpScrollPane snpScrollPane = new SnpScrollPane();
    
	public SnpSplitPane() {
		setBorder(null);
        
		// Panes are laid out again only when the divider is released, not while it is being
		// dragged.
		setContinuousLayout(false);
		setDividerSize(5);
		
		// keep the tree scrolled in step with the reads view
		BoundedRangeModel boundedRangeModel = snpScrollPane.getVerticalScrollBar().getModel();
		boundedRangeModel.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				treeScrollPane.getVerticalScrollBar().setValue(snpScrollPane.getVerticalScrollBar().getValue());
			}
		});
		
		add(treeScrollPane, JSplitPane.LEFT);
		add(snpScrollPane, JSplitPane.RIGHT);

		// The divider starts at the tree's width from the left.
		setDividerLocation(Settings.tree_width);
	}
}
