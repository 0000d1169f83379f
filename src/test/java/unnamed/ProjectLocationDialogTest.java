/*
 * Tests how the application picks its project. A single existing folder given under the version
 * key is taken directly and opened as the current project. With no arguments the location dialog
 * is shown, and typing a project folder there enables OK and yields the project file and the
 * profile folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.awt.event.ActionEvent;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class ProjectLocationDialogTest extends HomeFolderTest {

	@Test
	void behindTheCheckTheNamedProjectIsOpenedElseTheUserPicksItInTheLocationDialog() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		ProfileRegistry registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
		Path site = Files.createDirectories(home.resolve("projects/site"));
		// site.project gives the name Site, which both ways of choosing read back.
		Files.writeString(site.resolve("site.project"), "name=Site\nversion=2\n");
		AppContext app = new AppContext();

		// a single existing path on the command line is kept under the (blank) key of the project
		ConfigFile named = app.chooseConfigFile(Map.of(Launcher.VERSION_KEY, site.toString()), config, registry);
		// Here the config file's path is the folder itself, unlike the dialog's result below,
		// which is the site.project file.
		assertEquals(site, named.getPath());
		ClientInfo project = (ClientInfo) ProjectManager.open(named, config, registry);
		assertEquals("Site", project.getName());
		assertEquals(project, ProjectManager.getInstance().getCurrentProject());

		// without one the user picks the project folder and its profile folder in the dialog
		AtomicReference<ConfigFile> chosen = new AtomicReference<>();
		// chooseConfigFile waits in the dialog, so it runs on a spawned thread that is joined
		// after OK.
		Thread start = Swing.spawn(() -> chosen.set(app.chooseConfigFile(Map.of(), config, registry)));
		ProjectLocationDialog dialog = Swing.await(ProjectLocationDialog.class);
		Swing.edt(() -> {
			// The editable combo box is the location field.
			JComboBox<?> location = Gui.find(dialog, JComboBox.class, box -> box.isEditable());
			location.getEditor().setItem(site.toString());
			// Fires the combo box's action with its editor as the source, so the dialog reads the
			// typed folder.
			location.actionPerformed(new ActionEvent(location.getEditor(), 0, ""));
		});
		JButton ok = dialog.getRootPane().getDefaultButton();
		// A folder holding a project file enables OK.
		assertTrue(ok.isEnabled());
		Swing.edt(ok::doClick);
		Swing.join(start);
		assertTrue(dialog.confirmed);
		assertEquals("Site", dialog.getProject().getName());
		assertEquals(site.resolve("site.project"), chosen.get().getPath());
		// The chosen config file's profile is the dialog's own path.
		assertEquals(dialog.getPath(), chosen.get().getProfile());
	}
}
