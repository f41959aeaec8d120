/*
 * White header strip with a BorderLayout, so SamplePanelsContainer can put its MultiButton in the
 * centre; it is never shorter than one base.
 */
package gov.rallaren.genome.ecovista.gui.reads;

import gov.rallaren.genome.ecovista.gui.common.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class SamplesColumnHeader extends JPanel {
	public SamplesColumnHeader() {
        setLayout(new BorderLayout());
		setBackground(Color.white);
		
		
		setMinimumSize(new Dimension(0, Settings.base_height));
	}
}
