/*
 * Collects a parsed alignment: the query row, every read segment, and the sorted set of columns
 * where any read differs from the query. addRead receives rows block by block, with the QUERY row
 * first. alignmentPosition tracks the column where the current block starts, and read rows are
 * scanned relative to it. After prepareReady the database answers window queries for reads and
 * computes pairwise distances between rows over a column range.
 */
package gov.rallaren.genome.ecovista.storage;

import gov.rallaren.genome.ecovista.SymbolConsts;
import gov.rallaren.genome.ecovista.gui.reads.TreeWidget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class Database implements SymbolConsts {

    private ReadCollection readCollection;
    private ExpandableIntArray snpPositions = new ExpandableIntArray();

    private int alignmentPosition = 1;
    private BLASTQuery query;
    /**
     * Text of the row now being processed; addRead sets it and scanLine reads it.
     */
    private String currRead; //current read's query sequence data

    public Database() {
        readCollection = new ReadCollection(this);
        query = new BLASTQuery();
    }

    /**
     * Maps each read name to a list of Read segments; a new segment is started when no existing
     * one accepts the incoming piece.
     */
    private class ReadCollection {

        private HashMap reads;
        private Database database;
        
        public ReadCollection(Database database) {
            this.database = database;
            reads = new HashMap();
        }

        private Read createReadList(String name, int alignmentPos, int readStart, int readEnd) {
            Read read = new Read(name, readStart, readEnd, alignmentPos, 
                    database);
            List list =  new LinkedList();
            list.add(read);
            reads.put(name, list);
            return read;
        }
        
        public Read findRead(String name, int alignmentPos, int readStart, int readEnd) {

            List readList = (List)reads.get(name);
            Read read = null;

            if (readList == null)
                return createReadList(name, alignmentPos, readStart, readEnd);

            ListIterator li = readList.listIterator();
            while (li.hasNext()) {
                read = (Read)li.next();
                if (read.canExtendInterval(alignmentPos, readStart, readEnd))
                    return read;
            }

            read = new Read(name, readStart, readEnd, alignmentPos, 
                    database);
            readList.add(read);

            return read;
        }

        /**
         * Collects every segment, across all names, that Read.overlaps accepts for the window and
         * minOverlap; the order follows the HashMap and so is unspecified.
         */
        public List retrieveReads(int startOnAlignment, int endOnAlignment, 
                int minOverlap) {
            List result = new ArrayList();

            for (Iterator i = reads.values().iterator(); i.hasNext(); ) {

                List list = (List)i.next();

                for (Iterator ri = list.iterator(); ri.hasNext(); ) {
                    Read read = (Read)ri.next();

                    if (read.overlaps(startOnAlignment, endOnAlignment, minOverlap))
                        result.add(read);
                }
            }
            return result;
        }
    }

    private void scanLine(String name, int readSegmentStart, int readSegmentEnd) {

        // Leading SPACE characters are columns this read does not cover, and their count is the
        // offset of its first column within the block.
        int readLen = currRead.length();
        int alignOffset;
        for (alignOffset = 0; alignOffset < readLen && currRead.charAt(alignOffset) == SPACE; ++alignOffset);

        int alignStart = alignmentPosition + alignOffset;

        Read read = readCollection.findRead(name, alignStart, readSegmentStart, readSegmentEnd);

        // Scanning stops at the next SPACE. GAP and any non-identity symbol both record the column
        // in snpPositions; identities are not stored. For example, block start 61, three leading
        // spaces, then two identities, a base and a GAP give alignStart 64, a SNP at 66, a gap at
        // 67 and an end of 67.
        for (; alignOffset < readLen; ++alignOffset) {
            char c = currRead.charAt(alignOffset);
            if (c == SPACE)
                break;
            int curAlignemntPos = alignmentPosition + alignOffset;
            if (c == GAP) {
                read.addGAP(curAlignemntPos);
                addSNPPosition(curAlignemntPos);
            }
            else if (c != INDENTITY) {
                // '.' is a match
                read.addSNP(curAlignemntPos, c);
                addSNPPosition(curAlignemntPos);
            }
        }
        read.updateAlignmentEnd(alignmentPosition + alignOffset - 1);
    }

    public void addSNPPosition(int pos) {
        snpPositions.add(pos);
    }

    private String prevQuery = "";
    public void addRead(String name, String sequence, int start, int end) {
        currRead = sequence;
        if (name.equals(QUERY)) {
            query.preprocess(sequence, start, end);
            // advance alignmentPosition based on length of the last query line
            alignmentPosition += prevQuery.length();
            // prevQuery keeps the previous QUERY line, so the first block starts at column 1 and
            // each later block starts right after the previous query row.
            prevQuery = sequence;
        }
        else
            scanLine(name, start, end);
    }

    public void prepareReady() {
        query.prepareReady();
        // The Integer.MAX_VALUE sentinel stays last after sorting and lets distance scan SNPs
        // without a bounds check.
        snpPositions.add(Integer.MAX_VALUE);
        snpPositions.sort();
        snpPositions.removeDuplicates();
    }

    public List retrieveReads(int startOnAlignment, int endOnAlignment, float percentage) {
        // The minimum overlap is a rounded percentage of the window length: columns 1 to 120 at 10
        // give 12. The query is appended last, so the returned list is never empty.
        int minOverlap = Math.round((endOnAlignment - startOnAlignment + 1)/100F*percentage);
        List list = readCollection.retrieveReads(startOnAlignment, endOnAlignment, minOverlap);
        list.add(query);
        return list;
    }

// for debugging
    public static class Test {
        private JComponent component;
        
        public Test(JComponent component) {
            this.component = component;
        }

        private void createAndShowGUI() {

            JFrame frame = new JFrame("Vista Unit Test");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            component.setPreferredSize(new Dimension(500, 500));

            frame.setContentPane(component);
            frame.pack();
            frame.setVisible(true);
        }
    }
    
    /**
     * Debugging harness, also run by the parser's main. It converts sample positions, clusters the
     * reads for columns 1 to 120 with minimum overlap 10, and shows them in a window. It then
     * draws offscreen and prints the active reads and the query row.
     */
    public void test() {

        int queryPosT = query.findPositionOnRead(147);
        query.findAlignmentPos(queryPosT);

        List list = readCollection.retrieveReads(1, 120, 10);
        list.add(query);
        TreeWidget model = new TreeWidget(1, 120, list, this);
        model.cluster();

    // test GUI
        Test t = new Test(model);
        t.createAndShowGUI();

    // test model
        BufferedImage image = new BufferedImage(500, 500,
                 BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        model.draw(g, new Rectangle(0, 0, 500, 500));
        g.dispose();

        for (Iterator i = model.activeReads().iterator(); i.hasNext(); ) 
            System.out.println("read " + i.next());

        
        System.out.println("*****************************");
        int[] queryPos = {170, 90, 2, 345, 890, 456, 12};
        for (int idx = 0; idx < queryPos.length; ++idx) {
            int alignPos = query.findAlignmentPos(queryPos[idx]);
            System.out.println("Alignment position for " + queryPos[idx] + " is " + alignPos);
        }
        System.out.println();
        
        System.out.print(Read.fillSpace(70, ' '));
        System.out.println('*');
        System.out.println(query.print(1, 120));
    }

    public BLASTQuery getBLASTQuery() {
        return query;
    }
    
    public ExpandableIntArray getSNPs() {
        return snpPositions;
    }

    /**
     * Distance in columns between two rows over a window. Each column covered by only one row
     * counts 1, and within the overlap only SNP columns are compared, adding 1 per differing
     * character. Rows 1 to 100 and 51 to 120 give 50 + 20 = 70, plus any mismatches in 51 to 100.
     * Disjoint rows score the sum of their two lengths.
     */
    public double distance(AlignmentSequence one, 
            AlignmentSequence two, int startOnAlignment,
            int endOnAlignment) {

        int result = 0;

        // for each read restrict to alignment's start and end
        int oneStart = Math.max(startOnAlignment, one.getAlignStart());
        int oneEnd = Math.min(endOnAlignment, one.getAlignEnd()); 
        int twoStart = Math.max(startOnAlignment, two.getAlignStart());
        int twoEnd = Math.min(endOnAlignment, two.getAlignEnd());
        
        // make sure that one is the first read in alignment
        if (twoStart <= oneStart) {

            int t = twoStart;
            twoStart = oneStart;
            oneStart = t;
            t = twoEnd;
            twoEnd = oneEnd;
            oneEnd = t;
        }

        // Rows that meet at a single column overlap there, so that column is not counted twice.
        if (oneEnd >= twoStart) {

            int leftGap = twoStart - oneStart;
            int overlapStart = Math.max(twoStart, oneStart);
            int overlapEnd = Math.min(twoEnd, oneEnd);
            int rightGap = Math.max(twoEnd, oneEnd) - overlapEnd;

            result = leftGap + rightGap;

            ExpandableIntArray snps = getSNPs();
            // A negative result encodes the insertion point and is converted to the index of the
            // first SNP column at or after overlapStart.
            int firstSNPIndex = snps.binarySearch(overlapStart);

            if (firstSNPIndex < 0)
                firstSNPIndex = -firstSNPIndex - 1;
            int snpPos = 0;
            // The loop ends only on prepareReady's MAX_VALUE sentinel.
            while ((snpPos = snps.get(firstSNPIndex)) <= overlapEnd) {
                if (one.charAt(snpPos) != two.charAt(snpPos))
                    ++result;
                ++firstSNPIndex;
            }
        }
        else
            result = (oneEnd - oneStart + 1) + (twoEnd - twoStart + 1);

        return result;
    }
}
