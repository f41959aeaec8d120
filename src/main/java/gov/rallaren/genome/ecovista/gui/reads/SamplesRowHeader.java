/*
 * White row-header strip with a BorderLayout for the column of per-read buttons, kept at least one
 * base wide and one base high.
 */
package gov.rallaren.genome.ecovista.gui.reads;

import gov.rallaren.genome.ecovista.gui.common.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class SamplesRowHeader extends JPanel {
	public SamplesRowHeader() {
        setLayout(new BorderLayout());
        setBackground(Color.white);

        setMinimumSize(new Dimension(Settings.base_width, Settings.base_height));
	}
}
