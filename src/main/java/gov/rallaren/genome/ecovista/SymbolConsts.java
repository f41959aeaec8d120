/*
 * Shared string and character constants: a query label and the gap, identity and space symbols.
 */
package gov.rallaren.genome.ecovista;

public interface SymbolConsts
{
	String QUERY = "QUERY";
	
	char GAP = '-';
	char INDENTITY = '.';
	char SPACE = ' ';
}
