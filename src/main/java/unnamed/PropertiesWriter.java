package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Checks the model files whose header carries their settings (the properties the binary model writer writes first). */
public final class PropertiesWriter {

	private PropertiesWriter() {
	}

	/** Whether the file starts with a complete header of settings ({@link Codec#readHeader}). */
	public static boolean isValid(String file) throws IOException {
		// An IOException from opening or reading the file is thrown to the caller rather than
		// returned as false.
		try (InputStream in = new FileInputStream(file)) {
			// Only a header that reads back as null counts as incomplete.
			return Codec.readHeader(new DataReader(in), new ProgressReporter()) != null;
		}
	}
}
