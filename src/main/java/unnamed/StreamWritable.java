package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A part of the document that writes itself to a data stream; a bare one (a tree's root)
 * writes nothing.
 */
public class StreamWritable {
	/**
	 * Writes nothing by default; subclasses override.
	 */
	public void write(DataOutputStream out) throws IOException {
	}
}
