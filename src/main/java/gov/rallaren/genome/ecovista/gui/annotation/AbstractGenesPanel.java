/*
 * Base for panels drawn along the query: update takes the query length from CoreData as the right
 * end of the scale, and convertX maps a position onto pixels between the margins.
 */
package gov.rallaren.genome.ecovista.gui.annotation;

import gov.rallaren.genome.ecovista.gui.common.CoreData;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

public abstract class AbstractGenesPanel extends JPanel implements Observer
{
	protected int mTop = 5, mBottom = 2, mLeft = 20, mRight = 20;

	protected double MinX = 1;
	protected double MaxX;
	protected double DX;


	public void update(Observable o, Object arg)
	{
		MaxX = ((CoreData)arg).query.length();
		DX = MaxX - MinX + 1d;
	}

	/**
	 *	Convert horizontal value to screen coordinate
	 */
	protected int convertX(double x)
	{
		double width = getWidth() - mLeft - mRight;

		if (x < MinX) return mLeft;
		if (x > MaxX) return getWidth() - mRight;
		// Example: width 240 leaves 200 px; with MaxX 1000, x=501 maps to 20+100=120, while
		// positions outside MinX..MaxX clamp to the margins.
		double res = width * (x - MinX)/DX;
		return mLeft + (int)Math.round(res);
	}
}
