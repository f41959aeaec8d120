/*
 * Draws one read as a strip of coloured cells, one per Char, and marks break points between
 * letters. The strip is rendered once into an off-screen image on the first paint, at the panel's
 * size at that moment, and that image is reused afterwards. Moving the mouse builds a tooltip from
 * the Char under the pointer. A click passes this panel's id and that Char's alignment position to
 * the shared ReadInfoModel. Cells whose sref is -1 produce neither a tooltip nor a click.
 */
package gov.rallaren.genome.ecovista.gui.reads;

import gov.rallaren.genome.ecovista.gui.common.ReadInfoModel;
import gov.rallaren.genome.ecovista.gui.common.Settings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

public class SamplePanel extends JPanel {
	
	private String name = "";
	int xCoord = (int)(1000*Math.random());
	
	private BufferedImage image = null;
	
	/**
	 * Stays -1 in this class, so the comparison in findChar rejects only column -1.
	 */
	private int selectedCell = -1;
	private List readLetters = null;
	/**
	 * Offset added to the column under the pointer; it stays 0 in this class.
	 */
	private int startingCell = 0;
	
	private int numberOfRects;
	
	private List breakPoints = null;
	
	
	private int id;
	
	private MyListener myListener;

	private ReadInfoModel readInfoModel;
	
	
	private static class MyListener extends MouseInputAdapter {
	private final SamplePanel samplePanel;
	private MyListener(final SamplePanel samplePanel) {
		this.samplePanel = samplePanel;
	}

	public void mouseClicked(MouseEvent e) {
		Char ch = samplePanel.findChar(e);
        // A cell whose sref is -1 is not reported to the model.
        if(ch == null || ch.sref == -1) return;
		samplePanel.readInfoModel.setInfo(samplePanel.id, ch.aref);
	}

	public void mouseMoved(MouseEvent e) {
		String description = samplePanel.getDescription(e);
		
		// Uses reference comparison against the literal; getDescription returns the literal "" in
		// every empty case.
		if(description != ""){
			samplePanel.setToolTipText("<HTML>" + samplePanel.name + "<BR>" + description + "</HTML>");
		}else{
			samplePanel.setToolTipText(null);
		}
	}
}
	
	/**
	 * Removes both registrations made in the constructor before the panel leaves its container.
	 */
	public void removeNotify(){
		removeMouseListener(myListener);
		removeMouseMotionListener(myListener);
		super.removeNotify();
	}
	
	public SamplePanel(int id, String name, List readLetters, List breakPoints, ReadInfoModel readInfoModel){
        this.id = id;
		this.name = name;
		this.readLetters = readLetters;
		// The count is fixed here; painting and the hit test both use it instead of the list's
		// current size.
		numberOfRects = readLetters.size();
		
		this.breakPoints = breakPoints;
		
		setDoubleBuffered(false);
        
        this.readInfoModel = readInfoModel;
		
		 myListener = new MyListener(this); 

		addMouseListener(myListener);
		addMouseMotionListener(myListener);
		
		// ToolTipManager and UIManager are shared by the whole application, so each new panel
		// resets the global tooltip delay and background. The background colour carries an alpha
		// of 175.
		ToolTipManager.sharedInstance().setInitialDelay(0);
		
		setOpaque(false);
		
		UIManager.put("ToolTip.background", new Color(255, 255, 223, 175));
	}
	
	private Char findChar(MouseEvent e){
		Char ch = null;
		int sCell = getCol(e);

        // Rejects columns past the last letter. For example, with 20 letters and startingCell 0,
        // column 20 returns null. A negative column reaches get and is caught below.
        if(sCell == selectedCell || sCell > startingCell + numberOfRects - 1) return null;
		
		try{
			ch = (Char)readLetters.get(sCell);
            return ch;
		}catch(Exception ex){
            return null;
        }
	}
    
