/*
 * Reads a query-anchored BLAST alignment line by line and feeds each row into a Database.
 * buildDatabase skips to the first line starting with "QUERY ", and startParsing then takes over.
 * Each QUERY row fixes the character columns of the start number, the sequence and the end number,
 * and the rows after it are cut at those same columns. Parsing ends at end of input or at a line
 * starting with "  Database".
 */
package gov.rallaren.genome.ecovista.parser;

import gov.rallaren.genome.ecovista.storage.Database;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class RegExpBLASTParser implements BLASTParser {

    private LineNumberReader reader;
    private int lineIndex;
    private String line;


    /**
     * Reads decimal digits from lineIndex and returns their value, or 0 if there are none. The
     * first non-digit is consumed too, so "12 ACG" read from index 0 returns 12 and leaves
     * lineIndex on A.
     */
    private int parseInt() {
        int result = 0;
        int digit = 0;
        while (lineIndex < line.length() &&
                (digit = Character.digit(line.charAt(lineIndex++), 10)) != -1) {
        	result *= 10;
        	result += digit;
        }
        return result;
    }

	private void startParsing(String firstLine) throws IOException, ParserException {

    	try {
	        // These columns persist from row to row, so read rows reuse the layout of the most
	        // recent QUERY row.
	        int startPos=0;
	        int endPos=0; ;
	        int seqStart =0;
	        int seqEnd =0;
	        int start=0;
	        int end=0;
	
	        line = firstLine;
	
	        do {
	
	            if (line.length() > 0) {
	
		            StringBuffer name = new StringBuffer(20);
		            String read = "";
		            String readName = "";
		
		            lineIndex = 0;
		            char c;
		
	        	    // The row name is everything before the first space; a row with no space
	        	    // throws, and the throw is reported as a ParserException.
	        	    while ((c = line.charAt(lineIndex++)) != ' ') {
	            	    name.append(c);
	            	}
	            	readName = name.toString();
	            	

					if (readName.equals("QUERY")) {
						while ((c = line.charAt(lineIndex++)) == ' ');
						// Each skip loop reads one character past the run of spaces, so the index
						// is stepped back to the first non-space character.
						startPos = --lineIndex;
						c = line.charAt(lineIndex);
	                    start = parseInt();
	
						while ((c = line.charAt(lineIndex++)) == ' ');
						seqStart = --lineIndex;
	
	                    StringBuffer sequence = new StringBuffer(100);
						while ((c = line.charAt(lineIndex++)) != ' ') {
	            	    	sequence.append(c);
	            		}
	
	           			read = sequence.toString();
	
						// seqEnd is the space after the sequence and serves as the exclusive end
						// for later substrings.
						seqEnd = --lineIndex;
	
						while ((c = line.charAt(lineIndex++)) == ' ');
						endPos = --lineIndex;
	                    end = parseInt();
		            }
					else {
	                    end = 0;
	                    start = 0;
						// A row too short to reach a number column keeps 0 for that number and is
						// then not stored, as is a row whose number is 0.
						if (startPos < line.length()) {
							lineIndex = startPos;
		                    start = parseInt();
						}
	
		                read = line.substring(seqStart ,seqEnd);
	
						if (endPos < line.length()) {
		                    lineIndex = endPos;
		                    end = parseInt();
						}
		            }
	
		            if (start > 0 && end > 0)
		            	database.addRead(readName, read, start ,end );
	            }

	            line = reader.readLine();
	        }
	        while (line != null && !line.startsWith("  Database"));
    	}
    	catch (NumberFormatException | StringIndexOutOfBoundsException e) {
			throw new ParserException(e.getMessage(), reader.getLineNumber());
    	}
    }
    
	
	public RegExpBLASTParser(LineNumberReader reader) {
		this.reader = reader; 
	}
	
	private Database database = new Database();
	public Database buildDatabase() throws IOException, ParserException {
		String s;
		while ((s = reader.readLine()) != null) {
			if (s.startsWith("QUERY ")) {
				startParsing(s);
				break;
			}
		}
		database.prepareReady();
		return database;
	}
	
    public static void main(String[] args) throws Exception{
    	RegExpBLASTParser bp = new RegExpBLASTParser(new LineNumberReader(new FileReader(args[0])));
    	Database db =  bp.buildDatabase();
    	db.test();
    }

    
}
