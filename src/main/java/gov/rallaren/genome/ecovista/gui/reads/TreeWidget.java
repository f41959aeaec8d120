/*
 * Builds a hierarchical clustering of aligned reads and shows it as a clickable tree beside their
 * rows. cluster() computes halved pairwise distances over the alignment window, merges the closest
 * unmerged pair step by step into TreeNode objects, and records the leaves in tree order.
 * paintComponent calls draw, which sizes the label column and the level spacing, then lets each
 * element draw itself recursively. Leaves advance a shared label baseline, so the order in which
 * elements are drawn decides the rows. The positions each element stores while drawing are later
 * used by the mouse listener and tooltip methods to find the element under the pointer. Clicking a
 * node collapses or expands it, which hides or shows the viewers of its reads.
 */
package gov.rallaren.genome.ecovista.gui.reads;

import gov.rallaren.genome.ecovista.clustering.DistanceCalculator;
import gov.rallaren.genome.ecovista.clustering.Hamming;
import gov.rallaren.genome.ecovista.gui.common.Settings;
import gov.rallaren.genome.ecovista.storage.AlignmentSequence;
import gov.rallaren.genome.ecovista.storage.Database;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;

public class TreeWidget extends JComponent {
    /**
     * Set by setDatabase and used by cluster and TreeNode.calcSNPs, which casts it to Hamming. A
     * widget built with the no-argument constructor therefore needs setDatabase before its first
     * update.
     */
    private DistanceCalculator distanceCalculator = null;
    public static DecimalFormat df = new DecimalFormat("###,###,###.##");
      
    /**
     * Hit-tests the tree as it was laid out by the last draw. Returning null when nothing is hit
     * makes the shared ToolTipManager show no tip.
     */
    public String getToolTipText (MouseEvent e) {
        TreeElement element = null;
        if (e != null && root != null &&
                (element = root.contains (e.getX(), e.getY())) != null) {
            return element.getToolTipText();
        }
        return null;
    }
    
    /**
     * Leaves give the top-left corner of their label area. Nodes return the inherited null, which
     * leaves the placement to the tooltip manager.
     */
    public Point getToolTipLocation (MouseEvent e) {
        TreeElement element = null;
        if (e != null && root != null &&
                (element = root.contains (e.getX(), e.getY())) != null) {
            return element.getToolTipLocation();
        }
        return null;
    }
    
    /**
     * Constructs tree widget that displays clustering of alignment.
     */
    public TreeWidget (int startOnAlignment, int endOnAlignment, List reads, Database database) {
        // Must come before update, because update clusters at once and clustering needs the
        // calculator.
        setDatabase (database);
        update (startOnAlignment, endOnAlignment, reads);
        
        setUpListeners();
    }
    
    /**
     * Only sizes the component; the tree stays empty until setDatabase and update are called.
     */
    public TreeWidget () {
        Dimension dim = new Dimension (Settings.tree_width, Settings.tree_height);
        setMinimumSize (dim);
        setPreferredSize (dim);
        setUpListeners();
    }
    
    public void setDatabase (Database database) {
        distanceCalculator = new Hamming (database);
    }

    public void update (int startOnAlignment, int endOnAlignment, 
            List reads) {
        // The window bounds are passed to every distance and diffPositions call made while
        // clustering.
        this.startOnAlignment = startOnAlignment;
        this.endOnAlignment = endOnAlignment;
        this.reads = reads;
        cluster();
        repaint();
    }
    
    private void setUpListeners () {
        addMouseListener (treeMouseListener);
        ToolTipManager.sharedInstance().registerComponent(this);
    }
    
    /**
     * Unregistering here stops the shared ToolTipManager from holding this component after
     * removal; the tree is also dropped, and addNotify restores all three.
     */
    public void removeNotify () {
        removeMouseListener (treeMouseListener);
        ToolTipManager.sharedInstance().unregisterComponent(this);
        super.removeNotify();
        root = null;
    }

    /**
     * The listener is taken off first, so the one added by the constructor is not doubled.
     */
    public void addNotify () {
        super.addNotify();
        removeMouseListener (treeMouseListener);
        setUpListeners();
        if (root == null && reads != null) {
            cluster();
            // The rebuilt tree is fully expanded, so rows hidden by its old collapsed nodes show again.
            for (Iterator i = reads.iterator(); i.hasNext();) {
                Component viewer = ((AlignmentSequence) i.next()).getViewer();
                if (viewer != null)
                    viewer.setVisible (true);
            }
        }
    }
    
