/*
 * Draws read rows as a grid of A_width by A_height character cells, marks the QUERY row and
 * break-point cells, keeps a box cursor, and lets the user add or delete break points from popup
 * menus. update(List, AlignmentSequence, int, int) supplies the rows, the query and the visible
 * query window. The DataModel callback supplies the shared break-point map and the read info
 * model. The mouse listener turns pixels into text columns, skips the '|' separators placed every
 * sep_int columns, and converts the result to alignment and query positions. Read info changes
 * move the cursor and scroll it into view through highlightPosition.
 */
package gov.rallaren.genome.ecovista.gui.data;

import gov.rallaren.genome.ecovista.gui.common.CoreData;
import gov.rallaren.genome.ecovista.gui.common.DataModel;
import gov.rallaren.genome.ecovista.gui.common.ReadInfoModel;
import gov.rallaren.genome.ecovista.gui.reads.Char;
import gov.rallaren.genome.ecovista.storage.AlignmentSequence;
import gov.rallaren.genome.ecovista.storage.BLASTQuery;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;

public class DataTextArea extends AbstractDataArea implements Observer {
	/**
	 * Cell column and row under the mouse, found by dividing the pixel position by the cell size;
	 * each mouse handler overwrites them.
	 */
	private int xCharPos = 0;
	private int yCharPos = 0;
	/**
	 * Query position and read name from the last click on a base; the add and delete menu actions
	 * act on these two values.
	 */
	private int currPos = 0;
	private String currName = "";
	/**
	 * Pixel top-left of the cursor box; -20 keeps it off-screen until the cursor is first placed.
	 */
	private int x1 = -20;
	private int y1 = -20;
	/**
	 * Previous cursor position, repainted by updateCursor so the old box is erased.
	 */
	private int oldX1 = -20;
	private int oldY1 = -20;
	private JPopupMenu addBP = new JPopupMenu();
	private JPopupMenu delBP = new JPopupMenu();
	private JMenuItem addBPItem = new JMenuItem("Add Break Point");
	private JMenuItem delBPItem = new JMenuItem("Delete Break Point");
	/**
	 * ReadName rows, where list index equals row index; null until update supplies them.
	 */
	private List readNames = null;
	/**
	 * Cleared while a popup menu is visible so hovering does not move the cursor or tooltip.
	 */
	private boolean mouseEnabled = true;
	/**
	 * Row of the QUERY line, recorded during painting; clicks on it open no menu and the cursor is
	 * drawn blue there.
	 */
	private int queryLinePos = 0;

	/**
	 * Highlight the selected position
	 * @param readId the index of the read
	 * @param pos the alignment position on the read
	 */
	private void highlightPosition(int readId, int pos) {
		// Top pixel of the row.
		int y = A_height * readId;
		
		// Separator columns between the window start and this position. With sep_int 50,
		// startOnQuery 120 and query position 275: 275/50 - 120/50 = 5 - 2 = 3. When startOnQuery
		// is a multiple of 50, one more separator is counted.
		int numberOfVerticalLines = query.findPositionOnRead(pos) / sep_int - (startOnQuery / sep_int);
		if (startOnQuery % sep_int == 0)
			++numberOfVerticalLines;
		// Alignment column relative to the window, plus separators. Alignment 300, offset 140 and
		// 3 separators give column 163.
		pos = (pos - alignmentOffset) + numberOfVerticalLines;
		int x = A_width * pos;
		
		// move the highlight first, then scroll it into view
		updateCursor(x, y);
		
		// One pixel wider than a cell, matching the extent of the drawn box.
		Rectangle r = new Rectangle(x, y, A_width + 1, A_height);
		scrollRectToVisible(r);
	}
	
	/**
	 * Mouse handler for the enclosing area. Clicks choose a break-point target and may show a
	 * menu; moves update the tooltip and the cursor.
	 */
	private static class MyListener extends MouseInputAdapter {
		private final DataTextArea outer;
		
		private MyListener(final DataTextArea outer) {
			this.outer = outer;
		}

