/*
 * A data area that differs only in being non-editable from construction.
 */
package gov.rallaren.genome.ecovista.gui.data;

public class RowHeaderArea extends AbstractDataArea {
	public RowHeaderArea() {
		this.setEditable(false);
	}
}
