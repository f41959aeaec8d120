/*
 * Contract for turning BLAST output into a Database of reads.
 */
package gov.rallaren.genome.ecovista.parser;

import gov.rallaren.genome.ecovista.storage.Database;

import java.io.IOException;

public interface BLASTParser {

    Database buildDatabase() throws IOException, ParserException;

}
