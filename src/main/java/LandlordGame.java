/*
 * Runs one table of a three-seat card game on a MIDP screen: instance fields hold the round state,
 * aiPlay picks computer plays, and the draw methods paint the table, bid row, hand, skill menu and
 * result screens. Seats are numbered 0 for humanSeat, 1 for rightSeat and 2 for leftSeat, and
 * currentTurn, landlord, leadPlayer, lastPlayer, bidder and the rows of tableCards all use that
 * numbering. loadResources must run stage 1 first, because it allocates handCards, selectedCards,
 * lastPlayed and bottomCards and builds the two computer seats; stages 2 to 5 and 8 load the
 * images and sprites the draw methods use. Stage 3 also supplies the tiles for
 * drawPanelBackground, and releaseResources drops it all again. aiPlay reads and overwrites the
 * shared handCards array and the moveState code, and every draw method saves the Graphics clip,
 * draws, then restores it.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 斗地主游戏主类

public final class LandlordGame {
	
	public static GameState billing;
	
	/**
	 * Set to -1 by releaseResources and to 0 by stage 9 of loadResources.
	 */
	public int pendingState;

	/**
	 * state 3 makes drawBidChoices show the finger over the bid boxes, and state 5 makes drawHand
	 * show the finger over the cursor card plus the blinking prompt; releaseResources sets state
	 * and nextState to -1.
	 */
	public int state, nextState;

	public boolean dealing = false;

	public static int[] deck;

	/**
	 * Static, so every instance shares it. Stage 1 allocates three entries, drawBottomCards shows
	 * them face down until landlordChosen is set, and releaseResources nulls the array.
	 */
	public static int[] bottomCards;
	
	static int key;

	/**
	 * Seats 0, 1 and 2. humanSeat is built once in the constructor; rightSeat and leftSeat are
	 * rebuilt by initSeats on each stage-1 load and must exist before any draw or release call
	 * touches them.
	 */
	Npc humanSeat;
	Npc rightSeat;
	Npc leftSeat;

	int opponent;
	/**
	 * Static. drawBidChoices copies it into markerCount on every frame and raises maxBid from it.
	 */
	public static int currentBid;
	boolean freeLead;

	boolean showingPass;

	boolean confirmingPass;
	boolean effectPlaying;
	int bidValue;
	int firstBidder;

	public int landlord;

	public int bidder;
	public int currentTurn;

	/**
	 * Picks the order in which drawPlayedCards paints the three rows of tableCards; any value
	 * other than 0, 1 or 2 paints nothing.
	 */
	public int lastPlayer;
	public boolean isFinished;

	/**
	 * Rows whose index equals winner or otherWinner get the highlight corner, fill colour and sign
	 * frame 0 in drawRoundResult.
	 */
	public int winner;
	public int otherWinner;
	public boolean thinking;
	public boolean skillAnimating;
	public int roundScore;
	public boolean bidAnnouncing;
	public boolean showTaunt;
	public int effectFrame;
	public String tauntText;
	public long idleSince;
	public long nowSeconds;

	public int playedType;
	/**
	 * Set in stage 1 from the opponent number: 1, 2, 4, 6, 8 or 10 for opponents 0 to 5, and left
	 * unchanged for any other value.
	 */
	public int multiplier;
	public int bidCount;

	/**
	 * Per-round changes drawn in the middle column of the result table, one row per seat.
	 */
	public int humanDelta;

	public int rightSeatDelta;
	public int leftSeatDelta;

	/**
	 * Index 0 to 3 of the four bid boxes, where 3 is the no-bid box; drawHighlight moves the
	 * finger 50 pixels per step.
	 */
	public int bidChoice;
	public int minBid;
	/**
	 * Position of the finger over the hand in drawHand, 12 pixels per card, counted over visible
	 * cards only.
	 */
	public int cursor;

	/**
	 * Indexed by position among the visible cards in drawHand, not by card id; any value other
	 * than -1 raises the card at that position by 10 pixels. Allocated with 20 slots in stage 1.
	 */
	public int[] selectedCards;
	/**
	 * Shared in/out buffer for aiPlay. On entry it holds the cards being answered (case 0 reads
	 * index 0, cases 17 and 18 scan it for four equal kinds). When aiPlay builds a play itself, it
	 * clears the array to -1 and writes the chosen cards from index 0; the HandAnalyzer helpers
	 * receive the same array. Allocated with 20 slots in stage 1.
	 */
	public int[] handCards;

	public int[] lastPlayed;

	/**
	 * One row per seat; -1 entries are skipped when drawn but still take a 10-pixel slot, because
	 * the row is centred on its full length.
	 */
	public int[][] tableCards;
	
	/**
	 * Play-shape code. aiPlay writes 0 after a single helper, 1 pair, 2 triple, 3 bomb, 4 rocket,
	 * 5 run, 6 consecutive pairs, 7 consecutive triples, 8 triple with single, 13 triple with
	 * pair, 17 four with two singles and 18 four with two pairs. Code 20 on input means aiPlay
	 * chooses any shape; on output it means no play was chosen.
	 */
	public int moveState;

	public int tauntSpeaker;

	/**
	 * aiPlay always watches the hand size of this seat, whichever branch of its seat selection
	 * runs.
	 */
	public int leadPlayer;

	/**
	 * Chooses where initSeats takes each computer seat's starting score from.
	 */
	private boolean fromSave;

	/**
	 * Scores carried between matches. They are passed into new seats when fromSave is false and
	 * copied back from the seats when it is true.
	 */
	public int rightScore = 0;
	public int leftScore = 0;

	/**
	 * Flags read by drawSkillMenu: choosingTarget swaps the whole menu for the target finger,
	 * showNoMoney shows the message box, and doubleBought, shieldBought and cardGranted choose its
	 * wording.
	 */
	boolean choosingTarget;
	boolean showNoMoney;
	int skillTarget;
	boolean doubleBought;
	boolean shieldBought;
	boolean cardGranted;
	boolean arrowBounceBack;

	public boolean continuing;

	int effectOffsetX;
	int effectX;
	int effectY;

	int animFrame;

	/**
	 * One x,y pair per seat. It reads GameUtil.width and height when the object is built, so those
	 * must already be set by then.
	 */
	int[][] landlordMarkPositions = new int[][] { { 0, 200 }, { 0, GameUtil.height / 2 }, {GameUtil.width - 23, GameUtil.height / 2 } };
	/**
	 * Horizontal offset that pushes the two skill-menu arrows apart; it is subtracted on the left
	 * arrow and added on the right one.
	 */
	int shopBounce;
	int effectOffsetY;

	boolean shopBounceBack;

	int animStep = 0;
	int animTick = 0;

	int effectTick = 0;
	int shopTimer = 0;
	int thinkTimer;

	int thinkBlink;

	/**
	 * Fifteen steps that fall from 60 to 1 and rise back symmetrically to 60.
	 */
	int[] effectSteps = new int[] { 60, 45, 25, 18, 10, 7, 3, 1, 3, 7, 10, 18, 25, 45, 60 };

	AnimSprite passSprite;

	/**
	 * One x,y pair per seat, fixed from GameUtil sizes when the object is built.
	 */
	int[][] passPositions = new int[][] { { 50, 130 }, { GameUtil.width - 50, 130 }, { GameUtil.centerX, GameUtil.height - 90 } };

	private AnimSprite cardSprite;

	boolean landlordChosen;

	/**
	 * Rebuilt on every drawHand call; entry i is the cardFlags index painted at position i, and
	 * that index is also the card sprite frame.
	 */
	int[] visibleIndices;

	/**
	 * Vertical offset added to the finger y in drawHand and drawBidChoices.
	 */
	int arrowBounce;

	boolean paused;
	/**
	 * Starts at -1 so no bid box is highlighted until a bid has been seen. drawBidChoices only
	 * ever raises it, and never to 3.
	 */
	int maxBid = -1;
	int markerCount = -1;
	/**
	 * Grows the bid bubble by 30 pixels in width and 12 in height per step. drawBubble receives it
	 * as the style, so the bubble text appears only when it equals 2.
	 */
	int bubbleScale;

	/**
	 * Set in stage 3. Widths and heights come from a fixed table rather than from the images:
	 * entry 0 is 10 by 20, entry 1 is 10 by 10, entry 2 is 10 by 5.
	 */
	private Image[] tileImages;
	private int[] tileWidths;
	private int[] tileHeights;
	Image backgroundImage;
	Image[] panelImages;
	Image tableImage;
	Image goldImage;
	Image numberFont;
	Image titleImage;
	/**
	 * Skill index 0 to 5. It picks the name row, the centre icon, the scrolling description and
	 * the no-money message.
	 */
	int selectedSkill;
	/**
	 * X of the scrolling description. It moves 3 pixels left per drawSkillMenu call and jumps back
	 * to the right edge once the text is fully off screen.
	 */
	int scrollTextX;
	private Image skillTitleImage;
	private Image skillIconImage;
	private Image skillNameImage;
	private Image selectBoxImage;
	private Image arrowImage;
	AnimSprite skillSprite;
	AnimSprite[] effectSprites;
	/**
	 * Four base paths; loadEffectSprites appends ".sprite" and ".png" to each.
	 */
	private String[] effectPaths;
	Image landholderImage;
	private Image fingerImage;
	private Image peopleNameFont;
	private Image winLoseImage;
	private Image anyKeyImage;
	private Image[] effectImages;
	Image passImage;
	private Image addImage;
	private Image pressSkillImage;

	public LandlordGame() {
		// effectPaths is filled here, so loadEffectSprites can be called at any time after
		// construction.
		this.effectPaths = new String[] { "/effect/rocket", "/effect/pairStraight", "/effect/bombAndWin",
				"/effect/text" };
		new Form("GameEngine");
		// The human seat always uses entry 6 of the character tables and takes its last
		// constructor value from characterStats[3]; it is never rebuilt by initSeats.
		this.humanSeat = new Npc(GameData.characterNames[6], GameData.characterIds[6],
				GameData.characterStats[0][6], GameData.characterStats[1][6],
				GameData.characterStats[2][6], GameData.characterStats[3][6]);
	}

	/**
	 * Only stores the choice; seats, multiplier and arrays are built later by loadResources stage
	 * 1, which reads both fields.
	 */
	public final void startMatch(int opponent, boolean fromSave) {
		this.opponent = opponent;
		this.fromSave = fromSave;
	}

	/**
	 * Each index outside 0 to 5 leaves that seat as it was. With fromSave, the right seat's last
	 * constructor value comes from characterStats[3] and the left seat's from
	 * scoreThresholds[level], and both seats' scores are copied back into rightScore and
	 * leftScore. Without it, the stored rightScore and leftScore are passed in instead.
	 */
	private void initSeats(int rightIndex, int leftIndex, int level) {
		if (rightIndex > -1 && rightIndex < 6) {
			if (this.fromSave) {
				this.rightSeat = new Npc(GameData.characterNames[rightIndex], GameData.characterIds[rightIndex],
						GameData.characterStats[0][rightIndex], GameData.characterStats[1][rightIndex],
						GameData.characterStats[2][rightIndex], GameData.characterStats[3][rightIndex]);
				this.rightScore = this.rightSeat.score;
			} else {
				this.rightSeat = new Npc(GameData.characterNames[rightIndex], GameData.characterIds[rightIndex],
						GameData.characterStats[0][rightIndex], GameData.characterStats[1][rightIndex],
						GameData.characterStats[2][rightIndex], this.rightScore);
			}
		}

		if (leftIndex > -1 && leftIndex < 6) {
			if (this.fromSave) {
				this.leftSeat = new Npc(GameData.characterNames[leftIndex], GameData.characterIds[leftIndex],
						GameData.characterStats[0][leftIndex], GameData.characterStats[1][leftIndex],
						GameData.characterStats[2][leftIndex], GameData.scoreThresholds[level]);
				this.leftScore = this.leftSeat.score;
				// Returns only to skip the non-save construction below; nothing else follows in
				// the method.
				return;
			}
			this.leftSeat = new Npc(GameData.characterNames[leftIndex], GameData.characterIds[leftIndex],
					GameData.characterStats[0][leftIndex], GameData.characterStats[1][leftIndex],
					GameData.characterStats[2][leftIndex], this.leftScore);
		}

	}

	// AI 出牌：按当前牌型 moveState 为 npc 选牌，选中的牌写入 handCards
	void aiPlay(Npc npc) {
		// The seat whose turn it is. Only the free-lead case 20 reads it, to branch on the mover's
		// own card count; any currentTurn other than 0 or 1 counts as the left seat.
		Npc currentSeat;
		if (this.currentTurn == 0) {
			currentSeat = this.humanSeat;
		} else if (this.currentTurn == 1) {
			currentSeat = this.rightSeat;
		} else {
			currentSeat = this.leftSeat;
		}

		// Every branch ends on the leadPlayer's seat: the middle branch runs only when leadPlayer
		// equals landlord, so mapping landlord gives the same seat. Example: landlord 2,
		// leadPlayer 2, currentTurn 0 takes the middle branch and picks leftSeat, which is seat 2.
		Npc watchSeat;
		if (this.currentTurn == this.landlord) {
			if (this.leadPlayer == 0) {
				watchSeat = this.humanSeat;
			} else if (this.leadPlayer == 1) {
				watchSeat = this.rightSeat;
			} else {
				watchSeat = this.leftSeat;
			}
		} else if (this.leadPlayer == this.landlord) {
			if (this.landlord == 0) {
				watchSeat = this.humanSeat;
			} else if (this.landlord == 1) {
				watchSeat = this.rightSeat;
			} else {
				watchSeat = this.leftSeat;
			}
		} else if (this.leadPlayer == 0) {
			watchSeat = this.humanSeat;
		} else if (this.leadPlayer == 1) {
			watchSeat = this.rightSeat;
		} else {
			watchSeat = this.leftSeat;
		}

		// Each case either leaves the code of the shape it found (or 3 after a bomb, 4 after a
		// rocket) or writes 20 when nothing is played; a break and a return end the method the
		// same way here.
		switch (this.moveState) {
			case 0:
				// Answering a single while the watched seat still holds more than eight cards.
				if (watchSeat.countFilled() > 8) {
					if (this.leadPlayer == this.landlord) {
						// When the lead came from the landlord and the card to beat is kind 13,
						// only kind 14 is tried; otherwise the whole range 0 to 14 is open.
						int kind = HandAnalyzer.tileToKind(this.handCards[0]);
						if (kind == 13) {
							if (HandAnalyzer.trySingleInRange(npc, this.handCards, 14, 14, false, false)) {
								this.moveState = 0;
								break;
							}

							this.moveState = 20;
							break;
						}

						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 14, false, true)) {
							this.moveState = 0;
							break;
						}

						this.moveState = 20;
						return;
					}

					// When someone other than the landlord led, only kinds 0 to 8 are offered to
					// beat the single.
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, false, true)) {
						this.moveState = 0;
						return;
					}

					this.moveState = 20;
					return;
				}

				// With two to eight cards left in the watched seat, the highest tile is tried only
				// if the landlord led or the mover is the landlord; two non-landlord seats pass
				// here.
				if (watchSeat.countFilled() <= 8 && watchSeat.countFilled() > 1) {
					if (this.leadPlayer == this.landlord) {
						if (HandAnalyzer.takeHighestTile(npc, this.handCards, 0, 14, false)) {
							this.moveState = 0;
							return;
						}

						this.moveState = 20;
						return;
					}

					if (this.currentTurn == this.landlord) {
						if (HandAnalyzer.takeHighestTile(npc, this.handCards, 0, 14, false)) {
							this.moveState = 0;
							return;
						}

						this.moveState = 20;
						return;
					}

					this.moveState = 20;
					return;
				}

				// Same rule with one card left, except that a landlord lead first tries a plain
				// single before falling back to the highest tile.
				if (watchSeat.countFilled() == 1) {
					if (this.leadPlayer == this.landlord) {
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 14, false, false)) {
							this.moveState = 0;
							return;
						}

						if (HandAnalyzer.takeHighestTile(npc, this.handCards, 0, 14, false)) {
							this.moveState = 0;
							return;
						}

						this.moveState = 20;
						return;
					}

					if (this.currentTurn == this.landlord) {
						if (HandAnalyzer.takeHighestTile(npc, this.handCards, 0, 14, false)) {
							this.moveState = 0;
							return;
						}

						this.moveState = 20;
						return;
					}

					this.moveState = 20;
					return;
				}

				// A watched seat with no cards matches none of the branches, so moveState stays 0
				// and handCards is left untouched.
				break;
			case 1:
				// Answering a pair: with more than two cards in the watched seat, a landlord lead
				// allows pairs up to kind 13, and a bomb as well when that seat holds 4 to 10
				// cards.
				if (watchSeat.countFilled() > 2) {
					if (this.leadPlayer == this.landlord) {
						if (watchSeat.countFilled() > 3 && watchSeat.countFilled() <= 10) {
							if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 13, false, true)) {
								this.moveState = 1;
								return;
							}

							if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
								this.moveState = 3;
								return;
							}

							this.moveState = 20;
							return;
						}

						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 13, false, true)) {
							this.moveState = 1;
							return;
						}

						this.moveState = 20;
						return;
					}

					// A lead from a non-landlord seat is answered only with pairs up to kind 10.
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 10, false, true)) {
						this.moveState = 1;
						return;
					}

					this.moveState = 20;
					return;
				}

				// With two or fewer cards left, tryHighPair is used, and only against a landlord
				// lead or by the landlord; otherwise the seat passes.
				if (watchSeat.countFilled() <= 2) {
					if (this.leadPlayer == this.landlord) {
						if (HandAnalyzer.tryHighPair(npc, this.handCards, 0, 12, false)) {
							this.moveState = 1;
							return;
						}

						this.moveState = 20;
						return;
					}

					if (this.currentTurn == this.landlord) {
						if (HandAnalyzer.tryHighPair(npc, this.handCards, 0, 12, false)) {
							this.moveState = 1;
							return;
						}

						this.moveState = 20;
						return;
					}

					this.moveState = 20;
					return;
				}

				break;
			case 2:
				// Answering a triple: a landlord lead allows triples below kind 13, plus a bomb
				// when the watched seat holds 6 to 12 cards. Any other lead is answered only with
				// triples below 8.
				if (this.leadPlayer == this.landlord) {
					if (watchSeat.countFilled() > 5 && watchSeat.countFilled() <= 12) {
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 13, false)) {
							this.moveState = 2;
							return;
						}

						if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
							this.moveState = 3;
							return;
						}

						this.moveState = 20;
						return;
					}

					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 13, false)) {
						this.moveState = 2;
						return;
					}

					this.moveState = 20;
					return;
				}

				if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, false)) {
					this.moveState = 2;
					return;
				}

				this.moveState = 20;
				return;
			// A bomb is answered with a bomb helper called with false, or else a rocket, which
			// sets code 4. There is no case 4, so a rocket on input reaches default and becomes
			// 20.
			case 3:
				if (HandAnalyzer.tryBomb(npc, this.handCards, false)) {
					this.moveState = 3;
					return;
				}
				if (HandAnalyzer.tryRocket(npc, this.handCards)) {
					this.moveState = 4;
					return;
				}
				this.moveState = 20;
				return;
			// Cases 5, 6, 7, 8 and 13 share one pattern: same shape first, then a bomb helper
			// called with true, then a rocket, else 20.
			case 5:
				if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, false)) {
					this.moveState = 5;
					return;
				}
				if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
					this.moveState = 3;
					return;
				}
				if (HandAnalyzer.tryRocket(npc, this.handCards)) {
					this.moveState = 4;
					return;
				}
				this.moveState = 20;
				return;
			case 6:
				if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, false)) {
					this.moveState = 6;
					return;
				}
				if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
					this.moveState = 3;
					return;
				}
				if (HandAnalyzer.tryRocket(npc, this.handCards)) {
					this.moveState = 4;
					return;
				}
				this.moveState = 20;
				return;
			case 7:
				if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, false)) {
					this.moveState = 7;
					return;
				}
				if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
					this.moveState = 3;
					return;
				}
				if (HandAnalyzer.tryRocket(npc, this.handCards)) {
					this.moveState = 4;
					return;
				}
				this.moveState = 20;
				return;
			case 8:
				if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, false)) {
					this.moveState = 8;
					return;
				}
				if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
					this.moveState = 3;
					return;
				}
				if (HandAnalyzer.tryRocket(npc, this.handCards)) {
					this.moveState = 4;
					return;
				}
				this.moveState = 20;
				return;
			case 13:
				if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, false)) {
					this.moveState = 13;
					return;
				}
				if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
					this.moveState = 3;
					return;
				}
				if (HandAnalyzer.tryRocket(npc, this.handCards)) {
					this.moveState = 4;
					return;
				}
				this.moveState = 20;
				return;
			case 17: {
				// 四带两张单牌
				int[] hand = this.handCards;
				// Finds the kind of the four of a kind being answered. The four cards must sit
				// next to each other in handCards; for example, kinds 3,5,5,5,5,9 match at index
				// 1, giving bombTile = hand[1].
				int bombTile = -1;
				for (int i = 0; i < hand.length - 3; ++i) {
					if (HandAnalyzer.tileToKind(hand[i]) == HandAnalyzer.tileToKind(hand[i + 1])
							&& HandAnalyzer.tileToKind(hand[i + 1]) == HandAnalyzer.tileToKind(hand[i + 2])
							&& HandAnalyzer.tileToKind(hand[i + 2]) == HandAnalyzer.tileToKind(hand[i + 3])) {
						bombTile = hand[i];
						break;
					}
				}

				int bombKind = HandAnalyzer.tileToKind(bombTile);
				int[] kickers = new int[2];
				boolean found = false;

				// Only kinds strictly above the one being answered and below 13 are searched, and
				// kindTable column 0 is compared as that kind's card count.
				for (int kind = bombKind + 1; kind < 13; ++kind) {
					if (npc.kindTable[kind][0] == 4) {
						kickers[0] = -1;
						kickers[1] = -1;

						// The first single found goes to kickers[0], and every later one
						// overwrites kickers[1], so the second kicker is the highest single below
						// kind 12. Example: singles at kinds 2, 5 and 9 give kickers {2, 9}.
						for (int i = 0; i < 12; ++i) {
							if (npc.kindTable[i][0] == 1) {
								if (kickers[0] != -1) {
									kickers[1] = i;
								} else {
									kickers[0] = i;
								}
							}
						}

						// If fewer than two singles exist, the loop moves on to the next higher
						// four of a kind; the kickers are reset to -1 for each one, so a stale
						// value never carries over.
						if (kickers[0] != -1 && kickers[1] != -1) {
							// The buffer is cleared first so no leftover answered cards remain
							// past index 5.
							for (int i = 0; i < hand.length; ++i) {
								hand[i] = -1;
							}

							// Each card is kindToTile(kind) plus the offset takeTile returns for a
							// card of that kind taken from npc.
							hand[0] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
							hand[1] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
							hand[2] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
							hand[3] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
							hand[4] = HandAnalyzer.kindToTile(kickers[0]) + HandAnalyzer.takeTile(npc, kickers[0]);
							hand[5] = HandAnalyzer.kindToTile(kickers[1]) + HandAnalyzer.takeTile(npc, kickers[1]);
							// The count table is rebuilt from cardFlags after the cards are taken,
							// so later searches on this npc see the reduced counts.
							HandAnalyzer.buildKindTable(npc.kindTable, npc.cardFlags);
							found = true;
							break;
						}
					}
				}

				if (found) {
					this.moveState = 17;
					return;
				}

				// No four of a kind with two singles beats the lead, so the same bomb-then-rocket
				// fallback as the other shapes applies.
				if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
					this.moveState = 3;
					return;
				}
				if (HandAnalyzer.tryRocket(npc, this.handCards)) {
					this.moveState = 4;
					return;
				}
				this.moveState = 20;
				return;
			}
			case 18: {
				// 四带两对
				int[] hand = this.handCards;
				// Same scan as case 17: the answered four must be four adjacent equal kinds in
				// handCards.
				int bombTile = -1;
				for (int i = 0; i < hand.length - 3; ++i) {
					if (HandAnalyzer.tileToKind(hand[i]) == HandAnalyzer.tileToKind(hand[i + 1])
							&& HandAnalyzer.tileToKind(hand[i + 1]) == HandAnalyzer.tileToKind(hand[i + 2])
							&& HandAnalyzer.tileToKind(hand[i + 2]) == HandAnalyzer.tileToKind(hand[i + 3])) {
						bombTile = hand[i];
						break;
					}
				}

				int bombKind = HandAnalyzer.tileToKind(bombTile);
				int[] kickers = new int[2];
				boolean found = false;

				for (int kind = bombKind + 1; kind < 13; ++kind) {
					if (npc.kindTable[kind][0] == 4) {
						kickers[0] = -1;
						kickers[1] = -1;

						// Pairs are chosen like the singles in case 17: the lowest pair kind goes
						// first and the highest below 12 goes second. Example: pairs at kinds 0, 4
						// and 7 give kickers {0, 7}.
						for (int i = 0; i < 12; ++i) {
							if (npc.kindTable[i][0] == 2) {
								if (kickers[0] != -1) {
									kickers[1] = i;
								} else {
									kickers[0] = i;
								}
							}
						}

						if (kickers[0] != -1 && kickers[1] != -1) {
							for (int i = 0; i < hand.length; ++i) {
								hand[i] = -1;
							}

							hand[0] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
							hand[1] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
							hand[2] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
							hand[3] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
							// Each kicker kind gives two cards, so the play fills indices 0 to 7
							// and eight cards in all.
							hand[4] = HandAnalyzer.kindToTile(kickers[0]) + HandAnalyzer.takeTile(npc, kickers[0]);
							hand[5] = HandAnalyzer.kindToTile(kickers[0]) + HandAnalyzer.takeTile(npc, kickers[0]);
							hand[6] = HandAnalyzer.kindToTile(kickers[1]) + HandAnalyzer.takeTile(npc, kickers[1]);
							hand[7] = HandAnalyzer.kindToTile(kickers[1]) + HandAnalyzer.takeTile(npc, kickers[1]);
							HandAnalyzer.buildKindTable(npc.kindTable, npc.cardFlags);
							found = true;
							break;
						}
					}
				}

				if (found) {
					this.moveState = 18;
					return;
				}

				if (HandAnalyzer.tryBomb(npc, this.handCards, true)) {
					this.moveState = 3;
					return;
				}
				if (HandAnalyzer.tryRocket(npc, this.handCards)) {
					this.moveState = 4;
					return;
				}
				this.moveState = 20;
				return;
			}
			// Free lead. Every path in this case ends with a playable code and never with 20,
			// because takeAnyTile is the last fallback. The branches first split on the mover's
			// own card count (1 to 5, then more), and then on the watched seat's count.
			case 20: {
				// With one card left, the highest tile is played and the code is set to 0 whatever
				// the helper returns.
				if (currentSeat.countFilled() == 1) {
					HandAnalyzer.takeHighestTile(npc, this.handCards, 0, 14, true);
					this.moveState = 0;
					return;
				}

				// With two cards, the pair covering both is tried first over kinds 0 to 13 before
				// the ordered lists below.
				if (currentSeat.countFilled() == 2) {
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 13, true, true)) {
						this.moveState = 1;
						return;
					}

					// Watched seat holds one card: singles are tried last, after every multi-card
					// shape.
					if (watchSeat.countFilled() == 1) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 14, true, false)) {
							this.moveState = 0;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					// Watched seat holds two cards: there is no low-pair step, and low singles
					// come second.
					if (watchSeat.countFilled() == 2) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					// Watched seat holds three cards: there is no plain-triple step.
					if (watchSeat.countFilled() == 3) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					// Watched seat holds four cards: low singles and pairs come first, and there
					// is no triple-with-single step.
					if (watchSeat.countFilled() == 4) {
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					// Watched seat holds five cards: there is no triple-with-pair step.
					if (watchSeat.countFilled() == 5) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					// Watched seat holds none or more than five cards: triple with single, low
					// pair and low single lead the order.
					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 1;
						return;
					}
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 0;
						return;
					}
					if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
						this.moveState = 13;
						return;
					}
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
						this.moveState = 2;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				// With three cards, any triple below 13 is tried first so the whole hand can go at
				// once.
				if (currentSeat.countFilled() == 3) {
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 13, true)) {
						this.moveState = 2;
						return;
					}

					if (watchSeat.countFilled() == 1) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 14, true, false)) {
							this.moveState = 0;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 2) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 3) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 4) {
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 5) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 1;
						return;
					}
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 0;
						return;
					}
					if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
						this.moveState = 13;
						return;
					}
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
						this.moveState = 2;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				// With four cards, triple with single is tried first; the same call opens the
				// one-card list again, where it cannot succeed twice in a row only if the first
				// call found nothing.
				if (currentSeat.countFilled() == 4) {
					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}

					if (watchSeat.countFilled() == 1) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 14, true, false)) {
							this.moveState = 0;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 2) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 3) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 4) {
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 5) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 1;
						return;
					}
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 0;
						return;
					}
					if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
						this.moveState = 13;
						return;
					}
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
						this.moveState = 2;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				// With five cards, a triple plus a pair is searched for directly in kindTable so
				// the whole hand can go at once.
				if (currentSeat.countFilled() == 5) {
					// 优先三带一对
					int[] hand = this.handCards;
					boolean found = false;
					// The lowest triple kind below 13 pairs with the lowest pair kind below 12.
					// Example: triples at 3 and 7 and pairs at 1 and 10 give three cards of kind 3
					// plus two of kind 1.
					search:
					for (int kind = 0; kind < 13; ++kind) {
						if (npc.kindTable[kind][0] == 3) {
							for (int pairKind = 0; pairKind < 12; ++pairKind) {
								if (npc.kindTable[pairKind][0] == 2) {
									// The buffer is cleared first so only the five chosen cards
									// remain, then kindTable is rebuilt to match the taken cards.
									for (int i = 0; i < hand.length; ++i) {
										hand[i] = -1;
									}

									hand[0] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
									hand[1] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
									hand[2] = HandAnalyzer.kindToTile(kind) + HandAnalyzer.takeTile(npc, kind);
									hand[3] = HandAnalyzer.kindToTile(pairKind) + HandAnalyzer.takeTile(npc, pairKind);
									hand[4] = HandAnalyzer.kindToTile(pairKind) + HandAnalyzer.takeTile(npc, pairKind);
									HandAnalyzer.buildKindTable(npc.kindTable, npc.cardFlags);
									found = true;
									break search;
								}
							}
						}
					}

					if (found) {
						this.moveState = 13;
						return;
					}

					if (watchSeat.countFilled() == 1) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 14, true, false)) {
							this.moveState = 0;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 2) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 3) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 4) {
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
							this.moveState = 13;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (watchSeat.countFilled() == 5) {
						if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
							this.moveState = 8;
							return;
						}
						if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 0;
							return;
						}
						if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
							this.moveState = 1;
							return;
						}
						if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
							this.moveState = 2;
							return;
						}
						if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
							this.moveState = 6;
							return;
						}
						if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
							this.moveState = 7;
							return;
						}
						if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
							this.moveState = 5;
							return;
						}
						HandAnalyzer.takeAnyTile(npc, this.handCards);
						this.moveState = 0;
						return;
					}

					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 1;
						return;
					}
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 0;
						return;
					}
					if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
						this.moveState = 13;
						return;
					}
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
						this.moveState = 2;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				// More than five cards of its own: the order depends only on the watched seat's
				// count, with the same lists as above.
				if (watchSeat.countFilled() == 1) {
					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 1;
						return;
					}
					if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
						this.moveState = 13;
						return;
					}
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
						this.moveState = 2;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 14, true, false)) {
						this.moveState = 0;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				if (watchSeat.countFilled() == 2) {
					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 0;
						return;
					}
					if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
						this.moveState = 13;
						return;
					}
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
						this.moveState = 2;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				if (watchSeat.countFilled() == 3) {
					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 0;
						return;
					}
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 1;
						return;
					}
					if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
						this.moveState = 13;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				if (watchSeat.countFilled() == 4) {
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 0;
						return;
					}
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 1;
						return;
					}
					if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
						this.moveState = 13;
						return;
					}
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
						this.moveState = 2;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				if (watchSeat.countFilled() == 5) {
					if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
						this.moveState = 8;
						return;
					}
					if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 0;
						return;
					}
					if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
						this.moveState = 1;
						return;
					}
					if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
						this.moveState = 2;
						return;
					}
					if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
						this.moveState = 6;
						return;
					}
					if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
						this.moveState = 7;
						return;
					}
					if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
						this.moveState = 5;
						return;
					}
					HandAnalyzer.takeAnyTile(npc, this.handCards);
					this.moveState = 0;
					return;
				}

				if (HandAnalyzer.tryTripleWithSingle(npc, this.handCards, true)) {
					this.moveState = 8;
					return;
				}
				if (HandAnalyzer.tryPairInRange(npc, this.handCards, 0, 8, true, true)) {
					this.moveState = 1;
					return;
				}
				if (HandAnalyzer.trySingleInRange(npc, this.handCards, 0, 8, true, true)) {
					this.moveState = 0;
					return;
				}
				if (HandAnalyzer.tryTripleWithPair(npc, this.handCards, true)) {
					this.moveState = 13;
					return;
				}
				if (HandAnalyzer.tryTripleBelow(npc, this.handCards, 8, true)) {
					this.moveState = 2;
					return;
				}
				if (HandAnalyzer.tryConsecutivePairs(npc, this.handCards, true)) {
					this.moveState = 6;
					return;
				}
				if (HandAnalyzer.tryConsecutiveTriples(npc, this.handCards, true)) {
					this.moveState = 7;
					return;
				}
				if (HandAnalyzer.tryConsecutiveRun(npc, this.handCards, true)) {
					this.moveState = 5;
					return;
				}
				HandAnalyzer.takeAnyTile(npc, this.handCards);
				this.moveState = 0;
				return;
			}
			// Codes with no case, such as 4, 9 to 12 and 14 to 16, become 20.
			default:
				this.moveState = 20;
				break;
		}
	}

