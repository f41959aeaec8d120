package gov.rallaren.genome.ecovista.storage;

import gov.rallaren.genome.ecovista.IntervalUtils;
import gov.rallaren.genome.ecovista.clustering.Hamming;

import java.awt.Component;
import java.util.Arrays;

/*
    Represent a sequence that has been aligned. It is assumed that the insersions
    in the sequence are aligned. 
*/
public class Read implements AlignmentSequence {

   // Name of the read
   private final String name;

   // start and end position of the read on a multiple alignment
   private int alignStart,
      alignEnd;

   private int differencesWithQuery;

   // + or 'plus' for the forward strand
   // - or 'minus' for the reverse strand
   private char strand;

   // start and end position of the aligned part on the read
   private int readStart,
      readEnd;

   // Hold the SNP and Gap characters
   private ExpandableIntArray specilaChar;

   // Hold the positions of these SNP and Gap characters
   private ExpandableIntArray specialCharPos;

   private Database database;

   // Default string 
   private final static String EMPTY_STRING = "";

	private Component viewer;

    public int getAlignEnd() {
         return alignEnd;
    }

    public int getAlignStart() {
        return alignStart;
    }

    public char getStrand() {
        return strand;
    }

   public int getDirection() {
       // Any strand character other than '+' counts as the reverse direction.
       return strand == '+' ? 1 : -1;
   }

   public Read(String name, int readStart, int readEnd, int alignmentStart, int alignmentEnd, Database database) {
      this.name = name;
      // Equal start and end (as in the name-only constructor) count as the reverse strand. The
      // swap below keeps readStart <= readEnd on both strands.
      strand = ( readStart < readEnd ) ? '+' : '-';

      if ( strand == '+' ) {
          this.readStart = readStart ;
          this.readEnd = readEnd;
      }
      else {
          this.readStart = readEnd  ;
          this.readEnd = readStart;
      }

      this.alignStart = alignmentStart;
      this.alignEnd = alignmentEnd;
      this.database = database;

      specilaChar = new ExpandableIntArray();
      specialCharPos = new ExpandableIntArray();
      differencesWithQuery = 0;
   }

   public Read( String name, Database database ) {
       this( name, 0, 0, 0, 0, database );
   }

   public Read( String name, int readStart, int readEnd, int alignmentStart, Database database ) {   
       this( name, readStart, readEnd, alignmentStart, 0, database );
   }

   public Read( String name, int readStart, int readEnd, Database database ) {   
       this( name, readStart, readEnd, 0,  0, database );
   }   


   public void addSNP(int pos, char c) {
      specialCharPos.add( pos );
      specilaChar.add( c );
   }

   public void addGAP(int pos){
      addSNP(pos, '-');
   }

   public char charAt(int alignmentPos) {
      // Outside the aligned span the read has no base, shown as a blank.
      if (alignmentPos > alignEnd || alignmentPos < alignStart)
         return ' ';

      // Positions must be added in ascending alignment order, because binarySearch relies on
      // specialCharPos being sorted. A position that matches no entry falls back to the query
      // character, so a read stores only where it differs from the query.
      int index = specialCharPos.binarySearch( alignmentPos );
      if (index >= 0 ) {
         return (char) specilaChar.get(index);
      }
      else {
         return database.getBLASTQuery().charAt( alignmentPos);
      }
   }

    // this method decides whether a second fragment of a spilt read belongs to the
    // same read. It decides based on whether the second fragment starts on the read
    // where the first fragment ends
    private boolean isContinuation( int newReadStart ) {
        // On the forward strand the next fragment must begin one past readEnd. On the reverse
        // strand it must begin one before readStart, since readStart holds the lower read
        // coordinate there.
        return strand == '+' ? readEnd + 1 == newReadStart : readStart - 1 == newReadStart;
   }

   public boolean canExtendInterval( int alignmentPos, int newReadStart, int readEnd) {

      // The alignment position must also follow alignEnd directly. On success only the read
      // coordinates grow, and the caller must still move the alignment end with
      // updateAlignmentEnd.
      boolean result = isContinuation( newReadStart) && alignmentPos == alignEnd + 1;
      if (result) {
          if ( strand == '+') {
              this.readEnd = readEnd;
          }
          else {
              // On the reverse strand the read runs downward, so the new fragment's end lowers
              // readStart rather than raising readEnd.
              this.readStart = readEnd;
          }
      }
      return result;
   }

   public void updateAlignmentEnd( int alignEnd ) {
       this.alignEnd = alignEnd;
   }

   public String toString() {
      return name + "(" + strand + ")"  + 
          "[read coordinates " + readStart  + "-" + readEnd + "] " +
          "[alignment coordinates " + alignStart  + "-" + alignEnd + "]";
   }

   public boolean overlaps( int startOnAlignment,  int endOnAlignment, int minOverlap ) {
      return IntervalUtils.overlap( startOnAlignment, endOnAlignment, alignStart, alignEnd  ) >= minOverlap;
   }

   public String getName() {
      return name;
   }

