/*
 * Carries the language id as a one-byte record through the first slot of an array kept by
 * reference, so the caller's array sees each value read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import screens.GameMIDlet;

/**
 * Reads the stored language id into language[0]; ByteSetting writes it.
 */
public final class LanguageCallback implements DataSerializable
{
	private final byte[] language;
	private final GameMIDlet midlet;

	public LanguageCallback(GameMIDlet midlet, byte[] language)
	{
		this.language = language;
		this.midlet = midlet;
	}

	public final void write(DataOutputStream output) throws IOException
	{
		output.writeByte(language[0]);
	}

	public final void read(DataInputStream input) throws IOException
	{
		language[0] = input.readByte();
	}
}
