/*
 * Tests ProfileRegistry on a configuration in a temporary home. An XML profile file in the
 * configuration folder is loaded and its entry is found by the file's name. The entry made for a
 * project is found again under the configuration's name and is returned again by findOrCreate.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileRegistryTest {

	@TempDir
	Path home;
	AppConfig2 config;
	ProfileRegistry registry;

	@BeforeEach
	void setUp() {
		// The home is set before getInstance, so the configuration sees the temporary folder.
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		config = AppConfig2.getInstance();
		// Each test gets a fresh registry built from the configuration's profile and application
		// path.
		registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
	}

	@AfterEach
	void clearSetting() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
	}

	@Test
	void theProfileFilesOfTheConfigurationAreLoaded() throws Exception {
		// The file is named alice and its entry's id is Alice, and findEntry("alice") below finds
		// it.
		Files.writeString(config.getDirectory().resolve("alice"), "<profiles version='1' build='2'>"
				+ "<entry id='Alice' label='Alice B.'><code>c1</code><description>d</description><status>s</status>"
				+ "<level>3</level><date>2024-05-01</date><remark>r</remark><note>n</note></entry></profiles>");

		registry.load(config);

		ProfileEntry entry = registry.findEntry("alice", null);
		assertEquals("Alice B.", entry.getLabel());
		assertEquals(3, entry.getLevel());
		assertEquals("2024-05-01", entry.getDate().toString());
		assertEquals("r", entry.getRemark());
		// The code c1 comes back upper-cased as C1.
		assertEquals("C1", registry.getCode());
		assertTrue(registry.isDefault());
	}

	@Test
	void theEntryOfAProjectIsFoundAgainUnderItsName() throws Exception {
		ClientInfo project = ClientInfo.load(Files.createDirectories(home.resolve("site")), false);
		ProfileEntry made = registry.findOrCreate(config, project);

		assertSame(made, registry.findEntry(config.getName(), project));
		// A second findOrCreate returns the same entry instead of making a new one.
		assertSame(made, registry.findOrCreate(config, project));
	}
}
