/*
 * Unit tests of HandAnalyzer's static rules, run without the emulator: classifyHand on sorted card
 * ids, tileToKind's ranking, and the AI run finders. Hands are padded to 20 entries with -1 before
 * being classified.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

// HandAnalyzer's rules: hand types (cards given by id, sorted; id >> 2 is the rank) and card ranks.
public class HandRulesTest {

	static void type(int expected, int... hand) {
		int[] padded = new int[20];
		java.util.Arrays.fill(padded, -1);
		System.arraycopy(hand, 0, padded, 0, hand.length);
		// The hand's ids form the assert message, so a failing case names its cards.
		assertEquals(java.util.Arrays.toString(hand), expected, HandAnalyzer.classifyHand(padded));
	}

	@Test
	public void classifiesEachHandType() {
		type(0, 5);
		type(1, 4, 5);
		type(2, 4, 5, 6);
		type(3, 8, 9, 10, 11);
		// Ids 52 and 53 rank 13 and 14, the two jokers, above every other rank.
		type(4, 52, 53);
		// One card each of ranks 0 to 4 (id >> 2), a five-card run.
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
		// Ranks 8 to 12; rank 12 is the 2, so a run that reaches it gets no type.
		type(19, 32, 36, 40, 44, 48);
		type(19, 0, 1, 4);
		type(19, 52, 4);
	}

	// an AI seat's run of triples or pairs stops below the 2, and a run it can't take leaves its cards alone
	@Test
	public void aiRunsStopBelowTheTwo() {
		Npc npc = new Npc(null, 1, 0, 0, 0, 0);
		npc.setCards(Emu.cards(40, 41, 42, 44, 45, 46, 48, 49, 50));
		HandAnalyzer.buildKindTable(npc.kindTable, npc.cardFlags);
		int[] hand = new int[20];
		java.util.Arrays.fill(hand, -1);
		// Triples of ranks 10, 11 and 12, which reaches the 2: the call fails, and all 9 cards
		// must still be held.
		assertFalse(HandAnalyzer.tryConsecutiveTriples(npc, hand, true));
		assertEquals(9, npc.countFilled());
		npc.setCards(Emu.cards(36, 37, 40, 41, 44, 45, 48, 49));
		HandAnalyzer.buildKindTable(npc.kindTable, npc.cardFlags);
		// The table shows four pairs of ranks 4 to 7; the seat's pairs of ranks 9 to 12 run into
		// the 2, so it cannot follow and keeps all 8 cards.
		System.arraycopy(new int[] {16, 17, 20, 21, 24, 25, 28, 29}, 0, hand, 0, 8);
		assertFalse(HandAnalyzer.tryConsecutivePairs(npc, hand, false));
		assertEquals(8, npc.countFilled());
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
