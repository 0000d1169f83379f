package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComboBox;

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

	private FutureTask<ConfigFile> choose() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		ProfileRegistry registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
		return Gui.start(() -> new AppContext().chooseConfigFile(Map.of(), config, registry));
	}

	@Test
	void behindTheCheckTheUserPicksTheProjectAndItsProfileFolder() throws Exception {
		Path site = Files.createDirectories(home.resolve("projects/site"));
		Files.writeString(site.resolve("site.project"), "name=Site\nversion=2\n");
		FutureTask<ConfigFile> choice = choose();
		ProjectLocationDialog dialog = Gui.await(ProjectLocationDialog.class);

		Gui.onEdt(() -> {
			JComboBox<?> locations = Gui.find(dialog, JComboBox.class, box -> !(box instanceof LanguageComboBox));
			locations.getEditor().setItem(site.toString());
			locations.actionPerformed(new ActionEvent(locations.getEditor(), ActionEvent.ACTION_PERFORMED, ""));
		});
		JButton ok = dialog.getRootPane().getDefaultButton();
		assertTrue(ok.isEnabled());
		Gui.onEdt(ok::doClick);

		ConfigFile file = choice.get();
		assertEquals(site.resolve("site.project"), file.getPath());
		AppConfig2 config = AppConfig2.getInstance();
		assertEquals(config.getProfileName(), file.getProfile());
		assertTrue(Files.isDirectory(config.getDataDirectory().resolve(file.getProfile())));
		ClientInfo opened = (ClientInfo) ProjectManager.open(file, config, null);
		assertEquals("Site", opened.getName());
		assertEquals("2", opened.getVersion());
	}

	@Test
	void cancellingGivesNoProject() throws Exception {
		FutureTask<ConfigFile> choice = choose();
		ProjectLocationDialog dialog = Gui.await(ProjectLocationDialog.class);
		Gui.onEdt(() -> Gui.find(dialog, JButton.class, button -> button != dialog.getRootPane().getDefaultButton()
				&& button.getActionListeners().length > 0 && button.getParent().getComponentCount() == 2).doClick());
		assertNull(choice.get());
	}
}
