/*
 * Parses small BLAST texts and checks the rules the views rest on: read and query coordinates,
 * Hamming distance, varying-column letters, SNP density shades and cluster order. parse() feeds a
 * string through RegExpBLASTParser into a Database, and byName() indexes the reads that Database
 * returns by name, so assertions can pick reads without relying on their order. The letter and
 * density tests write the text to a temporary file and go through ReadsImporter by URI instead,
 * calling open before asking for anything.
 */
package gov.rallaren.genome.ecovista;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.rallaren.genome.ecovista.clustering.Hamming;
import gov.rallaren.genome.ecovista.gui.builders.ReadsImporter;
import gov.rallaren.genome.ecovista.gui.reads.TreeWidget;
import gov.rallaren.genome.ecovista.parser.ParserException;
import gov.rallaren.genome.ecovista.parser.RegExpBLASTParser;
import gov.rallaren.genome.ecovista.storage.AlignmentSequence;
import gov.rallaren.genome.ecovista.storage.BLASTQuery;
import gov.rallaren.genome.ecovista.storage.Database;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The parsing, coordinate, distance, letter, density and clustering rules the views rest on.
 */
class RulesTest {

    /**
     * Two 10-column blocks: "fwd" goes on from read base 9 and "rev" from base 30 in the second,
     * the query has a gap at alignment column 15, and nothing after "  Database" is read.
     */
    static final String BLOCKS =
        "BLASTN\n" +
        "\n" +
        "QUERY     1      acgtacgtac 10\n" +
        "fwd       1        ..t..... 8\n" +
        "rev       40     .......... 31\n" +
        "\n" +
        "QUERY     11     gtac-gtacg 19\n" +
        "fwd       9      ..-.t..... 17\n" +
        "rev       30     ...a-      27\n" +
        "\n" +
        "  Database: x\n" +
        "QUERY     20     tttttttttt 29\n";

    /**
     * The parser reads from a LineNumberReader over the string, so no file is needed.
     */
    static Database parse(String text) throws Exception {
        return new RegExpBLASTParser(new LineNumberReader(new StringReader(text))).buildDatabase();
    }

    /**
     * Raw-typed map from each read's name to the read; if two reads shared a name, put would keep
     * only the last one.
     */
    static Map byName(List reads) {
        Map result = new HashMap();
        for (Iterator i = reads.iterator(); i.hasNext(); ) {
            AlignmentSequence read = (AlignmentSequence) i.next();
            result.put(read.getName(), read);
        }
        return result;
    }

    @Test
    void parserJoinsSplitReadsKeepsStrandAndStopsAtDatabase() throws Exception {
        Database db = parse(BLOCKS);
        Map reads = byName(db.retrieveReads(1, 20, 0f));
        assertEquals(3, reads.size());
        // fwd's first line starts two columns in, so it sits at alignment columns 3-10 as bases
        // 1-8, and its second line goes on as bases 9-17 to column 20. rev's numbers fall from 40
        // to 31 and then from 30 to 27, giving the minus strand, and its "...a-" ends at column
        // 15.
        assertEquals("fwd(+)[read coordinates 1-17] [alignment coordinates 3-20]", reads.get("fwd").toString());
        assertEquals("rev(-)[read coordinates 27-40] [alignment coordinates 1-15]", reads.get("rev").toString());
        AlignmentSequence fwd = (AlignmentSequence) reads.get("fwd");
        // The two columns before fwd starts come back as spaces, and the rest of the row is its
        // dots and letters as written.
        assertEquals("  ..t.......-.t.....", fwd.getSequence(1, 20));
        // A region that ends before the read is blank over its own width only.
        assertEquals(" ", fwd.getSequence(1, 1));
        // Column 14 is a dot in fwd, so the query's letter there, the 'c' of "gtac-", is returned.
        assertEquals('c', fwd.charAt(14));
        // Columns 11 and 12 are bases 9 and 10, column 13 is fwd's own gap, and columns 14, 15 and
        // 16 are bases 11, 12 and 13.
        assertEquals(13, fwd.findPositionOnRead(16));
        // On the minus strand, columns 11 to 14 count down from 30, so column 14 is base 27.
        assertEquals(27, ((AlignmentSequence) reads.get("rev")).findPositionOnRead(14));
        // The query has 10 bases in its first block and 9 in its second, 11-19, with one gap; the
        // block after "  Database" is not added.
        assertEquals(19, db.getBLASTQuery().length());
    }

    @Test
    void malformedLineThrowsParserException() {
        // A line with a name, a start and bases but no closing coordinate.
        assertThrows(ParserException.class, () -> parse("QUERY 1 acgtacgt\n"));
    }

