/*
 * Measures how far apart two aligned sequences are inside a column window, using the database's
 * sorted SNP columns. Both methods clip each sequence's span to the window and order the spans so
 * the first starts no later than the second. They then compare characters only at SNP columns
 * inside the shared stretch; distance also adds the columns covered by just one span.
 */
package gov.rallaren.genome.ecovista.clustering;

import gov.rallaren.genome.ecovista.storage.AlignmentSequence;
import gov.rallaren.genome.ecovista.storage.Database;
import gov.rallaren.genome.ecovista.storage.ExpandableIntArray;

import java.util.BitSet;

public class Hamming implements DistanceCalculator
{
	private	Database	database;
	
	public Hamming(Database database)
	{
		this.database = database;
	}
	
	public double	distance(AlignmentSequence one, AlignmentSequence two, int startOnAlignment, int endOnAlignment)
	{
		int result = 0;
		
		int oneStart = Math.max(startOnAlignment, one.getAlignStart());
		int oneEnd = Math.min(endOnAlignment, one.getAlignEnd());
		int twoStart = Math.max(startOnAlignment, two.getAlignStart());
		int twoEnd = Math.min(endOnAlignment, two.getAlignEnd());
		// After this swap oneStart <= twoStart holds, which the gap arithmetic below relies on.
		if (twoStart <= oneStart)
		{
			int t = twoStart;	twoStart = oneStart;	oneStart = t;
			t = twoEnd; twoEnd = oneEnd; oneEnd = t;
		}
		// Ranges that share only one column overlap there, so that column is not counted twice.
		if (oneEnd >= twoStart)
		{
			// 1. Calculate edge gaps
			int leftGap = twoStart - oneStart;
			int overlapStart = Math.max(twoStart, oneStart);
			int overlapEnd = Math.min(twoEnd, oneEnd);
			// Example: spans 10..20 and 15..25 give leftGap 5, overlap 15..20 and rightGap
			// 25-20=5, so 10 before any SNP mismatch is added.
			int rightGap = Math.max(twoEnd, oneEnd) - overlapEnd;
			result = leftGap + rightGap;
			// 2. Calculate difference
			ExpandableIntArray	snps = database.getSNPs();
			int	firstSNPIndex = snps.binarySearch(overlapStart);
			// A negative search result is an encoded insertion point; -r-1 turns it into the index
			// of the first SNP column after overlapStart.
			if (firstSNPIndex < 0) {
				firstSNPIndex = -firstSNPIndex - 1;
			}	
			int snpPos = 0;
			for (;(snpPos = snps.get(firstSNPIndex)) <= overlapEnd;firstSNPIndex++)
			{
				if (one.charAt(snpPos) != two.charAt(snpPos)) {
					result++;
				}
			}			
		}
		else
		{
			// Disjoint spans share nothing, so every column of both counts: 1..4 and 10..12 give
			// 4+3=7.
			result = (oneEnd - oneStart + 1) + (twoEnd - twoStart + 1);
		}
		return result; 
	}

	
	public BitSet	diffPositions(AlignmentSequence one, AlignmentSequence two, int startOnAlignment, int endOnAlignment)
	{
		BitSet result = new BitSet(endOnAlignment - startOnAlignment + 1);
		
		int oneStart = Math.max(startOnAlignment, one.getAlignStart());
		int oneEnd = Math.min(endOnAlignment, one.getAlignEnd());
		int twoStart = Math.max(startOnAlignment, two.getAlignStart());
		int twoEnd = Math.min(endOnAlignment, two.getAlignEnd());
		if (twoStart <= oneStart)
		{
			int t = twoStart;	twoStart = oneStart;	oneStart = t;
			t = twoEnd; twoEnd = oneEnd; oneEnd = t;
		}
		if (oneEnd >= twoStart)
		{
			// 1. Calculate overlap
			int overlapStart = Math.max(twoStart, oneStart);
			int overlapEnd = Math.min(twoEnd, oneEnd);
			// 2. Calculate difference
			ExpandableIntArray	snps = database.getSNPs();
			int	firstSNPIndex = snps.binarySearch(overlapStart);
			if (firstSNPIndex < 0) {
				firstSNPIndex = -firstSNPIndex - 1;
			}	
			int snpPos = 0;
			for (;(snpPos = snps.get(firstSNPIndex)) <= overlapEnd;firstSNPIndex++)
			{
				if (one.charAt(snpPos) != two.charAt(snpPos)) {
					// Bits are offsets from startOnAlignment, so a differing SNP at column 103 in
					// a window starting at 100 sets bit 3.
					result.set(snpPos - startOnAlignment);
				}
			}			
		}
		return result;
	}
}
