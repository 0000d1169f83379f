/*
 * Exercises LicenseUtils with a licence text, a licence file, a stored site licence and a
 * deactivation, and checks that each licence is refused. Messages are answered from the test
 * thread, and the activation dialog that follows a refused text is closed. A last test checks
 * which paths pass as a licence folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.answer;
import static unnamed.Swing.await;
import static unnamed.Swing.awaitOption;
import static unnamed.Swing.join;
import static unnamed.Swing.later;
import static unnamed.Swing.spawn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence the start-up loads: the stand-in of the licence runtime refuses every licence. */
class LicenseUtilsTest {
	@TempDir
	Path home;

	@AfterEach
	void restore() {
		LicenceFixture.restore();
	}

	@Test
	void licenceTextIsRefusedAndTheUserIsToldWhy() {
		AppConfig2 config = LicenceFixture.config(home);
		LicenseUtils license = new LicenseUtils(config, "any licence text");
		config.setLicense(license);
		AtomicBoolean valid = new AtomicBoolean(true);
		// isValid shows the refusal and then the activation dialog, and blocks. It therefore runs
		// on its own thread, and starting the flag at true shows that it really became false.
		Thread start = spawn(() -> valid.set(license.isValid()));
		JOptionPane refusal = awaitOption();
		assertTrue(String.valueOf(refusal.getMessage()).contains("LICENSE_INVALID"));
		answer(refusal);
		LicenseActivationDialog dialog = await(LicenseActivationDialog.class);
		later(dialog::closeDialog);
		answer(awaitOption());
		join(start);
		assertFalse(valid.get());
		assertFalse(license.isActivated());
		assertEquals(LicenseProvider.LICENSE4J, license.getProvider());
		assertEquals("LICENSE_INVALID", license.getErrorMessage());
		// asked once only: the start asks again, silently
		assertFalse(license.isValid());
	}

	/** Without a program name the licence files' names are blank: they stand for the data folder. */
	@Test
	void deactivatingNeverDeletesTheDataFolder() {
		AppConfig2 config = LicenceFixture.config(home, "");
		LicenseUtils trial = new LicenseUtils(config, ProductType.MYSURVEYAPPLICATION);
		// With an empty program name the licence file names resolve to the data folder itself,
		// which must still exist afterwards.
		trial.deactivate();
		assertTrue(Files.isDirectory(config.getDataPath()));
	}

	@Test
	void aLicenceFileIsLoadedThroughTheCheckerAndRefused() throws Exception {
		AppConfig2 config = LicenceFixture.config(home);
		LicenseUtils trial = new LicenseUtils(config, ProductType.MYSURVEYAPPLICATION);
		File file = Files.writeString(home.resolve("licence.l4j"), "signed licence text").toFile();
		Thread load = spawn(() -> trial.loadFile(file));
		JOptionPane refusal = awaitOption();
		assertTrue(String.valueOf(refusal.getMessage()).contains("ACTIVATION_REQUIRED"));
		answer(refusal);
		join(load);
		// After the refusal, the file error holds the file's name and nothing counts as loaded.
		assertEquals(file.getName(), trial.getFileError());
		assertFalse(trial.isLoaded());
	}

	@Test
	void aStoredSiteLicenceIsReadAndRefused() throws Exception {
		AppConfig2 config = LicenceFixture.config(home);
		// A file at the configuration's base name is read as the stored licence when LicenseUtils
		// is built.
		Files.writeString(Path.of(config.getBaseName()), "stored site licence");
		LicenseUtils trial = new LicenseUtils(config, ProductType.MYSURVEYAPPLICATION);
		// With prompts off, the checks below run on the test thread without a message to answer.
		trial.setPromptEnabled(false);
		assertTrue(trial.isLoaded());
		assertEquals(LicenseStatus.EDFSTANDARD, trial.getLicenseStatus());
		assertFalse(trial.isValid());
		assertFalse(trial.isActivated());
	}

	@Test
	void licenceDirectoryMustBeWritable() throws Exception {
		// A null path fails, a new path passes (it is created), and an existing regular file
		// fails.
		assertFalse(LicenseUtils.checkDirectory(null));
		assertTrue(LicenseUtils.checkDirectory(home.resolve("made")));
		assertFalse(LicenseUtils.checkDirectory(Files.writeString(home.resolve("file"), "")));
	}
}
