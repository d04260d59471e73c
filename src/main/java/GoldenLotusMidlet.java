/*
 * MIDlet entry point that stores itself in a static field and builds the game canvas plus a
 * GameState kept in LandlordGame.billing. It shows the canvas on start, flags the pause and stops
 * sound, and releases GameUtil resources on destroy.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GoldenLotusMidlet extends MIDlet
{

	private GameCanvas canvas;
	static GoldenLotusMidlet instance;

	public GoldenLotusMidlet()
	{
		instance=this;
		canvas=new GameCanvas();
		LandlordGame.billing=new GameState(false,this,new MidletHolder(this));
	}	
	protected void startApp()
	{
		if (Display.getDisplay(this).getCurrent() == null) // a resume keeps the purchase dialog up
			Display.getDisplay(this).setCurrent(canvas);
	}
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{		
		GameUtil.release();
	}
	
	protected void pauseApp()
	{
		canvas.paused = true;
		SoundPlayer.stop();
	}
	public final void quit()
	{
		try
		{
			destroyApp(true);
			notifyDestroyed();
		}
		catch(MIDletStateChangeException ex)
		{
			// If the unconditional destroy throws, a conditional one is tried, and notifyDestroyed
			// runs either way.
			try
			{
				destroyApp(false);
			}
			catch (MIDletStateChangeException ex2)
			{
				
			}
			notifyDestroyed();
		}
	}

	

}
