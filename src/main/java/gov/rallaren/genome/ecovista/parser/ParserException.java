package gov.rallaren.genome.ecovista.parser;

import gov.rallaren.genome.ecovista.EcoVistaException;

/**
 * A BLAST file that cannot be parsed; the message names the line where parsing stopped.
 */
public class ParserException extends EcoVistaException {
    public ParserException(String message, int lineNumber) {
        super("line " + lineNumber + ": " + message);
    }
}
