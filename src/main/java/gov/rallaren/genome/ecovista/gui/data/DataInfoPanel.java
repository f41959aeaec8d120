/*
 * A light gray corner panel with a one-pixel black rule along its top edge only. It holds a red
 * monospaced label that starts empty, and nothing in the class changes its text afterward.
 */
package gov.rallaren.genome.ecovista.gui.data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DataInfoPanel
  extends JPanel
{
  private JLabel cornerLabel = new JLabel("");

  public DataInfoPanel() {
    super();
    setLayout(new BorderLayout());
    setBorder(BorderFactory.
              createMatteBorder(1, 0, 0, 0, Color.black));
    setBackground(Color.lightGray);
    cornerLabel.setForeground(Color.red);
    cornerLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
    add(cornerLabel, BorderLayout.CENTER);
  }
}
