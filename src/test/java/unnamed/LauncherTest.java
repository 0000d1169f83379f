package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {

	@TempDir
	Path home;

	@AfterEach
	void clearSettings() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
		System.clearProperty(RemoteInstance.PORT_PROPERTY);
	}

	private ExitCode start(String... args) throws Exception {
		Launcher launcher = new Launcher();
		return Gui.closingDialogs(Gui.start(() -> launcher.runMain(launcher.createContext(args), args)));
	}

	@Test
	void firstStartAsksTheLanguageSetsUpTheFoldersAndEndsWithoutLicence() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		Launcher launcher = new Launcher();
		FutureTask<ExitCode> run = Gui.start(() -> launcher.runMain(launcher.createContext(new String[0]), new String[0]));

		LanguageDialog dialog = Gui.await(LanguageDialog.class);
		Gui.onEdt(() -> {
			Gui.find(dialog, LanguageComboBox.class, box -> true).selectLanguage("fr");
			dialog.getRootPane().getDefaultButton().doClick();
		});

		assertEquals(ExitCode.LICENCE_REJECTED, Gui.closingDialogs(run));
		assertEquals("fr", AppConfig.getLanguage());
		assertTrue(Files.readString(home.resolve("config/settings.properties")).contains("language=fr"));
		assertTrue(Files.isRegularFile(Path.of(AppConfig2.getInstance().getDataDir() + Resources.getLockFileName())));
		File lock = Launcher.lockFileFor(AppConfig2.getInstance().getLogDir());
		assertTrue(lock.isFile());
		assertTrue(Launcher.releaseLock());
		assertFalse(lock.exists());
	}

	@Test
	void laterStartKeepsTheLanguageAndAnEmptyOptionNamesTheProjectFile() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig.setLanguage("de");
		Path project = Files.createDirectories(home.resolve("work/site")).resolve("site.project");

		// the blank option table makes "" the project-file option, which is read before the version option
		assertEquals(ExitCode.LICENCE_REJECTED, start("", project.toString()));
		assertEquals("de", AppConfig.getLanguage());
		assertEquals(project.getParent().toString(), AppConfig2.getInstance().getWorkingDir());
	}

	@Test
	void staleLockFilesAreRemovedAndLiveOnesKept() throws Exception {
		Process done = new ProcessBuilder("true").start();
		done.waitFor();
		Path stale = Files.createFile(home.resolve(String.valueOf(done.pid())));
		Path live = Files.createFile(home.resolve(InstanceRegistry.currentId()));

		assertTrue(Launcher.cleanStaleLocks(home));
		assertFalse(Files.exists(stale));
		assertTrue(Files.exists(live));
		assertFalse(Launcher.cleanStaleLocks(home));
		assertFalse(Launcher.cleanStaleLocks(home.resolve("missing")));
	}

	@Test
	void laterStartReachesTheRunningInstanceOverRmi() throws Exception {
		int port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty(RemoteInstance.PORT_PROPERTY, String.valueOf(port));
		Map<String, String>[] received = new Map[1];
		AppContext running = new AppContext() {
			@Override
			protected boolean onRemoteCall(Map<String, String> args) {
				received[0] = args;
				return true;
			}
		};
		RemoteInstance later = new RemoteInstance();
		assertFalse(later.isRunning());

		Launcher.getLauncher().register(running.getRemoteHandle());
		assertTrue(later.isRunning());
		assertTrue(later.call(Map.of("project", "site")));
		assertEquals(Map.of("project", "site"), received[0]);

		Launcher.shutdown();
		assertFalse(later.isRunning());
		assertFalse(later.call(Map.of()));
	}
}