		/**
		 * Returns the base under the mouse with its read, query and alignment positions. Returns
		 * null on a blank or separator cell, outside the text, or when there are fewer than two
		 * rows.
		 */
		private Char findChar(MouseEvent e) {
			Char alChar = null;
			
			outer.xCharPos = e.getX()/outer.A_width;
			outer.yCharPos = e.getY()/outer.A_height;

			//subtract out the newline and line breaks
			//only a single row here
			String ch = "";
			int cPos = 0;
			int nl = 0;
			try {
				while (cPos < outer.xCharPos) {
					ch = outer.getText(cPos + outer.yCharPos * outer.getLineEndOffset(0), 1);
					if (ch.equals("|")) {
						nl++;
						cPos += outer.sep_int;
					} else {
						cPos++;
					}
				}
			} catch (Exception ex) {
				return alChar;
			}

			try {
				ch = outer.getText(outer.xCharPos + outer.yCharPos * outer.getLineEndOffset(0), 1);
			} catch (BadLocationException badLocationEx) {
				return alChar;
			}

			ReadName readName = (ReadName)outer.readNames.get(outer.yCharPos);

			if (" ".equals(ch) || "".equals(ch) || "|".equals(ch)) {
				return alChar;
			}
			
			if (outer.readNames == null || outer.readNames.size() <= 1 || outer.yCharPos >= outer.readNames.size()) {
				return alChar;
			}

			// Drops the separator columns. Column 105 with 2 separators gives sequence column 103,
			// so the alignment position is alignmentOffset + 103.
			int xSeqPos = outer.xCharPos - nl;

			AlignmentSequence read = readName.read;
			int alignmentPosition = outer.alignmentOffset + xSeqPos;
			int queryPosition = outer.query.findPositionOnRead(alignmentPosition);

			return new Char(ch.charAt(0), read.findPositionOnRead(alignmentPosition), queryPosition, alignmentPosition);
		}

		/**
		 * Uses the same column mapping as findChar, but a failure while scanning separators is
		 * ignored and keeps the separator count reached so far. The delete menu is chosen when the
		 * clicked query position is already a break point for that read.
		 */
		public void mouseClicked(MouseEvent e) {
			
			outer.xCharPos = e.getX()/outer.A_width;
			outer.yCharPos = e.getY()/outer.A_height;

			//substract out the newline
			//only a single row here
			String ch = "";
			int cPos = 0;
			int nl = 0;
			try {
				while (cPos < outer.xCharPos) {
					ch = outer.getText(cPos + outer.yCharPos * outer.getLineEndOffset(0), 1);
					if (ch.equals("|")) {
						nl++;
						cPos += outer.sep_int;
					} else {
						cPos++;
					}
				}
			} catch (Exception ex) {
				//do nothing but dont die on the exception
			}

			JPopupMenu menu = outer.addBP;

			try {
				ch = outer.getText(outer.xCharPos + outer.yCharPos * outer.getLineEndOffset(0), 1);
			} catch (BadLocationException ex) {
				return;
			}

			ReadName readName = (ReadName)outer.readNames.get(outer.yCharPos);

			String name = readName.name;

			if (" ".equals(ch) || "".equals(ch) || "|".equals(ch)) {
				return;
			}
			
			// Single-row views and the QUERY row get no menu.
			if (outer.readNames == null || outer.readNames.size() <= 1 || outer.yCharPos == outer.queryLinePos) {
				return;
			}
			
			if (outer.yCharPos >= outer.readNames.size()) {
				return;
			}

			int xSeqPos = outer.xCharPos - nl;
			// Break points are keyed by query position, as findChar gives it for tooltips.
			int queryPosition = outer.query.findPositionOnRead(outer.alignmentOffset + xSeqPos);

			//check and see if there is a break point
			//offer to remove it if so
			Collection list = (Collection)outer.breakPoints.get(name);
			if (list != null) {
				// contains compares Integer values with equals, so any Integer of the same value
				// matches.
				if (list.contains(new Integer(queryPosition))) {
					menu = outer.delBP;
				}
			}

			outer.currPos = queryPosition;
			outer.currName = name;

			// Only a button other than the first, or a click with the meta modifier, opens the
			// menu. A left click still records currPos and currName.
			if ((e.getButton() != 1) || e.isMetaDown()) {
				menu.show(outer, e.getX(), e.getY());
			}
		}

