/**
 * Holds one seat at the table: cardFlags, indexed by card id, marks a held card with 1 and an
 * absent one with -1, beside the score, bid, strength, sprites and a 15-by-2 kindTable that
 * HandAnalyzer.buildKindTable fills. The pick methods scan cardFlags for the lowest, highest or a
 * uniformly random held id, each returning -1 on an empty hand. setCards and copyCards copy
 * arrays, so the seat never shares its hand array with a caller.
 */
final class Npc {

	int id;
	int[] cardFlags;
	int[][] kindTable;
	int score;
	int bid;
	int strength;
	AnimSprite sprite;
	AnimSprite backupSprite;

	Npc(String name, int id, int s0, int s1, int s2, int money) {
		this.id = id;
		this.score = money;
		cardFlags = new int[54];
		for (int i = 0; i < cardFlags.length; i++) {
			cardFlags[i] = -1;
		}
		kindTable = new int[15][2];
	}

	int countFilled() {
		int count = 0;
		for (int i = 0; cardFlags != null && i < cardFlags.length; i++) {
			if (cardFlags[i] == 1) {
				count++;
			}
		}
		return count;
	}

	int[] copyCards() {
		int[] copy = new int[cardFlags.length];
		System.arraycopy(cardFlags, 0, copy, 0, copy.length);
		return copy;
	}

	void setCards(int[] cards) {
		cardFlags = new int[cards.length];
		System.arraycopy(cards, 0, cardFlags, 0, cards.length);
	}

	/**
	 * A negative id is ignored, so the result of an empty pick can be passed straight in.
	 */
	void addCard(int id) {
		if (id >= 0) {
			cardFlags[id] = 1;
		}
	}

	void removeCard(int id) {
		if (id >= 0) {
			cardFlags[id] = -1;
		}
	}

	// the lowest held card id (ids run in rank order); -1 when the hand is empty
	int pickWorstCard() {
		for (int i = 0; i < cardFlags.length; i++) {
			if (cardFlags[i] == 1) {
				return i;
			}
		}
		return -1;
	}

	int pickBestCard() {
		for (int i = cardFlags.length - 1; i >= 0; i--) {
			if (cardFlags[i] == 1) {
				return i;
			}
		}
		return -1;
	}

	int pickRandomCard() {
		int count = countFilled();
		if (count == 0) {
			return -1;
		}
		int n = GameUtil.random(count);
		for (int i = 0; i < cardFlags.length; i++) {
			// n counts down over held cards only; with 3, 7 and 9 held and n = 1, the result is 7.
			if (cardFlags[i] == 1 && n-- == 0) {
				return i;
			}
		}
		return -1;
	}

	// loads this seat's animation for character i
	void loadSprite(int i) {
		sprite = new AnimSprite(new StringBuffer("/npc/npc").append(i).append(".sprite").toString(),
				new StringBuffer("/npc/npc").append(i).append(".png").toString());
		sprite.setLoop(true);
	}
}