    /**
     * Returns the same list object that cluster clears and refills, so a caller holding it sees
     * each new ordering. Leaves appear left to right, which is the top-to-bottom row order draw
     * produces.
     */
    public List activeReads() {
        return activeReadsInOrder;
    }

    /**
     * The rectangle handed to draw starts at y = LABEL_HEIGHT, so the first label baseline lands
     * at twice LABEL_HEIGHT, that is 28.
     */
    protected void paintComponent (Graphics g) {
        g.setColor (Color.white);
        Rectangle r = getBounds();
        r.x = 0;
        r.y = LABEL_HEIGHT;
        g.fillRect (r.x, r.y, r.width, r.height);
        g.setColor (Color.black);
        draw (g, r);
    }

    /**
     * Depth-first with the left son before the right, the same order in which TreeNode.draw visits
     * the sons, so this list matches the drawn rows.
     */
    private void activeReadsInOrder (TreeElement root) {
        if (root instanceof TreeLeaf) {
            activeReadsInOrder.add (((TreeLeaf)root).alignmentSeq);
        } else {
            TreeNode node = (TreeNode) root;
            activeReadsInOrder (node.leftSon);
            activeReadsInOrder (node.rightSon);
        }
    }

    public void draw (Graphics g, Rectangle here) {
        if (root == null)
            return;
        g.setFont (new Font ("Courier", Font.PLAIN, LABEL_HEIGHT));
        // The label column is as wide as the widest read name plus 2 pixels. For example, a widest
        // name of 80 pixels gives 82.
        xSpaceForLabel = 0;
        FontMetrics fm = g.getFontMetrics();
        for (Iterator i = reads.iterator(); i.hasNext();) {
            xSpaceForLabel = Math.max (xSpaceForLabel, 
                    fm.stringWidth (((AlignmentSequence) i.next()).getName()));
        }
        xSpaceForLabel +=  LABEL_MARGIN_SPACE - 2;
        int maxLevel = root.level();
        // Example: a width of 300, a label column of 82 and a root level of 4 give (300 - 82 - 5)
        // / 4 = 53 pixels per level. maxLevel is at least 1, because a lone leaf has level 1.
        xPerLevel = (here.width - xSpaceForLabel - 5) / maxLevel;
        // Reset on every draw because each leaf advances it by one row.
        yLabelPos = here.y + LABEL_HEIGHT;
        bounds = here;
        root.draw (g); 
    }
    
    public int level () {
        return root == null ? 0 : root.level();
    }

    /**
     * Agglomerative clustering: repeatedly merges the closest pair of
     * unmerged elements into a new node and recomputes its distances.
     */
    public TreeElement cluster() {
        // With n reads, slots 0..n-1 hold leaves and slots n..2n-2 hold merged nodes, so the last
        // slot becomes the root. For example, 3 reads use 5 slots with the root at index 4. A
        // single read yields that leaf as the root, and at least one read is needed.
        int size = reads.size();
        int size2 = 2 * size - 1;
        TreeElement[] nodes = new TreeElement[size2];
        double diff[][] = new double[size2][size2];
        int nleaf = 0;
        for (Iterator i = reads.iterator(); i.hasNext();) {
            AlignmentSequence sequence = (AlignmentSequence)i.next(); 
            nodes[nleaf++] = new TreeLeaf (sequence);
        }
        for (int row = 0; row < size; row++) {
            AlignmentSequence one = ((TreeLeaf) nodes[row]).alignmentSeq;
            for (int j=0; j<row; j++) {
                AlignmentSequence two = ((TreeLeaf) nodes[j]).alignmentSeq;
                // The matrix is symmetric and holds half the calculator's distance for each pair.
                diff[row][j] = diff[j][row] = 
                    0.5 * distanceCalculator.distance (
                            one, two, startOnAlignment, endOnAlignment);
            }
        }
        // Marks elements already merged into a parent; only unmarked elements compete in later
        // rounds.
        boolean[] used = new boolean[size2];
        Arrays.fill (used, false);
        for (int newIndex = size; newIndex<size2; newIndex++) {               
            double d = Double.MAX_VALUE;
            int p1 = 0, p2 = 0;
            // Scans the lower triangle over the elements created so far. The strict < keeps the
            // first minimal pair found in scan order, and p1 is always greater than p2, so the
            // later-created element becomes the left son.
            for (int j=0; j<newIndex; j++) {
                if (used[j])
                    continue;
                for (int k=0; k<j; k++) {
                    if (!used[k] && diff[j][k] < d) {
                        p1 = j;
                        p2 = k;
                        d = diff[j][k];
                    }
                }
            }
            nodes[newIndex] = 
                new TreeNode(nodes[p1], nodes[p2], d);
            used[p1] = used[p2] = true;
            // Ward-style update of the distance from each remaining element j to the new node,
            // weighted by item counts. Example with single items: diff[j][p1] = 2, diff[j][p2] = 4
            // and diff[p1][p2] = 1 give (2*2 + 2*4 - 1*1) / 3 = 11/3, about 3.67.
            for (int j = 0; j<newIndex; j++) {
                if (used[j])
                    continue;
                diff[j][newIndex] = diff[newIndex][j] = 
                    ((nodes[j].nItems() + nodes[p1].nItems()) * diff[j][p1] 
                     + (nodes[j].nItems() + nodes[p2].nItems()) * diff[j][p2]
                     - nodes[j].nItems() * diff[p1][p2]
                     ) 
                    / (nodes[j].nItems() + nodes[p1].nItems() 
                            + nodes[p2].nItems());
            }
        }
        // Refreshes the leaf order before the new root replaces the old one.
        activeReadsInOrder.clear();
        activeReadsInOrder(nodes[size2-1]);
        root = nodes[size2 - 1];
        return root;
    }

