/*
 * Draws each annotation from the shared DataModel as a filled rectangle over its start..end
 * positions, colored by annotation name; update stores the collection and rescales, and painting
 * reads it.
 */
package gov.rallaren.genome.ecovista.gui.annotation;

import gov.rallaren.genome.ecovista.gui.common.CoreData;
import gov.rallaren.genome.ecovista.gui.common.DataModel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;

public class AnnotationPanel extends AbstractGenesPanel
{
	private Collection annotations;

	private HashMap colors = new HashMap();

	{
		colors.put("default", new Color(204, 204, 102));
		colors.put("exon", new Color(153, 153, 255));
		colors.put("repeat", Color.red.brighter());
	}

	//behavior
	public AnnotationPanel()
	{
		setBackground(Color.white);
		DataModel.instance().addObserver(this);
	}


	public void paintComponent(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();

		try
		{
			// Before the first update annotations is null; the resulting exception is caught, so
			// nothing is painted.
			Iterator annotIterator = annotations.iterator();
			while(annotIterator.hasNext())
			{
				Annotation an = (Annotation)annotIterator.next();
				int start = convertX(an.start);
				int end =  convertX(an.end);
				g.setColor(getColor(an.name));
				// convertX clamps, so a start at the right margin or an end at the left margin
				// means the annotation lies wholly outside the query and is skipped.
				if(start != width - mRight && end != mLeft)
				{
					g.fillRect(start, mTop, end - start, height - mBottom);
					g.drawRect(start, mTop, end - start, height - mBottom);
				}
			}
		}
		catch(Exception ex){}
	}

	protected Color getColor(String type)
	{
		// Lookup is case-insensitive: an annotation named Exon gets the exon color, and unknown
		// names get the default.
		Color c = (Color)colors.get(type.toLowerCase());
		if(c != null) return c;
		else return (Color)colors.get("default");
	}

	public void update(Observable o, Object arg)
	{
		super.update(o, arg);
		annotations = ((CoreData)arg).annotations;
	}
}
