package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Data kept in one record of a record store.
 */
public interface DataSerializable
{
	public void write(DataOutputStream output) throws IOException;

	public void read(DataInputStream input) throws IOException;
}
