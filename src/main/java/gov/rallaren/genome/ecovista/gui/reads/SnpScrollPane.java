/*
 * Wires the reads view together: SamplePanelsContainer is the viewport content and is given this
 * pane and both header panels. The two header panels also become the row and column header views,
 * so they scroll along with the content. Both scroll bars move 10 pixels per unit step.
 */
package gov.rallaren.genome.ecovista.gui.reads;

import java.awt.Color;

import javax.swing.JScrollPane;

public class SnpScrollPane extends JScrollPane {
	private SamplesRowHeader samplesRowHeader;
	private SamplePanelsContainer samplePanelsContainer;
	private SamplesColumnHeader samplesColumnHeader;
    
    public SnpScrollPane(){
    	samplesRowHeader = new SamplesRowHeader();
    	samplesColumnHeader = new SamplesColumnHeader();
    	samplePanelsContainer = new SamplePanelsContainer(this, samplesColumnHeader, samplesRowHeader);

    	getViewport().setBackground(Color.white);
    	getViewport().add(samplePanelsContainer, null);

    	setRowHeaderView(samplesRowHeader);
    	setColumnHeaderView(samplesColumnHeader);

    	getHorizontalScrollBar().setUnitIncrement(10);
    	getVerticalScrollBar().setUnitIncrement(10);
    }
}
