/*
 * Checks that collecting diagnostics for a project puts the log file in that project's profile
 * folder, found through a registry built from the app configuration, and that later log messages
 * are written to it. The home folder comes from HomeFolderTest, and the home property is pointed
 * at it first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;

class Diagnostics2Test extends HomeFolderTest {

	@Test
	void theLogFileIsSetUpInTheProfileFolderOfTheProject() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		ProfileRegistry registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
		ClientInfo project = ClientInfo.load(Files.createDirectories(home.resolve("site")), false);

		Path log = Diagnostics2.collectDiagnostics(registry, config, project, Level.INFO);

		// Asking the registry again for the same project yields the folder the log should sit in.
		Path profileFolder = registry.findOrCreate(config, project).getDirectory();
		assertEquals(profileFolder.toAbsolutePath(), log.getParent());
		// A message logged after the collection is read back from the file, showing that the log
		// keeps receiving output.
		Log.logger.info("after the diagnostics");
		assertTrue(Files.readString(log).contains("after the diagnostics"));
	}
}
