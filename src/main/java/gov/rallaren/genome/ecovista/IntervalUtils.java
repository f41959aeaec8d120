/*
 * Computes how many positions two closed integer ranges share, and checks that count against
 * expected answers in both argument orders, printing only mismatches when run as a program.
 */
package gov.rallaren.genome.ecovista;

public final class IntervalUtils
{
	static public int overlap(int start1, int end1, int start2, int end2)
	{
		int l1 = end2 - start1 + 1;
		int l2 = end1 - start2 + 1;
		if (l1 < 0 || l2 < 0) {
			return 0;
		}
		// Example: 10..20 and 15..25 give l1=16, l2=6 and minLen=11, so 6; minLen caps
		// containment, as 10..40 with 20..30 gives 11.
		int minLen = Math.min(end1 - start1 + 1, end2 - start2 + 1);
		return Math.min(Math.min(l1, l2), minLen);
	}
	
	public static void test(int start1, int end1, int start2, int end2, int rightAnswer)
	{
		String message =  "overlap(" + start1 + "," + end1 + "," + start2 + "," + end2
				+ ") != " + rightAnswer;
		int answer = overlap(start1, end1, start2, end2);
		int symmetricAnswer = overlap(start2, end2, start1, end1);
		if (answer != symmetricAnswer) {
			System.out.println("Not symmetric: " + message);
		}
		if (answer != rightAnswer) {
			System.out.println("Test FAILED " + message);
		}
	}
	
	public static void main(String[] args)
	{
		test(1, 4, 10, 12, 0);
		test(10, 20, 15, 25, 6);
		test(10, 40, 20, 30, 11);
	}
}
