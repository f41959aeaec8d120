/*
 * Builds the stacked view of reads. On each DataModel notification it takes the break points, the
 * position range model and the read-info model from the CoreData argument. It then loads the reads
 * and their letters for the visible query range and replaces all child panels. Each read becomes a
 * SamplePanel in a vertical BoxLayout, and the scroll pane's column and row headers get new
 * MultiButton strips sized to the base count and the read count. The change listener added to the
 * range model repeats this rebuild after the range changes.
 */
package gov.rallaren.genome.ecovista.gui.reads;

import gov.rallaren.genome.ecovista.gui.common.CoreData;
import gov.rallaren.genome.ecovista.gui.common.DataModel;
import gov.rallaren.genome.ecovista.gui.common.ReadInfoModel;
import gov.rallaren.genome.ecovista.gui.common.Settings;
import gov.rallaren.genome.ecovista.storage.AlignmentSequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SamplePanelsContainer extends JPanel implements Observer {
	public static ImageIcon[] iconCollection = new ImageIcon[7];
	private Map breakPoints;
	private List letters;
	private List reads;
	private JComponent columnHeader = null;
	private JComponent rowHeader;
	private JScrollPane container = null;
	private ReadInfoModel readInfoModel;
    
	public SamplePanelsContainer(JScrollPane container, JComponent columnHeader, JComponent rowHeader) {
        this.container = container;
        this.columnHeader = columnHeader;
        this.rowHeader = rowHeader;

        setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );
        setBorder(null);
        setOpaque(false);
        
		DataModel.instance().addObserver(this);
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		// arg must be a CoreData, or the cast throws ClassCastException.
		breakPoints = ((CoreData)arg).breakPoints;
		final BoundedRangeModel model = ((CoreData)arg).position;
        readInfoModel = ((CoreData)arg).readInfo;
		processModelState(arg, model);

		model.addChangeListener(
			new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					 BoundedRangeModel model = (BoundedRangeModel)e.getSource();
				        processModelState(arg, model);
				}
			}
		);
        
	}

	private void processModelState(Object arg, BoundedRangeModel model) {
		// Skips the values that arrive while a scroll bar is being dragged, so the reads reload
		// only once the value settles.
		if(model.getValueIsAdjusting()) return;
        
        int startOnQuery = model.getValue();
        // For example, a value of 100 and an extent of 50 ask for reads from query position 100 to
        // 150.
        int endOnQuery = startOnQuery + model.getExtent();
        float cutoff = ((CoreData)arg).cutoff;

        reads = ((CoreData)arg).readsImporter.provideOrderedReads(startOnQuery, endOnQuery, cutoff);
        
        // The letter lists must follow the order of reads, one list per read, because addPanels
        // walks both iterators in step.
        letters = ((CoreData)arg).readsImporter.provideLetters(reads);
        
        addPanels();
	}
	
    private void addPanels(){
    	Dimension minDim;
    	Dimension maxDim;
    	Dimension prefDim;

    	int numberOfBases;
        
		// Every panel gets a width based on the first read's letter count. An empty letters list
		// makes get(0) throw.
		List readLetters = (List)(letters.get(0));
		numberOfBases = readLetters.size();
        
		int width = numberOfBases*Settings.base_width;

		minDim = new Dimension(width, Settings.base_height);
		// Panels may stretch horizontally without limit but stay one base high.
		maxDim = new Dimension(Integer.MAX_VALUE, Settings.base_height);
		prefDim = new Dimension(width, Settings.base_height);

		// Removing the old panels also triggers their removeNotify, which drops their mouse
		// listeners.
		removeAll();
				
		int numberOfPanels = reads.size();

		MultiButton mButton1, mButton2;
		mButton1 = new MultiButton(numberOfBases, MultiButton.X_AXIS);
		mButton1.setStartPosition(0);
		mButton2 = new MultiButton(numberOfPanels, MultiButton.Y_AXIS);

        
        
		columnHeader.removeAll();
		columnHeader.add(mButton1, BorderLayout.CENTER);
		rowHeader.removeAll();
		rowHeader.add(mButton2, BorderLayout.CENTER);

		int readId = 0;
		Iterator iter = letters.iterator();
		Iterator readsIter = reads.iterator();
		while(iter.hasNext()){
			readLetters = (List)iter.next();
			AlignmentSequence read = ((AlignmentSequence)readsIter.next());
            String name = read.getName();
			// Break points are looked up by read name, and a read with none gets null and shows no
			// marks. readId gives each panel its row index, which a click passes to ReadInfoModel.
			SamplePanel panel = new SamplePanel(readId++, name, readLetters, (List)breakPoints.get(name), readInfoModel);
            read.setViewer(panel);
			panel.setMinimumSize(minDim);
			panel.setMaximumSize(maxDim);
			panel.setPreferredSize(prefDim);

			panel.setBorder(BorderFactory.createLineBorder(Color.white));
			add(panel);
		}
    	columnHeader.setPreferredSize(prefDim);
    	columnHeader.setMinimumSize(prefDim);
    	columnHeader.setMaximumSize(maxDim);

		// Leaves room for one row beyond the reads; for example, 10 reads give 11 base heights.
		// Two more pixels are added while the horizontal scroll bar is showing.
		int panelHeight = (numberOfPanels + 1)*Settings.base_height;
        
		if(container.getHorizontalScrollBar().isShowing()) panelHeight +=2; 
		rowHeader.setPreferredSize(new Dimension(Settings.base_width, panelHeight)); 
		
		revalidate();
		repaint();
    }

}
