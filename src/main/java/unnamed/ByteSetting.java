/*
 * Holds one fixed byte that is written as a single byte to a data stream; reading takes nothing
 * from the input and leaves the value unchanged.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import screens.GameMIDlet;

public class ByteSetting implements DataSerializable
{
	private final byte value;
	private final GameMIDlet midlet;

	public ByteSetting(GameMIDlet midlet, byte value)
	{
		this.value = value;
		this.midlet = midlet;
	}

	public final void write(DataOutputStream output) throws IOException
	{
		output.writeByte(value);
	}

	public final void read(DataInputStream input) { }
}