    public class TreeNode extends TreeElement {
        public TreeElement leftSon;
        public TreeElement rightSon;
        private Point center;

        /**
         * Both sons must already be complete, because calcSNPs reads their position sets.
         * Bottom-up construction in cluster guarantees this.
         */
        public TreeNode (TreeElement leftSon, TreeElement rightSon, double distance) {
            this.leftSon = leftSon;
            this.rightSon = rightSon;
            this.distance = distance;
            this.nItems = leftSon.nItems() + rightSon.nItems();
            rightSon.parent = this;
            leftSon.parent = this;
            this.level = Math.max(leftSon.level(), rightSon.level()) + 1;
            expanded = true;
            center = new Point();
            calcSNPs();
        }

        /**
         * The polymorphic positions of a node are the positions where a representative leaf of
         * each side differs, joined with the sets of any node children. A node is represented by
         * its most-left leaf. Example: two leaves differing at columns 5 and 9 give {5,9}; merging
         * that node with a leaf that differs from its most-left leaf at 12 gives {5,9,12}.
         */
        private void calcSNPs() {
            boolean isLeftNode = leftSon instanceof TreeNode;
            boolean isRightNode = rightSon instanceof TreeNode;
            if (isLeftNode && isRightNode) {
                snpsPositions = ((Hamming)distanceCalculator).diffPositions(
                        ((TreeNode)leftSon).getMostLeftLeaf().alignmentSeq, 
                        ((TreeNode)rightSon).getMostLeftLeaf().alignmentSeq, 
                        startOnAlignment, endOnAlignment);
                // or() adds the children's positions into the set that diffPositions returned,
                // changing that set in place.
                snpsPositions.or(((TreeNode)rightSon).snpsPositions);
                snpsPositions.or(((TreeNode)leftSon).snpsPositions);
            }
            else if (!isLeftNode && !isRightNode) {
                snpsPositions = ((Hamming)distanceCalculator).diffPositions(
                        ((TreeLeaf)leftSon).alignmentSeq, 
                        ((TreeLeaf)rightSon).alignmentSeq, 
                        startOnAlignment, endOnAlignment);
            }
            else {
                TreeNode node;
                TreeLeaf leaf;
                if (isLeftNode) {
                    node = (TreeNode)leftSon;
                    leaf = (TreeLeaf)rightSon;
                }
                else {
                    node = (TreeNode)rightSon;
                    leaf = (TreeLeaf)leftSon;
                }
                snpsPositions = ((Hamming)distanceCalculator).diffPositions(
                        leaf.alignmentSeq, node.getMostLeftLeaf().alignmentSeq, 
                        startOnAlignment, endOnAlignment);
                snpsPositions.or(node.snpsPositions);
            }
        }
        
        public TreeLeaf getMostLeftLeaf() {
            TreeElement result = leftSon;
            while (result instanceof TreeNode) {
                result = ((TreeNode)result).leftSon;
            }
            return (TreeLeaf)result;
        }
        
        public TreeLeaf getMostRightLeaf() {
            TreeElement result = rightSon;
            while (result instanceof TreeNode) {
                result = ((TreeNode)result).rightSon;
            }
            return (TreeLeaf)result;
        }
        
        public int level() {
            return level;
        }

        public String toString() {
            return "(" + distance + ")";
        }

