/*
 * Plays one sound resource at a time while enabled, stopping any previous player before starting
 * the next.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class SoundPlayer {

	static boolean enabled;
	private static Player player;

	static void play(int index, boolean loop, String mimeType, boolean flag) {
		if (!enabled) {
			return;
		}
		stop();
		try {
			player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/".concat(GameData.soundFiles[index])), mimeType);
			if (loop) {
				// A loop count of -1 repeats until stopped.
				player.setLoopCount(-1);
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			player = null;
		}
	}

	static void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			// close runs even when stop throws.
			player.close();
			player = null;
		}
	}
}
