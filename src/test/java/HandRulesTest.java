import static org.junit.Assert.assertEquals;

import org.junit.Test;

// HandAnalyzer's rules: hand types (cards given by id, sorted; id >> 2 is the rank) and card ranks.
public class HandRulesTest {

	static void type(int expected, int... hand) {
		int[] padded = new int[20];
		java.util.Arrays.fill(padded, -1);
		System.arraycopy(hand, 0, padded, 0, hand.length);
		assertEquals(java.util.Arrays.toString(hand), expected, HandAnalyzer.classifyHand(padded));
	}

	@Test
	public void classifiesEachHandType() {
		type(0, 5);
		type(1, 4, 5);
		type(2, 4, 5, 6);
		type(3, 8, 9, 10, 11);
		type(4, 52, 53);
		type(5, 0, 4, 8, 12, 16);
		type(6, 0, 1, 4, 5, 8, 9);
		type(7, 0, 1, 2, 4, 5, 6);
		type(8, 0, 1, 2, 20);
		type(9, 0, 1, 2, 4, 5, 6, 20, 24);
		type(13, 0, 1, 2, 20, 21);
		type(14, 0, 1, 2, 4, 5, 6, 20, 21, 24, 25);
		type(17, 0, 1, 2, 3, 20, 24);
		type(18, 0, 1, 2, 3, 20, 21, 24, 25);
	}

	@Test
	public void refusesInvalidHands() {
		type(19, 0, 4);
		type(19, 0, 4, 8, 12);
		type(19, 32, 36, 40, 44, 48);
		type(19, 0, 1, 4);
		type(19, 52, 4);
	}

	@Test
	public void ranksThreeLowTwoHighJokersOnTop() {
		assertEquals(0, HandAnalyzer.tileToKind(3));
		assertEquals(11, HandAnalyzer.tileToKind(44));
		assertEquals(12, HandAnalyzer.tileToKind(51));
		assertEquals(13, HandAnalyzer.tileToKind(52));
		assertEquals(14, HandAnalyzer.tileToKind(53));
	}
}