        /**
         * Example: a set of 3 positions renders as a bold "3" followed by "polymorphic sites", and
         * a set of 1 drops the plural s.
         */
        public String getToolTipText() {
            StringBuffer comment = new StringBuffer ("<HTML><b>&nbsp;");
            int numberOfSNPs = snpsPositions.cardinality();
            comment.append(numberOfSNPs).append(" </b>polymorphic site");
            if (numberOfSNPs != 1)
                comment.append ('s');
            comment.append("</HTML>");
            return comment.toString();
        }

        public int nItems() {
            return nItems;
        }

        /**
         * Its size is fixed from the minus icon's dimensions; each draw moves it to where the icon
         * is painted.
         */
        private Rectangle iconRect = new Rectangle (0, 0, 
                minus.getIconWidth(), minus.getIconHeight());
        public double distance;
        public int nItems;
        private int level;
        private boolean expanded;
        private BitSet snpsPositions;

        /**
         * The node's x position depends only on its level, and the method returns the icon's left
         * edge at the center height for the parent's connecting line. When expanded, the sons are
         * drawn first so their rows fix y, and the center sits midway between their connection
         * points. When collapsed, the subtree is not drawn, the icon sits on the current label
         * row, and the baseline is not advanced.
         */
        public Point draw (Graphics g) {
            int xRight = bounds.x + bounds.width;
            ImageIcon icon = expanded ? minus : plus;
            int xPos = xRight - xSpaceForLabel - xPerLevel * level();
            if (expanded) {
                Point upper = leftSon.draw(g);
                Point lower = rightSon.draw(g);
                center.setLocation(xPos, (upper.y + lower.y) / 2);
                // contains later reads lowestY to decide which son a point can belong to.
                lowestY = rightSon.lowestY;
                int iconXPos = center.x - ICON_WIDTH2;
                int iconYPos = center.y - ICON_HEIGHT2;
                iconRect.setLocation(iconXPos, iconYPos);
                g.drawLine (center.x, upper.y, upper.x, upper.y);
                g.drawLine (center.x, lower.y, lower.x, lower.y);
                // The vertical line is split around the icon, leaving a 1-pixel gap above and
                // below it.
                g.drawLine (center.x, upper.y, center.x, iconYPos - 1);
                g.drawLine (center.x, iconYPos + icon.getIconHeight() + 1,
                        center.x, lower.y);
            } else {
                center.setLocation(xPos, 
                        yLabelPos - ICON_HEIGHT2);
                lowestY = yLabelPos;
                iconRect.setLocation(
                        center.x - ICON_WIDTH2,
                        center.y - ICON_HEIGHT2);
            }
            g.drawImage (icon.getImage(), 
                    iconRect.x, iconRect.y, TreeWidget.this);
            return new Point(
                    iconRect.x, center.y);
        }

        /**
         * Only nodes react to clicks; leaves inherit the empty handler. The event is consumed
         * after toggling.
         */
        protected void mouseClicked (MouseEvent e) {
            invertExpanded();
            e.consume();
        }

        /**
         * Sons lie to the right of a node's center, so points at or left of it never search below.
         * Above the left son's lowest row minus an icon height only the left son is searched, and
         * below that row plus an icon height only the right. In the band between, both sons are
         * tried, left first.
         */
        public TreeElement contains (int x, int y) {
            TreeElement result = null;
            if (!visible)
                return result;
            if (iconRect.contains (x, y))
                result = this;
            else if (x > center.x) {
                if (y < leftSon.lowestY - minus.getIconHeight())
                    result = leftSon.contains (x, y);
                else if (y > leftSon.lowestY + minus.getIconHeight())
                    result = rightSon.contains (x, y);
                else {
                    result = leftSon.contains (x, y);
                    if (result == null)
                        result = rightSon.contains (x, y);
                }
            }
            return result;
        }

        /**
         * Stops where the state already matches, so subtrees already in that state are not
         * revisited. Sons become visible only if this node is visible and expanded.
         */
        protected void propogateDown (boolean visible) {
            if (this.visible == visible)
                return;
            setVisible (visible);
            leftSon.propogateDown (visible && expanded);
            rightSon.propogateDown (visible && expanded);
        }

        /**
         * Collapsing passes false to both sons, hiding the whole subtree. Expanding passes true,
         * and each descendant node then shows its own sons only if it is itself expanded.
         */
        private void invertExpanded () {
            expanded = !expanded;
            leftSon.propogateDown (expanded);
            rightSon.propogateDown (expanded);
            TreeWidget.this.repaint();
        }
    }

    public class TreeLeaf extends TreeElement {
        
        public TreeLeaf (AlignmentSequence alignmentSeq) {
            this.alignmentSeq = alignmentSeq;
        }
        
        public String toString () {
            return alignmentSeq.getName();
        }

        protected void propogateDown (boolean visible) {
            setVisible (visible);
        }

