package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectLocationDialogTest {

	@TempDir
	Path home;

	@AfterEach
	void clearSetting() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
	}

	@Test
	void behindTheCheckTheNamedProjectIsOpenedElseTheLocationDialogIsBuilt() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		ProfileRegistry registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
		Path site = Files.createDirectories(home.resolve("projects/site"));
		Files.writeString(site.resolve("site.project"), "name=Site\nversion=2\n");
		AppContext app = new AppContext();

		// a single existing path on the command line is kept under the (blank) key of the project
		ConfigFile named = app.chooseConfigFile(Map.of(Launcher.VERSION_KEY, site.toString()), config, registry);
		assertEquals(site, named.getPath());
		ClientInfo project = (ClientInfo) ProjectManager.open(named, config, registry);
		assertEquals("Site", project.getName());
		assertEquals(project, ProjectManager.getInstance().getCurrentProject());

		// without one the user is asked; the dialog's BorderLayout refuses the blank table's constraint
		assertThrows(IllegalArgumentException.class, () -> app.chooseConfigFile(Map.of(), config, registry));
	}
}
