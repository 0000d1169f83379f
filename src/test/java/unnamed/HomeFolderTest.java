package unnamed;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A test with a home folder of its own to point the program at (AppConfig.HOME_PROPERTY); the setting is cleared after each test. */
abstract class HomeFolderTest {

	@TempDir
	Path home;

	@AfterEach
	void clearSetting() {
		// Cleared even when a test fails, so the next test does not point at this test's deleted
		// folder.
		System.clearProperty(AppConfig.HOME_PROPERTY);
	}
}
