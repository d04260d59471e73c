/*
 * Loads a sprite sheet and a text file of frame size, reference point and per-action frame lists,
 * then steps and draws one frame at a time. nextFrame moves through the current action's frames,
 * paint cuts that cell out of the sheet, and setAction, setFrame and isFinished reset the playback
 * position.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AnimSprite {

	private Image image;
	private int frameWidth, frameHeight, refX, refY;
	private int[] delays = { 1 };
	private int[][] frames = { { 0 } };
	private int action, index, tick, x, y;
	private boolean loop;
	private byte[] data;
	private int pos;

	// dataPath: "w h refX refY  actionCount  then per action: delay n f0 .. f(n-1)"
	AnimSprite(String dataPath, String pngPath) {
		try {
			InputStream in = getClass().getResourceAsStream(dataPath);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			data = bytes.toByteArray();
			// Size, delays and frames are stored only after every number parses, so a bad file
			// keeps the one-frame defaults, though refX and refY may already be set.
			int w = nextInt(), h = nextInt();
			refX = nextInt();
			refY = nextInt();
			int count = nextInt();
			int[] d = new int[count];
			int[][] f = new int[count][];
			for (int a = 0; a < count; a++) {
				d[a] = nextInt();
				f[a] = new int[nextInt()];
				for (int i = 0; i < f[a].length; i++) {
					f[a][i] = nextInt();
				}
			}
			frameWidth = w;
			frameHeight = h;
			delays = d;
			frames = f;
			image = Image.createImage(pngPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data = null;
	}

	private int nextInt() throws IOException {
		// Bytes up to space, including negative high bytes, are separators, and only unsigned
		// decimal digits form a number, so "12 7" yields 12 and then 7.
		while (pos < data.length && data[pos] <= ' ') {
			pos++;
		}
		if (pos >= data.length || data[pos] < '0' || data[pos] > '9') {
			throw new IOException("bad sprite data");
		}
		int value = 0;
		while (pos < data.length && data[pos] >= '0' && data[pos] <= '9') {
			value = value * 10 + data[pos++] - '0';
		}
		return value;
	}

	void setLoop(boolean loop) {
		this.loop = loop;
	}

	void setAction(int a) {
		if (a != action) {
			action = a;
			index = 0;
			tick = 0;
		}
	}

	void setFrame(int f) {
		index = f;
		tick = 0;
	}

	void nextFrame() {
		// With a delay of 3 the frame changes on every third call, and a non-looping action then
		// holds its last frame.
		if (++tick >= delays[action]) {
			tick = 0;
			if (index < frames[action].length - 1) {
				index++;
			} else if (loop) {
				index = 0;
			}
		}
	}

	void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	void paint(Graphics g) {
		if (image == null || frameWidth <= 0) {
			return;
		}
		int cell = frames[action][index];
		// Cells run row by row, so a 64-pixel-wide sheet with 16-pixel frames has 4 columns and
		// cell 6 is read from (32, frameHeight).
		int columns = image.getWidth() / frameWidth;
		g.drawRegion(image, cell % columns * frameWidth, cell / columns * frameHeight, frameWidth, frameHeight, 0,
				x - refX, y - refY, Graphics.TOP | Graphics.LEFT);
	}

	// true once the action has reached its last frame; a looping sprite then starts its next pass
	boolean isFinished() {
		if (index < frames[action].length - 1) {
			return false;
		}
		if (loop) {
			index = 0;
			tick = 0;
		}
		return true;
	}
}