		public void mouseMoved(MouseEvent e) {
			// Skipped while a popup is visible, so the cursor stays on the cell the menu refers
			// to.
			if(!outer.mouseEnabled) {
				return;
			}

			outer.xCharPos = e.getX()/outer.A_width;
			outer.yCharPos = e.getY()/outer.A_height;
			
			// Rows below the last read change neither the tooltip nor the cursor.
			if (outer.readNames == null || outer.yCharPos > outer.readNames.size()-1) {
				return;
			}
			
			Char ch = findChar(e);
			
			if (ch != null) {
				outer.setToolTipText("query="+ch.qref);
			} else {
				outer.setToolTipText(null);
			}
			
			// Snaps the cursor to the cell grid, whether or not the cell holds a base.
			outer.updateCursor(outer.xCharPos * outer.A_width, outer.yCharPos * outer.A_height);
		}
	}

	/**
	 * Saves the old position, then repaints both cells at once, so the old box is erased and the
	 * new one drawn. The +1 covers the extra pixel that drawRect adds.
	 */
	private void updateCursor(int x, int y) {
		oldX1 = x1;
		oldY1 = y1;
		
		x1 = x;
		y1 = y;
		
		paintImmediately(oldX1, oldY1, A_width + 1, A_height + 1);
		paintImmediately(x1, y1, A_width + 1, A_height + 1);
	}
	
