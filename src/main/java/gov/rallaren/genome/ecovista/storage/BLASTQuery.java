/*
 * Holds the query row of the alignment, gaps included, and converts between query residue numbers
 * and 1-based alignment columns. preprocess is called once per QUERY line, in order. It appends
 * the text and records each run of '-' as a GapPosition keyed by the query residue just before it.
 * prepareReady must run afterwards: it fills in running gap totals and adds a closing sentinel,
 * and both binary searches depend on these.
 */
package gov.rallaren.genome.ecovista.storage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BLASTQuery implements AlignmentSequence {

    private StringBuffer alignmentSeq;
    private int alignmentPosAtLineStart;
    /**
     * Gap runs in query order, bracketed by a (0,0) entry added by the constructor and an
     * Integer.MAX_VALUE entry added by prepareReady.
     */
    private List queryGapsIndex;
    private int alignmentPosition;
    private int queryLength;
    private Component viewer;

    public int getAlignStart() {
        return 1;
    }
    
    public char getStrand() {
        return '+';
    }

    public int getDirection() {
        return 1;
    }

    public int getAlignEnd() {
        return alignmentSeq.length();
    }
    
    /**
     * Binary search over each gap's alignment column (its residue plus all earlier gaps) for the
     * last one before alignmentPos. Columns up to the end of that gap run map to the residue just
     * before the run; any later column has the gaps before it subtracted. With one 2-long gap
     * after residue 2, column 3 gives 2 and column 5 gives 3.
     */
    public int findPositionOnRead(int alignmentPos) {
        int low = 0;
        int hi = queryGapsIndex.size() - 1;

        while (hi - low != 1) {

            int mid = (low + hi)/2;
            GapPosition gapPos = (GapPosition)queryGapsIndex.get(mid);
            int midValue = gapPos.posInQuery + gapPos.sumOfLengthBefore;

            if (midValue >= alignmentPos)
                hi = mid;
            else
                low = mid;
        }
        
        GapPosition gapPos = (GapPosition)queryGapsIndex.get(low);
        if (alignmentPos <= gapPos.posInQuery + gapPos.length + gapPos.sumOfLengthBefore)
            return gapPos.posInQuery;
        
        gapPos = (GapPosition)queryGapsIndex.get(hi);
        
        return alignmentPos - gapPos.sumOfLengthBefore;
    }

    private class GapPosition {
        public int posInQuery;
        public int length;
        /**
         * Total length of all earlier gap runs, filled in by prepareReady.
         */
        public int sumOfLengthBefore;

        public GapPosition(int posInQuery, int length, int sumOfLengthBefore) {
            this.posInQuery = posInQuery;
            this.length = length;
            this.sumOfLengthBefore = sumOfLengthBefore;
        }
        public GapPosition(int posInQuery, int length) {
            this(posInQuery, length, 0);
        }
    }
    



    public void preprocess(CharSequence sequence, int start, int end) {
    	
        alignmentPosAtLineStart = alignmentPosition;
        alignmentSeq.append(sequence);
        
        int len = sequence.length();
        alignmentPosition += len;

        int i = 0;
        int gapLen;
        // pos counts query residues, and a gap run is recorded at pos - 1, the last residue before
        // it; start 1 with "AC--G" records a run of length 2 at residue 2.
        int pos = start;
        
        while (i < len) {
            if (sequence.charAt(i) == '-') {
                gapLen = 1;
                ++i;
                while (i < len && sequence.charAt(i) == '-') {
                    ++gapLen;
                    ++i;
                }
                queryGapsIndex.add(new GapPosition(pos - 1, gapLen));
            }
            else {
                ++pos;
                ++i;
            }
        }
	}

    /**
     * The same search on residue numbers. hi ends on the first gap at or after queryPos, and that
     * gap's running total counts exactly the gaps before the residue; in the example above,
     * residue 3 maps to column 5.
     */
    public int findAlignmentPos(int queryPos) {

        int low = 0;
        int hi = queryGapsIndex.size() - 1;

        while (hi - low != 1) {

            int mid = (low + hi)/2;
            GapPosition gapPos = (GapPosition)queryGapsIndex.get(mid);
            int midValue = gapPos.posInQuery;

            if (midValue >= queryPos)
                hi = mid;
            else
                low = mid;
        }
        
        GapPosition gapPos;
        gapPos = (GapPosition)queryGapsIndex.get(hi);

        return gapPos.sumOfLengthBefore + queryPos;

    }

	public void prepareReady() {

        int gapsSoFar = 0;
        for (Iterator i = queryGapsIndex.listIterator(); i.hasNext(); ) {
            GapPosition gap = (GapPosition)i.next();
            gap.sumOfLengthBefore = gapsSoFar;
            gapsSoFar += gap.length;
        }
        // This sentinel keeps hi valid for positions past the last real gap.
        queryGapsIndex.add(new GapPosition(Integer.MAX_VALUE, 0, gapsSoFar));
        queryLength = alignmentSeq.length() - gapsSoFar;
    }

	int alignmentPosAtLineStart() {
		return alignmentPosAtLineStart;
	}

	
	public String print(int alignmentStart, int alignmentEnd) {

		StringBuffer sb = new StringBuffer(20 + alignmentEnd - alignmentStart);
		sb.append("QUERY");
		sb.append(Read.fillSpace(20 - "QUERY".length() + 1, ' '));
		sb.append(alignmentSeq.substring(alignmentStart - 1, alignmentEnd));

		return sb.toString();
	}
    
    public BLASTQuery() {
    	alignmentSeq = new StringBuffer();
    	alignmentPosition = 1;
    	queryGapsIndex = new ArrayList();
    	queryGapsIndex.add(new GapPosition(0, 0));
    }
    
	public BLASTQuery(String s) {
		this();
		alignmentSeq.append(s);
	}
	public String getName() {
	    return "QUERY";
	}
	
	public String getSequence(int startOnlignment, int endOnAlignment) {
	    return alignmentSeq.substring(startOnlignment - 1, endOnAlignment);
	}
	public int length() {
	    return queryLength;
	}
	public char charAt(int index) {
	    return alignmentSeq.charAt(index - 1);
	}
	public Component getViewer() {
	    return viewer;
	}
	public void setViewer(Component viewer) {
	    this.viewer = viewer;
	}
}
