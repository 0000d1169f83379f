/*
 * Runs the launcher end to end on a temporary home folder. The first start asks the language,
 * creates the config, data and log folders with their lock files, and ends for lack of a licence.
 * A later start keeps the stored language and takes a project path as its working folder. Stale
 * lock files named after ended process ids are removed, and a second instance reaches a running
 * one over RMI on a free port.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {

	@TempDir
	Path home;

	@AfterEach
	void clearSettings() {
		LicenceFixture.restore();
		// The RMI test sets this global system property; clearing it keeps the port from reaching
		// later tests.
		System.clearProperty(RemoteInstance.PORT_PROPERTY);
	}

	/**
	 * Runs the launcher's main path on a spawned thread and stores its exit code, because the
	 * start blocks on modal dialogs that the test answers from its own thread.
	 */
	private static Thread start(AtomicReference<ExitCode> code, String... args) {
		Launcher launcher = new Launcher();
		return Swing.spawn(() -> code.set(launcher.runMain(launcher.createContext(args), args)));
	}

	/** The activation dialog shows the trial licence, not activated; the user closes it (and the message that there is no licence). */
	private static void closeActivation(Thread start) {
		LicenseActivationDialog dialog = Swing.await(LicenseActivationDialog.class);
		assertEquals(LicenseProvider.CRYPTLEX, dialog.licenseModel.getProvider());
		assertFalse(dialog.licenseModel.isActivated());
		Swing.later(dialog::closeDialog);
		Swing.answer(Swing.awaitOption());
		Swing.join(start);
	}

	@Test
	void firstStartAsksTheLanguageSetsUpTheFoldersAndEndsWithoutLicence() throws Exception {
		LicenceFixture.config(home);
		AtomicReference<ExitCode> code = new AtomicReference<>();
		Thread start = start(code);

		LanguageDialog dialog = Swing.await(LanguageDialog.class);
		Swing.pause(300);
		Swing.edt(() -> {
			Gui.find(dialog, LanguageComboBox.class, box -> true).selectLanguage("fr");
			dialog.getRootPane().getDefaultButton().doClick();
		});
		closeActivation(start);

		// Closing the activation dialog ends the start with LICENCE_REJECTED, after the chosen
		// language has been stored in the settings file.
		assertEquals(ExitCode.LICENCE_REJECTED, code.get());
		assertEquals("fr", AppConfig.getLanguage());
		assertTrue(Files.readString(home.resolve("config/settings.properties")).contains("language=fr"));
		// The lock file's path is built by joining strings, so the data folder's name is expected
		// to end with a separator.
		assertTrue(Files.isRegularFile(Path.of(AppConfig2.getInstance().getDataDir() + Resources.getLockFileName())));
		File lock = Launcher.lockFileFor(AppConfig2.getInstance().getLogDir());
		assertTrue(lock.isFile());
		// releaseLock reports true and removes the lock file in the log folder.
		assertTrue(Launcher.releaseLock());
		assertFalse(lock.exists());
	}

	@Test
	void laterStartKeepsTheLanguageAndAnEmptyOptionNamesTheProjectFile() throws Exception {
		LicenceFixture.config(home);
		AppConfig.setLanguage("de");
		Path project = Files.createDirectories(home.resolve("work/site")).resolve("site.project");

		// the blank option table makes "" the project-file option, read before the version option; the
		// parsed options then hold the blank key, which the fallback licence takes: no activation dialog
		AtomicReference<ExitCode> code = new AtomicReference<>();
		Swing.join(start(code, "", project.toString()));
		assertEquals(ExitCode.LICENCE_REJECTED, code.get());
		assertEquals("de", AppConfig.getLanguage());
		assertEquals(project.getParent().toString(), AppConfig2.getInstance().getWorkingDir());
	}

	@Test
	void staleLockFilesAreRemovedAndLiveOnesKept() throws Exception {
		// Starts the true command and waits for it to end, so a file named after its pid is stale,
		// while a file named after this process's id is live. The test needs a true command on the
		// path.
		Process done = new ProcessBuilder("true").start();
		done.waitFor();
		Path stale = Files.createFile(home.resolve(String.valueOf(done.pid())));
		Path live = Files.createFile(home.resolve(InstanceRegistry.currentId()));

		assertTrue(Launcher.cleanStaleLocks(home));
		assertFalse(Files.exists(stale));
		assertTrue(Files.exists(live));
		// A second run finds nothing stale and returns false, and a missing folder also gives
		// false.
		assertFalse(Launcher.cleanStaleLocks(home));
		assertFalse(Launcher.cleanStaleLocks(home.resolve("missing")));
	}

	@Test
	void laterStartReachesTheRunningInstanceOverRmi() throws Exception {
		int port;
		// Binding port 0 picks a free port. The socket is closed before the registry takes that
		// port.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty(RemoteInstance.PORT_PROPERTY, String.valueOf(port));
		// A one-element array lets the anonymous class keep the arguments it receives.
		Map<String, String>[] received = new Map[1];
		AppContext running = new AppContext() {
			@Override
			protected boolean onRemoteCall(Map<String, String> args) {
				received[0] = args;
				return true;
			}
		};
		RemoteInstance later = new RemoteInstance();
		// Nothing is registered on the port yet, so no running instance is found.
		assertFalse(later.isRunning());

		Launcher.getLauncher().register(running.getRemoteHandle());
		assertTrue(later.isRunning());
		assertTrue(later.call(Map.of("project", "site")));
		assertEquals(Map.of("project", "site"), received[0]);

		// After shutdown the running instance is gone, so its call returns false.
		Launcher.shutdown();
		assertFalse(later.isRunning());
		assertFalse(later.call(Map.of()));
	}
}
