/*
 * Observable holding the selected read id and alignment column; observers hear only of real
 * changes.
 */
package gov.rallaren.genome.ecovista.gui.common;

import java.util.Observable;

public class ReadInfoModel extends Observable {
    private int id = -1, alignmentPos = 0;
    public void setInfo(int id, int alignmentPos) {
        // Setting the same pair again notifies no one, and because the fields start at -1 and 0,
        // setInfo(-1, 0) is silent too.
        if(this.id != id || this.alignmentPos != alignmentPos) {
            this.id = id;
            this.alignmentPos = alignmentPos;
            setChanged();
            notifyObservers(this);
        }
    }    
    public int getId() {
        return id;
    }
    public int getAlignmentPos() {
        return alignmentPos;
    }
}