        /**
         * Hiding a leaf also hides its read's viewer component, if one is set. The read object's
         * monitor is held while doing so.
         */
        protected void setVisible (boolean visible) {
            super.setVisible (visible);
            synchronized (alignmentSeq) {
                Component viewer = alignmentSeq.getViewer();
                if (viewer != null)
                    viewer.setVisible (visible);
            }
        }

        public int nItems () {
            return 1;
        }

        public int level() {
            return 1;
        }

        private Rectangle area = new Rectangle();
        public AlignmentSequence alignmentSeq;

        /**
         * Draws the name at the current baseline and records the label area for hit tests. It then
         * advances the baseline by one label height so the next leaf drawn goes one row down. The
         * returned connection point is 2 pixels left of the label column and 5 pixels above the
         * baseline.
         */
        public Point draw (Graphics g) {
            g.setColor (Color.black);
            String label = alignmentSeq.getName();
            int xRight = bounds.x + bounds.width;
            int x = xRight - xSpaceForLabel;
            area.setBounds (x, yLabelPos - LABEL_HEIGHT, 
                    xSpaceForLabel, LABEL_HEIGHT);
            g.drawString (label,
                    x, yLabelPos);
            Point center = 
                new Point(xRight - xSpaceForLabel - 2,
                        yLabelPos - 5);
            lowestY = yLabelPos;
            yLabelPos += LABEL_HEIGHT;
            return center;
        }

        public Point getToolTipLocation () {
            return area.getLocation();
        }

        public TreeElement contains (int x, int y) {
            // Hidden leaves are never hit, so hidden rows show no tooltip and take no clicks.
            return visible && area.contains (x, y) ? this : null;
        }

        public String getToolTipText () {
            return alignmentSeq.getName();
        }
    }

    /**
     * lowestY is the baseline of the element's lowest row in the last draw. The visible flag is
     * driven by propogateDown and checked by contains.
     */
    public abstract class TreeElement {
        public abstract int nItems();
        public TreeNode parent() {
            return parent;
        }
        public abstract int level();
        protected void setVisible (boolean visible) {
            this.visible = visible;
        }
        protected abstract void propogateDown (boolean visible);
        protected void mouseClicked (MouseEvent e) {}
        public abstract Point draw (Graphics g);
        public abstract TreeElement contains (int x, int y);
        public String getToolTipText () { 
            return null; 
        }
        public Point getToolTipLocation () { 
            return null; 
        }
        protected int lowestY;
        protected TreeNode parent = null;
        protected boolean visible = true;
    }

    /**
     * Routes clicks on the widget to the element that root.contains finds under the pointer.
     */
    private static class TreeMouseListener extends MouseAdapter {
        private final TreeWidget treeWidget;

        private TreeMouseListener (TreeWidget treeWidget) {
            this.treeWidget = treeWidget;
        }

        public void mouseClicked (MouseEvent e) {
            TreeElement element = null;
            if (treeWidget.root != null &&
                (element = treeWidget.root.contains (e.getX(), e.getY())) != null) {
                element.mouseClicked (e);
            }
        }
    }

    /**
     * A single instance, so that addNotify and removeNotify remove the same listener object they
     * add.
     */
    private TreeMouseListener treeMouseListener = new TreeMouseListener (this);

    private List activeReadsInOrder = new ArrayList();

    private int startOnAlignment;
    private int endOnAlignment;

    private List reads;

    /**
     * Layout state written by draw and read by the elements' draw methods; yLabelPos is the
     * baseline of the next leaf row.
     */
    private int yLabelPos = 0;
    private static final int LABEL_HEIGHT = 14;
    private static final int LABEL_MARGIN_SPACE = 4;
    private int xSpaceForLabel = 0;
    private int xPerLevel = 0;
    private Rectangle bounds;

    /**
     * Both icons are loaded from the classpath under Settings.resourceDir.
     */
    private static final ImageIcon minus = new ImageIcon (
            TreeWidget.class.getClassLoader().getResource (Settings.resourceDir + "minus.gif"));
    private static final ImageIcon plus = new ImageIcon (
            TreeWidget.class.getClassLoader().getResource (Settings.resourceDir + "plus.gif"));
    /**
     * Half the minus icon's size, used to center either icon on a node's center point.
     */
    private static final int ICON_HEIGHT2 = minus.getIconHeight() / 2;
    private static final int ICON_WIDTH2 = minus.getIconWidth() / 2;

    /**
     * Null before the first cluster and after removeNotify. draw, level, the tooltip methods and
     * the mouse listener all check it before use.
     */
    private TreeElement root;
}
