package gov.rallaren.genome.ecovista.gui.data;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTextArea;

/**
 * This class extends from the JTextArea and basically
 * provides the textArea interface.
 */
public abstract class AbstractDataArea
    extends JTextArea {

  protected int A_height = 1;
  protected int A_width = 1;
  protected FontMetrics fm = null;

  public AbstractDataArea() {
    Font newFont = new Font("Monospaced", Font.PLAIN, 12);
    super.setFont(newFont);
    fm = getFontMetrics(newFont);
    A_height = fm.getHeight();
    // Monospaced, so every character is A_width wide and one line is A_height tall, letting pixels
    // map to columns and rows.
    A_width = fm.charWidth('A');
    setText("");
  }
}
