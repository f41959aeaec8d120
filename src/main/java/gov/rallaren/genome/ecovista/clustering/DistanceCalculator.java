/*
 * Contract for a distance between two aligned sequences, restricted to a column window of the
 * alignment.
 */
package gov.rallaren.genome.ecovista.clustering;

import gov.rallaren.genome.ecovista.storage.AlignmentSequence;

public interface DistanceCalculator
{
	double distance(AlignmentSequence one, AlignmentSequence two, int startPosition, int endPosition);
}
