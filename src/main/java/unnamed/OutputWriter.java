package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * The data stream the document and its schedules are saved to.
 */
public class OutputWriter extends DataOutputStream {
	public OutputWriter(OutputStream out) {
		// Writes in DataOutputStream's big-endian format. Closing it closes out.
		super(out);
	}
}