	private String getDescription(MouseEvent e){
			String description = "";
			Char ch = findChar(e);
            if(ch == null) return "";
			String sref = " pos=" + ch.sref;
			String qref = " query=" + ch.qref;
			if(ch != null && ch.sref == -1) return "";
            
			
			// Columns are shown counting from 1. For example, column 4 holding A with sref 120 and
			// qref 35 reads "5: A pos=120 query=35".
			description = description + (getCol(e) + 1) + ": " + ch + sref + qref;
			
			// Every break point of the read is listed, not only those near the pointer.
			if(breakPoints != null){
                description = description + "<br>Break Points:";
                Iterator i = breakPoints.iterator();
                while(i.hasNext()){
                    int brp = ((Integer)i.next()).intValue();
                    description = description + "<br>" + brp;
                }
			}
            
			
		return description;
	}
	
	public void paintComponent(Graphics g){
	    // The image is built once and never rebuilt, so a later resize still shows the first
	    // rendering.
	    if(image == null) {
	    	createDataImage();
	    }
	    g.drawImage(image, 0, 0,  null);
	}


	private static final Color[] NUCLEOTIDE_COLORS = {
		Color.white,
		Color.blue,
		Color.yellow,
		Color.red,
		Color.green,
		Color.gray,
		// 'e' or 'E' (id 6) is no base, so it shows as Unknown.
		Color.white
	};

	private void createDataImage() {
	    // BufferedImage throws if the panel's width or height is still zero at the first paint.
	    image = new BufferedImage(getWidth(), getHeight(),  BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = image.createGraphics();
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

	    for(int i = 0; i < numberOfRects; i++){
            // Char.id selects the colour.
            Color nColor = NUCLEOTIDE_COLORS[((Char)readLetters.get(i)).id];
		    g2d.setColor(nColor);
			// Each cell is 13 pixels wide at a stride of base_width.
			g2d.fillRect(i*Settings.base_width,0,13,Settings.base_height);
	    }

	    if(breakPoints != null) drawBreakPoints(g2d);
		
		g2d.dispose();
	}
	/**
	 * For each break point, scans neighbouring pairs of letters by query position. A break point
	 * strictly between two qrefs blanks the cell from 5 pixels in and draws a filled bow-tie
	 * reaching the next cell's edge. A break point equal to the first letter's qref draws a
	 * 9-pixel bow-tie at that cell's left edge. For example, qrefs 10 and 12 with break point 11
	 * mark the gap after cell i. A break point equal only to the last letter's qref draws nothing,
	 * and an exception on any pair skips just that pair.
	 */
	private void drawBreakPoints(Graphics2D g2d){
		Iterator iter = breakPoints.iterator();
		
		while(iter.hasNext()){
			int bp = ((Integer)iter.next()).intValue();
			for(int i = 0; i < numberOfRects - 1; i++){
                try{
                Char ch1 = (Char)readLetters.get(i);
                Char ch2 = (Char)readLetters.get(i+1);

				Polygon p = new Polygon();
            
				if(bp > ch1.qref && bp < ch2.qref){
					g2d.setColor(Color.white);
                    g2d.fillRect(i*Settings.base_width + 5, 0, Settings.base_width,Settings.base_height);
					g2d.setColor(Color.black);
					// The corners go top-left, bottom-right, top-right, bottom-left, so the edges
					// cross and form two triangles meeting in the middle.
					p.addPoint(i*Settings.base_width + 4,0);
					p.addPoint(i*Settings.base_width + Settings.base_width, 9);
					p.addPoint(i*Settings.base_width + Settings.base_width, 0);
					p.addPoint(i*Settings.base_width + 4, 9);
			
					p.addPoint(i*Settings.base_width + 4,0);
					g2d.setColor(Color.black); 
					g2d.fillPolygon(p);
					g2d.drawPolygon(p);
				}else if(bp == ch1.qref){
					g2d.setColor(Color.black);
					p.addPoint(i*Settings.base_width, 0);
					p.addPoint(i*Settings.base_width + 9, 9);
					p.addPoint(i*Settings.base_width + 9, 0);
					p.addPoint(i*Settings.base_width, 9);
					p.addPoint(i*Settings.base_width, 0);
					g2d.setColor(Color.black); 
					g2d.fillPolygon(p);
					g2d.drawPolygon(p);
				}
                }catch(Exception ex){}
			}		
		}
	}
	/**
	 * Maps a pixel x to a column index. For example, with a base_width of 14, x=30 gives column 2.
	 */
	private int getCol(MouseEvent e){
        return startingCell + e.getX()/Settings.base_width;
	}

}
