// A plain stand-in for the phone billing service, not the real one. The real service loads its
// billing data here; the stand-in has none to load, so the session never reports loaded (which
// keeps DialogCanvas's labels over their keys: 确定 on the left soft key, 退出游戏 on the right).

final class LoadingThread extends Thread {

	private final DialogCanvas dialog;

	LoadingThread(DialogCanvas dialog, GameState session) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.repaint();
	}
}
