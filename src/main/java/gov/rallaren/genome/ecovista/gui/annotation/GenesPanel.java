/*
 * Paints two rows of ticks: gray SNP-density ticks from y 1 to 5 and blue break-point ticks from y
 * 6 to 12, both taken from the CoreData that update stores after rescaling.
 */
package gov.rallaren.genome.ecovista.gui.annotation;

import gov.rallaren.genome.ecovista.gui.common.CoreData;
import gov.rallaren.genome.ecovista.gui.common.DataModel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

import javax.swing.BorderFactory;

public class GenesPanel extends AbstractGenesPanel
{
	private Collection colorDensity;
	private Map breakPoints;

	private void drawSNPDensity(Graphics g, Iterator i)
	{
		int index = 0;
		while(i.hasNext())
		{
			// Each value is used as red, green and blue alike, so it must lie in 0..255 or the
			// Color constructor throws.
			int color = ((Integer)i.next()).intValue();
			g.setColor(new Color(color, color, color));
			// Entry i is drawn at query position i*60, so the collection's order fixes where each
			// tick lands.
			int x = convertX(index * 60);
			g.drawLine(x, 1, x, 5);
			index++;
		}
	}

	private void drawBreakPoints(Graphics g, Iterator i)
	{
		g.setColor(new Color(0, 0, 255));
		while(i.hasNext())
		{
			// Each map value is itself a collection of Integer positions; the keys are not used.
			Iterator bpIterator = ((Collection)i.next()).iterator();
			while(bpIterator.hasNext())
			{
				Integer breakPoint = ((Integer)bpIterator.next());
				int X = convertX(breakPoint.intValue());

				g.drawLine(X, 6, X, 12);
			}
		}
	}

	//behavior
	public GenesPanel()
	{
		setOpaque(true);
		setBackground(Color.white);
		setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
		DataModel.instance().addObserver(this);
	}

	public void paintComponent(Graphics g)
	{
		//fill background white
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());

		//draw color density lines
		if(colorDensity != null) drawSNPDensity(g, colorDensity.iterator());

		if(breakPoints != null) drawBreakPoints(g, breakPoints.values().iterator());
	}

	public void update(Observable o, Object arg)
	{
		super.update(o, arg);
		colorDensity = ((CoreData)arg).snpDensity;
		breakPoints = ((CoreData)arg).breakPoints;
	}
}
