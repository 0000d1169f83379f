package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The Java side of the problem report page: the text the report sends, the
 * newest log file of this run. The page gets this object as its Java member.
 */
public class ReportUploader {

	private final String text;

	public ReportUploader() throws IOException {
		// Read once here; log lines written later are not in the text.
		this.text = fetchText();
	}

	/** The text of the newest log file; fails when the log is not written to a file. */
	public static String fetchText() throws IOException {
		// Asks only for the single newest file; an empty result means no log file exists.
		File[] newest = Log.findFiles(Log.logDirectory, 1);
		if (newest.length == 0)
			throw new IOException("no log file in " + Log.logDirectory);
		return Files.readString(newest[0].toPath());
	}
}
