/*
 * Draws a row or a column of toggle buttons from two pre-rendered icons, raised for deselected and
 * lowered for selected, and keeps one Boolean per button in status. A click becomes a button index
 * by dividing the click coordinate by the button size along the orientation. Every button is then
 * cleared and that one set, so a click leaves exactly one button selected. setPanelSize limits
 * painting to the window of buttons from minX up to but not including maxX, drawn from the panel's
 * origin.
 */
package gov.rallaren.genome.ecovista.gui.reads;

import gov.rallaren.genome.ecovista.gui.common.Settings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

public class MultiButton extends JPanel {
    ImageIcon selected = null;  // icon for selected button 
    ImageIcon  deSelected = null; // icon for deselected button

    /**
     * The constructor treats any orientation other than Y_AXIS as X_AXIS.
     */
    public static int X_AXIS = 0;
    public static int Y_AXIS = 1;

    private int orientation = MultiButton.X_AXIS;

    BufferedImage image1 = null;
    BufferedImage image2 = null;

    private int startPos = 0;
    private int numberOfBtn = 0;
    private Vector status = new Vector();
    int btnHeight = Settings.base_height;
    int btnWidth= Settings.base_width;

    Color frmLight = Color.white;
    Color frmDark = Color.black;
    Color btnSelected = new Color(200,200,200);
    Color btnDeSelected = new Color(219,219,219);

    
    private int minX = 0;
    private int maxX = 0;

    /*
     *    buttons -   number of buttons
     *    orientation: if 0 X_AXIS if 1 Y_AXIS
     */
    public MultiButton(int buttons, int orientation) {
        Graphics2D g = null;
        // A negative count becomes zero, which leaves status empty so that nothing is painted.
        this.numberOfBtn = (buttons > 0) ? buttons : 0;
        this.minX = 0;
        // By default the painted window covers every button.
        this.maxX = this.numberOfBtn;
        this.orientation = (orientation == MultiButton.Y_AXIS) ? orientation :  MultiButton.X_AXIS;
        // Each icon is one base cell from Settings, so each button lines up with one base column
        // or one read row.
        image1 = new BufferedImage(btnWidth, btnHeight,  BufferedImage.TYPE_INT_ARGB);
        g = image1.createGraphics();
        g.setColor(btnDeSelected);
        g.fill3DRect(0, 0, btnWidth, btnHeight, true);

        g.dispose();
        deSelected = new ImageIcon(image1, "deSelected");

        image2 = new BufferedImage(btnWidth, btnHeight,  BufferedImage.TYPE_INT_ARGB);
        g = image2.createGraphics();
        g.setColor(btnSelected);
        g.fill3DRect(0, 0, btnWidth, btnHeight, false);

        g.dispose();
        selected = new ImageIcon(image2, "Selected");
        
        // Only a horizontal strip is given a size here.
        if(orientation == MultiButton.X_AXIS) setSize(startPos + numberOfBtn * btnWidth, btnHeight);
        for(int i = 0; i < numberOfBtn; i++){
            // Adds one entry per button, all deselected at first; select and selectAll index into
            // this list.
            status.addElement(new Boolean(false));
        }
        
        MyListener myListener = new MyListener(this);
        addMouseListener(myListener);
    }

    private static class MyListener extends MouseInputAdapter{
		private final MultiButton multiButton;
		private MyListener(final MultiButton multiButton) {
			this.multiButton = multiButton;
		}
		public void mouseClicked(MouseEvent e) {
			int pos = 0; 
			int dim = 0;  
			
			if (multiButton.orientation == MultiButton.X_AXIS){
			    pos = e.getX();
			    dim = multiButton.btnWidth;
			}else{
			    pos = e.getY();
			    dim = multiButton.btnHeight;
			}
			// startPos shifts the result. For example, with btnWidth 10 and startPos 0, a click at
			// x=37 maps to button 3.
			int index = multiButton.startPos + pos /dim;
			// Only the upper end is clamped. With zero buttons the index becomes -1 and the click
			// selects nothing.
			index = (index < multiButton.numberOfBtn) ? index : multiButton.numberOfBtn - 1;
			if (index < 0) return;
			
				// Clearing every button first is what limits the selection to one button.
				multiButton.selectAll(false);
				multiButton.select(index, true);
				multiButton.repaint();
		}
	}

    public void paintComponent(Graphics g){
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        boolean stat = true;
        if (orientation == MultiButton.X_AXIS){
            // Subtracting minX puts button minX at the panel's edge, and the status.size() bound
            // stops a window wider than the list from reading past its end.
            for(int i = minX; i < maxX && i < status.size(); i++){
                stat = ((Boolean)status.elementAt(i)).booleanValue();
                if(stat){
                    selected.paintIcon(null, g, (i - minX) * btnWidth, 0);
                }else{
                    deSelected.paintIcon(null, g, (i - minX) * btnWidth, 0);
                }
            }
        }else{
            for(int i = minX; i < maxX && i < status.size(); i++){
                stat = ((Boolean)status.elementAt(i)).booleanValue();
                if(stat){
                    selected.paintIcon(null, g, 0, (i - minX) * btnHeight);
                }else{
                    deSelected.paintIcon(null, g, 0, (i - minX) * btnHeight);
                }
            }            
        }
    }
    /**
     * Only changes how a click maps to an index; painting does not use startPos.
     */
    public void setStartPosition(int pos){
        startPos = pos;
    }
    
    /**
     * btn must be below the button count, or Vector.setElementAt throws.
     */
    private void select(int btn, boolean stat) {
        // index of the button to be selected
        status.setElementAt(new Boolean(stat), btn);

    }
    private void selectAll(boolean stat){
        for(int i = 0; i < numberOfBtn; i++){
            status.setElementAt(new Boolean(stat), i);
            
        }
    }

    /*
     *  @param start the index of the first button
     *  @param end   the index of the last button
     */    
    public void setPanelSize(int start, int end){
        minX = start;
        // maxX is exclusive in paintComponent, so the last button is end itself.
        maxX = end + 1;
        // For example, start 2 and end 5 paint buttons 2 to 5 in a panel four buttons wide.
        super.setSize((end - start + 1) * btnWidth, btnHeight);

    }

}
