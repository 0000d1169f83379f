/*
 * Checks that Stopwatch writes a lap at WARN to the log file set up by Log only when the elapsed
 * time passes the lap's threshold. It also checks that resetThreshold restarts the clock.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StopwatchTest {

	@TempDir
	Path dir;

	@Test
	void lapsAreWrittenToTheLogFileAboveTheirThreshold() throws Exception {
		Path file = Log.setup(dir, Level.WARN);
		assertEquals(dir.toFile(), Log.logDirectory.getAbsoluteFile());

		Stopwatch watch = new Stopwatch();
		// Moving the start back by 1500 ms gives 1.5 s elapsed without waiting.
		watch.startTime -= 1500;
		watch.lapThreshold("slow", 1000);
		// 1.5 s is below this 60 s threshold, so this lap writes no line.
		watch.lapThreshold("fast", 60_000);
		// A threshold of 0 always passes, so the reset writes the second line.
		long restart = watch.resetThreshold("reset", 0);

		List<String> lines = Files.readAllLines(file);
		assertEquals(2, lines.size(), lines.toString());
		// The label comes straight before the elapsed time, which reads 0:01 and a fraction for
		// 1.5 s.
		assertTrue(lines.get(0).contains("WARN") && lines.get(0).contains("slow0:01."), lines.get(0));
		assertTrue(lines.get(1).contains("reset0:01."), lines.get(1));
		// resetThreshold returns the new start time.
		assertEquals(restart, watch.startTime);
		assertTrue(watch.elapsed() < 1000);
	}
}
