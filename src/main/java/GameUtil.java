/*
 * Static helpers shared by the game: screen metrics and the medium system font, random numbers,
 * per-character text wrapping, outlined or shadowed text, digits cut from an image strip, soft-key
 * labels, frames, and reading the saved record. init() must run before the text helpers, because
 * wrapText, drawOutlined's callers and drawSoftKeys read font and its metrics. Helpers that change
 * the clip save the caller's clip first and restore it at the end, so they can be called from
 * inside another clipped paint. loadData fills Records and the canvas's stage from the record
 * store, and release writes them back through Records.save().
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class GameUtil {

	/**
	 * Default 320x240 screen; drawTextList and drawSoftKeys set the clip to 0,0,width,height, so
	 * their text can spill past the caller's clip but not off the screen.
	 */
	static int width = 320, height = 240, centerX = 160, centerY = 120;
	static Font font;
	static int charWidth, barHeight;
	private static final Random rnd = new Random();
	/**
	 * Indexed by drawSoftKeys' left and right arguments.
	 */
	private static final String[] KEY_LABELS = { "确定", "是", "返回", "否", "跳过", "菜单" };
	/**
	 * The eight neighbours of a pixel; drawing the border colour at each gives a 1 px outline
	 * round the text.
	 */
	private static final int[][] OUTLINE = { { -1, -1 }, { -1, 0 }, { -1, 1 }, { 0, -1 }, { 0, 1 }, { 1, -1 }, { 1, 0 }, { 1, 1 } };
	/**
	 * A single down-right offset, which gives a drop shadow instead of an outline.
	 */
	private static final int[][] SHADOW = { { 1, 1 } };

	static void init() {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		charWidth = font.charWidth('中');
		// barHeight is six text lines with 2 px of spacing each, so a 20 px font gives 6 * 22 =
		// 132.
		barHeight = 6 * (font.getHeight() + 2);
	}

	static Image loadImage(String path) {
		try {
			// path is given without an extension, so "bg" loads "bg.png"; on an I/O failure the
			// result is null, which callers have to handle.
			return Image.createImage(path.concat(".png"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static int random(int n) {
		// Returns 0..n-1; Random.nextInt throws for n <= 0.
		return rnd.nextInt(n);
	}

	// the first m entries of a random permutation of 0..n-1
	static int[] shuffle(int n, int m) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = i;
		}
		// Partial Fisher-Yates: each step swaps a random element of the unshuffled tail into slot
		// i, so the first m slots are a uniform sample in random order. The last slot has nothing
		// left to swap with, hence n - 1. For example, n = 5 and m = 2 run i = 0 and 1 and return
		// a[0..1].
		for (int i = 0; i < m && i < n - 1; i++) {
			int j = i + random(n - i);
			int t = a[i];
			a[i] = a[j];
			a[j] = t;
		}
		// m == n returns the whole array without a copy; m must not exceed n, or the arraycopy
		// throws.
		if (m == n) {
			return a;
		}
		int[] r = new int[m];
		System.arraycopy(a, 0, r, 0, m);
		return r;
	}

	// breaks per character at width pixels of font and at '\n'
	static String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A newline closes the line even when it is empty, so "a\n\nb" gives "a", "" and "b".
			if (c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				lineWidth = 0;
				continue;
			}
			int w = font.charWidth(c);
			// The length test keeps a glyph wider than width on a line of its own and never emits
			// an empty line. With width 30 and 16 px glyphs, the second glyph (16 + 16 > 30)
			// starts a new line.
			if (lineWidth + w > width && line.length() > 0) {
				lines.addElement(line.toString());
				line.setLength(0);
				lineWidth = 0;
			}
			line.append(c);
			lineWidth += w;
		}
		// Only a non-empty remainder is added, so a trailing '\n' adds no blank last line and
		// empty text gives an empty array.
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	static boolean drawText(Graphics g, String text, int width, int x, int y, int anchor, int color,
			int borderColor, int maxLines, int firstLine, boolean outline) {
		return drawTextList(g, wrapText(text, width), x, y, anchor, color, borderColor, maxLines, firstLine, outline);
	}

	// outline: true = 8-direction outline, false = one shadow at (1, 1); true once the last line is shown
	static boolean drawTextList(Graphics g, String[] lines, int x, int y, int anchor, int color,
			int borderColor, int visible, int scroll, boolean outline) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.setClip(0, 0, width, height);
		g.setFont(font);
		// Draws lines scroll to scroll + visible - 1, the first at y and each next one font height
		// + 5 px lower.
		for (int i = scroll; i < lines.length && i < scroll + visible; i++) {
			drawOutlined(g, lines[i], x, y + (i - scroll) * (font.getHeight() + 5), anchor, color, borderColor, outline);
		}
		g.setClip(clipX, clipY, clipW, clipH);
		// True when nothing lies below the window: 7 lines with scroll 4 and visible 3 give 7 >=
		// 7.
		return scroll + visible >= lines.length;
	}

	private static void drawOutlined(Graphics g, String s, int x, int y, int anchor, int color, int borderColor, boolean outline) {
		// Border passes go first so the main colour lands on top; the Graphics colour is left set
		// to color.
		int[][] offsets = outline ? OUTLINE : SHADOW;
		g.setColor(borderColor);
		for (int i = 0; i < offsets.length; i++) {
			g.drawString(s, x + offsets[i][0], y + offsets[i][1], anchor);
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	// value (sign dropped) right-aligned so that its last digit ends at x; returns the digit count
	static int drawNumber(Graphics g, Image digits, int value, int x, int y, int digitWidth, int digitHeight, int base) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		if (value < 0) {
			value = -value;
		}
		int count = 0;
		// The do-while draws at least one digit, so 0 shows as "0". Digit k (counted from 1, least
		// significant first) sits at x - k * digitWidth; the clip shows one cell and the strip is
		// shifted left by d cells. With value 42, base 10, width 8 and x 100, the 2 fills 92..99,
		// the 4 fills 84..91, and the result is 2.
		do {
			int d = value % base;
			int dx = x - (++count) * digitWidth;
			g.setClip(dx, y, digitWidth, digitHeight);
			g.drawImage(digits, dx - d * digitWidth, y, Graphics.TOP | Graphics.LEFT);
			value /= base;
		} while (value > 0);
		g.setClip(clipX, clipY, clipW, clipH);
		return count;
	}

	static void drawSoftKeys(Graphics g, int left, int right, int mode) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.setClip(0, 0, width, height);
		g.setFont(font);
		// mode 1: inside a dialog box, 50 px in from the sides and 30 px up
		int inset = mode * 50, y = height - 2 - mode * 30;
		// A negative label index leaves that side blank.
		if (left >= 0) {
			drawOutlined(g, KEY_LABELS[left], 5 + inset, y, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, 0x5c3cff, true);
		}
		if (right >= 0) {
			drawOutlined(g, KEY_LABELS[right], width - 5 - inset, y, Graphics.BOTTOM | Graphics.RIGHT, 0xffffff, 0x5c3cff, true);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	static void drawFrame(Graphics g, int x, int y, int w, int h, int style) {
		g.setColor(0xffcc00);
		// The inner rectangle is at x,y,w,h and a darker one sits 1 px outside it all round; style
		// is not read.
		g.drawRect(x, y, w, h);
		g.setColor(0x5c3c00);
		g.drawRect(x - 1, y - 1, w + 2, h + 2);
	}

	// reads Records.save()'s record; without a store the defaults stay
	static void loadData() {
		// Declared outside the try so that finally can close it even when reading fails; it is
		// still null when the open failed.
		RecordStore rs = null;
		try {
			// false means the store is not created: a missing store throws, and the empty catch
			// keeps the defaults.
			rs = RecordStore.openRecordStore(Records.STORE, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			// The read order (paid entries, points, then stage) must match the order
			// Records.save() writes; a short record throws part way, and fields read before that
			// keep their new values.
			for (int i = 0; i < Records.paid.length; i++) {
				Records.paid[i] = in.readInt();
			}
			Records.points = in.readInt();
			GameCanvas.getInstance().stage = in.readInt();
		} catch (Exception e) {
		} finally {
			Records.close(rs);
		}
	}

	static void release() {
		Records.save();
	}
}
