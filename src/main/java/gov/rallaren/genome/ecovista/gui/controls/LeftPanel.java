/*
 * Builds the left sidebar as one vertical column: a "Position" label, a PositionPanel for typing a
 * range, spacing, then a color legend that maps A, T, G, C, gap and unknown to swatch colors. A
 * Y-axis BoxLayout stacks the children in the order they are added. Most children go through
 * addAComponent, which left-aligns them so the column lines up. The static sizes, font and
 * backgroundColor are shared by every instance and by the static helpers.
 */
package gov.rallaren.genome.ecovista.gui.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * LeftPanel contains the left panel which houses
 * position selection box (at the top), clustering
 * and color legend information.
 * It calls positionPanel, to show this component.
 */
public class LeftPanel extends JPanel {

  /**
   * PositionPanel registers itself with the DataModel singleton when it is built, so creating a
   * LeftPanel also connects this range box to model updates.
   */
  private PositionPanel positionPanel = new PositionPanel();

  /**
   * The height is fixed at 22 in both sizes so BoxLayout cannot stretch a combo box vertically,
   * while the width may grow from 10 up to 200.
   */
  private static Dimension panelDimension = new Dimension(10, 22);
  private static Dimension panelMaximumDimension = new Dimension(200, 22);

  /**
   * Vertical spacers: 10 px between sections and 5 px between a heading label and its control.
   */
  private static Dimension rigidAreaDimension = new Dimension(0, 10);
  private static Dimension rigidAreaDimension2 = new Dimension(0, 5);

  private static Font legendFont = new Font("Dialog", Font.PLAIN, 10);

  public LeftPanel() {
    // With a Y_AXIS BoxLayout, the order of the add calls below is the top-to-bottom order on
    // screen.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setAlignmentX(LEFT_ALIGNMENT);

    setBorder(new EmptyBorder(15, 15, 15, 15));

    // backgroundColor is declared further down, but as a static field it is initialized when the
    // class loads, before any constructor runs, so it is not null here.
    setBackground(backgroundColor);
    setMinimumSize(new Dimension(100, 100));
    setPreferredSize(new Dimension(200, 100));
    setRequestFocusEnabled(true);

    JLabel jLabel1 = new JLabel("Position");
    addAComponent(jLabel1, this);

    add(Box.createRigidArea(rigidAreaDimension2));

    addAComponent(positionPanel, this);

    add(Box.createRigidArea(rigidAreaDimension));

    // The legend is added last, below the 10 px gap that follows the position box.
    initLegendPanel();
  }

  public static Color backgroundColor = new Color(153, 153, 204);

  /**
   * BoxLayout positions each child by its alignmentX, so giving every child LEFT_ALIGNMENT keeps
   * the labels, the position box and the legend rows flush on the left.
   */
  public static void addAComponent(JComponent comp, Container container) {
    comp.setAlignmentX(LEFT_ALIGNMENT);
    container.add(comp);
  }

  /**
   * Adds a "Clustering method" combo with nine entries and a "Distance method" combo with two,
   * both disabled so the lists can be seen but not changed.
   */
  private void initClusterPanel() {
    JComboBox jComboBox1 = new JComboBox();
    JComboBox jComboBox2 = new JComboBox();
    JLabel jLabel4 = new JLabel();

    jLabel4.setText("Clustering method");
    addAComponent(jLabel4, this);

    add(Box.createRigidArea(rigidAreaDimension2));
    addAComponent(jComboBox1, this);

    jComboBox1.setFont(new Font("Dialog", Font.PLAIN, 10));
    jComboBox1.setMinimumSize(panelDimension);
    jComboBox1.setPreferredSize(panelDimension);
    jComboBox1.setMaximumSize(panelMaximumDimension);
    jComboBox1.setSelectedIndex( -1);
    jComboBox1.setEnabled(false);
    jComboBox1.addItem("Ward's Method (Minimum Variance)");
    jComboBox1.addItem("Single Link (Nearest Neighbor)");
    jComboBox1.addItem("Complete Link");
    jComboBox1.addItem("Group Average");
    jComboBox1.addItem("Weighted Average");
    jComboBox1.addItem("Unweighted Centroid (Centroid)");
    jComboBox1.addItem("Weighted Centroid (Median)");
    jComboBox1.addItem("unclustered");
    jComboBox1.addItem("random");

    add(Box.createRigidArea(rigidAreaDimension));

    JLabel jLabel5 = new JLabel();
    jLabel5.setText("Distance method");
    addAComponent(jLabel5, this);

    add(Box.createRigidArea(rigidAreaDimension2));

    jComboBox2.setEnabled(false);
    jComboBox2.setFont(new Font("Dialog", Font.PLAIN, 10));
    jComboBox2.setMinimumSize(panelDimension);
    jComboBox2.setPreferredSize(panelDimension);
    jComboBox2.setMaximumSize(panelMaximumDimension);
    jComboBox2.setToolTipText("");
    jComboBox2.setSelectedIndex( -1);
    jComboBox2.addItem("Hamming distance");
    jComboBox2.addItem("information");
    addAComponent(jComboBox2, this);
  }

  private static void addLegendComponent(String name, Color color,
                                         Container container) {
    JPanel panel = new JPanel();
    panel.setOpaque(false);

    // These locals hide the static fields of the same names, so legend rows are 12 px high, not
    // 22.
    Dimension panelDimension = new Dimension(12, 12);
    Dimension panelMaximumDimension = new Dimension(200, 12);

    panel.setPreferredSize(panelDimension);
    panel.setMaximumSize(panelMaximumDimension);
    panel.setMinimumSize(panelDimension);

    // In the BorderLayout the name label sits WEST and the black-bordered color swatch sits EAST,
    // so when the row widens toward 200 px the swatch moves to the right edge.
    panel.setLayout(new BorderLayout());
    JPanel rect = new JPanel();
    rect.setBackground(color);
    rect.setBorder(BorderFactory.createLineBorder(Color.black));

    panel.add(rect, BorderLayout.EAST);

    JLabel label = new JLabel();
    label.setFont(legendFont);
    label.setText(name);
    panel.add(label, BorderLayout.WEST);
    addAComponent(panel, container);
  }

  private void initLegendPanel() {

    JLabel jLabel12 = new JLabel();
    // The heading is added with plain add and a null constraint, so unlike the legend rows its
    // alignmentX is not set here.
    add(jLabel12, null);
    jLabel12.setText("Color Legend");

    // Each call appends one row, so this sequence is also the display order: A blue, T red, G
    // green, C yellow, Gap gray, Unknown white.
    addLegendComponent("A", Color.blue, this);

    addLegendComponent("T", Color.red, this);

    addLegendComponent("G", Color.green, this);

    addLegendComponent("C", Color.yellow, this);

    addLegendComponent("Gap", Color.gray, this);

    addLegendComponent("Unknown", Color.white, this);
  };
}
