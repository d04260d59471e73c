/*
 * Full-screen text dialog that word-wraps a message taken from GameState according to its freeMode
 * flag and draws it centred with an outline. It also shows two soft-key labels, which swap sides
 * once GameState.isLoaded reports true. Raw key presses are normalised to a confirm code, a cancel
 * code or a game action. Confirm either returns to the stored screen or starts one DialogThread,
 * cancel ends the MIDlet, and up/down scroll the wrapped lines.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

final class DialogCanvas extends Canvas
{

	private String[] lines;
	/**
	 * setMessage sets visibleLines and lineCount; paint starts at scrollOffset and draws rows
	 * until either limit is reached.
	 */
	private int scrollOffset,canvasWidth,canvasHeight,lineCount,visibleLines;
	private int textColor,softKeyColor;
	private int textShadowColor = 0x00f84c1d;
	private int softKeyShadowColor = 0x005c3cff;
	private String leftLabel,rightLabel;
	private final Font f;
	private final int lineHeight;
	/**
	 * busy stops a second DialogThread from starting; active is cleared when the dialog hands
	 * control away or the MIDlet is ending.
	 */
	boolean busy,active;
    private int confirmKey,cancelKey;
    private boolean leftSoftKeyMapped;
    private Display display;
    private MIDlet midlet;
    private Displayable returnScreen;
	final GameState session;

    protected DialogCanvas(GameState session,Display display,MIDlet midlet,Displayable returnScreen)
	{
		this.session=session;
		active=true;
		textColor = 0xffffff;
		softKeyColor = 0xffffff;
		lines = new String[100];
		this.f = Font.getFont(0, 0, 8);
		lineHeight = f.getHeight() + 2;
		// These internal codes differ from the digit, star and pound codes (35, 42, 48–57) and
		// from the UP and DOWN game actions, so keyPressed's comparisons cannot confuse them.
		confirmKey = 1025;
		cancelKey = 1026;
        this.setFullScreenMode(true);
		this.display=display;
		this.midlet=midlet;
		this.returnScreen=returnScreen;
        try {
            // When raw code -6 reports the DOWN game action, keyPressed later treats that key as
            // scroll-down instead of confirm.
            if(getGameAction(-6)==Canvas.DOWN)
        		leftSoftKeyMapped=true;
        } catch (Exception e) {}
		if(GameState.freeMode)
			setMessage(GameState.getMessages(session)[0],"确定","退出游戏");
		else
			setMessage(GameState.getMessages(session)[1],"确定","退出游戏");
		new LoadingThread(this,session).start();
	}

	protected final void paint(Graphics g)
	{

		canvasWidth = getWidth();
		canvasHeight = getHeight();
		g.setFont(f);
		g.setColor(0x0);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		g.setColor(0xffffff);
		// Until isLoaded is true, leftLabel is drawn bottom-left (anchor 36 = LEFT|BOTTOM) and
		// rightLabel bottom-right (40 = RIGHT|BOTTOM); after that they swap sides.
		String s=GameState.isLoaded(session)?rightLabel:leftLabel;
		if (s != null)
		{	
			drawOutlinedText(g,s, 5, canvasHeight - 2, 36, softKeyColor, softKeyShadowColor, false);
		}
		s=GameState.isLoaded(session)?leftLabel:rightLabel;
		if (s != null)
		{
			drawOutlinedText(g,s, canvasWidth - 5, canvasHeight - 2, 40, softKeyColor, softKeyShadowColor, false);
		}
		
		int yPos = 29;
		// Anchor 17 is HCENTER|TOP; rows start 29 pixels down and stop at lineCount, after
		// visibleLines rows, or at the first null slot.
		for (int i = scrollOffset; i < lineCount && i < scrollOffset + visibleLines && lines[i] != null; i++)
		{
			drawOutlinedText(g,lines[i], canvasWidth >> 1, yPos, 17, textColor, textShadowColor, false);
			yPos += lineHeight;
		}
	}
	
	final void setMessage(String message,String leftLabel,String rightLabel)
	{
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
		scrollOffset = 0;
		// For example, a 320-pixel-high canvas with lineHeight 14 gives (320-58)/14 = 18 visible
		// lines.
		visibleLines = (getHeight() - 24 - 24 - 10) / lineHeight;
		// Old lines are cleared so paint's null check stops at the end of the new text.
		for (int i = 0; i < lines.length; i++)
		{
			lines[i] = null;
		}
		int newLine = 0;
		int lineWidth = 0;
		int width = getWidth() - 12;
		
		int length = message.length();
		char[] chars = message.toCharArray();
		StringBuffer lineText = new StringBuffer();
		
		for (int src = 0; src < length; src++)
		{
			char currentChar;
			int charWidth;
			// The newline itself is not stored, and "\n\n" yields an empty line.
			if ((currentChar = chars[src]) == '\n')
			{
				lineWidth = 0;
				lines[newLine++] = lineText.toString();
				lineText.setLength(0);
			}
			else
			{
				charWidth = f.charWidth(currentChar);
				lineWidth += charWidth;
				// Wrapping is per character: the current line is stored and this character starts
				// the next one with its width as the new total. For example, width 228 and
				// 10-pixel characters give 22 characters per line.
				if (lineWidth > width)
				{
					lineWidth = charWidth;
					lines[newLine++] = lineText.toString();
					lineText.setLength(0);
					lineText.append(currentChar);
				}
				else
				{
					lineText.append(currentChar);
				}
			}
		}
		// Flushes the remaining text; a message ending in a newline adds no empty last line.
		if (lineText.length() > 0)
		{
			lines[newLine++] = lineText.toString();
			lineText.setLength(0);
		}
		lineCount = newLine;
	}

	/**
	 * Draws the text in borderColor at each offset, then once in textColor on top; thinBorder uses
	 * one down-right shadow, otherwise all eight neighbours form an outline.
	 */
	private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int textColor, int borderColor, boolean thinBorder)
	{
		int[][] offsets = null;
		if (thinBorder)
		{
			offsets = new int[][]{{1, 1}};
		}
		else
		{
			offsets = new int[][]{{-1, -1}, {-1, 0}, {-1, 1}, {0, -1}, {0, 1}, {1, -1}, {1, 0}, {1, 1}};
		}
		g.setColor(borderColor);
		for (int i = 0; i < offsets.length; i++)
		{
			g.drawString(text, x + offsets[i][0], y + offsets[i][1], anchor);
		}
		g.setColor(textColor);
		g.drawString(text, x, y, anchor);
	}	

	protected final void keyPressed(int keyCode)
	{
		// Map raw key codes to confirm/cancel or a game action
		switch(keyCode)
		{
		case KEY_STAR:
		case KEY_POUND:
		case KEY_NUM0:
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
			// These keys keep their raw codes, which match none of the checks below, so they do
			// nothing.
			break;
		case -22:
		case -7:
		case 22:
		keyCode = cancelKey;
		break;
		case -21:
		case 21:
		keyCode = confirmKey;
		break;
		case -6:
		keyCode = leftSoftKeyMapped?Canvas.DOWN:confirmKey;
		break;
		default:
		int gameAction;
		// FIRE becomes confirm; any other key becomes its game action, or its raw code when
		// getGameAction throws.
		if ((gameAction = this.getGameAction(keyCode)) == Canvas.FIRE)
		{
			keyCode = confirmKey;
		}
		else
		{
			keyCode = gameAction;
		}
		break;
		}
		
		if (keyCode == confirmKey)
		{
			// Outside free mode, once money reaches the price at the current id the dialog returns
			// to returnScreen; otherwise busy lets only one DialogThread start.
			if(!GameState.freeMode&&GameState.money>=GameState.getPrices(session)[GameState.getCurrentId()])
			{
				active=false;
				display.setCurrent(returnScreen);
			}
			else if(!busy)
			{
				busy=true;
				new DialogThread(this).start();
			}
		}
		else if (keyCode == cancelKey)
		{
			midlet.notifyDestroyed();
			if(GameState.getVersion()>GameState.getStage())
				active=false;
		}
		else if (keyCode == Canvas.DOWN)
		{
			// Stops once the last wrapped line is visible.
			if (scrollOffset + visibleLines < lineCount)
			{
				scrollOffset++;
				return;
			}
		}
		else if (keyCode == Canvas.UP && scrollOffset > 0)
		{
			scrollOffset--;
		}
	}
	/**
	 * Returns the raw keyCode instead of letting the exception escape; the constructor and
	 * keyPressed both rely on this.
	 */
	public final int getGameAction(int keyCode)
	{
		try
		{
			return super.getGameAction(keyCode);
		}
		catch (Exception ex)
		{
			return keyCode;
		}
	}

}
