/**
 * A helper class that offers some static methods for raw, dirty hand analysis.
 *
 * <p>It classifies a hand into a numbered hand type, and it offers methods
 * that take groups of tiles (bombs, triples, pairs, runs, singles) out of an
 * {@code Npc}'s slots into a hand array.</p>
 */
public final class HandAnalyzer {
	/**
	 * Analyzes the hand and returns an int code indicating how the hand is
	 * organized.
	 * 
	 * @param hand The int array to analyze (an array of tile IDs, not tile
	 * kinds).
	 * @return A code between 0 and 19 that indicates the hand status.
	 */
	public static int classifyHand(int[] hand) {
		int result = -1; // The return value.
		int[] t = new int[hand.length];
		// Works on a copy so that converting IDs to kinds leaves the caller's hand untouched.
		System.arraycopy(hand, 0, t, 0, t.length);
		for (int i = 0; i < t.length; i++) {
			t[i] = tileToKind(t[i]);
		}
		int[] kinds = t;
		int[][] tempKinds = new int[4][];
		for (int i = 0; i < tempKinds.length; i++) {
			// Each row holds at most 20 kinds.
			tempKinds[i] = new int[20];
			for (int j = 0; j < 20; j++) {
				tempKinds[i][j] = -1;
			}
		}
		
		// Group the kinds by how often they repeat in a row: row n holds each
		// kind that has at least n + 1 consecutive copies in the hand.
		int[] nextAvails = new int[4];
		int currX = 0;
		// Expects the hand sorted so that equal kinds sit next to each other; a -1 entry is
		// skipped and also ends any chain of equal kinds. At most four tiles share a kind, so
		// currX stays within 0 to 3.
		for (int i = 0; i < kinds.length; i++) {
			if (i + 1 < kinds.length) {
				if (kinds[i] != -1) {
					tempKinds[currX][nextAvails[currX]] = kinds[i];
					nextAvails[currX]++;
				}
				if (kinds[i] != -1 && kinds[i] == kinds[i + 1]) {
					currX++;
				} else {
					currX = 0;
				}
			} else {
				// The last entry has no next entry to compare with; nextAvails need not move since
				// nothing is written after it.
				if (kinds[i] != -1) {
					tempKinds[currX][nextAvails[currX]] = kinds[i];
				}
			}
		}
		int[][] newKinds = tempKinds;
		
		// usefulnesses[n] is the number of kinds in row n. For kinds {3,3,3,5} the rows are {3,5},
		// {3}, {3}, {} and usefulnesses is {2,1,1,0}, which gives code 8.
		int[] usefulnesses = new int[4];
		for (int i = 0; i < usefulnesses.length; i++) {
			int s = i;
			int length = 0;
			int[] items = newKinds[i];
			for (int e : items) {
				if (e != -1) {
					length++;
				}
			}
			usefulnesses[s] = length;
		}
		/* End packing the hand. */
		
		
		// Try to identify the state of the hand in order from the best to the
		// worst.
		
		if (usefulnesses[1] == 0 && usefulnesses[0] == 1) {
			// One dangling/lone.
			result = 0;
			
		} else {
			if (usefulnesses[1] == 0 && usefulnesses[0] >= 5) {
				int TWO = 12, SMALL_JOKER = 13, BIG_JOKER = 14;
				boolean highCardFound = false;
				
				// Kinds 12, 13 and 14 cannot take part in a run.
				for (int i = 0; i < newKinds[0].length; i++) {
					if (newKinds[0][i] == TWO || newKinds[0][i] == SMALL_JOKER || newKinds[0][i] == BIG_JOKER) {
						highCardFound = true;
						break;
					}
				}
				
				int count = 0;
				
				if (!highCardFound) {
					count = consecutiveRun(newKinds, 0, 0, usefulnesses[0]);
				}
				// When a 2 or a joker was found, count stays 0 and cannot equal a length of 5 or
				// more, so the hand falls through to the later checks.
				if (count == usefulnesses[0]) {
					return 5;
				}
			}
			
			if (usefulnesses[2] == 0 && usefulnesses[1] == 1 && usefulnesses[0] == usefulnesses[1]) {
				// With exactly 1 pair of lones/danglings.
				result = 1;
				
			} else if (usefulnesses[2] == 0 && usefulnesses[1] >= 3 && 
					   usefulnesses[0] == usefulnesses[1] && !hasTwoOrJoker(newKinds) &&
					   consecutiveRun(newKinds, 0, 0, usefulnesses[0]) == usefulnesses[0]) {
				result = 6;
				
			} else if (usefulnesses[1] == 0 && usefulnesses[0] == 2 &&
					   newKinds[0][0] == 13 && newKinds[0][1] == 14) {
				result = 4;
				
			} else if (usefulnesses[0] == 1 && usefulnesses[1] == 1 && usefulnesses[2] == 1 && usefulnesses[3] == 0) {
				result = 2;
				
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[3] == 0 && usefulnesses[2] >= 2 && 
					   usefulnesses[0] + usefulnesses[1] == usefulnesses[2] * 2 &&
					   consecutiveRun(newKinds, 0, 0, usefulnesses[0]) == usefulnesses[0]) {
				result = 7;
				
			} else if (usefulnesses[3] == 1 && usefulnesses[0] + usefulnesses[1] + usefulnesses[2] == usefulnesses[3] * 3) {
				result = 3;
				
			} else if (usefulnesses[3] == 1 && usefulnesses[0] + usefulnesses[1] == 4) {
				result = 17;
				
			} else if (usefulnesses[3] == 1 && (usefulnesses[0] == usefulnesses[1] && usefulnesses[0] == 3)) {
				result = 18;
				
			// 1 triple situation.
			} else if (usefulnesses[3] == 0 && usefulnesses[2] == 1 && usefulnesses[0] + usefulnesses[1] == usefulnesses[2] * 3) {
				result = 8;
				
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[2] == 2 && usefulnesses[3] == 0 &&
				consecutiveRun(newKinds, 2, 0, usefulnesses[2]) == usefulnesses[2] && usefulnesses[0] + usefulnesses[1] == usefulnesses[2] * 3) {
				result = 9;
				
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[3] == 1 && usefulnesses[2] == 2 && 
				 consecutiveRun(newKinds, 2, 0, usefulnesses[2]) == usefulnesses[2] && usefulnesses[0] + usefulnesses[1] + usefulnesses[3] == usefulnesses[2] * 3) {
				result = 9;
				
			// 2 triples situation.
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[3] == 0 && usefulnesses[2] == 3 && 
					   consecutiveRun(newKinds, 2, 0, usefulnesses[2]) == usefulnesses[2] && usefulnesses[0] + usefulnesses[1] == usefulnesses[2] * 3) {
				result = 10;
				
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[3] == 1 && usefulnesses[2] == 3 && 
					   consecutiveRun(newKinds, 2, 0, usefulnesses[2]) == usefulnesses[2] && usefulnesses[0] + usefulnesses[1] + usefulnesses[3] == usefulnesses[2] * 3) {
				result = 10;
				
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[3] == 0 && usefulnesses[2] == 4 && usefulnesses[0] + usefulnesses[1] == usefulnesses[2] * 2 && 
					   consecutiveRun(newKinds, 2, 1, usefulnesses[2]) == usefulnesses[2] - 1) {
				result = 10;
				
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[3] == 0 && usefulnesses[2] == 4 && usefulnesses[0] + usefulnesses[1] == usefulnesses[2] * 2 && 
					   consecutiveRun(newKinds, 2, 0, usefulnesses[2] - 1) == usefulnesses[2] - 1) {
				result = 10;
				
			} else if (usefulnesses[3] == 0 && usefulnesses[2] == 1 && usefulnesses[0] == usefulnesses[1] && usefulnesses[0] == 2) {
				// One pair, one triplet.
				result = 13;
				
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[3] == 0 && usefulnesses[2] >= 2 && usefulnesses[2] <= 4 && 
					   consecutiveRun(newKinds, 2, 0, usefulnesses[2]) == usefulnesses[2] &&
					   (usefulnesses[0] == usefulnesses[1] && usefulnesses[0] + usefulnesses[1] == usefulnesses[2] * 4)) {
				if (usefulnesses[2] == 2) {
					result = 14;
				} else if (usefulnesses[2] == 3) {
					result = 15;
				} else if (usefulnesses[2] == 4) {
					result = 16;
				}
			} else if (!hasTwoOrJoker(newKinds) && usefulnesses[3] == 1 && usefulnesses[2] >= 3 && usefulnesses[2] <= 4 &&
					   usefulnesses[0] == usefulnesses[1] &&
					   consecutiveRun(newKinds, 2, 0, usefulnesses[2]) == usefulnesses[2] - 1) {
				// The four-of-a-kind must sit at either end of the triplets.
				if (lastIndexOf(newKinds[2], newKinds[3][0]) == usefulnesses[2] - 1) {
					if (usefulnesses[2] == 3) {
						result = 14;
					} else if (usefulnesses[2] == 4) {
						result = 15;
					}
				} else if (lastIndexOf(newKinds[2], newKinds[3][0]) == 0) {
					if (usefulnesses[2] == 3) {
						result = 14;
					} else if (usefulnesses[2] == 4) {
						result = 15;
					}
				} else {
					result = 19;
				}
			} else {
				result = 19;
			}
		}
		return result;
	}
	
