/*
 * Writes a project file that turns on the licence check and points at a licences folder. It then
 * builds a LicenseChecker on its own thread, answers the message that the checker shows, and
 * returns the checker. With a licence file present the message asks for activation. With or
 * without the file, the checker ends invalid.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.answer;
import static unnamed.Swing.awaitOption;
import static unnamed.Swing.join;
import static unnamed.Swing.spawn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence check of a project (behind the program's own licence check). */
class LicenseCheckerTest {
	@TempDir
	Path home;

	@AfterEach
	void restore() {
		LicenceFixture.restore();
	}

	private LicenseChecker check(boolean withLicence) throws Exception {
		AppConfig2 config = LicenceFixture.config(home);
		Path licences = Files.createDirectories(home.resolve("licences"));
		if (withLicence) {
			Files.writeString(licences.resolve("licence"), "project licence text");
		}
		// Backslashes become forward slashes, so the folder path written into the key=value text
		// holds none.
		Path project = Files.writeString(home.resolve("site.project"),
				"licenseCheck=true\nlicensePath=" + licences.toString().replace("\\", "/") + "\nversion=2\n");
		ClientInfo client = ClientInfo.load(project, true);
		AtomicReference<LicenseChecker> checker = new AtomicReference<>();
		// The constructor shows a modal message and blocks, so it runs on a spawned thread while
		// the test answers.
		Thread thread = spawn(() -> checker.set(new LicenseChecker(null, config, client)));
		JOptionPane refusal = awaitOption();
		if (withLicence) {
			assertTrue(String.valueOf(refusal.getMessage()).contains("ACTIVATION_REQUIRED"));
		}
		answer(refusal);
		join(thread);
		return checker.get();
	}

	@Test
	void theProjectLicenceIsRefused() throws Exception {
		LicenseChecker checker = check(true);
		assertFalse(checker.isValid());
		assertNull(checker.getLicense());
	}

	@Test
	void aProjectWithoutLicenceFileIsRefused() throws Exception {
		assertFalse(check(false).isValid());
	}

	@Test
	void paddingTheKeyEnds() {
		// Fails if padding a three-character key does not return within two seconds. The call runs
		// on another thread and is abandoned at the limit.
		assertTimeoutPreemptively(Duration.ofSeconds(2), () -> LicenseChecker.padKey("ABC"));
	}
}
