/*
 * Slider showing which window of the query is in view. update adopts CoreData's position model and
 * rebuilds ticks and unit labels from its maximum. The custom UI draws the thumb as an outline
 * spanning the model's extent, and lets it be dragged only when the press starts on it.
 */
package gov.rallaren.genome.ecovista.gui.annotation;

import gov.rallaren.genome.ecovista.gui.common.CoreData;
import gov.rallaren.genome.ecovista.gui.common.DataModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSliderUI;

public class QueryPosition extends JSlider implements Observer
{
	private static class QuerySliderUI extends BasicSliderUI
	{
		private final QueryPosition queryPosition;

		static class QueryTrackListener extends BasicSliderUI.TrackListener
		{
			private boolean isDragging;
			private final QuerySliderUI sliderUI;

			QueryTrackListener(QuerySliderUI sliderUI)
			{
				// The listener class is static, so the enclosing BasicSliderUI instance must be
				// supplied explicitly for the inner TrackListener superclass.
				sliderUI.super();
				this.sliderUI = sliderUI;
			}

			public void mousePressed(MouseEvent e)
			{
				super.mousePressed(e);
				// Dragging is enabled only when the press lands inside the thumb; presses
				// elsewhere on the track keep the base behavior.
				isDragging = (sliderUI.thumbRect.contains(currentMouseX, currentMouseY));
			}

			public void mouseDragged(MouseEvent e)
			{
				//check if enabled
				if(!sliderUI.slider.isEnabled()) return;

				currentMouseX = e.getX();
				currentMouseY = e.getY();
				if(!isDragging) return;
				sliderUI.slider.setValueIsAdjusting(true);

				// offset, set by the base mousePressed, keeps the point grabbed on the thumb under
				// the cursor.
				int thumbLeft = e.getX() - offset;
				int trackLeft = sliderUI.trackRect.x;
				int trackRight = sliderUI.trackRect.x + (sliderUI.trackRect.width - 1);
				// hMax is the pixel for maximum minus extent, the furthest the thumb's left edge
				// may go so the window never runs past the end; inverted sliders put that limit on
				// the left.
				int hMax = sliderUI.xPositionForValue(sliderUI.slider.getMaximum() - sliderUI.slider.getExtent());
				if(sliderUI.drawInverted()) trackLeft = hMax;
				else trackRight = hMax;
				thumbLeft = Math.max(thumbLeft, trackLeft);
				thumbLeft = Math.min(thumbLeft, trackRight);

				sliderUI.setThumbLocation(thumbLeft, sliderUI.thumbRect.y);
				sliderUI.slider.setValue(sliderUI.valueForXPosition(thumbLeft));
			}

			public void mouseReleased(MouseEvent e)
			{
				super.mouseReleased(e);
				isDragging = false;
			}
		}

		protected BasicSliderUI.TrackListener createTrackListener(JSlider slider)
		{
			return new QueryTrackListener(this);
		}

		public QuerySliderUI(QueryPosition queryPosition, JSlider slider)
		{
			super(slider);
			this.queryPosition = queryPosition;
		}

		public void paintThumb(Graphics g)
		{
			g.setColor(Color.blue);
			g.drawRoundRect(thumbRect.x, thumbRect.y, thumbRect.width - 1, thumbRect.height - 1, 5, 5);
		}


		protected void calculateThumbLocation()
		{
			int value = slider.getValue();
			int valuePosition = xPositionForValue(value);
			int valueWindowEnd = xPositionForValue(value + slider.getExtent());
			// The thumb covers the pixels from value to value+extent, widened to 10 px so a small
			// window stays grabbable.
			int width = valueWindowEnd - valuePosition;
			thumbRect.width = (width < 10 ? 10 : width);
			thumbRect.x = valuePosition;
			thumbRect.y = trackRect.y;
		}
	}

	public QueryPosition()
	{
		super(SwingConstants.HORIZONTAL);
		setUI(new QuerySliderUI(this, this));
		setBackground(Color.white);
		setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
		DataModel.instance().addObserver(this);
	}

	public void update(Observable o, Object arg)
	{

		int sliderMin = 0;

		setModel(((CoreData)arg).position);
		int numberTicks = 8;
		String units = "";
		double denom = 1;

		int sliderMax = getMaximum();

		// Lengths over 100000 are labeled in kb and over 1000000 in mb; smaller ones stay in plain
		// units.
		if(sliderMax > 100000 && sliderMax <= 1000000)
		{
			denom = 1000;
			units = "kb";
		}
		else if(sliderMax > 1000000)
		{
			denom = 1000000;
			units = "mb";
		}

		// Example: max 450000 gives denom 1000, 450000/8=56250 by integer division, 56.25 rounded
		// to 56, then 56-6+10=60, so major ticks every 60000 and minor every 30000.
		int tickSpacing = (int)Math.round(sliderMax / numberTicks / denom);
		int dev = 10;
		if(tickSpacing > 100) dev = 100;
		// Rounds up to the next multiple of dev and always moves at least one step, so 60 becomes
		// 70.
		tickSpacing = tickSpacing - tickSpacing % dev + dev;
		int majorTickSpacing = (int)(tickSpacing * denom);
		int minorTickSpacing = majorTickSpacing / 2;

		Dictionary labelTable = new Hashtable();
		NumberFormat fmt = NumberFormat.getInstance();
		fmt.setMaximumFractionDigits(1);

		//add into dictionary entry in the double scale
		for(int tick = sliderMin;tick < sliderMax; tick += majorTickSpacing)
		{
			JLabel label = new JLabel(fmt.format(tick / denom));
			label.setFont(new Font("Serif", Font.PLAIN, 10));
			labelTable.put(new Integer(tick), label);
		}

		// The unit text is placed at the maximum, after numbered labels that stop below it.
		labelTable.put(new Integer(sliderMax), new JLabel(units));

		setLabelTable(labelTable);

		setMajorTickSpacing(majorTickSpacing);
		setMinorTickSpacing(minorTickSpacing);

		setPaintTicks(true);
		setPaintLabels(true);
	}
}
