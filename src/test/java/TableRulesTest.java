/*
 * Rule tests on one paused table shared by every test: the class setup opens it once, and each
 * helper pauses the loop, writes hands and table fields directly, lets one state run, and reads
 * the outcome. Because the table is shared, each helper resets the fields its case reads, and a
 * test resets anything an earlier case changed, as itemRules does with doubleBought and
 * multiplier.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

// GameCanvas's table rules, each case laid out while the table is paused and then run by the game loop.
public class TableRulesTest {
	static LandlordGame g;

	@BeforeClass
	public static void table() throws Exception {
		// BeforeClass, so the slow start and deal happen once for the whole class.
		g = Emu.paused();
	}

	// the human follows the right seat's table cards with play (plus a spare card): accepted?
	static boolean play(int[] table, int... play) throws Exception {
		Emu.pause(g);
		// The spare card 50 keeps the hand non-empty after a legal play, so acceptance shows as
		// exactly one card left.
		int[] hand = Arrays.copyOf(play, play.length + 1);
		hand[play.length] = 50;
		g.humanSeat.setCards(Emu.cards(hand));
		Arrays.fill(g.lastPlayed, -1);
		System.arraycopy(table, 0, g.lastPlayed, 0, table.length);
		Arrays.fill(g.selectedCards, -1);
		System.arraycopy(play, 0, g.selectedCards, 0, play.length);
		g.currentTurn = 0;
		// leadPlayer 1 without a free lead: the human must beat the right seat's lastPlayed.
		g.leadPlayer = 1;
		g.freeLead = false;
		g.confirmingPass = false;
		g.skillAnimating = false;
		Emu.run(g, 5);
		Emu.key(Emu.FIRE);
		// Waits at most 50 * 20 ms for a taken play (one card left) or a refusal (state 9).
		for (int i = 0; i < 50 && g.state != 9 && g.humanSeat.countFilled() != 1; i++) {
			Thread.sleep(20);
		}
		return g.humanSeat.countFilled() == 1 && g.state != 9;
	}

	/**
	 * By rank: 0 and 1 are two 3s, 4 and 5 two 4s, 8 to 11 four 5s, 12 to 15 four 6s, and 52 and
	 * 53 the jokers.
	 */
	static final int[] PAIR_3 = {0, 1}, PAIR_4 = {4, 5}, BOMB_5 = {8, 9, 10, 11}, BOMB_6 = {12, 13, 14, 15}, ROCKET = {52, 53};

	@Test
	public void playMustBeatTheTable() throws Exception {
		assertTrue("higher pair", play(PAIR_3, PAIR_4));
		assertFalse("lower pair", play(PAIR_4, PAIR_3));
		assertFalse("a single on a pair", play(PAIR_3, 20));
		assertEquals("出牌有误", 9, g.state);
		assertTrue("bomb over a pair", play(PAIR_4, BOMB_5));
		assertFalse("lower bomb", play(BOMB_6, BOMB_5));
		assertTrue("rocket over a bomb", play(BOMB_6, ROCKET));
		assertFalse("bomb under a rocket", play(ROCKET, BOMB_6));
		// A five-card run from rank 1 is higher, but it cannot follow a six-card run from rank 0.
		assertFalse("a straight of another length", play(new int[] {0, 4, 8, 12, 16, 20}, 4, 8, 12, 16, 20));
	}

	// settles with bid 1 and multiplier 2 (round score 4); returns the three scores
	static int[] settle(int landlord, int winner, boolean shield, int human) throws Exception {
		Emu.pause(g);
		g.humanSeat.score = human;
		g.rightSeat.score = 1000;
		g.leftSeat.score = 1000;
		g.landlord = landlord;
		g.winner = winner;
		g.shieldBought = shield;
		g.bidValue = 1;
		g.multiplier = 2;
		Emu.run(g, 11);
		Emu.waitState(g, 12);
		return new int[] {g.humanSeat.score, g.rightSeat.score, g.leftSeat.score};
	}

	@Test
	public void roundScoring() throws Exception {
		// A winning landlord takes 4 from each of the other two (+8), and a losing one pays 4 to
		// each (-8); with the shield the human loses nothing while the others still settle.
		assertArrayEquals("human landlord wins twice", new int[] {108, 996, 996}, settle(0, 0, false, 100));
		assertArrayEquals("human landlord loses twice", new int[] {92, 1004, 1004}, settle(0, 1, false, 100));
		assertArrayEquals("shield", new int[] {100, 1004, 1004}, settle(0, 1, true, 100));
		assertArrayEquals("right landlord wins", new int[] {96, 1008, 996}, settle(1, 1, false, 100));
		assertArrayEquals("left landlord loses", new int[] {104, 1004, 992}, settle(2, 0, false, 100));
		assertArrayEquals("shield against the left landlord", new int[] {100, 996, 1008}, settle(2, 2, true, 100));
		// 9995 + 8 is capped at 9999, and 5 - 8 is floored at 0.
		assertEquals("clamped at 9999", 9999, settle(0, 0, false, 9995)[0]);
		assertEquals("clamped at 0", 0, settle(0, 1, false, 5)[0]);
	}

	// the right seat bids first on the hand; others have not bid (3); returns its bid (3 = pass)
	static int bid(int... hand) throws Exception {
		Emu.pause(g);
		g.rightSeat.setCards(Emu.cards(hand));
		HandAnalyzer.buildKindTable(g.rightSeat.kindTable, g.rightSeat.cardFlags);
		g.rightSeat.strength = HandAnalyzer.countBonus(g.rightSeat.kindTable);
		g.humanSeat.bid = 3;
		// Only the right seat is left to bid (-1); both other seats count as passed (3).
		g.rightSeat.bid = -1;
		g.leftSeat.bid = 3;
		g.landlord = 1;
		g.bidCount = 0;
		g.bidAnnouncing = false;
		g.thinking = false;
		Emu.run(g, 2);
		// Polls until state 2 has set the right seat's bid.
		for (int i = 0; i < 50 && g.rightSeat.bid == -1; i++) {
			Thread.sleep(20);
		}
		return g.rightSeat.bid;
	}

	@Test
	public void aiBidsByHandStrength() throws Exception {
		// Per these cases, strength 7 or 15 bids 2, 5 or 6 bids 1, 3 or 4 bids 0, and 2 passes
		// (3).
		assertEquals("small joker and two 2s: 7", 2, bid(0, 52, 48, 49));
		assertEquals("big joker and a 2: 6", 1, bid(0, 53, 48));
		assertEquals("small joker and a 2: 5", 1, bid(0, 52, 48));
		assertEquals("big joker: 4", 0, bid(0, 53));
		assertEquals("small joker: 3", 0, bid(0, 52));
		assertEquals("a 2: 2", 3, bid(0, 48));
		assertEquals("a bomb: 6", 1, bid(0, 1, 2, 3));
		assertEquals("rocket: 15", 2, bid(52, 53));
	}

	// opens the items on the human's turn with the score; selects item n
	static void shop(int score, int n) throws Exception {
		Emu.pause(g);
		g.humanSeat.setCards(Emu.cards(0, 1, 2));
		g.humanSeat.score = score;
		g.currentTurn = 0;
		g.leadPlayer = 0;
		g.freeLead = true;
		g.skillAnimating = false;
		// Cleared each time so that a refusal from the previous call cannot pass for this one.
		g.showNoMoney = false;
		Emu.run(g, 5);
		// ITEMS opens the items at state 10, RIGHT moves n entries along, and FIRE buys.
		Emu.key(Emu.ITEMS);
		Emu.waitState(g, 10);
		for (int i = 0; i < n; i++) {
			Emu.key(Emu.RIGHT);
		}
		Emu.key(Emu.FIRE);
	}

	@Test
	public void itemRules() throws Exception {
		// Item 1 costs more than 99: the score is untouched and showNoMoney is set.
		shop(99, 1);
		assertTrue("钱不够啊", g.showNoMoney);
		assertEquals(99, g.humanSeat.score);
		g.doubleBought = false;
		g.multiplier = 1;
		// Item 2 costs 200 and doubles the multiplier; a second purchase in the same round is
		// refused.
		shop(500, 2);
		Emu.waitState(g, 5);
		assertEquals(300, g.humanSeat.score);
		assertEquals(2, g.multiplier);
		shop(500, 2);
		assertTrue("once per round", g.showNoMoney);
		assertEquals(2, g.multiplier);
		g.leftSeat.setCards(Emu.cards(40, 44, 53));
		g.rightSeat.setCards(Emu.cards(20));
		// Item 3 costs the whole 800 and asks for a target seat; RIGHT picks the left seat, and
		// FIRE swaps the two hands while the right seat keeps its own.
		shop(800, 3);
		assertTrue(g.choosingTarget);
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		Emu.waitState(g, 5);
		assertArrayEquals("hands swapped with the left seat", Emu.cards(40, 44, 53), g.humanSeat.cardFlags);
		assertArrayEquals(Emu.cards(0, 1, 2), g.leftSeat.cardFlags);
		assertArrayEquals(Emu.cards(20), g.rightSeat.cardFlags);
		assertEquals(0, g.humanSeat.score);
	}
}
