/*
 * Provides a one-line range editor: a text field holding "start-end" and a Go button. Pressing
 * Enter or Go parses the text and writes the range into the shared BoundedRangeModel. In the other
 * direction, DataModel notifications and the model's change events rewrite the text from the
 * model's value and value+extent. The model field stays null until the first notification, so
 * before that goToPos parses the text but changes nothing.
 */
package gov.rallaren.genome.ecovista.gui.controls;

import gov.rallaren.genome.ecovista.gui.common.CoreData;
import gov.rallaren.genome.ecovista.gui.common.DataModel;
import gov.rallaren.genome.ecovista.gui.common.Position;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers as an Observer of the DataModel singleton in its constructor.
 */
public class PositionPanel extends JPanel implements Observer {

  private JButton jButton4 = new JButton();
  private JTextField jTextField1 = new JTextField();

  /**
   * Set from CoreData.position on each notification and replaced by the source of each change
   * event.
   */
  private BoundedRangeModel model = null;

  public PositionPanel() {
    setLayout(new BorderLayout());
    // All three sizes pin the height to 22 so the sidebar's BoxLayout never stretches it, and the
    // unbounded maximum width lets it fill the column.
    setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
    setPreferredSize(new Dimension(200, 22));
    setMinimumSize(new Dimension(0, 22));

    //jTextField1
    jTextField1.setText("1-1000");
    // Typing Enter arrives as '\n' in keyTyped and runs the same action as the Go button.
    jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') {
          goToPos();
        }
      }
    });
    add(jTextField1, BorderLayout.CENTER);

    //jButton4
    jButton4.setMaximumSize(new Dimension(40, 19));
    jButton4.setMinimumSize(new Dimension(40, 19));
    jButton4.setPreferredSize(new Dimension(40, 19));
    jButton4.setMargin(new Insets(2, 2, 2, 2));
    jButton4.setText("Go");
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        goToPos();
      }
    });
    add(jButton4, BorderLayout.EAST);

    DataModel.instance().addObserver(this);
  }

  /**
   * This method sets the values of the BoundedRangeModel sliders
   * to match the position data in the position display (in the
   * jTextField1).
   */
  final void goToPos() {
    // Text with no '-' makes posArray[1] throw, and a part that is not a number throws
    // NumberFormatException; the empty catch swallows both and leaves the model unchanged.
    try {
      // For example, "10 - 250" splits into "10 " and " 250", and the spaces are removed next.
      String[] posArray = jTextField1.getText().split("-");
      String minXStr = posArray[0].replaceAll(" ", "");
      String maxXStr = posArray[1].replaceAll(" ", "");

      int min = (new Integer(minXStr)).intValue();
      int max = (new Integer(maxXStr)).intValue();
      // A reversed entry is swapped, so "500-100" becomes min 100 and max 500.
      if (max < min) {
        int tmp = min;
        min = max;
        max = tmp;
      }
      // When the model is updated, "100-500" becomes value 100 and extent 400, and the model's own
      // minimum and maximum are kept. The adjusting flag is false, so listeners treat the change
      // as final.
      Position position = new Position(min, max);
      if (model != null) {
        int value = model.getValue();
        Position oldPosition = new Position(value, value + model.getExtent());
        if (!position.equals(oldPosition)) {
          // only update the model when the entered range differs from the current one
          model.setRangeProperties(min, max - min, model.getMinimum(), model.getMaximum(), false);
        }
      }
    }
    catch (Exception ex) {}
  }

  /**
   * Every notification adds one more ChangeListener to the model it carries, so a model delivered
   * twice ends up with two listeners that each rewrite the text.
   */
  public void update(Observable o, Object arg) {
    model = ( (CoreData) arg).position;
    processModelState(arg, model);

    model.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Keeps the field pointing at the model that fired, so goToPos compares against that
        // model.
        model = (BoundedRangeModel) e.getSource();
        processModelState(arg, model);
      }
    });
  }

  private void processModelState(Object arg, BoundedRangeModel model) {
    // Skips intermediate states, such as a scrollbar drag, so the text changes only once the range
    // settles.
    if (!model.getValueIsAdjusting()) {

      int startOnQuery = model.getValue();
      int endOnQuery = startOnQuery + model.getExtent();

      // A model with value 100 and extent 400 shows "100-500", the same format goToPos parses.
      jTextField1.setText(new StringBuffer().append(startOnQuery).append("-").
                          append(endOnQuery).
                          toString());
    }
  }
}
