/*
 * Shows the alignment window for the current position: read names in the row header, a query
 * coordinate ruler in the column header, and read bases in the main area. On each DataModel
 * notification, and on each settled change of CoreData.position, processModelState asks the
 * Reads.Importer for the query slice, the ordered reads and the matching alignment span.
 * fillTextArea then rebuilds all three areas from scratch. The ruler built first is reused by
 * addLineToTextArea to insert '|' at the same columns in every read line, so the ruler and the
 * rows line up.
 */
package gov.rallaren.genome.ecovista.gui.data;

import gov.rallaren.genome.ecovista.gui.builders.Reads;
import gov.rallaren.genome.ecovista.gui.common.CoreData;
import gov.rallaren.genome.ecovista.gui.common.DataModel;
import gov.rallaren.genome.ecovista.gui.common.Position;
import gov.rallaren.genome.ecovista.gui.common.Settings;
import gov.rallaren.genome.ecovista.storage.AlignmentSequence;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataScrollPane
    extends JScrollPane
    implements Observer {

  /**
   * The window in query coordinates: the model's value and value+extent.
   */
  private int startOnQuery;
  private int endOnQuery;

  /**
   * The same window mapped to alignment columns; each read is cut with these bounds.
   */
  private int startOnAlignment;
  private int endOnAlignment;

  private String query = null;
  private List reads = null;

  private DataInfoPanel dataInfoPanel = new DataInfoPanel();
  private DataTextArea dataTextArea = new DataTextArea();
  private RowHeaderArea rowHeaderArea = new RowHeaderArea();
  private ColumnHeaderArea columnHeaderArea = new ColumnHeaderArea();

  /**
   * Rebuilt on every fill with one ReadName per read, then passed to dataTextArea.update.
   */
  private List readNames;

  public DataScrollPane() {
    setOpaque(false);
    getViewport().add(dataTextArea);
    setRowHeaderView(rowHeaderArea);
    setColumnHeaderView(columnHeaderArea);
    setCorner("LOWER_LEFT_CORNER", dataInfoPanel);
    DataModel.instance().addObserver(this);
  }

  /**
   * Called when the data model notifies its observers; refreshes
   * the view and follows later changes of the position model.
   */
  public void update(Observable o, Object arg) {
    BoundedRangeModel model = ((CoreData) arg).position;

    processModelState(arg, model);

    // As in PositionPanel, one more listener is added on each notification.
    model.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        BoundedRangeModel model = (BoundedRangeModel) e.getSource();
        processModelState(arg, model);
      }
    });
  }

  private void fillTextArea() {
    dataTextArea.setText("");
    columnHeaderArea.setText("");
    rowHeaderArea.setText("");

    /**
     * Create the first line of the text area:
     * dn - dashes number in query - dash means
     * that there is an insertion in sequence
     * relative to query.
     */
    int dn = 0, initJ = 0, qref = startOnQuery;
    // This keeps j/sep_interval equal to the number of '|' markers already placed. With
    // sep_interval 10 and a start of 11, qref 20 is found at i=9 with j=9, so the shift is 0. With
    // a start of 5, qref 20 is at i=15 with j=16, so the shift is 1 for the earlier "|10".
    if ( (qref - 1) % Settings.sep_interval == 0) {
      initJ = -1;
    }
    // count the occurance of insertion
    for (int i = 0; i < query.length(); i++) {
      if (query.charAt(i) == '-') {
        dn++;
      }
    }
    // The array is larger than the query by one column per interval plus fixed slack and dn, so
    // labels such as "|1000" written near the end still fit. A label that still overruns is caught
    // and its stack trace is printed.
    char[] firstLine = new char[query.length() + 10 + query.length() / Settings.sep_interval + 9 +
        dn];
    Arrays.fill(firstLine, ' ');
    // Decremented first because the loop increments qref before testing it, so the first non-dash
    // character gets startOnQuery.
    qref--;
    int j = initJ;
    // fill the first line
    for (int i = 0; i < query.length(); i++) {
      if (query.charAt(i) != '-') {
        j++;
        qref++;
      }
      // Each label, such as "|20", is written at column i plus the count of earlier markers. Its
      // digits overwrite the spaces that follow it.
      if (query.charAt(i) != '-' && qref % Settings.sep_interval == 0) {
        String pos = new StringBuffer().append("|").append(qref).toString();
        char[] posch = pos.toCharArray();

        try {
          System.arraycopy(posch, 0, firstLine, i + j / Settings.sep_interval, posch.length);
        }
        catch (Exception ex1) {
          ex1.printStackTrace();
        }
      }
    }
    String text = new String(firstLine);
    readNames = new LinkedList();
    // iterating on sequences and filling their lines.
    for (Iterator iter = reads.iterator(); iter.hasNext(); ) {
      AlignmentSequence read = (AlignmentSequence) iter.next();
      String name = read.getName();
      readNames.add(new ReadName(name, read));
      rowHeaderArea.append(new StringBuffer()
                           .append(name)
                           .append("\n")
                           .toString());
      // Reads are cut by alignment columns rather than query coordinates, because insertions
      // relative to the query widen the alignment.
      String sequence = read.getSequence(startOnAlignment, endOnAlignment);
      if (sequence.length() != 0) {
        addLineToTextArea(sequence, firstLine);
      }
    }
    columnHeaderArea.setText(text);

    // Resetting each caret to 0 keeps the views at the top-left instead of at the end of the
    // appended text.
    columnHeaderArea.setCaretPosition(0);
    rowHeaderArea.setCaretPosition(0);
    dataTextArea.setCaretPosition(0);
  }

  /**
   * This method adds one sequence line. It also
   * adds the vertical lines to it.
   */
  private void addLineToTextArea(String sequence, char[] firstLine) {
    StringBuffer buff = new StringBuffer(sequence.length() +
                                         sequence.length() / Settings.sep_interval);
    // j walks the bases and k walks the ruler columns. Where the ruler has '|', a '|' is emitted
    // and k skips that column, so each base stays under its ruler column. Label digits are
    // ignored.
    for (int j = 0, k = 0; j < sequence.length(); j++, k++) {
      char ch = firstLine[k];

      if (ch == '|') {
        buff.append("|");
        k++;
      }
      buff.append(sequence.charAt(j));
    }
    // Ends the row with a newline, so each read takes one line, matching the one name per line in
    // the row header.
    buff.append("         \n");
    dataTextArea.append(buff.toString());
  }

  /**
   * This function gets called on update and whenever
   * the position model changes.
   */
  private void processModelState(Object arg, BoundedRangeModel model) {

    // The expensive re-fetch and redraw run only once a drag or other adjustment ends.
    if (!model.getValueIsAdjusting()) {
      startOnQuery = model.getValue();
      endOnQuery = startOnQuery + model.getExtent();

      float cutoff = ( (CoreData) arg).cutoff;
      Reads.Importer readsImporter = ( (CoreData) arg).readsImporter;
      query = readsImporter.provideQuerySequence(startOnQuery, endOnQuery);
      // The reads and their order come from the importer for this query window and the CoreData
      // cutoff.
      reads = readsImporter.provideOrderedReads(startOnQuery, endOnQuery, cutoff);
      Position position = readsImporter.providePositionOnAlignment(startOnQuery, endOnQuery);
      startOnAlignment = position.start;
      endOnAlignment = position.end;

      fillTextArea();
      // Must run after fillTextArea, because readNames is replaced there.
      dataTextArea.update(readNames, ( (CoreData) arg).query, startOnQuery,
                          endOnQuery);
    }
  }
}
