package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A part of the document that writes itself to a data stream.
 */
public interface StreamWritable {
	void write(DataOutputStream out) throws IOException;
}
