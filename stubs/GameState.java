// A plain stand-in for the phone billing service, not the real one. It cannot take any payment:
// the balance (money) starts at 0 and nothing here raises it, so opponents 1..5 stay locked.

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

final class GameState {

	static boolean freeMode;
	static int money;

	private final MidletHolder holder;

	GameState(boolean freeMode, MIDlet midlet, MidletHolder holder) {
		GameState.freeMode = freeMode;
		this.holder = holder;
	}

	static String[] getMessages(GameState s) {
		int id = getCurrentId();
		String name = GameData.characterNames[id];
		return new String[] {
			"免费模式：不能购买对手" + name + "。",
			"解锁对手" + name + "需" + getPrices(s)[id] + "点卷，是否购买？"
		};
	}

	static boolean isLoaded(GameState s) {
		return false;
	}

	static int[] getPrices(GameState s) {
		return new int[] {0, 60, 90, 120, 150, 190};
	}

	static int getCurrentId() {
		return Records.currentId;
	}

	static int getVersion() {
		return 1;
	}

	static int getStage() {
		return 1;
	}

	void start() {
		Display display = Display.getDisplay(holder.midlet);
		display.setCurrent(new DialogCanvas(this, display, holder.midlet, display.getCurrent()));
	}

	void confirm(int id) {
		money -= getPrices(this)[id];
	}
}