// 技能选择界面绘制，choosingTarget 时只绘制手指提示
	void drawSkillMenu(Graphics g, Image background) {
		// Saves the caller's clip so it can be restored at the end; the menu changes the clip many
		// times.
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		if (!this.choosingTarget) {
			int centerX = GameUtil.centerX;
			// The panel starts just below the title and is three icon heights tall, 15 pixels in
			// from each side.
			int panelY = 50 + this.skillTitleImage.getHeight();
			int panelWidth = GameUtil.width - 30;
			int panelHeight = this.skillIconImage.getHeight() * 3;
			g.drawImage(this.skillTitleImage, centerX, 50, 17);
			this.drawPanelBackground(g, 15, panelY, panelWidth, panelHeight);
			// skillNameImage is a strip of six names stacked vertically. The clip shows one sixth
			// of it, and the image is raised by selectedSkill rows; for example, a 120-pixel strip
			// with selectedSkill 2 is drawn 40 pixels up, showing the third name.
			g.setClip(GameUtil.centerX - (this.skillNameImage.getWidth() >> 1), panelY + 18, this.skillNameImage.getWidth(),
					this.skillNameImage.getHeight() / 6);
			g.drawImage(this.skillNameImage, GameUtil.centerX, panelY + 18 - this.selectedSkill
					* (this.skillNameImage.getHeight() / 6), 17);
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			// Left and right arrows sit outside the name; the right one is the same image drawn
			// with transform 2, a horizontal mirror.
			g.drawImage(this.arrowImage, GameUtil.centerX - (this.skillNameImage.getWidth() >> 1)
					- (this.arrowImage.getWidth() << 1) - this.shopBounce + 5, panelY + 13, 20);
			g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(),
					this.arrowImage.getHeight(), 2, GameUtil.centerX
							+ (this.skillNameImage.getWidth() >> 1)
							+ this.arrowImage.getWidth()
							+ this.shopBounce - 5, panelY + 13, 20);
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			// Icons are one sixth of the strip width w, placed w + 20 apart. Starting at centerX -
			// w/2 - 20 - w puts the middle slot at centerX - w/2, centred under the select box.
			int iconX = GameUtil.centerX - (this.skillIconImage.getWidth() / 6 >> 1) - 20
					- this.skillIconImage.getWidth() / 6;
			int iconY = panelY + this.skillIconImage.getHeight() + 19;
			int iconStep = 20 + this.skillIconImage.getWidth() / 6;
			g.drawImage(this.selectBoxImage, GameUtil.centerX, iconY - 3, 17);

			// The three slots show skills selectedSkill-1, selectedSkill and selectedSkill+1,
			// wrapping within 0 to 5. Example: selectedSkill 0 shows 5, 0, 1, and selectedSkill 5
			// shows 4, 5, 0.
			for (int col = 0; col < 3; ++col) {
				int icon = col + this.selectedSkill - 1;
				if (icon < 0) {
					icon = 5;
				} else if (icon > 5) {
					icon -= 6;
				}

				// The clip limits drawing to one icon slot, and the strip is shifted left by icon
				// widths to bring the wanted icon into it.
				g.setClip(iconX + col * iconStep, iconY, this.skillIconImage.getWidth() / 6,
						this.skillIconImage.getHeight());
				g.drawImage(this.skillIconImage, iconX + col * iconStep - icon
						* (this.skillIconImage.getWidth() / 6), iconY, 20);
			}

			// The description bar sits above the soft-key area, and its height is one font line
			// plus 6 pixels.
			int barY = GameUtil.height - 10 - (GameUtil.barHeight / 6 << 1);
			int barHeight = GameUtil.font.getHeight() + 6;
			if (background != null) {
				g.setClip(0, barY, GameUtil.width, barHeight);

				// Tiles the background over the bar with one extra column and row so partial tiles
				// reach the edges.
				for (int col = 0; col < GameUtil.width / background.getWidth() + 1; ++col) {
					for (int row = 0; row < barHeight / background.getHeight() + 1; ++row) {
						g.drawImage(background, col * background.getWidth(), barY
								+ row * background.getHeight(), 20);
					}
				}
			}

			// Example: a 10-character description with charWidth 12 wraps once scrollTextX drops
			// below -125, jumping back to the screen width.
			this.scrollTextX -= 3;
			if (this.scrollTextX < -GameData.itemDescriptions[this.selectedSkill].length()
					* GameUtil.charWidth - 5) {
				this.scrollTextX = GameUtil.width;
			}

			GameUtil.drawText(g, GameData.itemDescriptions[this.selectedSkill], GameUtil.width << 1, this.scrollTextX,
					barY + 2, 20, 13559039, 0, 1, 0, true);
			if (this.showNoMoney) {
				g.setClip(0, 0, GameUtil.width, GameUtil.height);
				int boxX = GameUtil.centerX - 60;
				int boxY = GameUtil.centerY - 20;
				int boxWidth = GameUtil.width - (boxX << 1);
				drawFramedBox(g, boxX, boxY, boxWidth, GameUtil.font.getHeight() + 6);
				// Skills 2 and 4 say they were already used once if either doubleBought or
				// shieldBought is set. Skill 5 says no cards have been played yet while
				// cardGranted is false. Every other case says there is not enough money.
				if (this.selectedSkill != 2 && this.selectedSkill != 4) {
					if (this.selectedSkill == 5) {
						if (!this.cardGranted) {
							GameUtil.drawText(g, "还没出过牌", boxWidth, GameUtil.centerX, boxY + 2, 17, 13559039, 0, 1, 0, true);
						} else {
							GameUtil.drawText(g, "钱不够啊", boxWidth, GameUtil.centerX, boxY + 2, 17, 13559039, 0, 1, 0, true);
						}
					} else {
						GameUtil.drawText(g, "钱不够啊", boxWidth, GameUtil.centerX, boxY + 2, 17, 13559039, 0, 1, 0, true);
					}
				} else if (!this.doubleBought && !this.shieldBought) {
					GameUtil.drawText(g, "钱不够啊", boxWidth, GameUtil.centerX, boxY + 2, 17, 13559039, 0, 1, 0, true);
				} else {
					GameUtil.drawText(g, "已经用过一次", boxWidth, GameUtil.centerX, boxY + 2, 17, 13559039, 0, 1, 0, true);
				}
			}
		} else {
			// While choosing a target, skills 0, 1 and 3 draw a finger at a quarter of the width
			// from either edge, chosen by skillTarget, which must be 0 or 1; other skills draw
			// nothing here.
			int[] fingerXs;
			switch (this.selectedSkill) {
				case 0:
				case 1:
				case 3:
					fingerXs = new int[]{GameUtil.centerX >> 1 >> 1, GameUtil.width - (GameUtil.centerX >> 1 >> 1) - 5};
					drawHighlight(g, fingerXs[this.skillTarget], 20, 0, 0);
					break;
				default:
					break;
			}
		}

		GameUtil.drawSoftKeys(g, 0, 2, 0);
		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 带双层边框的纯色方框
	private static void drawFramedBox(Graphics g, int x, int y, int width, int height) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		// The fill is followed by two borders drawn one and two pixels outside it. Example: x 10
		// and width 40 fill columns 10 to 49, the inner border spans 9 to 50 and the outer border
		// 8 to 51.
		int innerBorder = 14151679;
		int outerBorder = 3277828;
		g.setColor(23523);
		g.fillRect(x, y, width, height);
		g.setColor(innerBorder);
		g.drawRect(x - 1, y - 1, width + 1, height + 1);
		g.setColor(outerBorder);
		g.drawRect(x - 2, y - 2, width + 3, height + 3);
		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 胜负结算界面：胜负标题、对手立绘与台词
	void drawGameOver(Graphics g, Image background) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		// Tiles the background over the whole screen with one extra row and column to cover
		// partial tiles.
		if (background != null) {
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			for (int col = 0; col < GameUtil.width / background.getWidth() + 1; ++col) {
				for (int row = 0; row < GameUtil.height / background.getHeight() + 1; ++row) {
					g.drawImage(background, col * background.getWidth(), row * background.getHeight(), 20);
				}
			}
		}

		int barY = GameUtil.height - 32;
		int portraitX = GameUtil.centerX + (GameUtil.centerX >> 1) + 20;
		int portraitY = GameUtil.height - 32;
		// The quote box starts below the title's half height and ends 50 pixels left of the
		// portrait x.
		int boxY = 10 + (this.winLoseImage.getHeight() >> 1) + 10;
		int boxWidth = portraitX - 50;
		int boxHeight = GameUtil.font.getHeight() * 5;
		// winLoseImage holds two titles stacked. The clip shows one half; isFinished draws it at y
		// 10 to show the top half, and otherwise it is raised by half its height to show the
		// bottom half in the same place.
		g.setClip(GameUtil.centerX - (this.winLoseImage.getWidth() >> 1), 10, this.winLoseImage.getWidth(),
				this.winLoseImage.getHeight() >> 1);
		if (this.isFinished) {
			g.drawImage(this.winLoseImage, GameUtil.centerX, 10, 17);
		} else {
			g.drawImage(this.winLoseImage, GameUtil.centerX, 10 - (this.winLoseImage.getHeight() >> 1), 17);
		}

		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		drawFramedBox(g, 16, boxY, boxWidth, boxHeight);
		// The right seat's sprite, if loaded, is drawn at frame 0 beside the quote box.
		if (this.rightSeat.sprite != null) {
			this.rightSeat.sprite.setPosition(portraitX, portraitY);
			this.rightSeat.sprite.setFrame(0);
			this.rightSeat.sprite.nextFrame();
			this.rightSeat.sprite.paint(g);
		}

		String quote;
		// The quote comes from the continue lines when continuing, otherwise the defeat lines when
		// isFinished, otherwise the victory lines, all indexed by the right seat's id.
		if (this.continuing) {
			quote = GameData.continueLines[this.rightSeat.id];
		} else if (this.isFinished) {
			quote = GameData.defeatLines[this.rightSeat.id];
		} else {
			quote = GameData.victoryLines[this.rightSeat.id];
		}

		GameUtil.drawText(g, quote, boxWidth - 10, (boxWidth + 16 >> 1) + 8, boxY + 10, 17, 13559039, 0, 5, 0, true);
		// Bottom bar: a 2-pixel line, then a filled block from 2 pixels below barY to the screen
		// bottom.
		g.setColor(15831665);
		g.fillRect(0, barY, GameUtil.width, 2);
		g.setColor(11353662);
		g.fillRect(0, barY + 2, GameUtil.width, GameUtil.height - barY + 2);
		// The soft-key layout depends on the same two flags as the quote.
		if (!this.isFinished && !this.continuing) {
			GameUtil.drawSoftKeys(g, 1, 3, 0);
		} else {
			GameUtil.drawSoftKeys(g, 0, -1, 0);
		}

		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 积分表：三位选手本局成绩与总计
	void drawRoundResult(Graphics g, Image background) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		if (background != null) {
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			for (int col = 0; col < GameUtil.width / background.getWidth() + 1; ++col) {
				for (int row = 0; row < GameUtil.height / background.getHeight() + 1; ++row) {
					g.drawImage(background, col * background.getWidth(), row * background.getHeight(), 20);
				}
			}
		}

		int boxY = 5 + (this.winLoseImage.getHeight() >> 1) + 5;
		int boxWidth = GameUtil.width - 100;
		int boxHeight = this.anyKeyImage.getHeight() * 9;
		g.setClip(GameUtil.centerX - (this.winLoseImage.getWidth() >> 1), 5, this.winLoseImage.getWidth(),
				this.winLoseImage.getHeight() >> 1);
		// The title is drawn only when some seat's total score is exactly 0, using the same
		// half-image trick as drawGameOver.
		if (this.rightSeat.score == 0 || this.leftSeat.score == 0 || this.humanSeat.score == 0) {
			if (this.isFinished) {
				g.drawImage(this.winLoseImage, GameUtil.centerX, 5, 17);
			} else {
				g.drawImage(this.winLoseImage, GameUtil.centerX, 5 - (this.winLoseImage.getHeight() >> 1), 17);
			}
		}

		this.drawPanelBackground(g, 50, boxY, boxWidth, boxHeight);
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		g.setColor(0);
		g.drawString("选手", 75, boxY + 10, 20);
		g.drawString("成绩", 148, boxY + 10, 20);
		g.drawString("总计", 222, boxY + 10, 20);
		// Underline below the column headers; the rows start 5 pixels under it.
		g.fillRect(70, boxY + 10 + GameUtil.font.getHeight() + 8, boxWidth - 40, 3);
		int rowTop = boxY + 10 + GameUtil.font.getHeight() + 8 + 5;
		int rowWidth = GameUtil.width - 140;
		// Each row is twice the corner image height so an upper and a lower corner stack at each
		// end.
		int rowHeight = this.effectImages[3].getHeight() << 1;

		for (int row = 0; row < 3; ++row) {
			Image corner = this.effectImages[3];
			int fillColor = 14319194;
			// Winning rows switch to effectImages[2] and a second fill colour; the others use
			// effectImages[3].
			if (this.winner == row || this.otherWinner == row) {
				corner = this.effectImages[2];
				fillColor = 8757838;
			}

			int rowY = rowTop + row * (rowHeight + 3);
			// Saves the clip for this row and restores it at the end of the iteration.
			int rowClipX = g.getClipX();
			int rowClipY = g.getClipY();
			int rowClipWidth = g.getClipWidth();
			int rowClipHeight = g.getClipHeight();
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			g.setColor(14793552);
			g.drawRect(70 + (corner.getWidth() >> 1), rowY, rowWidth - corner.getWidth(), rowHeight - 1);
			g.setColor(11708253);
			g.drawRect(70 + (corner.getWidth() >> 1) + 1, rowY + 1, rowWidth - corner.getWidth() - 2, rowHeight - 3);
			g.setColor(fillColor);
			g.fillRect(70 + (corner.getWidth() >> 1) + 2, rowY + 2, rowWidth - corner.getWidth() - 3, rowHeight - 4);
			// The four corners use transforms 0 (none), 1 (flipped top to bottom), 2 (mirrored)
			// and 3 (rotated 180 degrees), so one image gives the top-left, bottom-left, top-right
			// and bottom-right ends.
			g.drawImage(corner, 70, rowY, 20);
			g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 1, 70, rowY + corner.getHeight(), 20);
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 2, rowWidth + 70 - corner.getWidth(),
					rowY, 20);
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, rowWidth + 70 - corner.getWidth(),
					rowY + corner.getHeight(), 20);
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			g.setClip(rowClipX, rowClipY, rowClipWidth, rowClipHeight);
		}

		// Deltas are drawn 64 pixels left of the totals column. The value drawNumber returns is
		// kept per row to place the sign image.
		int[] digitCounts = new int[3];
		digitCounts[0] = GameUtil.drawNumber(g, this.numberFont, this.humanDelta, rowWidth + 70 - 10 - 64, rowTop + 7, 8, 10, 10);
		digitCounts[1] = GameUtil.drawNumber(g, this.numberFont, this.rightSeatDelta, rowWidth + 70 - 10 - 64,
				rowTop + 7 + (rowHeight + 3), 8, 10, 10);
		digitCounts[2] = GameUtil.drawNumber(g, this.numberFont, this.leftSeatDelta, rowWidth + 70 - 10 - 64,
				rowTop + 7 + (rowHeight + 3 << 1), 8, 10, 10);

		for (int row = 0; row < 3; ++row) {
			int frame = 1;
			if (this.winner == row || this.otherWinner == row) {
				frame = 0;
			}

			// addImage holds two sign frames side by side; frame 0 is used for winners and frame 1
			// for others. The value drawNumber returned is multiplied by 8, the digit width passed
			// in, to move the sign left.
			g.setClip(rowWidth + 70 - 10 - 6 - 72 - (digitCounts[row] << 3), rowTop + row * (rowHeight + 3) + 6,
					this.addImage.getWidth() >> 1, this.addImage.getHeight());
			g.drawImage(this.addImage, rowWidth + 70 - 10 - 6 - 72 - (digitCounts[row] << 3)
					- frame * (this.addImage.getWidth() >> 1), rowTop + row * (rowHeight + 3) + 6, 20);
		}

		GameUtil.drawNumber(g, this.numberFont, this.humanSeat.score, rowWidth + 70 - 5, rowTop + 7, 8, 10, 10);
		GameUtil.drawNumber(g, this.numberFont, this.rightSeat.score, rowWidth + 70 - 5, rowTop + 7 + (rowHeight + 3), 8, 10, 10);
		GameUtil.drawNumber(g, this.numberFont, this.leftSeat.score, rowWidth + 70 - 5, rowTop + 7 + (rowHeight + 3 << 1), 8, 10,
				10);
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		g.drawImage(this.anyKeyImage, GameUtil.centerX, rowTop + 3 * (rowHeight + 3) + 7, 17);
		// peopleNameFont is a strip of seven name rows. Each row clip shows one of them, chosen by
		// the seat's id.
		g.setClip(75, rowTop + 3, this.peopleNameFont.getWidth(), this.peopleNameFont.getHeight() / 7);
		g.drawImage(this.peopleNameFont, 75, rowTop - this.humanSeat.id * (this.peopleNameFont.getHeight() / 7) + 3, 20);
		g.setClip(75, rowTop + 3 + (rowHeight + 3), this.peopleNameFont.getWidth(), this.peopleNameFont.getHeight() / 7);
		g.drawImage(this.peopleNameFont, 75, rowTop - this.rightSeat.id * (this.peopleNameFont.getHeight() / 7) + 3
				+ (rowHeight + 3), 20);
		g.setClip(75, rowTop + 3 + (rowHeight + 3 << 1), this.peopleNameFont.getWidth(),
				this.peopleNameFont.getHeight() / 7);
		g.drawImage(this.peopleNameFont, 75, rowTop - this.leftSeat.id * (this.peopleNameFont.getHeight() / 7) + 3
				+ (rowHeight + 3 << 1), 20);
		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 绘制三家打出的牌，按 lastPlayer 决定绘制先后
	void drawPlayedCards(Graphics g) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		// Seat 0 is centred at centerX, 40 pixels below centre. Seats 1 and 2 are centred at a
		// quarter and three quarters of the width, 16 pixels below centre. Cards step 10 pixels.
		if (this.tableCards != null) {
			// Later rows paint over earlier ones. lastPlayer 0 paints in the order 0, 1, 2;
			// lastPlayer 1 in the order 1, 2, 0; lastPlayer 2 in the order 0, 2, 1.
			if (this.lastPlayer == 0) {
				if (this.tableCards[0] != null) {
					// Example: five cards start 25 pixels left of centre, so the row is centred on
					// its full length, including any -1 slots.
					int startX = GameUtil.centerX - (this.tableCards[0].length * 10 >> 1);
					int cardY = GameUtil.centerY + 40;
					for (int i = 0; i < this.tableCards[0].length; ++i) {
						if (this.tableCards[0][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY);
							this.cardSprite.setFrame(this.tableCards[0][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
				if (this.tableCards[1] != null) {
					int startX = (GameUtil.centerX >> 1) - (this.tableCards[1].length * 10 >> 1);
					int cardY = GameUtil.centerY + 26;
					for (int i = 0; i < this.tableCards[1].length; ++i) {
						if (this.tableCards[1][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY - 10);
							this.cardSprite.setFrame(this.tableCards[1][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
				if (this.tableCards[2] != null) {
					int startX = GameUtil.centerX + (GameUtil.centerX >> 1) - (this.tableCards[2].length * 10 >> 1);
					int cardY = GameUtil.centerY + 26;
					for (int i = 0; i < this.tableCards[2].length; ++i) {
						if (this.tableCards[2][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY - 10);
							this.cardSprite.setFrame(this.tableCards[2][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
			} else if (this.lastPlayer == 1) {
				if (this.tableCards[1] != null) {
					int startX = (GameUtil.centerX >> 1) - (this.tableCards[1].length * 10 >> 1);
					int cardY = GameUtil.centerY + 26;
					for (int i = 0; i < this.tableCards[1].length; ++i) {
						if (this.tableCards[1][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY - 10);
							this.cardSprite.setFrame(this.tableCards[1][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
				if (this.tableCards[2] != null) {
					int startX = GameUtil.centerX + (GameUtil.centerX >> 1) - (this.tableCards[2].length * 10 >> 1);
					int cardY = GameUtil.centerY + 26;
					for (int i = 0; i < this.tableCards[2].length; ++i) {
						if (this.tableCards[2][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY - 10);
							this.cardSprite.setFrame(this.tableCards[2][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
				if (this.tableCards[0] != null) {
					int startX = GameUtil.centerX - (this.tableCards[0].length * 10 >> 1);
					int cardY = GameUtil.centerY + 40;
					for (int i = 0; i < this.tableCards[0].length; ++i) {
						if (this.tableCards[0][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY);
							this.cardSprite.setFrame(this.tableCards[0][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
			} else if (this.lastPlayer == 2) {
				if (this.tableCards[0] != null) {
					int startX = GameUtil.centerX - (this.tableCards[0].length * 10 >> 1);
					int cardY = GameUtil.centerY + 40;
					for (int i = 0; i < this.tableCards[0].length; ++i) {
						if (this.tableCards[0][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY);
							this.cardSprite.setFrame(this.tableCards[0][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
				if (this.tableCards[2] != null) {
					int startX = GameUtil.centerX + (GameUtil.centerX >> 1) - (this.tableCards[2].length * 10 >> 1);
					int cardY = GameUtil.centerY + 26;
					for (int i = 0; i < this.tableCards[2].length; ++i) {
						if (this.tableCards[2][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY - 10);
							this.cardSprite.setFrame(this.tableCards[2][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
				if (this.tableCards[1] != null) {
					int startX = (GameUtil.centerX >> 1) - (this.tableCards[1].length * 10 >> 1);
					int cardY = GameUtil.centerY + 26;
					for (int i = 0; i < this.tableCards[1].length; ++i) {
						if (this.tableCards[1][i] != -1) {
							this.cardSprite.setPosition(startX + i * 10, cardY - 10);
							this.cardSprite.setFrame(this.tableCards[1][i]);
							this.cardSprite.nextFrame();
							this.cardSprite.paint(g);
						}
					}
				}
			}
		}

		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 绘制三张底牌，未亮牌时画牌背（帧 54）
	void drawBottomCards(Graphics g) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		int startX = GameUtil.centerX - 14;
		if (bottomCards != null) {
			int[] frames = new int[bottomCards.length];
			// Until landlordChosen is set, every bottom card is drawn as frame 54, the back;
			// afterwards the real card values are used as frames.
			if (this.landlordChosen) {
				for (int i = 0; i < frames.length; ++i) {
					frames[i] = bottomCards[i];
				}
			} else {
				for (int i = 0; i < frames.length; ++i) {
					frames[i] = 54;
				}
			}

			// The cards are drawn 14 pixels apart at y 70, starting 14 pixels left of centre.
			for (int i = 0; i < bottomCards.length; ++i) {
				this.cardSprite.setPosition(startX + i * 14, 70);
				this.cardSprite.setFrame(frames[i]);
				this.cardSprite.nextFrame();
				this.cardSprite.paint(g);
			}
		}

		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 绘制对手的牌背与剩余张数
	void drawOpponentCards(Graphics g, Npc npc, int x, int y, int side) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		int startX = x;
		// One back per remaining card, 4 pixels apart at y 106; the x argument sets the start.
		for (int i = 0; i < npc.countFilled(); ++i) {
			this.cardSprite.setPosition(startX + (i << 2), 106);
			this.cardSprite.setFrame(54);
			this.cardSprite.nextFrame();
			this.cardSprite.paint(g);
		}

		// The count is placed ((n - 1) * 4) / 2 + 5 pixels right of the start. Example: 17 cards
		// put it 37 pixels in; 0 cards draw no backs and put the number 3 pixels in.
		GameUtil.drawNumber(g, this.numberFont, npc.countFilled(), startX + (npc.countFilled() - 1 << 2 >> 1) + 5, 106, 8, 10, 10);
		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 绘制玩家手牌，已选中的牌上移 10 像素
	void drawHand(Graphics g, Npc npc, int x, int y, int side) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		int cardY = y;
		// Two passes over cardFlags, one to count the entries that are not -1 and one to fill
		// visibleIndices, so the array has the exact size.
		if (npc.cardFlags != null) {
			int count = 0;
			for (int i = 0; i < npc.cardFlags.length; ++i) {
				if (npc.cardFlags[i] != -1) {
					++count;
				}
			}

			this.visibleIndices = new int[count];
			int next = 0;
			for (int i = 0; i < npc.cardFlags.length; ++i) {
				if (npc.cardFlags[i] != -1) {
					this.visibleIndices[next] = i;
					++next;
				}
			}

			// Cards are 12 pixels apart from x 40. selectedCards is looked up by position, so it
			// must have at least as many slots as visible cards.
			for (int i = 0; i < this.visibleIndices.length; ++i) {
				if (this.selectedCards[i] != -1) {
					cardY = y - 10;
				} else {
					cardY = y;
				}

				this.cardSprite.setPosition(40 + i * 12, cardY);
				this.cardSprite.setFrame(this.visibleIndices[i]);
				this.cardSprite.nextFrame();
				this.cardSprite.paint(g);
			}
		}

		// The finger uses cardY from the last painted card. animFrame runs a 20-call cycle: after
		// its increment it is 0 to 6 and the prompt is hidden, then 7 to 19 and the prompt is
		// shown, and on reaching 19 it is reset to -1.
		if (this.state == 5) {
			this.drawHighlight(g, 28, cardY - 43 + this.arrowBounce, this.cursor, 12);
			++this.animFrame;
			if (this.animFrame > 6) {
				g.drawImage(this.pressSkillImage, GameUtil.centerX, cardY - (this.pressSkillImage.getHeight() << 1) - 10, 33);
			}

			if (this.animFrame > 18) {
				this.animFrame = -1;
			}
		}

		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 在第 index 个位置绘制手指图标
	void drawHighlight(Graphics g, int x, int y, int index, int step) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		// A missing finger image just skips drawing; step times index moves the finger along a row
		// of targets.
		if (this.fingerImage != null) {
			g.drawImage(this.fingerImage, x + index * step, y, 20);
		}

		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 叫分按钮与对手叫分气泡
	void drawBidChoices(Graphics g) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		int left = GameUtil.centerX - 95;
		int top = GameUtil.centerY + 30;
		// markerCount mirrors the static currentBid. maxBid rises only when a higher bid other
		// than 3 appears, so it never points at the no-bid box.
		this.markerCount = currentBid;
		if (this.markerCount > this.maxBid && this.markerCount != 3) {
			this.maxBid = this.markerCount;
		}

		// Four 40 by 25 boxes 50 pixels apart. The first three read 1, 2 and 3 points and the
		// fourth reads no bid; the box at maxBid gets the second text colour.
		for (int i = 0; i < 4; ++i) {
			drawFramedBox(g, left + i * 50, top, 40, 25);
			int color;
			if (this.maxBid == i) {
				color = 16772101;
			} else {
				color = 13559039;
			}

			if (i == 3) {
				GameUtil.drawText(g, "不叫", 40, left + 20 + i * 50, top + 3, 17, color, 0, 1, 0, true);
			} else {
				GameUtil.drawText(g, (i + 1) + "分", 40, left + 20 + i * 50, top + 3, 17, color, 0, 1, 0, true);
			}
		}

		if (this.state == 3) {
			this.drawHighlight(g, left + 20 - 5, top - 28 + this.arrowBounce, this.bidChoice, 50);
		}

		int bubbleRegs[] = new int[4];
		bubbleRegs[0] = g.getClipX();
		bubbleRegs[1] = g.getClipY();
		bubbleRegs[2] = g.getClipWidth();
		bubbleRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		// Bidder 1 shows the right seat's bid at a quarter of the width, and bidder 2 shows the
		// left seat's at three quarters. Bids 0 and 1 read as 1 or 2 points, 2 as claiming
		// landlord for 3 points, and 3 as not bidding; any other bidder leaves the text empty.
		if (this.bidAnnouncing) {
			String text = "";
			int bubbleX = GameUtil.centerX >> 1;
			if (this.bidder == 1) {
				bubbleX = GameUtil.centerX >> 1;
				if (this.rightSeat.bid >= 0 && this.rightSeat.bid < 2) {
					text = "我" + (this.rightSeat.bid + 1) + "分！";
				} else if (this.rightSeat.bid == 3) {
					text = "我不叫了";
				} else if (this.rightSeat.bid == 2) {
					text = "地主是我的！" + (this.rightSeat.bid + 1) + "分！";
				}
			} else if (this.bidder == 2) {
				bubbleX = GameUtil.centerX + bubbleX;
				if (this.leftSeat.bid >= 0 && this.leftSeat.bid < 2) {
					text = "我" + (this.leftSeat.bid + 1) + "分！";
				} else if (this.leftSeat.bid == 3) {
					text = "我不叫了";
				} else if (this.leftSeat.bid == 2) {
					text = "我是地主！" + (this.leftSeat.bid + 1) + "分！";
				}
			}

			// The bubble grows around a fixed anchor. Example: bubbleScale 2 gives x minus 30, y
			// 110, width 80 and height 70, and because bubbleScale is passed as the style, only
			// that value makes the text appear.
			this.drawBubble(g, text, bubbleX - this.bubbleScale * 15, 140 - this.bubbleScale * 15,
					20 + (this.bubbleScale * 15 << 1), 46 + (this.bubbleScale * 6 << 1), 3, this.bubbleScale);
		}

		g.setClip(bubbleRegs[0], bubbleRegs[1], bubbleRegs[2], bubbleRegs[3]);
		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 绘制文字气泡框，style 为 2 时框高随行数增大并绘制文字
	void drawBubble(Graphics g, String text, int x, int y, int width, int height, int kind, int style) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		// Text is wrapped to the box width first, so the line count can raise the height.
		String[] lines = GameUtil.wrapText(text, width);
		// Example: three lines with a 16-pixel font need 3 * 21 + 10 = 73 pixels, so a shorter
		// requested height grows to 73.
		if (style == 2 && height < lines.length * (GameUtil.font.getHeight() + 5) + 10) {
			height = lines.length * (GameUtil.font.getHeight() + 5) + 10;
		}

		drawFramedBox(g, x, y, width, height);
		if (style == 2) {
			GameUtil.drawTextList(g, lines, x + (width >> 1), y + 5, 17, 13559039, 0, 5, 0, true);
		}

		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 用贴图拼出带花边的面板背景
	void drawPanelBackground(Graphics g, int x, int y, int width, int height) {
		int wRegs[] = new int[4];
		wRegs[0] = g.getClipX();
		wRegs[1] = g.getClipY();
		wRegs[2] = g.getClipWidth();
		wRegs[3] = g.getClipHeight();
		g.setClip(0, 0, GameUtil.width, GameUtil.height);
		// Base fill leaves 3 pixels at top and bottom, and two 5-pixel stripes mark its inner top
		// and bottom edges.
		g.setColor(16772558);
		g.fillRect(x, y + 3, width, height - 6);
		g.setColor(15515765);
		g.fillRect(x, y + 3, width, 5);
		g.fillRect(x, y + 3 + height - 6 - 5, width, 5);
		// Clipped to the filled area so tile 1 and the tile-2 edges cannot spill past it.
		g.setClip(x, y + 3, width, height - 6);
		int col;
		int row;
		// Tile 1 covers the whole panel with one extra row and column, and the clip trims the
		// overflow.
		if (this.tileImages[1] != null) {
			for (col = 0; col < width / this.tileWidths[1] + 1; ++col) {
				for (row = 0; row < height / this.tileHeights[1] + 1; ++row) {
					g.drawImage(this.tileImages[1], x + col * this.tileWidths[1], y
							+ row * this.tileHeights[1], 20);
				}
			}
		}

		// Tile 2 runs along the top and bottom inner edges, placed from its fixed height of 5.
		if (this.tileImages[2] != null) {
			for (col = 0; col < width / this.tileWidths[2] + 1; ++col) {
				g.drawImage(this.tileImages[2], x + col * this.tileWidths[2], y + 3, 20);
				g.drawImage(this.tileImages[2], x + col * this.tileWidths[2], y + 3 + (height - 6)
						- this.tileHeights[2], 20);
			}
		}

		// Tile 0 is drawn in half-height pieces: the lower half along both sides, with the right
		// side mirrored, and the upper half flipped or rotated for the four corners.
		g.setClip(x, y, width, height);
		if (this.tileImages[0] != null) {
			// When the height less one half does not divide evenly into halves, an extra side
			// piece fills the gap just above the bottom corner. Example: with half 10 and height
			// 45, 35 % 10 = 5, so a piece covers y+25 to y+35, the loop draws rows 1 and 2 at y+10
			// and y+20, and the corners take y to y+10 and y+35 to y+45.
			if ((col = (height - (this.tileHeights[0] >> 1)) % (this.tileHeights[0] >> 1)) != 0) {
				g.setClip(x, y + height - this.tileHeights[0], this.tileWidths[0],
						this.tileHeights[0] >> 1);
				g.drawImage(this.tileImages[0], x, y + height - this.tileHeights[0]
						- (this.tileHeights[0] >> 1), 20);
				g.setClip(x + width - this.tileWidths[0], y + height - this.tileHeights[0],
						this.tileWidths[0], this.tileHeights[0] >> 1);
				g.drawRegion(this.tileImages[0], 0, 0, this.tileWidths[0], this.tileHeights[0], 2,
						x + width - this.tileWidths[0], y + height - this.tileHeights[0]
								- (this.tileHeights[0] >> 1), 20);
			}

			// Each piece is clipped to one half-height band, and the image is drawn one half
			// higher so its lower half lands in the band.
			for (row = 1; row < (height - (this.tileHeights[0] >> 1))
					/ (this.tileHeights[0] >> 1); ++row) {
				g.setClip(x, y + row * (this.tileHeights[0] >> 1), this.tileWidths[0],
						this.tileHeights[0] >> 1);
				g.drawImage(this.tileImages[0], x, y + row
						* (this.tileHeights[0] >> 1) - (this.tileHeights[0] >> 1), 20);
				g.setClip(x + width - this.tileWidths[0], y + row
						* (this.tileHeights[0] >> 1), this.tileWidths[0], this.tileHeights[0] >> 1);
				g.drawRegion(this.tileImages[0], 0, 0, this.tileWidths[0], this.tileHeights[0], 2,
						x + width - this.tileWidths[0], y + row
								* (this.tileHeights[0] >> 1) - (this.tileHeights[0] >> 1), 20);
			}

			// The corners use the top half of tile 0: transform 0 top-left, 1 bottom-left, 2
			// top-right and 3 bottom-right.
			g.setClip(x, y, this.tileWidths[0], this.tileHeights[0] >> 1);
			g.drawImage(this.tileImages[0], x, y, 20);
			g.setClip(x, y + height - (this.tileHeights[0] >> 1), this.tileWidths[0],
					this.tileHeights[0] >> 1);
			g.drawRegion(this.tileImages[0], 0, 0, this.tileWidths[0], this.tileHeights[0] >> 1,
					1, x, y + height - (this.tileHeights[0] >> 1), 20);
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			g.setClip(x + width - this.tileWidths[0], y, this.tileWidths[0],
					this.tileHeights[0] >> 1);
			g.drawRegion(this.tileImages[0], 0, 0, this.tileWidths[0], this.tileHeights[0] >> 1,
					2, x + width - this.tileWidths[0], y, 20);
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			g.setClip(x + width - this.tileWidths[0], y + height
					- (this.tileHeights[0] >> 1), this.tileWidths[0], this.tileHeights[0] >> 1);
			g.drawRegion(this.tileImages[0], 0, 0, this.tileWidths[0], this.tileHeights[0] >> 1,
					3, x + width - this.tileWidths[0], y + height
							- (this.tileHeights[0] >> 1), 20);
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
		}

		g.setClip(wRegs[0], wRegs[1], wRegs[2], wRegs[3]);
	}

// 加载特效动画
	private void loadEffectSprites() {
		// Both the array and each sprite are created only when missing, so repeated calls load
		// nothing twice.
		if (this.effectSprites == null) {
			this.effectSprites = new AnimSprite[4];
		}

		for (int i = 0; i < this.effectSprites.length; ++i) {
			if (this.effectSprites[i] == null) {
				this.effectSprites[i] = new AnimSprite(this.effectPaths[i] + ".sprite",
						this.effectPaths[i] + ".png");
				this.effectSprites[i].setLoop(true);
			}
		}
	}

	/**
	 * Requires stage 1 to have run, since it writes into handCards and lastPlayed and touches both
	 * computer seats. Nulling the images means the stages that load them must run again before
	 * drawing.
	 */
	public final void releaseResources() {
		this.state = -1;
		this.pendingState = -1;
		this.nextState = -1;
		bottomCards = null;
		this.tableCards = null;
		this.humanSeat.cardFlags = null;
		this.rightSeat.cardFlags = null;
		this.leftSeat.cardFlags = null;
		this.backgroundImage = null;
		this.panelImages = null;
		this.tableImage = null;
		this.goldImage = null;
		this.numberFont = null;
		this.titleImage = null;
		this.cardSprite = null;
		this.landholderImage = null;
		this.fingerImage = null;

		int i;
		// The buffers are kept and filled with -1 instead of being dropped, so aiPlay and later
		// draws still find 20-slot arrays.
		for (i = 0; i < handCards.length; ++i) {
			handCards[i] = -1;
		}

		for (i = 0; i < lastPlayed.length; ++i) {
			lastPlayed[i] = -1;
		}

		this.winLoseImage = null;
		this.anyKeyImage = null;
		this.passImage = null;
		this.pressSkillImage = null;
		this.addImage = null;
		this.rightSeat.sprite = null;
		this.leftSeat.sprite = null;
		this.effectImages = null;
		this.peopleNameFont = null;
		this.passSprite = null;
		this.effectSprites = null;
		this.skillTitleImage = null;
		this.skillIconImage = null;
		this.skillNameImage = null;
		this.arrowImage = null;
		this.selectBoxImage = null;
		this.skillSprite = null;
	}

	/**
	 * Each call handles one loading stage. Image loads are guarded by null checks, so a stage can
	 * be repeated without reloading, except that stage 1 always reallocates the arrays and
	 * rebuilds the seats.
	 */
	public final void loadResources(int stage, Image[] tiles) {
		if (stage == 0) {
		} else if (stage == 1) {
			// Fresh arrays of 20 cards per buffer and 3 bottom cards replace any earlier ones.
			bottomCards = new int[3];
			selectedCards = new int[20];
			handCards = new int[20];
			lastPlayed = new int[20];
			// The opponent picks the right seat's character (equal to the opponent number) and the
			// left one: 0 gives 4, 1 gives 0, 2 gives 1, 3 gives 2, 4 gives 3 and 5 gives 2. The
			// opponent number is also the level passed to initSeats.
			switch (this.opponent) {
				case 0:
					this.initSeats(0, 4, this.opponent);
					this.rightSeat.loadSprite(0);
					this.leftSeat.loadSprite(4);
					this.multiplier = 1;
					break;
				case 1:
					this.initSeats(1, 0, this.opponent);
					this.rightSeat.loadSprite(1);
					this.leftSeat.loadSprite(0);
					this.multiplier = 2;
					break;
				case 2:
					this.initSeats(2, 1, this.opponent);
					this.rightSeat.loadSprite(2);
					this.leftSeat.loadSprite(1);
					this.multiplier = 4;
					break;
				case 3:
					this.initSeats(3, 2, this.opponent);
					this.rightSeat.loadSprite(3);
					this.leftSeat.loadSprite(2);
					this.multiplier = 6;
					break;
				case 4:
					this.initSeats(4, 3, this.opponent);
					this.rightSeat.loadSprite(4);
					this.leftSeat.loadSprite(3);
					this.multiplier = 8;
					break;
				case 5:
					this.initSeats(5, 2, this.opponent);
					this.rightSeat.loadSprite(5);
					this.leftSeat.loadSprite(2);
					this.multiplier = 10;
					break;
				// Any other opponent builds no seats, so later calls that touch rightSeat or
				// leftSeat would find them missing.
				default:
					break;
			}
		} else if (stage == 2) {
			if (this.backgroundImage == null) {
				this.backgroundImage = GameUtil.loadImage("/game/backGround");
			}

			if (this.panelImages == null) {
				this.panelImages = new Image[2];
			}

			for (int i = 0; i < this.panelImages.length; ++i) {
				if (this.panelImages[i] == null) {
					this.panelImages[i] = GameUtil.loadImage("/game/statusBar" + i);
				}
			}

			if (this.tableImage == null) {
				this.tableImage = GameUtil.loadImage("/game/table");
			}

			if (this.goldImage == null) {
				this.goldImage = GameUtil.loadImage("/game/goldIngot");
			}

			if (this.numberFont == null) {
				this.numberFont = GameUtil.loadImage("/game/number");
			}

			if (this.titleImage == null) {
				this.titleImage = GameUtil.loadImage("/game/title");
			}

			// The card sprite is shared by every card-drawing method, which set its position and
			// frame before each paint.
			if (this.cardSprite == null) {
				this.cardSprite = new AnimSprite("/game/card.sprite", "/game/card.png");
				this.cardSprite.setLoop(true);
			}

			if (this.landholderImage == null) {
				this.landholderImage = GameUtil.loadImage("/game/landholder");
			}

			if (this.fingerImage == null) {
				this.fingerImage = GameUtil.loadImage("/game/finger");
			}

			if (this.peopleNameFont == null) {
				this.peopleNameFont = GameUtil.loadImage("/font/peopleName");
			}
		} else if (stage == 3) {
			if (this.winLoseImage == null) {
				this.winLoseImage = GameUtil.loadImage("/font/winOrLose");
			}

			if (this.anyKeyImage == null) {
				this.anyKeyImage = GameUtil.loadImage("/font/anyKey");
			}

			if (this.passImage == null) {
				this.passImage = GameUtil.loadImage("/font/pass");
			}

			// The tiles array must have three slots, because the size table has only three rows
			// and drawPanelBackground reads entries 0 to 2.
			this.tileImages = tiles;
			this.tileWidths = new int[this.tileImages.length];
			this.tileHeights = new int[this.tileImages.length];
			int[][] tileSizes = new int[][] { { 10, 20 }, { 10, 10 }, { 10, 5 } };

			int i;
			for (i = 0; i < this.tileImages.length; ++i) {
				if (this.tileImages[i] != null) {
					this.tileWidths[i] = tileSizes[i][0];
					this.tileHeights[i] = tileSizes[i][1];
				}
			}

			if (this.effectImages == null) {
				this.effectImages = new Image[4];
			}

			// Four effect images are loaded; drawRoundResult uses entries 2 and 3 for its row
			// corners.
			for (i = 0; i < 4; ++i) {
				if (this.effectImages[i] == null) {
					this.effectImages[i] = GameUtil.loadImage("/game/effect" + i);
				}
			}
		} else if (stage == 4) {
			if (this.passSprite == null) {
				this.passSprite = new AnimSprite("/game/pass.sprite", "/game/pass.png");
				this.passSprite.setLoop(true);
			}

			if (this.pressSkillImage == null) {
				this.pressSkillImage = GameUtil.loadImage("/font/pressSkill");
			}

			this.loadEffectSprites();
		} else if (stage == 5) {
			if (this.addImage == null) {
				this.addImage = GameUtil.loadImage("/game/add");
			}
		} else if (stage != 6 && stage != 7) {
			if (stage == 8) {
				if (this.skillTitleImage == null) {
					this.skillTitleImage = GameUtil.loadImage("/shop/skillTitle");
				}

				if (this.skillIconImage == null) {
					this.skillIconImage = GameUtil.loadImage("/shop/skillIcon");
				}

				if (this.skillNameImage == null) {
					this.skillNameImage = GameUtil.loadImage("/shop/skillName");
				}

				if (this.arrowImage == null) {
					this.arrowImage = GameUtil.loadImage("/menu/arrow");
				}

				if (this.selectBoxImage == null) {
					this.selectBoxImage = GameUtil.loadImage("/shop/selectBox");
				}

				if (this.skillSprite == null) {
					this.skillSprite = new AnimSprite("/shop/skill.sprite", "/shop/skill.png");
					this.skillSprite.setLoop(true);
				}
			} else if (stage == 9) {
				this.pendingState = 0;
			}
		}

	}
}
