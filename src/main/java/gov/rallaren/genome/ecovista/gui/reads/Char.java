/*
 * Holds one aligned letter of a read with its positions on the sequence, the query and the
 * alignment, and turns the letter into a colour id when it is built. Both equals methods compare
 * only the letter, so two Chars at different positions are equal when they carry the same
 * character.
 */
package gov.rallaren.genome.ecovista.gui.reads;

public class Char implements Letter {
    public final char ch;
    public final int sref; // pos on sequence
    public final int qref; // pos on query
    public final int aref; // pos on alignment
    public final int id;
    public Char(char ch, int sref, int qref, int aref) {
        this.ch = ch;
        this.qref = qref;
        this.sref = sref;
        this.aref = aref;
        
        // The id indexes SamplePanel.NUCLEOTIDE_COLORS, which has an entry for each id 0 to 6.
        switch(ch) {
            
            // Upper and lower case get the same id, and any character not listed here falls to the
            // default id 0.
            case 'a':
            case 'A':
                id = 1;
                break;
                
            case 'c':
            case 'C':
                id = 2;
                break;
                
            case 't':
            case 'T':
                id = 3;
                break;

            case 'g':
            case 'G':
                id = 4;
                break;
                
            case '-':
            case '.':
                id = 5;
                break;

            case 'e':
            case 'E':
                id = 6;
                break;
                
            default:
                id = 0;
        }
    }
    
    
	public String toString(){
		return "" + ch;
	}


	/**
	 * Overloads equals with a char argument, as Letter requires, and does not override
	 * Object.equals.
	 */
	public boolean equals(char c) {
		return ch == c;
	}


	/**
	 * Ignores sref, qref, aref and id, so only the character decides equality.
	 */
	public boolean equals(Object o) {
        if(o instanceof Char){
            return ch == ((Char)o).ch;
        }
            return false;
	}
}
