/*
 * Declares the contract for a source of aligned reads: open loads the data, then the provide
 * methods serve SNP density, the reads in a query range above a cutoff, their letters, the query
 * sequence and range mappings.
 */
package gov.rallaren.genome.ecovista.gui.builders;

import gov.rallaren.genome.ecovista.gui.common.Position;
import gov.rallaren.genome.ecovista.parser.ParserException;
import gov.rallaren.genome.ecovista.storage.BLASTQuery;
import gov.rallaren.genome.ecovista.storage.Database;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public abstract class Reads {
     
    public interface Importer {
        public Collection provideSnpDensity();
        public List provideReads(int startOnQuery, int endOnQuery, float cutoff);
        public List provideOrderedReads(int startOnQuery, int endOnQuery, float cutoff);
        /**
         * Takes a list of reads, such as one from provideReads, and returns the letters found in
         * those reads.
         */
        public List provideLetters(List reads);
        public String provideQuerySequence(int startOnQuery, int endOnQuery);
        public BLASTQuery provideQuery();
        public Database provideDatabase();
        public Position providePositionOnAlignment(int startOnQuery, int endOnQuery);
        public void open() throws IOException, ParserException;
        public void close();
    }
}
