package gov.rallaren.genome.ecovista.storage;

import java.awt.Component;

/*
 * An entry for BLAST alignment. For each QUERY or SUBJECT. 
 */
public interface AlignmentSequence {
    int getAlignStart();
    int getAlignEnd();
    char charAt(int index);
    String getName();
    String getSequence(int start, int end);
    char getStrand();
    int getDirection();
    int findPositionOnRead(int alignmentPos);
    Component getViewer();
    void setViewer(Component viewer);
}
