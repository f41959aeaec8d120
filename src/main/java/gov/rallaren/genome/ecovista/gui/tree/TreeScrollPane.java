package gov.rallaren.genome.ecovista.gui.tree;

import javax.swing.JScrollPane;

/*
 * class contains the tree panel and acts as a scroll pane
 * Scroll pane is an accessory to tree panel
 */
public class TreeScrollPane extends JScrollPane {

    /**
     * The panel needs this pane to check whether the horizontal scroll bar is showing, so it is
     * built with a reference to it.
     */
    private TreePanel treePanel = new TreePanel(this);
    
    
    public TreeScrollPane() {
        // Vertical scrolling is never offered; only horizontal scrolling is available.
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        setBorder(null);
        getViewport().add(treePanel);
    }
    
    
}
