/*
 * End-to-end tests that run the MIDlet through Emu and drive it with key presses, checking screens
 * as screen/subScreen pairs such as 7/8 for the main menu and 16/20 for the table. Each test
 * begins a fresh MIDlet through Emu.start, menu, table or paused, so tests do not depend on their
 * order, and timing rests on Emu's sleeps and polling loops. Some tests lay out a paused table
 * through humanTurn or settle and let the game loop run a single state. Purchases are paid from
 * GameState.money, which a test sets before paying.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

// One short test a job, the game run by the emulator and driven by keys.
public class JobsTest {
	GameCanvas c;

	int sub() throws Exception {
		return Emu.get(c, "subScreen");
	}

	@Test
	public void launchShowsSplashThenAsksForSound() throws Exception {
		// start(false) deletes the record store, so the splash (screen 2) opens with no saved
		// game.
		c = Emu.start(false);
		assertEquals(2, Emu.get(c, "screen"));
		Emu.waitScreen(4, -1);
		// FIRE on the sound prompt turns sound on; Emu.menu presses SOFT_R there to leave it off.
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 8);
		assertTrue(SoundPlayer.enabled);
	}

	@Test
	public void mainMenuWrapsAndOpensTheChosenScreen() throws Exception {
		c = Emu.menu();
		// LEFT from the first menu entry wraps to the last one, which opens 7/14; SOFT_R backs out
		// to the menu.
		Emu.key(Emu.LEFT);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 14);
		Emu.key(Emu.SOFT_R);
		Emu.waitScreen(7, 8);
	}

	@Test
	public void newGameOrContinue() throws Exception {
		c = Emu.menu();
		// With stage 3 set, FIRE on the first entry opens the choice at 7/9 rather than going
		// straight to the story at 7/34.
		c.stage = 3;
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 9);
		// DOWN picks continue, which opens the opponent list with the cursor at stage - 1, here 2.
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 15);
		assertEquals("continue at the stage reached", 2, Emu.get(c, "menuIndex"));
		// Back out and take the first choice; after 7/14 the story opens and stage is reset to 1.
		Emu.key(Emu.SOFT_R);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 9);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 14);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 34);
		assertEquals("a new game starts over", 1, c.stage);
	}

	@Test
	public void storyScrollsAndSkipsToTheOpponents() throws Exception {
		c = Emu.menu();
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 34);
		// textY falls as the story scrolls up, so 400 ms later it must be lower.
		int y = Emu.get(c, "textY");
		Thread.sleep(400);
		assertTrue(Emu.get(c, "textY") < y);
		Emu.key(Emu.SOFT_R);
		Emu.waitScreen(7, 15);
	}

	@Test
	public void chooseOpponentLockedOneStaysOut() throws Exception {
		c = Emu.menu();
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 34);
		Emu.key(Emu.SOFT_R);
		Emu.waitScreen(7, 15);
		// RIGHT moves to opponent 1, which stage 1 leaves locked.
		Emu.key(Emu.RIGHT);
		assertEquals(1, Emu.get(c, "menuIndex"));
		Emu.key(Emu.FIRE);
		Emu.waitUntil(c, "talkTextEnded");
		Emu.key(Emu.FIRE);
		assertEquals("a locked opponent cannot be played", 15, sub());
		// Back out, return to opponent 0 and play; that opponent takes the right seat with id 0.
		Emu.key(Emu.SOFT_R);
		Emu.key(Emu.LEFT);
		Emu.key(Emu.FIRE);
		Emu.waitUntil(c, "talkTextEnded");
		Emu.key(Emu.FIRE);
		Emu.waitScreen(16, 20);
		assertEquals(0, c.game.rightSeat.id);
	}

	@Test
	public void purchaseDialogKeepsUnpaidPlayerOutAndUnlocksWhenPaid() throws Exception {
		c = Emu.menu();
		// Stage 2 reaches opponent 1 but nothing is paid yet, so choosing it opens the purchase
		// dialog.
		c.stage = 2;
		Emu.key(Emu.FIRE);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 15);
		Emu.key(Emu.FIRE);
		assertTrue("the purchase dialog is shown", Emu.current() instanceof DialogCanvas);
		// SOFT_L confirms; with money 0 the price of 60 cannot be paid and the dialog stays.
		Emu.key(Emu.SOFT_L);
		assertTrue("unpaid: the dialog stays", Emu.current() instanceof DialogCanvas);
		assertEquals(0, Records.paid[1]);
		// Exactly the price, so after paying, money is back to 0 and paid[1] becomes 1.
		GameState.money = 60;
		Emu.key(Emu.SOFT_L);
		assertSame("paid: back to the game", c, Emu.current());
		Emu.key(Emu.FIRE); // the first key only wakes the game after another screen was shown
		Emu.waitUntil(c, "talkTextEnded");
		Emu.key(Emu.FIRE);
		Emu.waitScreen(16, 20);
		assertEquals(1, Records.paid[1]);
		assertEquals(0, GameState.money);
		assertEquals(1, c.game.rightSeat.id);
	}

	@Test(timeout = 90000)
	public void roundIsDealtBidPlayedAndSettled() throws Exception {
		LandlordGame g = Emu.table();
		c = Emu.canvas;
		Emu.waitDeal(g);
		assertEquals(17, g.humanSeat.countFilled());
		assertEquals(17, g.rightSeat.countFilled());
		assertEquals(17, g.leftSeat.countFilled());
		// A card adds 1 from its holder and -1 from each of the other two seats, summing to -1. A
		// bottom card is -1 in all three seats (-3), and the +2 brings it to -1 as well; any other
		// sum means a card was dealt twice or lost.
		int[] all = new int[54];
		for (int i = 0; i < 54; i++) {
			all[i] = g.humanSeat.cardFlags[i] + g.rightSeat.cardFlags[i] + g.leftSeat.cardFlags[i];
		}
		for (int i = 0; i < 3; i++) {
			all[LandlordGame.bottomCards[i]] += 2;
		}
		for (int i = 0; i < 54; i++) {
			assertEquals("card " + i + " dealt once", -1, all[i]);
		}
		boolean landlordChecked = false;
		long end = System.currentTimeMillis() + 80000;
		// Plays on to state 12: FIRE on states 3 and 9; on a turn with no skill animation, a lead
		// sets the cursor to 0 and presses UP then FIRE, and anything else presses FIRE twice.
		while (g.state != 12 && System.currentTimeMillis() < end) {
			if (g.landlordChosen && !landlordChecked) {
				Npc[] seats = {g.humanSeat, g.rightSeat, g.leftSeat};
				assertEquals("the landlord takes the bottom cards", 20, seats[g.landlord].countFilled());
				landlordChecked = true;
			}
			if (g.state == 3 || g.state == 9) {
				Emu.key(Emu.FIRE);
			} else if (g.state == 5 && !g.skillAnimating) {
				if (g.freeLead || g.leadPlayer == 0) {
					g.cursor = 0;
					Emu.key(Emu.UP);
				} else {
					Emu.key(Emu.FIRE);
				}
				Emu.key(Emu.FIRE);
			} else {
				Thread.sleep(20);
			}
		}
		assertTrue(landlordChecked);
		// The product is 0 only when at least one hand is empty.
		assertTrue("someone went out", g.humanSeat.countFilled() * g.rightSeat.countFilled() * g.leftSeat.countFilled() == 0);
		// The human began at 100; winner 0 means a gain of humanDelta, anything else a loss of it,
		// floored at 0.
		assertEquals(Math.max(0, 100 + (g.winner == 0 ? g.humanDelta : -g.humanDelta)), g.humanSeat.score);
	}

	// the human's turn with a known hand, set while the table is paused
	static LandlordGame humanTurn(int score, int... hand) throws Exception {
		LandlordGame g = Emu.paused();
		g.humanSeat.setCards(Emu.cards(hand));
		HandAnalyzer.buildKindTable(g.humanSeat.kindTable, g.humanSeat.cardFlags);
		g.humanSeat.score = score;
		g.currentTurn = 0;
		g.leadPlayer = 0;
		g.landlord = 0;
		g.freeLead = true;
		Emu.run(g, 5);
		return g;
	}

	@Test
	public void itemsShopSellsBananaSkinForItsPrice() throws Exception {
		LandlordGame g = humanTurn(100, 0, 1, 2);
		g.rightSeat.setCards(Emu.cards(53, 20));
		Emu.key(Emu.ITEMS);
		Emu.waitState(g, 10);
		// The first item costs 90 here (100 drops to 10): the human's lowest card, 0, goes to the
		// right seat, and that seat's highest card, 53, comes back.
		Emu.key(Emu.FIRE);
		Emu.key(Emu.FIRE);
		Emu.waitState(g, 5);
		assertEquals(10, g.humanSeat.score);
		assertArrayEquals("worst card given, best card taken", Emu.cards(1, 2, 53), g.humanSeat.cardFlags);
		assertArrayEquals(Emu.cards(0, 20), g.rightSeat.cardFlags);
	}

	// settles a round the human (landlord) wins or loses; the right seat (TY写手) may be left with score right
	static LandlordGame settle(int human, int right, int winner) throws Exception {
		// Bid 0 and multiplier 1; in the next test a win by the human landlord raises 100 to 102.
		LandlordGame g = Emu.paused();
		g.humanSeat.score = human;
		g.rightSeat.score = right;
		g.landlord = 0;
		g.winner = winner;
		g.bidValue = 0;
		g.multiplier = 1;
		Emu.run(g, 11);
		Emu.waitState(g, 12);
		return g;
	}

	@Test
	public void roundResultLeadsToTheNextDeal() throws Exception {
		LandlordGame g = settle(100, 100, 0);
		Emu.key(Emu.FIRE);
		Emu.waitDeal(g);
		assertEquals(17, g.humanSeat.countFilled());
		assertEquals(102, g.humanSeat.score);
	}

	@Test
	public void matchWonUnlocksTheNextOpponent() throws Exception {
		// The right seat has only 1 point to lose, so the match ends: stage goes from 1 to 2,
		// state 13 follows the result, and the opponent list opens on opponent 1.
		LandlordGame g = settle(100, 1, 0);
		c = Emu.canvas;
		assertEquals(2, c.stage);
		Emu.key(Emu.FIRE);
		Emu.waitState(g, 13);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 15);
		assertEquals("the next opponent is offered", 1, Emu.get(c, "menuIndex"));
	}

	@Test
	public void matchLostContinuesWith100OrGoesBackToTheMenu() throws Exception {
		// The human at 1 loses and is floored at 0; at state 13 two FIREs restart the table with
		// 100.
		LandlordGame g = settle(1, 100, 1);
		c = Emu.canvas;
		assertEquals(0, g.humanSeat.score);
		Emu.key(Emu.FIRE);
		Emu.waitState(g, 13);
		Emu.key(Emu.FIRE);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(16, 20);
		assertEquals(100, g.humanSeat.score);
		Emu.pause(g);
		// State 13 is forced a second time with the flags cleared, and SOFT_R then leaves for the
		// main menu.
		g.humanSeat.score = 0;
		g.isFinished = false;
		g.continuing = false;
		Emu.run(g, 13);
		Emu.key(Emu.SOFT_R);
		Emu.waitScreen(7, 8);
	}

	@Test
	public void pauseResumesOrLeavesForTheMenu() throws Exception {
		LandlordGame g = Emu.table();
		c = Emu.canvas;
		// SOFT_R pauses at 16/22 and FIRE resumes; the second time, UP then FIRE picks the other
		// entry (16/33), and FIRE goes to the menu.
		Emu.key(Emu.SOFT_R);
		Emu.waitScreen(16, 22);
		assertTrue(g.paused);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(16, 20);
		assertFalse(g.paused);
		Emu.key(Emu.SOFT_R);
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(16, 33);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 8);
	}

	@Test
	public void soundCanBeSwitchedOnAndOff() throws Exception {
		c = Emu.menu();
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 11);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 8);
		assertTrue(SoundPlayer.enabled);
		// The cursor is still on the sound entry, so FIRE reopens 7/11, and DOWN then FIRE turns
		// sound off.
		Emu.key(Emu.FIRE);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 8);
		assertFalse(SoundPlayer.enabled);
	}

	@Test
	public void helpScrollsAndAboutOpens() throws Exception {
		c = Emu.menu();
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 12);
		// DOWN is held for 1.2 s rather than tapped, so the loop scrolls the help over many ticks.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Emu.DOWN);
		Thread.sleep(1200);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(Emu.DOWN);
		assertTrue(Emu.get(c, "scrollOffset") > 0);
		Emu.key(Emu.SOFT_R);
		Emu.waitScreen(7, 8);
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		Emu.waitScreen(7, 13);
		Emu.key(Emu.SOFT_R);
		Emu.waitScreen(7, 8);
	}

	@Test
	public void quitEndsTheMidlet() throws Exception {
		c = Emu.menu();
		// LEFT wraps to the last entry; the second FIRE confirms at 7/14 and the MIDlet ends.
		Emu.key(Emu.LEFT);
		Emu.key(Emu.FIRE);
		Emu.key(Emu.FIRE);
		Thread.sleep(300);
		assertNotSame(GoldenLotusMidlet.instance, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void stageAndUnlockSurviveQuitAndRestart() throws Exception {
		c = Emu.menu();
		c.stage = 3;
		Records.paid[2] = 1;
		Emu.key(Emu.LEFT);
		Emu.key(Emu.FIRE);
		Emu.key(Emu.FIRE);
		Thread.sleep(300);
		// start(true) keeps the record store, so stage 3 and paid[2] come back from what the quit
		// saved.
		c = Emu.start(true);
		assertEquals(3, c.stage);
		assertEquals(1, Records.paid[2]);
	}
}
