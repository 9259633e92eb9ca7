package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.media.Manager;

/**
 * Sound and music settings, kept in record 1 of the store "N", and the sounds and vibration that
 * follow them. Sound ids are played as tones; a negative loop count marks music.
 */
public final class Prefs implements DataSerializable
{
	private static boolean soundOn = true;
	private static boolean musicOn = true;
	private static boolean playing;
	/** Whether a game was started and not yet ended. */
	private static boolean inProgress;

	static
	{
		try { MIDletBase.loadStore("N", 1, new Prefs()); }
		catch(Exception e) {}
	}

	public final void write(DataOutputStream output) throws IOException
	{
		output.writeBoolean(soundOn);
		output.writeBoolean(musicOn);
		output.writeBoolean(inProgress);
	}

	public final void read(DataInputStream input) throws IOException
	{
		soundOn = input.readBoolean();
		musicOn = input.readBoolean();
		inProgress = input.readBoolean();
	}

	public static final void save()
	{
		try { MIDletBase.saveStore("N", 1, new Prefs()); }
		catch(Exception e) {}
	}

	/**
	 * The application property MENU_EXTENDED set to true gives the longer menus: help in the main
	 * list and the music toggle.
	 */
	public static final boolean isExtended()
	{
		return "true".equals(MIDletBase.getMidlet().getAppProperty("MENU_EXTENDED"));
	}

	public static final boolean isSoundOn()
	{
		return soundOn;
	}

	public static final void setSoundOn(boolean on)
	{
		soundOn = on;
	}

	public static final boolean isMusicOn()
	{
		return musicOn;
	}

	public static final void setMusicOn(boolean on)
	{
		musicOn = on;
		if(!on)
			playing = false;
	}

	/**
	 * A new game is about to start.
	 */
	public static final void prepare()
	{
		inProgress = true;
		playing = false;
	}

	public static final void clearProgress()
	{
		inProgress = false;
		save();
	}

	public static final boolean isPlaying()
	{
		return playing;
	}

	/**
	 * Plays sound id; a negative loops value is music, which only plays with music on.
	 */
	public static final void play(int id, int loops)
	{
		if(loops < 0 ? !musicOn : !soundOn)
			return;

		playing = loops < 0;
		try { Manager.playTone(60 + id * 2, loops < 0 ? 600 : 200, 80); }
		catch(Exception e) {}
	}

	/**
	 * Plays a jingle, which ends the music.
	 */
	public static final void playLoop(int id)
	{
		playing = false;
		play(id, 1);
	}

	public static final void vibrate(int millis)
	{
		javax.microedition.lcdui.Display.getDisplay(MIDletBase.getMidlet()).vibrate(millis);
	}
}
