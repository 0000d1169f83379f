package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AboutDialogTest {

	@TempDir
	Path home;

	@AfterEach
	void clearSetting() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
	}

	@Test
	void showsTheDataFolderAndEscapeClosesIt() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		AboutDialog about = new AboutDialog(new AppContext(), null, config);
		SwingUtilities.invokeLater(() -> about.setVisible(true));
		Gui.await(AboutDialog.class);

		String dataFolder = config.getDataPath(ProjectManager.getInstance().getCoordinates(), false).toString();
		assertNotNull(Gui.find(about, JLabel.class, label -> dataFolder.equals(label.getText())));

		Gui.onEdt(() -> about.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(null));
		assertFalse(about.isDisplayable());
	}
}
