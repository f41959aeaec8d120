/*
 * Pairs a row's display name with its aligned read; DataTextArea reads both fields.
 */
package gov.rallaren.genome.ecovista.gui.data;

import gov.rallaren.genome.ecovista.storage.AlignmentSequence;

public class ReadName {
	public String name;
	public AlignmentSequence read;
	public ReadName(String name, AlignmentSequence read) {
		this.name = name;
		this.read = read;
	}
}