    @Test
    void queryPositionsMapAroundQueryGap() throws Exception {
        BLASTQuery query = parse(BLOCKS).getBLASTQuery();
        // Query bases 1-14 sit at columns 1-14, and base 15 comes after the gap, at column 16.
        assertEquals(14, query.findAlignmentPos(14));
        assertEquals(16, query.findAlignmentPos(15));
        // The gap column 15 maps back to 14, the base before it.
        assertEquals(14, query.findPositionOnRead(15));
        assertEquals(15, query.findPositionOnRead(16));
    }

    @Test
    void hammingCountsEdgesAndDifferingSnpColumns() throws Exception {
        Database db = parse(BLOCKS);
        Map reads = byName(db.retrieveReads(1, 20, 0f));
        AlignmentSequence fwd = (AlignmentSequence) reads.get("fwd");
        AlignmentSequence rev = (AlignmentSequence) reads.get("rev");
        Hamming hamming = new Hamming(db);
        // Columns 1-2 and 16-20 have one read only; columns 5, 13, 14 and 15 differ.
        assertEquals(11.0, hamming.distance(fwd, rev, 1, 20));
        // The differing columns come back zero-based: columns 5, 13, 14 and 15 become 4, 12, 13
        // and 14.
        assertEquals("{4, 12, 13, 14}", hamming.diffPositions(fwd, rev, 1, 20).toString());
    }

    @Test
    void lettersKeepOnlyVaryingSnpColumns(@TempDir Path dir) throws Exception {
        // ReadsImporter takes the file's URI string; the test opens it, then asks for the query,
        // then for the reads.
        ReadsImporter importer = new ReadsImporter(Files.writeString(dir.resolve("b"), BLOCKS).toUri().toString());
        importer.open();
        importer.provideQuery();
        List reads = importer.provideReads(1, 19, 0f);
        // One list per read, in the same order as the reads. Only columns 5, 13, 14 and 15 vary,
        // and a dot shows as the query's letter there, so the query gives a, a, c, -.
        List letters = importer.provideLetters(reads);
        Map expected = new HashMap();
        expected.put("fwd", "[t, -, c, t]");
        expected.put("rev", "[a, a, a, -]");
        expected.put("QUERY", "[a, a, c, -]");
        for (int i = 0; i < reads.size(); i++)
            assertEquals(expected.get(((AlignmentSequence) reads.get(i)).getName()), letters.get(i).toString());
        // One read alone never varies.
        assertEquals("[[]]", importer.provideLetters(reads.subList(0, 1)).toString());
    }

    @Test
    void snpDensityShadesWholeSixtyBaseWindows(@TempDir Path dir) throws Exception {
        // Each 60-base block matches one whole window; the third block adds a 10-base tail, for a
        // 130-base query.
        String bases = "acgt".repeat(15);
        String text =
            "QUERY     1      " + bases + " 60\n" +
            "r         1      " + ".".repeat(10) + "t" + ".".repeat(49) + " 60\n" +
            "\n" +
            "QUERY     61     " + bases + " 120\n" +
            "r         61     " + "..g..c..t." + ".".repeat(50) + " 120\n" +
            "\n" +
            "QUERY     121    acgtacgtac 130\n" +
            "r         121    .ggggggggg 130\n";
        ReadsImporter importer = new ReadsImporter(Files.writeString(dir.resolve("d"), text).toUri().toString());
        importer.open();
        // The last, 10-base part gets no shade although it has the most SNPs.
        assertEquals(Arrays.asList(255, 0), new ArrayList(importer.provideSnpDensity()));

        // A single window is the lowest density there is.
        importer = new ReadsImporter(Files.writeString(dir.resolve("one"),
            "QUERY     1      " + bases + " 60\n" +
            "r         1      " + ".".repeat(59) + "t 60\n").toUri().toString());
        importer.open();
        assertEquals(Arrays.asList(255), new ArrayList(importer.provideSnpDensity()));
    }

    @Test
    void clusterPlacesNearestReadsSideBySide() throws Exception {
        // A and B are the same, and C differs from D only in its extra g at column 10.
        Database db = parse(
            "QUERY     1      acgtacgtac 10\n" +
            "A         1      t......... 10\n" +
            "C         1      ....g....g 10\n" +
            "B         1      t......... 10\n" +
            "D         1      ....g..... 10\n");
        Map reads = byName(db.retrieveReads(1, 10, 0f));
        List list = Arrays.asList(reads.get("A"), reads.get("C"), reads.get("B"), reads.get("D"));
        List order = new ArrayList();
        // Built in the order A, C, B, D, the tree's active reads come out with D next to C and B
        // next to A.
        for (Iterator i = new TreeWidget(1, 10, list, db).activeReads().iterator(); i.hasNext(); )
            order.add(((AlignmentSequence) i.next()).getName());
        assertEquals(Arrays.asList("D", "C", "B", "A"), order);
    }
}
