package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class AboutDialogTest extends HomeFolderTest {

	@Test
	void showsTheDataFolderAndEscapeClosesIt() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		AboutDialog about = new AboutDialog(new AppContext(), null, config);
		Swing.later(() -> about.setVisible(true));
		Swing.await(AboutDialog.class);

		String dataFolder = config.getDataPath(ProjectManager.getInstance().getCoordinates(), false).toString();
		assertTrue(Swing.texts(about).contains(dataFolder));

		Swing.edt(() -> about.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(null));
		assertFalse(about.isDisplayable());
	}
}
