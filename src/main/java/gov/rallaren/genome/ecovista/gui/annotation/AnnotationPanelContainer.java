package gov.rallaren.genome.ecovista.gui.annotation;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class AnnotationPanelContainer extends JPanel
{
	private GenesPanel genesPanel = new GenesPanel();
	private AnnotationPanel annotationPanel = new AnnotationPanel();
	private QueryPosition queryPosition = new QueryPosition();
	private static Dimension rigidAreaDimension = new Dimension(0, 10);

	/**
	 * Stacks a 10-pixel spacer, the genes panel, the annotation panel and the position slider top
	 * to bottom.
	 */
	public AnnotationPanelContainer()
	{
		setBackground(Color.white);
		setOpaque(true);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createRigidArea(rigidAreaDimension));
		add(genesPanel);
		add(annotationPanel);
		add(queryPosition);
	}
}
