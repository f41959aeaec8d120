/*
 * A white panel that fills its center with a DataScrollPane, so building it also registers that
 * pane with the DataModel.
 */
package gov.rallaren.genome.ecovista.gui.data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class DataPanel extends JPanel {

  private DataScrollPane dataScrollPane = new DataScrollPane();

  public DataPanel() {
    setBackground(Color.white);
    setPreferredSize( new Dimension(10,200) );
    setLayout(new BorderLayout());
    add(dataScrollPane, BorderLayout.CENTER);
  }
}
