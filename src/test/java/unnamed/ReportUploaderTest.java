/*
 * Checks that the uploader's text is the content of the most recently modified file in the log
 * directory, and that it throws IOException when the directory holds no file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportUploaderTest {

	@TempDir
	Path logs;

	/**
	 * Saves the static log directory so that restore can put it back after each test.
	 */
	private final File before = Log.logDirectory;

	@AfterEach
	void restore() {
		Log.logDirectory = before;
	}

	@Test
	void reportTextIsTheNewestLogFileAndThereIsNoneWithoutOne() throws IOException {
		Log.logDirectory = logs.toFile();
		assertThrows(IOException.class, ReportUploader::fetchText);
		Path old = Files.writeString(logs.resolve("old.log"), "yesterday");
		// Backdated by a minute so that application.log is clearly the newer file.
		old.toFile().setLastModified(System.currentTimeMillis() - 60_000);
		Files.writeString(logs.resolve("application.log"), "today");
		assertEquals("today", ReportUploader.fetchText());
	}
}