	/**
	 * Registers with the DataModel to receive break points and read info. The tooltip delay and
	 * colour are set on the shared ToolTipManager and UIManager, so they affect other components
	 * too.
	 */
	public DataTextArea() {
		DataModel.instance().addObserver(this);
		
		//show tooltips with no delay
		ToolTipManager.sharedInstance().setInitialDelay(0);
		//and a transparency
		UIManager.put("ToolTip.background", new Color(255, 255, 223,175));

		MyListener myListener = new MyListener(this);

		addMouseListener(myListener);
		addMouseMotionListener(myListener);
		
		addBPItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("add bp to "+currName + " at " + currPos);
				// The first break point for a name creates its list; a position already present is
				// not added twice.
				Collection list = (Collection)breakPoints.get(currName);
				Integer newBP = new Integer(currPos);
				if (list != null) {
					if (!list.contains(newBP)) {
						list.add(newBP);
					}
				} else {
					list = new ArrayList();
					list.add(newBP);
					breakPoints.put(currName, list);
				}
				repaint();
			}
		});

		delBPItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("del bp from "+currName + " at " + currPos);
				Collection list = (Collection)breakPoints.get(currName);
				Integer newBP = new Integer(currPos);
				if (list != null) {
					if (list.contains(newBP)) {
						list.remove(newBP);
					}
					// Names with no break points left are removed from the map, so paintComponent
					// stops tinting their rows.
					if (list.size() == 0) {
						breakPoints.remove(currName);
					}
				}
				repaint();
			}
		});
		
		addBP.add(addBPItem);
		delBP.add(delBPItem);
		
		//disable mouse tracking while a popup menu is shown
		addBP.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
				mouseEnabled = true;
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				mouseEnabled = true;
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				mouseEnabled = false;
			}
		});

		delBP.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
				mouseEnabled = true;
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				mouseEnabled = true;
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				mouseEnabled = false;
			}
		});
	}

	/**
	 * After the base paint, the QUERY row is shaded green. In every other row, break points inside
	 * startOnQuery..endOnQuery become green cells and the row is tinted red; a row whose break
	 * points all lie outside the window is tinted grey. The cursor box is drawn last.
	 */
	public void paintComponent(Graphics g) {
		boolean inside = false;
		boolean outside = false;
		
		super.paintComponent(g);
		Collection list = null;
		if (readNames != null) {
			for (int i = 0; i < readNames.size(); i++) {
				String name = ( (ReadName) readNames.get(i)).name;
				
				//layover the query name
				if (name.equalsIgnoreCase("QUERY")) {
					g.setColor(new Color(127,255,127, 90));
					g.fillRect(0,i*A_height, getWidth(), A_height);
					// queryLinePos is only refreshed here, so it reflects the most recent paint.
					queryLinePos = i;
				} else {
					list = (Collection)breakPoints.get(name);
					if (list != null) {
						Iterator iter = list.iterator();
						while (iter.hasNext()) {
							Integer point = (Integer)iter.next();
							int x = point.intValue();
							if (x >= startOnQuery && x <= endOnQuery) {
								// The column of query position x, counted as highlightPosition counts it:
								// alignment columns from the window start plus the '|' separators.
								int pos = ((BLASTQuery)query).findAlignmentPos(x) - alignmentOffset + x / sep_int - startOnQuery / sep_int;
								if (startOnQuery % sep_int == 0)
									pos++;
								inside = true;
								
								g.setColor(new Color(0,255,0,150));
								g.fillRect(A_width*pos,i*A_height, A_width, A_height);
							} else {
								outside = true;
							}
						}
					}

					if (inside) {
						g.setColor(new Color(255,127,127,50));
						g.fillRect(0,i*A_height, getWidth(), A_height);
						// The flags are reset for each row so one row's tint does not carry into
						// the next.
						inside = false;
						outside = false;
					} else if (outside) {
						g.setColor(new Color(127,127,127,50));
						g.fillRect(0,i*A_height, getWidth(), A_height);
						inside = false;
						outside = false;
					}
				}
			}
		}
		
		// The box is blue when its top lies within the QUERY row and red otherwise.
		if (y1 >= queryLinePos * A_height && y1 < (queryLinePos+1) * A_height) {
			g.setColor(Color.blue);
		} else {
			g.setColor(Color.red);
		}
		
		//draw a selection box on the canvas.
		g.drawRect(x1,y1,A_width,A_height);
	}

	/**
	 * Query positions bounding the visible window, inclusive as paintComponent tests them.
	 */
	private int startOnQuery;
	/**
	 * Alignment position of startOnQuery, which is text column 0 before separators are added.
	 */
	private int alignmentOffset;
	private int endOnQuery;
	/**
	 * Shared map from read name to a collection of Integer query positions, taken from CoreData
	 * and changed in place by the menu actions.
	 */
	private Map breakPoints;
	public AlignmentSequence query;

	/**
	 * Must be called before painting or mouse use. query must be a BLASTQuery, otherwise the cast
	 * throws ClassCastException.
	 */
	public void update(List readNames, AlignmentSequence query, int start, int end) {
		this.readNames = readNames;
		this.query = query;
		this.startOnQuery = start;
		this.endOnQuery = end;
		this.alignmentOffset = ((BLASTQuery)query).findAlignmentPos(startOnQuery);
	}

	/**
	 * <code>Observable</code> for <code>ReadInfoModel</code>
	 */
	private Observable readInfoModel = null;
	
	/**
	 * arg must be CoreData. The read info observer is moved off any earlier model so it listens to
	 * only one model.
	 */
	public void update(Observable o, Object arg) {
		breakPoints = ((CoreData)arg).breakPoints;
		// The observer moves from the previous read info model to the new one.
		if (readInfoModel != null) readInfoModel.deleteObserver(readInfoObserver);
		readInfoModel = ((CoreData)arg).readInfo;
		readInfoModel.addObserver(readInfoObserver);
	}
	
	/**
	 * Moves the cursor to the read info's row and alignment position and scrolls it into view.
	 */
	private class ReadInfoObserver implements Observer {
		
		/**
		 * @see java.util.Observer#update(Observable, Object)
		 */
		public void update(Observable o, Object arg) {
			ReadInfoModel readInfo = (ReadInfoModel)arg;
			highlightPosition(readInfo.getId(), readInfo.getAlignmentPos());
		}
	}
	
	private Observer readInfoObserver = new ReadInfoObserver();

	/**
	 * A '|' separator column appears every 50 sequence columns.
	 */
	private final int sep_int = 50;
	
	/**
	 * Remove this text area from listening to the model changes.
	 * @see java.awt.Component#removeNotify()
	 */
	public void removeNotify() {
		// Detaches from the read info model so that model stops calling into a removed component.
		if (readInfoModel != null) {
			readInfoModel.deleteObserver(readInfoObserver);
		}
		super.removeNotify();
	}
}
