/*
 * Tests that AppConfig2 builds its folder tree under the folder named by the home property, and
 * that a new instance is made when that property changes. It also tests the project lock: a lock
 * file in the data folder holds a process id, and only a live process's id makes the project count
 * as already running. A lock naming an ended process is taken over with the current instance's id.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class AppConfig2Test extends HomeFolderTest {

	@Test
	void foldersLiveUnderTheFolderTheSettingPointsAt() throws Exception {
		// getInstance creates config, data, log, profile and plugins under this root.
		System.setProperty(AppConfig.HOME_PROPERTY, home.resolve("a").toString());
		AppConfig2 first = AppConfig2.getInstance();
		for (String folder : new String[] { "config", "data", "log", "profile", "plugins" }) {
			assertTrue(Files.isDirectory(home.resolve("a").resolve(folder)), folder);
		}
		assertEquals(home.resolve("a/data").toString(), first.getDataDir());
		assertEquals(home.resolve("a/config"), first.getConfigDir());

		System.setProperty(AppConfig.HOME_PROPERTY, home.resolve("b").toString());
		// Changing the property yields a different instance rather than the first one.
		assertNotSame(first, AppConfig2.getInstance());
		assertEquals(home.resolve("b/log"), AppConfig2.getInstance().getLogDir());
		assertTrue(AppConfig.getInstance() instanceof AppConfig2);
	}

	@Test
	void aProjectOpenInAnotherLiveInstanceIsAlreadyRunning() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		assertFalse(AppConfig2.isAlreadyRunning("site"));
		// The second call still reports false, even after the first call for the same project.
		assertFalse(AppConfig2.isAlreadyRunning("site"));

		Path lock = home.resolve("data/other" + AppConfig2.PROJECT_LOCK_SUFFIX);
		// The parent process of the test JVM stays alive for the whole test, so its id names a
		// live process.
		Files.writeString(lock, String.valueOf(ProcessHandle.current().parent().orElseThrow().pid()));
		assertTrue(AppConfig2.isAlreadyRunning("other"));

		// "true" exits at once; after waitFor its pid names an ended process.
		Process done = new ProcessBuilder("true").start();
		done.waitFor();
		Files.writeString(lock, String.valueOf(done.pid()));
		assertFalse(AppConfig2.isAlreadyRunning("other"));
		// The stale lock has been rewritten with this instance's id.
		assertEquals(InstanceRegistry.currentId(), Files.readString(lock));
	}
}