	/**
	 * Checks if there is a 2 or a joker (kinds 12 to 14) in the hand.
	 * @param hand The hand.
	 * @return true if there is a 2 or a joker else false.
	 */
	private static boolean hasTwoOrJoker(int[][] hand) {
		for (int i = 0; i < hand.length; i++) {
			for (int j = 0; j < hand[i].length; j++) {
				if (hand[i][j] == 12 || hand[i][j] == 13 || hand[i][j] == 14) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the length of the run of consecutive kinds that ends at index
	 * end - 1 of a row, scanning from startIndexY (inclusive).
	 * 
	 * @param organizedHand The grouped hand.
	 * @param startIndexX The row to scan.
	 * @param startIndexY The first index to scan.
	 * @param end The exclusive end index.
	 * @return The length of the last run of consecutive kinds.
	 */
	private static int consecutiveRun(int[][] organizedHand, int startIndexX, int startIndexY, int end) {
		int run = 1;
		// Example: the row {3,4,5,7,8} with end 5 gives 2, the run 7,8. An empty range gives 1.
		for (int e = startIndexY; e < end - 1; e++) {
			if (organizedHand[startIndexX][e] + 1 == organizedHand[startIndexX][e + 1]) {
				run++;
			} else {
				run = 1;
			}
		}
		return run;
	}
	
	// Returns the last of the first 20 indices holding the value, or 0 if none.
	private static int lastIndexOf(int[] array, int value) {
		int lastIndex = 0;
		for (int i = 0; i < 20; i++) {
			if (array[i] == value) {
				lastIndex = i;
			}
		}
		return lastIndex;
	}
	
	/**
	 * Converts a tile ID into tile kind between 0 and 14
	 * @param ID The ID to convert
	 * @return The kind interpreted from the ID
	 */
	public static int tileToKind(int ID) {
		if (ID == 52) {
			return 13;
		} else if (ID == 53) {
			return 14;
		}
		// Four IDs share a kind, e.g. ID 17 gives kind 4.
		return ID >> 2;
	}
	
	/*
	 * Fills a table of at least [15][2] from the 54 slots.
	 * 
	 * table[kind][0] counts the slots of that kind holding 1;
	 * table[kind][1] is set to the slot index while that count is 1.
	 * */
	public static void buildKindTable(int[][] table, int[] slots) {
		// The table is cleared first because counts are only ever added to it.
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 15; x++) {
				table[x][y] = 0;
			}
		}
		
		// Starts at -1 so that the step at slot 0 makes it kind 0.
		int k = -1;
		
		try {
			for (int i = 0; i < 54; i++) {
				// Kinds 0 to 12 own four slots each; slot 52 starts kind 13 and the extra step at
				// slot 53 gives kind 14.
				if (i % 4 == 0)
					k++;
				else if (i == 53)
					k++;
				
				if (slots[i] == 1) {
					table[k][0]++;
				}
				
				if (table[k][0] == 1) {
					table[k][1] = i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int countBonus(int[][] table) {
		int bonus = 0;
		
		int rocket = 0;
		if (table[13][0] == 1 && table[14][0] == 1) {
			rocket = 1;
		}
		// Worked example: both jokers and two kind-12 tiles score 8 + 4 + 3 + 4 = 19.
		bonus += rocket == 1 ? 8 : 0;

		int bomb = -1;
		// Only the first four-of-a-kind among kinds 0 to 12 counts, so several of them still add
		// only 6.
		for (int i = 0; i < 13; i++) {
			if (table[i][0] == 4) {
				bomb = i;
				break;
			}
		}
		bonus += (bomb != -1) ? 6 : 0;
		
		bonus += (table[14][0] == 1) ? 4 : 0;
		bonus += (table[13][0] == 1) ? 3 : 0;
		bonus += table[12][0] > 0 ? table[12][0] << 1 : 0;

		return bonus;
	}
	
	/**
	 * Converts a kind to the lowest tile ID of that tile kind. For example, if
	 * you give the method 1, it returns 4, the lowest possible ID for that
	 * kind. Kinds 13 and 14 give 52 and 53.
	 * 
	 * @param kind The kind of the tiles.
	 * @return The tile ID of the kind you wanted.
	 */
	public static int kindToTile(int kind) {
		
		if (kind == 13) {
			return 52;
		} else if (kind == 14) {
			return 53;
		}
		
		return kind << 2;
	}
	
	public static int takeTile(Npc currentNpc, int kind) {
		// Marks the first held slot of the kind as taken (-1) and returns its offset 0 to 3, which
		// callers add to the kind's lowest ID to get the tile ID.
		for (int j = 0; j < 4; j++) {
			if (currentNpc.cardFlags[kindToTile(kind) + j] == 1) {
				currentNpc.cardFlags[kindToTile(kind) + j] = -1;
				return j;
			}
		}
		return -1;
	}
	
	/**
	 * Tries to take a bomb, a.k.a. a set containing 4 tiles of the same kind.
	 * 
	 * @param npc The hand.
	 * @param hand The hand to upgrade if the action is successful.
	 * @param isFresh `true` to search from the lowest kind, `false` to search
	 * above the kind of hand[0].
	 * @return `true` if the npc has successfully got the bomb and hand is
	 * upgraded, otherwise `false`.
	 */
	public static boolean tryBomb(Npc npc, int[] hand, boolean isFresh) {
		int progHigh = tileToKind(hand[0]);
		int kind = 0;
		// Only kinds 0 to 12 can form a four-of-a-kind.
		for (int newHigh = isFresh ? kind : ++progHigh; newHigh < 13; newHigh++) {
			if (npc.kindTable[newHigh][0] == 4) {
				for (int i = 0; i < hand.length; i++) {
					hand[i] = -1;
				}
				hand[0] = kindToTile(newHigh) + takeTile(npc, newHigh);
				hand[1] = kindToTile(newHigh) + takeTile(npc, newHigh);
				hand[2] = kindToTile(newHigh) + takeTile(npc, newHigh);
				hand[3] = kindToTile(newHigh) + takeTile(npc, newHigh);
				// Rebuilt after all takes, because takeTile reads cardFlags and not the kind
				// table.
				buildKindTable(npc.kindTable, npc.cardFlags);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tries to take the rocket, the pair of the two jokers (IDs 52 and 53).
	 * 
	 * @param npc The hand.
	 * @param hand The hand to upgrade if the action is successful.
	 * @return `true` if the npc has successfully took the 2 tiles and the hand
	 * is upgraded, otherwise `false`.
	 */
	public static boolean tryRocket(Npc npc, int[] hand) {
		boolean success = false;
		if (npc.cardFlags[52] == 1 && npc.cardFlags[53] == 1) {
			// The hand array is reused instead of created anew.
			for (int i = 0; i < hand.length; i++) {
				hand[i] = -1;
			}
			hand[0] = kindToTile(13) + takeTile(npc, 13);
			hand[1] = kindToTile(14) + takeTile(npc, 14);
			buildKindTable(npc.kindTable, npc.cardFlags);
			success = true;
		}
		return success;
	}
	
	/**
	 * Try to take a triple and a pair.
	 * 
	 * @param npc the hand
	 * @param hand the new hand if successful.
	 * @param isFresh `true` to search triples among kinds 0 to 6, `false` to
	 * search above the triple currently in the hand.
	 * @return A `bool` indicates if the npc has took the triple and the pair.
	 */
	public static boolean tryTripleWithPair(Npc npc, int[] hand, boolean isFresh) {
		int kind = -1;
		
		if (tileToKind(hand[0]) == tileToKind(hand[1]) &&
			tileToKind(hand[1]) == tileToKind(hand[2])) {
			// kind holds a tile ID here and is turned into a kind below. When no triple is found
			// it stays -1, and -1 >> 2 is -1, so the search starts at kind 0 even if not fresh.
			kind = hand[0];
		} else if (tileToKind(hand[4]) == tileToKind(hand[3]) &&
				   tileToKind(hand[3]) == tileToKind(hand[2])) {
			kind = hand[4];
		}
		
		int progHigh = tileToKind(kind);
		int j;
		int newHigh = isFresh ? 0 : progHigh + 1;
		int newLimit = isFresh ? 7 : 13;
		for (int i = newHigh; i < newLimit; i++) {
			if (npc.kindTable[i][0] == 3) {
				// Found a triple.
				for (j = 0; j < 11; j++) {
					if (npc.kindTable[j][0] == 2) {
						// Found a pair.
						for (int a = 0; a < hand.length; a++) {
							hand[a] = -1;
						}
						hand[0] = kindToTile(i) + takeTile(npc, i);
						hand[1] = kindToTile(i) + takeTile(npc, i);
						hand[2] = kindToTile(i) + takeTile(npc, i);
						hand[3] = kindToTile(j) + takeTile(npc, j);
						hand[4] = kindToTile(j) + takeTile(npc, j);
						buildKindTable(npc.kindTable, npc.cardFlags);
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Try to take a triple and a single tile. A kind-13 or kind-14 single is
	 * preferred when the npc does not hold both of them and countFilled()
	 * returns 4.
	 * 
	 * @param npc the hand
	 * @param hand the new hand if successful.
	 * @param isFresh `true` to search triples among kinds 0 to 6, `false` to
	 * search above the triple currently in the hand.
	 * @return `true` if the triple and the single were taken, otherwise `false`.
	 */
	public static boolean tryTripleWithSingle(Npc npc, int[] hand, boolean isFresh) {
		// Uses hand[1] when the first two tiles differ, i.e. when a single comes before the
		// triple.
		int progHigh = tileToKind(hand[0]) == tileToKind(hand[1]) ? hand[0] : hand[1];
		
		progHigh = tileToKind(progHigh);
		int j;
		int newHigh = isFresh ? 0 : progHigh + 1;
		int newLimit = isFresh ? 7 : 13;
		
		if (npc.kindTable[13][0] < 1 || npc.kindTable[14][0] < 1) {
			// Not holding both jokers.
			if (npc.countFilled() == 4) {
				for (int i = newHigh; i < newLimit; i++) {
					if (npc.kindTable[i][0] == 3) {
						if (npc.kindTable[13][0] == 1) {
							// Takes the kind-13 tile.
							for (j = 0; j < hand.length; j++) {
								hand[j] = -1;
							}
							hand[0] = kindToTile(i) + takeTile(npc, i);
							hand[1] = kindToTile(i) + takeTile(npc, i);
							hand[2] = kindToTile(i) + takeTile(npc, i);
							hand[3] = kindToTile(13) + takeTile(npc, 13);
							buildKindTable(npc.kindTable, npc.cardFlags);
							return true;
						} else if (npc.kindTable[14][0] == 1) {
							// Takes the kind-14 tile.
							for (j = 0; j < hand.length; j++) {
								hand[j] = -1;
							}
							hand[0] = kindToTile(i) + takeTile(npc, i);
							hand[1] = kindToTile(i) + takeTile(npc, i);
							hand[2] = kindToTile(i) + takeTile(npc, i);
							hand[3] = kindToTile(14) + takeTile(npc, 14);
							buildKindTable(npc.kindTable, npc.cardFlags);
							return true;
						}
					}
				}
			}
		}
		
		for (int i = newHigh; i < newLimit; i++) {
			if (npc.kindTable[i][0] == 3) {
				// Found a triple.
				for (j = 0; j < 12; j++) {
					if (npc.kindTable[j][0] == 1) {
						// Found a single.
						for (int a = 0; a < hand.length; a++) {
							hand[a] = -1;
						}
						hand[0] = kindToTile(i) + takeTile(npc, i);
						hand[1] = kindToTile(i) + takeTile(npc, i);
						hand[2] = kindToTile(i) + takeTile(npc, i);
						hand[3] = kindToTile(j) + takeTile(npc, j);
						buildKindTable(npc.kindTable, npc.cardFlags);
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Tries to take consecutive triplets: 9 tiles when fresh, otherwise as
	 * many tiles as the hand currently holds.
	 * 
	 * @param npc The hand.
	 * @param hand The hand to upgrade after successfully got the triplets.
	 * @param isFresh `true` to search from the lowest kind, `false` to search
	 * above the kind of hand[0].
	 * @return `true` if the npc successfully got the tiles. `false` if not.
	 */
	public static boolean tryConsecutiveTriples(Npc npc, int[] hand, boolean isFresh) {
		int successive = 1;
		int end = 0;
		int progHigh = tileToKind(hand[0]);
		int newLimit, newHigh;

		int handSize = 0;
		for (int a = 0; a < hand.length; a++) {
			if (hand[a] != -1) {
				handSize++;
			}
		}
		
		if (isFresh) {
			newLimit = 9;
			newHigh = 0;
		} else {
			newLimit = handSize;
			newHigh = progHigh + 1;
		}
		
		// Each step of the inner loop also advances j, so after a break the outer j++ moves past
		// the kind that failed. Fresh, 9 tiles give 3 kinds and j stays below 10.
		for (int j = newHigh; j < 13 - newLimit / 3; j++) {
			if (successive > newLimit / 3) {
				break;
			}
			// successive ends one above the number of kinds when every kind in the window passes.
			for (int k = 0; k < newLimit / 3; k++, j++) {
				// A kind holding 4 tiles also passes, so a four-of-a-kind can be split here.
				if (npc.kindTable[j][0] <= 2) {
					successive = 1;
					break;
				} else {
					successive++;
				}
				if (k == newLimit / 3 - 1) {
					end = j;
				}
			}
		}
		
		if (successive > newLimit / 3) {
			// end is the highest kind of the run, e.g. end 6 with 3 kinds starts the triples at
			// kind 4.
			int newCurrentTile = end - newLimit / 3 + 1;
			for (int j = 0; j < hand.length; j++) {
				hand[j] = -1;
			}
			for (int j = 0; j < newLimit - 2; j += 3, newCurrentTile++) {
				hand[j] = kindToTile(newCurrentTile) + takeTile(npc, newCurrentTile);
				hand[j+1] = kindToTile(newCurrentTile) + takeTile(npc, newCurrentTile);
				hand[j+2] = kindToTile(newCurrentTile) + takeTile(npc, newCurrentTile);
			}
			buildKindTable(npc.kindTable, npc.cardFlags);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Tries to take consecutive pairs: 6 tiles when fresh, otherwise as many
	 * tiles as the hand currently holds.
	 * 
	 * @param npc The hand.
	 * @param hand The hand to upgrade after successfully got the pairs.
	 * @param isFresh `true` to search from the lowest kind, `false` to search
	 * above the kind of hand[0].
	 * @return `true` if the npc successfully got pairs of counterpart. `false` if
	 * there are not enough pairs in all.
	 */
	public static boolean tryConsecutivePairs(Npc npc, int[] hand, boolean isFresh) {
		int successive = 1;
		int end = 0;
		int progHigh = tileToKind(hand[0]);
		int newLimit, newHigh;
		
		int handSize = 0;
		for (int a = 0; a < hand.length; a++) {
			if (hand[a] != -1) {
				handSize++;
			}
		}
		
		if (isFresh) {
			newLimit = 6;
			newHigh = 0;
		} else {
			newLimit = handSize;
			newHigh = progHigh + 1;
		}
		
		// Fresh, 6 tiles give 3 kinds and j stays below 10, so pairs run over kinds 0 to 11.
		for (int j = newHigh; j < 13 - (newLimit >> 1); j++) {
			if (successive > newLimit >> 1) {
				break;
			}
			for (int k = 0; k < newLimit >> 1; k++, j++) {
				// Any kind holding 2 or more tiles passes, splitting triples or four-of-a-kinds if
				// needed.
				if (npc.kindTable[j][0] <= 1) {
					successive = 1;
					break;
				} else {
					successive++;
				}
				if (k == (newLimit >> 1) - 1) {
					end = j;
				}
			}
		}
		
		if (successive > newLimit >> 1) {
			int newCurrentTile = end - (newLimit >> 1) + 1;
			for (int j = 0; j < hand.length; j++) {
				hand[j] = -1;
			}
			for (int j = 0; j < newLimit - 1; j += 2, newCurrentTile++) {
				hand[j] = kindToTile(newCurrentTile) + takeTile(npc, newCurrentTile);
				hand[j+1] = kindToTile(newCurrentTile) + takeTile(npc, newCurrentTile);
			}
			buildKindTable(npc.kindTable, npc.cardFlags);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Tries to take a run of consecutive tiles: 5 tiles when fresh, otherwise
	 * as many tiles as the hand currently holds.
	 * @param npc The hand.
	 * @param hand The hand to upgrade if the action is successful.
	 * @param isFresh `true` to search from the lowest kind, `false` to search
	 * above the kind of hand[0].
	 * @return `true` if it managed to get the run. `false` if
	 * it managed to get none.
	 */
	public static boolean tryConsecutiveRun(Npc npc, int[] hand, boolean isFresh) {
		int successive = 1;
		int end = 0;
		int progHigh = tileToKind(hand[0]);
		int newLimit, newHigh;
		
		int handSize = 0;
		for (int a = 0; a < hand.length; a++) {
			if (hand[a] != -1) {
				handSize++;
			}
		}
		
		if (isFresh) {
			newLimit = 5;
			newHigh = 0;
		} else {
			newLimit = handSize;
			newHigh = progHigh + 1;
		}
		
		// Fresh, 5 kinds keep j below 8, so the run ends at kind 11 at most.
		for (int j = newHigh; j < 13 - newLimit; j++) {
			if (successive > newLimit) {
				break;
			}
			for (int k = 0; k < newLimit; k++, j++) {
				// Any held kind passes, so runs may break up pairs and larger groups.
				if (npc.kindTable[j][0] <= 0) {
					successive = 1;
					break;
				} else {
					successive++;
				}
				if (k == newLimit - 1) {
					end = j;
				}
			}
		}
		
		if (successive > newLimit) {
			// Example: end 8 with 5 tiles starts the run at kind 4.
			int newCurrentTile = end - newLimit + 1;
			for (int j = 0; j < hand.length; j++) {
				hand[j] = -1;
			}
			for (int j = 0; j < newLimit; j++, newCurrentTile++) {
				hand[j] = kindToTile(newCurrentTile) + takeTile(npc, newCurrentTile);
			}
			buildKindTable(npc.kindTable, npc.cardFlags);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Tries to take a triple of a kind below the cap.
	 * @param npc the hand.
	 * @param hand the new hand.
	 * @param cap the exclusive upper limit of kinds to search.
	 * @param isFresh `true` to search from the lowest kind, `false` to search
	 * above the kind of hand[0].
	 * @return `true` if a triple is successfully gotten, `false` if not.
	 */
	public static boolean tryTripleBelow(Npc npc, int[] hand, int cap, boolean isFresh) {
		int kind = tileToKind(hand[0]);
		// cap is exclusive; a non-fresh search starts one kind above hand[0].
		int start = isFresh ? 0 : ++kind;
		int limit = cap;
		for (int i = start; i < limit; i++) {
			if (npc.kindTable[i][0] == 3) {
				// Found a triple (三张).
				for (int j = 0; j < hand.length; j++) {
					hand[j] = -1;
				}
				hand[0] = kindToTile(i) + takeTile(npc, i);
				hand[1] = kindToTile(i) + takeTile(npc, i);
				hand[2] = kindToTile(i) + takeTile(npc, i);
				buildKindTable(npc.kindTable, npc.cardFlags);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tries to take a pair, searching from kind 12 down to just above the
	 * kind of hand[0].
	 * 
	 * @param npc the hand.
	 * @param hand the new hand.
	 * @param cap unused.
	 * @param start unused.
	 * @param isFresh unused.
	 * @return `true` if a pair was taken, otherwise `false`.
	 */
	public static boolean tryHighPair(Npc npc, int[] hand, int cap, int start, boolean isFresh) {
		int i = 0;
		int kind = tileToKind(hand[0]);
		int limit = 12;
		// hand[0] of -1 gives kind -1, so the search goes down to kind 0.
		int reverseStart = ++kind;
		
		// Only looks for a pair that is higher than the current kind.
		for (int j = limit; j >= reverseStart; j--) {
			// Any count above 1 passes, so a pair may be taken from a triple or a four-of-a-kind.
			if (npc.kindTable[j][0] > 1) {
				for (i = 0; i < hand.length; i++) {
					hand[i] = -1;
				}
				hand[0] = kindToTile(j) + takeTile(npc, j);
				hand[1] = kindToTile(j) + takeTile(npc, j);
				buildKindTable(npc.kindTable, npc.cardFlags);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Tries to take a pair of something below a limit.
	 * @param npc The hand.
	 * @param hand The hand to upgrade after successfully got the pair.
	 * @param start unused.
	 * @param limit The exclusive upper limit of the range.
	 * @param isFresh `true` to search from the lowest kind, `false` to search
	 * above the kind of hand[0].
	 * @param compulsory unused.
	 * @return `true` if the npc has successfully took a pair. `false` if there
	 * isn't a pair for the npc to pop-off in the given range.
	 */
	public static boolean tryPairInRange(Npc npc, int[] hand, int start, int limit, boolean isFresh, boolean compulsory) {
		int i = 0;
		int kind = tileToKind(hand[0]);
		
		int currentStart = isFresh ? 0 : kind + 1;
		int currentLimit = limit;
		for (int j = currentStart; j < currentLimit; j++) {
			// An exact count of 2 leaves triples and four-of-a-kinds whole.
			if (npc.kindTable[j][0] == 2) {
				// Found a Pair
				for (i = 0; i < hand.length; i++) {
					hand[i] = -1;
				}
				hand[0] = kindToTile(j) + takeTile(npc, j);
				hand[1] = kindToTile(j) + takeTile(npc, j);
				buildKindTable(npc.kindTable, npc.cardFlags);
				return true;
			}
		}
		return false;
	}
	
	public static boolean takeHighestTile(Npc npc, int[] hand, int start, int limit, boolean isFresh) {
		int i = 0;
		int kind = tileToKind(hand[0]);
		// When fresh the search goes all the way down to kind 0.
		int reverseStart = isFresh ? 0 : ++kind;
		// Takes the single highest held tile, from kind 14 downwards.
		for (int j = 14; j >= reverseStart; j--) {
			// Counts above 1 also pass, so this may take one tile out of a group.
			if (npc.kindTable[j][0] > 0) {
				for (i = 0; i < hand.length; i++) {
					hand[i] = -1;
				}
				hand[0] = kindToTile(j) + takeTile(npc, j);
				buildKindTable(npc.kindTable, npc.cardFlags);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tries to take a single of something in a range.
	 * 
	 * @param npc the bot npc
	 * @param hand the new hand to upgrade if the single is successfully taken
	 * @param start the lowest kind searched when isFresh is `true`
	 * @param limit the upper end of the range (exclusive when searching
	 * upwards, inclusive when searching downwards)
	 * @param isFresh `true` to search from start, `false` to search above the
	 * kind of hand[0]
	 * @param fromTop `true` if the search is initiated from lower to higher,
	 * `false` if otherwise
	 * @return `true` if the method has successfully taken a single, otherwise
	 * `false`
	 */
	public static boolean trySingleInRange(Npc npc, int[] hand, int start, int limit, boolean isFresh, boolean fromTop) {
		int i = 0;
		int kind = tileToKind(hand[0]);
		
		int newStart = isFresh ? start : kind + 1;
		int newLimit = limit;
		if (fromTop) {
			for (int j = newStart; j < newLimit; j++) {
				// An exact count of 1 leaves every group whole.
				if (npc.kindTable[j][0] == 1) {
					// Found a single
					for (i = 0; i < hand.length; i++) {
						hand[i] = -1;
					}
					hand[0] = kindToTile(j) + takeTile(npc, j);
					buildKindTable(npc.kindTable, npc.cardFlags);
					return true;
				}
			}
		} else {
			for (int j = newLimit; j >= newStart; j--) {
				if (npc.kindTable[j][0] == 1) {
					// Found a single
					for (i = 0; i < hand.length; i++) {
						hand[i] = -1;
					}
					hand[0] = kindToTile(j) + takeTile(npc, j);
					buildKindTable(npc.kindTable, npc.cardFlags);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Takes the lowest held tile, whatever it is.
	 * 
	 * <p>The tile taken always goes into hand[0].</p>
	 * @param npc the computer controlled player
	 * @param hand the new hand to upgrade from adding
	 * @return `true` if there is anything on the hand of npc
	 */
	public static boolean takeAnyTile(Npc npc, int[] hand) {
		// Searches upward from kind 0 through the jokers, so the lowest held kind is taken.
		for (int i = 0; i < 15; i++) {
			if (npc.kindTable[i][0] > 0) {
				for (int j = 0; j < hand.length; j++) {
					hand[j] = -1;
				}
				hand[0] = kindToTile(i) + takeTile(npc, i);
				buildKindTable(npc.kindTable, npc.cardFlags);
				return true;
			}
		}
		return false;
	}
	
}