   public String getSequence(int startOnAlignment, int endOnAlignment) {
      int requiredLen = endOnAlignment - startOnAlignment + 1;

      // Allocate a big enough buffer
      StringBuffer result = new StringBuffer(requiredLen);

      // A region starting before the read is padded with spaces up to alignStart, or to its own end
      // if that comes first, so column i of the result matches alignment position
      // startOnAlignment + i.
      int spaceLen =  alignStart - startOnAlignment;
      if ( spaceLen > 0 ) {
          // Read does not cover the start of the region
          result.append( fillSpace(Math.min(spaceLen, requiredLen), ' ') );
          startOnAlignment = alignStart;
      }


      // A negative result encodes the insertion point as -(index)-1. That point is the first
      // special character at or after the region start.
      int startIndex = specialCharPos.binarySearch( startOnAlignment );
   
      if ( startIndex < 0 )
          // Did not find the exact match, take the closest after this position
          startIndex = -startIndex - 1;

      int end = Math.min(endOnAlignment,  alignEnd);
      int pos = (startIndex < specialCharPos.size() ) ? specialCharPos.get(startIndex) : Integer.MAX_VALUE;

      while ( startOnAlignment <= end) {
        // This copies unchanged positions as '.' up to the next special character or past the
        // region end. Integer.MAX_VALUE as pos means no special characters remain, so the rest of
        // the span is all dots.
        int step = Math.min( pos ,  end + 1) - startOnAlignment;

        // Insert consecutive identical characters
        result.append( fillSpace(step, '.') );

        startOnAlignment += step;
        if ( pos == startOnAlignment && startOnAlignment <= end) {
           result.append( (char) specilaChar.get(startIndex) );
           startIndex++;
           pos = (startIndex < specialCharPos.size() ) ? specialCharPos.get(startIndex) : Integer.MAX_VALUE;
           startOnAlignment++;
       }
     }

      // Read does not cover the end of the region
      result.append( fillSpace( endOnAlignment - startOnAlignment + 1, ' ') );

      return result.toString();
   }

   public String print(int alignmentStart ,int alignmentEnd) {
      StringBuffer result= new StringBuffer( alignmentEnd - alignmentStart );
      // Names are padded to a 21-column field. A name of 20 or more characters gets no padding,
      // because fillSpace returns an empty string for length <= 0.
      result.append(name).append(fillSpace(20 - name.length() + 1, ' '));

      result.append( getSequence( alignmentStart , alignmentEnd ) );
      return result.toString();
   }


   public int findPositionOnRead(int alignmentPos) {
      if ( alignEnd < alignmentPos || alignmentPos < alignStart) {
         return -1; // position should be between start and end positions of the read
      }

      // start counting positions on the read

      // if strand is positive, read position should start from the beginning
      // if strand is negative, read position should start at the readEnd
      int result = (strand == '+') ? readStart : readEnd;

      // Shift the start position of the read to the alignment position
      // and then figure out how much to offset from that position
      int index = specialCharPos.binarySearch(alignmentPos);

      // An exact hit is counted too (index++), so a gap at alignmentPos itself lowers the shift.
      if (index < 0) {
         index = -index - 1;
      }
      else {
         index ++ ;
      }

      // Count the number of gaps we encountered till this point
      int gapsSoFar = 0;
      for (int i= 0; i < index; i++) {
         if (specilaChar.get(i) == '-')
            gapsSoFar += 1;
      }

      // Gap columns take up no base on the read, so they are subtracted from the column distance.
      // For example, alignStart 1, pos 12 and one gap at 10 give shift 10. On the reverse strand
      // the count goes down from readEnd.
      int shift = alignmentPos - alignStart - gapsSoFar;
      if ( 0 >= result + getDirection() * shift ) {
          System.out.println("");
      }
      result += getDirection() * shift;
      return result;
   }

   public static String fillSpace(int length, char c) {
      String result = EMPTY_STRING;
      if ( length > 0 ) {
         char[]  buff = new char[length];
         Arrays.fill(buff, c);
         result = new String( buff );
      }
      return result;
   }


   public static class ReadTest {
      private Database db;

      public void setup() {
         db = new Database();
         String query = "actactgacatagacacgacctgcacgaagaggacacatcaggactacgagacgacgagacgcagcagcagagacgacgcag";
         db.getBLASTQuery().preprocess( query, 1, query.length());
      }

      public void testCanExtendInterval() {
         Read read = new Read( "A", 1, 30, db);
         read = new Read( "A", 30, 10, db);
         read = new Read( "A", 30, 10, db);
      }

      public void testHammingDistance() {
          setup();
          Hamming hamming = new Hamming(db);
          Read readA = new Read( "A", 1, 30, db);
          readA.alignStart = 1;
          readA.alignEnd = 30;

          readA.addSNP(2, 'c');
          readA.addSNP(5, 't');
          readA.addGAP(10);
          readA.addSNP(17, 't');
          readA.addSNP(20, 'g');

           Read readB = new Read( "B", 1, 30, db);
           readB.alignStart = 10;
           readB.alignEnd = 27;
           readB.addSNP(10, 't');
           readB.addSNP(17, 'a');
           readB.addSNP(20, 'g');

          System.out.println("Q: " + db.getBLASTQuery().getSequence(1, 30));
          String seqA =  readA.getSequence(1, 30);
          String seqB =  readB.getSequence(1, 30);

          System.out.println("A: " + seqA );
          System.out.println("B: " + seqB );

          db.prepareReady();

          hamming.distance(readA  ,readB  , 1, 30 );
          hamming.distance(readB  ,readA  , 1, 30 );

          System.out.println("Distance( query, readA ) " + hamming.distance(db.getBLASTQuery()  ,readA  , 1, 30));
          System.out.println("Distance( readA, query ) " + hamming.distance(readA  ,db.getBLASTQuery()  , 1, 30));

          System.out.println("Distance( query, readA ) " + hamming.distance(db.getBLASTQuery()  ,readB  , 1, 30));
          System.out.println("Distance( query, query ) " + hamming.distance(db.getBLASTQuery()  ,db.getBLASTQuery()  , 1, 30));
      }
   }

   public static void main(String ars[]  ) throws Exception {
      ReadTest test = new ReadTest();
      test.testCanExtendInterval();
      test.testHammingDistance();
   }

    public Component getViewer() {
        return viewer;
    }

    public void setViewer(Component viewer) {
	    this.viewer = viewer;
    }
}
