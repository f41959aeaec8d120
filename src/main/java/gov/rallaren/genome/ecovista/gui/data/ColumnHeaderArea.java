/*
 * A read-only monospaced text area used as a scroll pane column header.
 */
package gov.rallaren.genome.ecovista.gui.data;

public class ColumnHeaderArea
    extends AbstractDataArea {

  public ColumnHeaderArea() {
    setEditable(false);
  }
}
