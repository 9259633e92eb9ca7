package unnamed;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import screens.GameMIDlet;

/**
 * Starts the MIDlet once, in MicroEmulator without a window, with the MIDlet's classes on the test
 * class path so that the tests see the same classes; then the tests run the frames themselves.
 */
final class Emulator
{
	/** MicroEmulator's key codes of the default device. */
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private static MIDletContext context;

	static synchronized void start() throws Exception
	{
		if(Display.getInstance() == null)
		{
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
					"screens.GameMIDlet", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF" });
			for(int i = 0; i < 200 && !(Display.getInstance() != null && screen() instanceof Menu); i++)
				Thread.sleep(50);
			Display.getInstance().stop();
			context = MIDletBridge.getMIDletContext();
			Thread.sleep(100);
		}
	}

	/** Starts the MIDlet and shows a screen as the program does. */
	static Widget show(int id) throws Exception
	{
		start();
		GameMIDlet.changeScreen(id);
		return screen();
	}

	static Widget screen() throws Exception
	{
		return (Widget) get(Display.getInstance(), Display.class, "screen");
	}

	static Object get(Object owner, Class<?> type, String name) throws Exception
	{
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Runs frames of the given length on whatever is shown, as the frame loop does. */
	static void frames(int count, int millis) throws Exception
	{
		for(int i = 0; i < count; i++)
		{
			final Widget screen = screen();
			if(screen instanceof Updatable)
				((Updatable) screen).update(millis);
		}
	}

	/** The MIDlet ended and the emulator shows its launcher; its context comes back for the next tests. */
	static void assertLeft()
	{
		org.junit.Assert.assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		MIDletBridge.registerMIDletContext(context);
		MIDletBridge.setCurrentMIDlet(MIDletBase.getMidlet());
	}

	/** A key pressed and released on the device, through the display. */
	static void key(int keyCode) throws Exception
	{
		Display.getInstance().keyPressed(keyCode);
		Display.getInstance().keyReleased(keyCode);
	}
}
