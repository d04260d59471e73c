// A plain stand-in for the phone billing service, not the real one: there is nothing to load,
// so it marks the session loaded and repaints the dialog.

final class LoadingThread extends Thread {

	private final DialogCanvas dialog;
	private final GameState session;

	LoadingThread(DialogCanvas dialog, GameState session) {
		this.dialog = dialog;
		this.session = session;
	}

	public void run() {
		session.loaded = true;
		dialog.repaint();
	}
}
