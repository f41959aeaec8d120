/*
 * Displays a TreeWidget for the part of the alignment that is in view, and sizes itself to fit
 * inside a scroll pane. The shared DataModel notifies it with CoreData. It passes the read
 * database to the widget and refreshes at once. It refreshes again on every change of the CoreData
 * position model. Each refresh turns the visible range into reads and alignment coordinates,
 * updates the widget and recomputes the preferred size.
 */
package gov.rallaren.genome.ecovista.gui.tree;

import gov.rallaren.genome.ecovista.gui.builders.Reads;
import gov.rallaren.genome.ecovista.gui.common.CoreData;
import gov.rallaren.genome.ecovista.gui.common.DataModel;
import gov.rallaren.genome.ecovista.gui.common.Position;
import gov.rallaren.genome.ecovista.gui.common.Settings;
import gov.rallaren.genome.ecovista.gui.reads.TreeWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TreePanel extends JPanel implements Observer {

    private TreeWidget treeWidget = new TreeWidget();
    /**
     * The scroll pane whose viewport holds this panel; whether its horizontal scroll bar is
     * showing changes the computed height.
     */
    private JScrollPane container = null;


    TreePanel (JScrollPane container) {
        this.container = container;
        setLayout(new BorderLayout());
        setBackground(Color.white);
        Dimension dim = new Dimension(Settings.tree_width,Settings.tree_height);
        setMinimumSize(dim);
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        add(treeWidget, BorderLayout.CENTER);
       
		DataModel.instance().addObserver(this);

    }

	public void update(Observable observable, Object data) {
		treeWidget.setDatabase(((CoreData)data).readsImporter.provideDatabase());
		BoundedRangeModel model = ((CoreData)data).position;
		processModelState(data, model);
		model.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				BoundedRangeModel model =(BoundedRangeModel)e.getSource();
				processModelState(data, model);
			}
		});
	}
	private void processModelState(Object data, BoundedRangeModel model) {
		// A refresh is skipped while the value is still adjusting, so reads are fetched only once
		// the range settles.
		if (!model.getValueIsAdjusting()) {
			
			int startOnQuery = model.getValue();
			// The visible window runs from value to value plus extent; for example, value 200 and
			// extent 80 give 200 to 280.
			int endOnQuery = startOnQuery + model.getExtent();
			float cutoff = ((CoreData)data).cutoff;
			
			Reads.Importer readsImporter = ((CoreData)data).readsImporter;
			List reads = readsImporter.provideReads(startOnQuery, endOnQuery, cutoff);
			Position positionOnAlignment = readsImporter.providePositionOnAlignment(startOnQuery, endOnQuery);
	
			treeWidget.update(positionOnAlignment.start, positionOnAlignment.end, reads);
			
			int numberOfPanels = reads.size();
			// One row per read plus two extra rows of base_height, and 2 more pixels when the
			// horizontal scroll bar shows; 8 reads give 10 rows.
			int panelHeight = (numberOfPanels + 2) * Settings.base_height;
			if (container.getHorizontalScrollBar().isShowing())
				panelHeight += 2; 
		
			// Width grows by 20 per tree level on top of a fixed 100.
			Dimension prefDim = new Dimension(treeWidget.level() * 20 + 100, panelHeight);
			setPreferredSize(prefDim);
	
			revalidate();
			repaint();
		}
		
	}
    
}
