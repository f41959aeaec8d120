/*
 * Loads a BLAST result from a URL into a Database and serves views of it for a range of query
 * positions. Each method that takes a query range first calls mapPosition, which converts the
 * range to alignment columns, stores those columns in fields and clears the cached reads when the
 * range changes. provideLetters then works on whichever range was mapped last. mapPosition reads
 * the query field, so provideQuery or provideSnpDensity must run after open and before any range
 * call, which is the order the data loading thread uses.
 */
package gov.rallaren.genome.ecovista.gui.builders;

import gov.rallaren.genome.ecovista.gui.common.Position;
import gov.rallaren.genome.ecovista.gui.reads.Char;
import gov.rallaren.genome.ecovista.gui.reads.TreeWidget;
import gov.rallaren.genome.ecovista.parser.BLASTParser;
import gov.rallaren.genome.ecovista.parser.ParserException;
import gov.rallaren.genome.ecovista.parser.RegExpBLASTParser;
import gov.rallaren.genome.ecovista.storage.AlignmentSequence;
import gov.rallaren.genome.ecovista.storage.BLASTQuery;
import gov.rallaren.genome.ecovista.storage.Database;
import gov.rallaren.genome.ecovista.storage.ExpandableIntArray;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ReadsImporter implements Reads.Importer {
    
    private String blastFile;
    /**
     * Null until open succeeds; every provide method reads it.
     */
    private Database db = null;
    private Position positionOnQuery = null, positionOnAlignment = null;
    
    /**
     * Alignment columns of the range last passed to mapPosition; provideLetters reads them without
     * mapping a range of its own.
     */
    private int startOnAlignment, endOnAlignment;
    private BLASTQuery query = null;
    
    public ReadsImporter(String blastFile){
        this.blastFile = blastFile;
    }
    
    public void open() throws IOException, ParserException {
        BLASTParser bp = new RegExpBLASTParser(new LineNumberReader(IOUtils.readerFor(blastFile)));
        db = bp.buildDatabase();
    }
    
    public void close() {
    }
    
    public String provideQuerySequence(int startOnQuery, int endOnQuery){
        mapPosition(startOnQuery, endOnQuery);
        
        return db.getBLASTQuery().getSequence(startOnAlignment, endOnAlignment);
    }
    
    public BLASTQuery provideQuery(){
        query = db.getBLASTQuery();
        return query;
    }
    
    //maps the query range onto the alignment; returns true if the range changed
    private synchronized boolean mapPosition(int startOnQuery, int endOnQuery){
        Position newPosition = new Position(startOnQuery, endOnQuery);
        // The first call, when no range is stored yet, always counts as a change.
        boolean result = this.positionOnQuery == null || !this.positionOnQuery.equals(newPosition);
        if(result){
            startOnAlignment = query.findAlignmentPos(startOnQuery);
            endOnAlignment = query.findAlignmentPos(endOnQuery);
            positionOnAlignment = new Position(startOnAlignment, endOnAlignment);
            positionOnQuery = newPosition;
            //invalidate cached reads
            reads = null;
            orderedReads = null;
        }
        return result;
    }
    
    /**
     * Caches for provideReads and provideOrderedReads, valid only for the current range and
     * cleared by mapPosition.
     */
    private List reads = null;
    private List orderedReads = null;
    
    // one bit per nucleotide character
    static private final int[] n2c = new int[127]; 
    static { 
        Arrays.fill(n2c, 0); 
        n2c['a'] = 1; 
        n2c['t'] = 2; 
        n2c['g'] = 4; 
        n2c['c'] = 8; 
        n2c['n'] = 16; 
        n2c['-'] = 32; 
    }
    
    public List provideReads(int startOnQuery, int endOnQuery, float cutoff) {
        mapPosition(startOnQuery, endOnQuery);
        if(reads == null){
            reads = db.retrieveReads(startOnAlignment, endOnAlignment, cutoff);
        }
        return reads;
    }
    
    public List provideOrderedReads(int startOnQuery, int endOnQuery, float cutoff) {
        mapPosition(startOnQuery, endOnQuery);
        if(orderedReads == null){
            // Fills reads first, because the tree ordering is built from the unordered reads of
            // the same range.
            provideReads(startOnQuery, endOnQuery, cutoff);
            TreeWidget tw = new TreeWidget(startOnAlignment, endOnAlignment, reads, db);
            orderedReads = tw.activeReads();
        }
        return orderedReads;
    }
    
    public List provideLetters(List reads) {
        ExpandableIntArray snps = db.getSNPs();
        // A negative result is read as -(insertion point) - 1, so -4 becomes index 3, the first
        // SNP column after the range start.
        int firstSNPIndex = snps.binarySearch(startOnAlignment);
        int alignmentPos;
        // Find the insertion point
        if(firstSNPIndex < 0) firstSNPIndex = - firstSNPIndex - 1;
        // One letter list per read, in the same order as the reads list.
        List letters = new ArrayList(reads.size());
        for(int i = 0; i < reads.size(); ++i) {
            letters.add(new LinkedList()); 
        }
        // Searching SNPs
        
        for(int snpIndex = firstSNPIndex; (alignmentPos = snps.get(snpIndex)) <= endOnAlignment; ++snpIndex) {
            // Only SNP columns up to the range end are visited; a column is kept when the reads
            // hold at least two different nucleotide letters there.
            boolean hasVariety = false;
            int snpValues = 0;
            for(Iterator iter = reads.iterator(); iter.hasNext(); ) {
                AlignmentSequence read = (AlignmentSequence)iter.next();
                char c = read.charAt(alignmentPos);

                // Lower-casing lets upper- and lower-case letters share one bit.
                int idx = Character.toLowerCase(c); 
                snpValues = snpValues | n2c[idx]; 
                // code below checks whether more than one
                // bit (nucleotide) has been seen at this position
                hasVariety = (snpValues & (snpValues - 1)) != 0;
                
                // For example, 'a' then 'g' give 1 | 4 = 5, and 5 & 4 = 4 is nonzero, so scanning
                // stops at the second distinct letter.
                if(hasVariety) break;
            }
            if(hasVariety) {
                int readIndex = 0;
                // This query position is shared by every read's letter in the column, and each
                // read adds its own position on the read.
                int queryPos = query.findPositionOnRead(alignmentPos);
                for(Iterator iter = reads.iterator(); iter.hasNext(); ) {
                    AlignmentSequence read = (AlignmentSequence)iter.next();
                    List readLetters = (List)letters.get(readIndex++);
                    int readPos = read.findPositionOnRead(alignmentPos);
                    Char c = new Char(read.charAt(alignmentPos), readPos, queryPos, alignmentPos);
                    readLetters.add(c);
                }
            }
        }
        return letters;
    }
    
    public Collection provideSnpDensity() {
        List snpDensity = new LinkedList();
        
        // Windows of 60 query positions start at 1, and a tail shorter than 60 is dropped, so a
        // 130-base query gives the windows 1-60 and 61-120.
        int length = 60;
        double minDens = Double.MAX_VALUE;
        double maxDens = 0;
        if(query == null) query = db.getBLASTQuery();
        ExpandableIntArray snps = db.getSNPs();
        int startOnQuery = 1, endOnQuery = startOnQuery + length - 1;
        while(endOnQuery <= query.length()) {
            // Mapping each window clears the read caches, and the last window remains the current
            // range after this method returns.
            mapPosition(startOnQuery, endOnQuery);
            int firstSNPIndex = snps.binarySearch(startOnAlignment);
            // Find the insertion point
            if(firstSNPIndex < 0) firstSNPIndex = - firstSNPIndex - 1;
            // Searching SNPs
            int numberOfSnps = 0;
            // Counts SNP columns from the first one at or after the window start up to the window
            // end.
            for(int snpIndex = firstSNPIndex; snps.get(snpIndex) <= endOnAlignment; ++snpIndex, ++numberOfSnps);
            // Three SNPs in a window give 3 / 60 = 0.05, and then log(1.05), about 0.049.
            double localSnpDensity = numberOfSnps / ((double)length);
            // Logarithmic scale
            localSnpDensity = Math.log(1 + localSnpDensity);
            snpDensity.add(new Double(localSnpDensity));
            minDens = Math.min(minDens, localSnpDensity);
            maxDens = Math.max(maxDens, localSnpDensity);
            startOnQuery = endOnQuery + 1;
            endOnQuery = startOnQuery + length - 1;
        }
        // With min 0 and max 0.1, a density of 0.05 becomes 255 - 127.5, which rounds to 128. When
        // every window has the same density, all are at the minimum and get 255.
        for(int i = 0; i < snpDensity.size(); ++i) {
            double localSnpDensity = ((Double)snpDensity.get(i)).doubleValue();
            // Scale densities into 255 (lowest) .. 0 (highest)
            int colorSnpDensity = 
                (int)Math.round(255 - (maxDens == minDens ? 0 : 255 * (localSnpDensity - minDens) / ((maxDens - minDens))));
            snpDensity.set(i, new Integer(colorSnpDensity));
        }
        
        return snpDensity;
    }
    
    public Database provideDatabase() {
        return db;
    }
    
    public Position providePositionOnAlignment(int startOnQuery, int endOnQuery) {
        mapPosition(startOnQuery, endOnQuery);
        return positionOnAlignment;
    }
}
