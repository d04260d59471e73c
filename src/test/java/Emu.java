import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

// Runs the game in MicroEmulator's own headless emulator (what org.microemu.app.Headless sets up),
// with memory RMS and the system class loader, and sends keys the way the emulator does.
final class Emu {
	/**
	 * The number keys use MIDP Canvas codes (KEY_NUM5 = 53, KEY_NUM0 = 48).
	 */
	static final int FIRE = 53, LEFT = 52, RIGHT = 54, UP = 50, DOWN = 56, ITEMS = 48, SOFT_L = -6, SOFT_R = -7;
	static Common emulator;
	static GameCanvas canvas;

	// starts the MIDlet through the emulator; keepSaves = false begins with no saved game
	static GameCanvas start(boolean keepSaves) throws Exception {
		if (emulator == null) {
			// Headless keeps its emulator in a private field. Reading that field reuses Headless's
			// setup without running its main.
			emulator = (Common) field(Headless.class, "emulator").get(new Headless());
			emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system",
					"--resizableDevice", "320", "240", "GoldenLotusMidlet")),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					J2SEDevice.class);
		}
		// Stops the previous test's MIDlet and gives its loop thread time to exit before a new one
		// starts.
		if (canvas != null) {
			set(canvas, "running", Boolean.FALSE);
			if (MIDletBridge.getCurrentMIDlet() == GoldenLotusMidlet.instance) {
				GoldenLotusMidlet.instance.quit();
			}
			Thread.sleep(300);
		}
		if (!keepSaves) {
			try {
				RecordStore.deleteRecordStore(Records.STORE);
			} catch (Exception e) {
			}
		}
		// Static fields outlive a MIDlet within the JVM, so they are reset on every start.
		Records.paid = new int[6];
		Records.points = 0;
		Records.billingPending = false;
		GameState.money = 0;
		SoundPlayer.enabled = false;
		emulator.initMIDlet(true);
		canvas = GameCanvas.getInstance();
		return canvas;
	}

	// a fresh start taken past the splash (its wait shortened) and the sound prompt (sound off) to the main menu
	static GameCanvas menu() throws Exception {
		start(false);
		set(canvas, "splashTimer", Integer.valueOf(70));
		waitScreen(4, -1);
		// SOFT_R answers the sound prompt with no; FIRE would turn sound on.
		key(SOFT_R);
		waitScreen(7, 8);
		return canvas;
	}

	// new game from the menu, past the story, the first opponent (TY写手) chosen: the table
	static LandlordGame table() throws Exception {
		menu();
		key(FIRE);
		waitScreen(7, 34);
		key(SOFT_R);
		waitScreen(7, 15);
		key(FIRE);
		// waitUntil returns quietly after about 15 s, so a missed flag only shows up in the next
		// wait's assertion.
		waitUntil(canvas, "talkTextEnded");
		key(FIRE);
		waitScreen(16, 20);
		return canvas.game;
	}

	// the game stops at the next deal so that a test can lay out the table itself
	static LandlordGame paused() throws Exception {
		LandlordGame g = table();
		waitDeal(g);
		// The table is paused first and given time for the loop to notice. Only then are the
		// pending states cleared, so the deal does not go on to bidding.
		g.paused = true;
		Thread.sleep(300);
		g.pendingState = -1;
		g.nextState = -1;
		return g;
	}

	// lets the loop run the given table state, set up while paused
	static void run(LandlordGame g, int state) {
		g.nextState = -1;
		g.pendingState = -1;
		// state is set before paused is cleared, so the loop's first step runs this state.
		g.state = state;
		g.paused = false;
	}

	// waits for the deal to be done (17 cards each), before the bids
	static void waitDeal(LandlordGame g) throws Exception {
		// Waits up to about 10 s.
		for (int i = 0; i < 1000 && (g.state != 6 || g.nextState != 2); i++) {
			Thread.sleep(10);
		}
		Assert.assertEquals("dealt", 2, g.nextState);
	}

	static void pause(LandlordGame g) throws Exception {
		g.paused = true;
		Thread.sleep(250);
	}

	static void waitState(LandlordGame g, int state) throws Exception {
		for (int i = 0; i < 300 && g.state != state; i++) {
			Thread.sleep(20);
		}
		Assert.assertEquals("table state", state, g.state);
	}

	static int[] cards(int... ids) {
		// Duplicate ids are harmless, but an id outside 0..53 throws.
		int[] flags = new int[54];
		Arrays.fill(flags, -1);
		for (int i = 0; i < ids.length; i++) {
			flags[ids[i]] = 1;
		}
		return flags;
	}

	// a key pressed and held across a tick of the game loop, then released, through the current screen
	static void key(int code) throws Exception {
		DisplayAccess d = MIDletBridge.getMIDletAccess().getDisplayAccess();
		d.keyPressed(code);
		Thread.sleep(200);
		d.keyReleased(code);
		Thread.sleep(200);
	}

	static Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	static void waitScreen(int screen, int sub) throws Exception {
		for (int i = 0; i < 300 && (get(canvas, "screen") != screen || get(canvas, "subScreen") != sub); i++) {
			Thread.sleep(50);
		}
		Assert.assertEquals("screen", screen + "/" + sub, get(canvas, "screen") + "/" + get(canvas, "subScreen"));
	}

	static void waitUntil(Object o, String flag) throws Exception {
		for (int i = 0; i < 300 && !((Boolean) field(o.getClass(), flag).get(o)).booleanValue(); i++) {
			Thread.sleep(50);
		}
	}

	static int get(Object o, String name) throws Exception {
		return ((Integer) field(o.getClass(), name).get(o)).intValue();
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o.getClass(), name).set(o, value);
	}

	static Field field(Class c, String name) throws Exception {
		// getDeclaredField finds only fields declared on that class itself, not inherited ones.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
