package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import screens.GameMIDlet;

/**
 * The MIDlet's life cycle and what every screen shares: fonts, the language and its strings, the
 * record store and the switch between screens.
 */
public abstract class MIDletBase extends MIDlet
{
	public static MIDletBase midlet;
	protected static BitmapFont[] fonts;
	protected static byte language;
	protected static byte theme;
	private static String[] strings;

	/** The background layer, under the screen. */
	protected Layer manager;
	private final int maxFrameTime;

	/**
	 * @param theme the theme id kept for the screens
	 * @param maxFrameTime the longest frame, in milliseconds, that one update is given
	 */
	protected MIDletBase(int theme, int maxFrameTime)
	{
		MIDletBase.theme = (byte) theme;
		this.maxFrameTime = maxFrameTime;
		midlet = this;
	}

	protected abstract void loadResources();

	protected abstract int showScreen(int id);

	protected abstract void loadLanguage(byte language);

	protected void startApp()
	{
		// Resuming after a pause keeps the screens already built.
		if(manager != null)
			return;

		final Display display = new Display(maxFrameTime);
		manager = display.getLayer(0);
		GameMIDlet.setLayer0(display.getLayer(1));
		GameMIDlet.setLayer1(display.getLayer(2));
		GameMIDlet.setLayer2(display.getLayer(3));
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(display);
		loadResources();
		display.start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		if(Display.getInstance() != null)
			Display.getInstance().stop();
	}

	public static final MIDletBase getMidlet()
	{
		return midlet;
	}

	public static final BitmapFont getFont(int index)
	{
		return fonts[index];
	}

	public static final byte getLanguage()
	{
		return language;
	}

	public static final void setLanguage(byte language)
	{
		MIDletBase.language = language;
		midlet.loadLanguage(language);
	}

	public static final String getString(int id)
	{
		return strings[id];
	}

	public static final String getVersion()
	{
		return midlet.getAppProperty("MIDlet-Version");
	}

	/**
	 * Reads the string table: count strings in the layout of loadStrings.
	 */
	public static final void loadData(int count, String path)
	{
		final String[] table = new String[count];
		loadStrings(table, path);
		strings = table;
	}

	/**
	 * Fills lines from a resource holding that many strings, each as DataOutput.writeUTF writes
	 * it. A missing or short resource throws.
	 */
	public static final void loadStrings(String[] lines, String path)
	{
		try
		{
			final InputStream stream = MIDletBase.class.getResourceAsStream(path);
			final DataInputStream input = new DataInputStream(stream);
			try
			{
				for(int i = 0; i < lines.length; i++)
					lines[i] = input.readUTF();
			}
			finally
			{
				input.close();
			}
		}
		catch(Exception e)
		{
			throw new IllegalArgumentException(path);
		}
	}

	/**
	 * Opens the record store, creating it, and adds empty records until it holds count of them.
	 */
	public static final void createStore(String name, int count) throws Exception
	{
		final RecordStore store = RecordStore.openRecordStore(name, true);
		try
		{
			while(store.getNumRecords() < count)
				store.addRecord(null, 0, 0);
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	/**
	 * Reads a record into data; an empty record throws.
	 */
	public static final void loadStore(String name, int recordId, DataSerializable data) throws Exception
	{
		final RecordStore store = RecordStore.openRecordStore(name, false);
		final byte[] bytes;
		try
		{
			bytes = store.getRecord(recordId);
		}
		finally
		{
			store.closeRecordStore();
		}

		data.read(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	public static final void saveStore(String name, int recordId, DataSerializable data) throws Exception
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream output = new DataOutputStream(bytes);
		data.write(output);
		output.flush();

		final RecordStore store = RecordStore.openRecordStore(name, false);
		try
		{
			store.setRecord(recordId, bytes.toByteArray(), 0, bytes.size());
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	public static final void changeScreen(int id)
	{
		midlet.showScreen(id);
	}

	/**
	 * Ends the application: destroyApp does its work, then the device is told.
	 */
	public static final void exit()
	{
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	/**
	 * Font strips are large images: the memory of the ones used to build them is given back.
	 */
	public static final void onFontLoaded()
	{
		System.gc();
	}
}
