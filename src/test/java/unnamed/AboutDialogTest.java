/*
 * Opens the about dialog through the main window with a project in the test home folder, checks
 * that it shows the data folder, and checks that Escape closes it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class AboutDialogTest extends HomeFolderTest {

	@Test
	void theMainWindowShowsTheDataFolderAndEscapeClosesIt() throws Exception {
		TimelineTest.mainWindow();
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		MainFrame2Test.openProject(home);
		MainFrame2Test.openPart(AboutDialog.class);
		AboutDialog about = Swing.await(AboutDialog.class);

		String dataFolder = AppConfig2.getInstance().getDataPath(ProjectManager.getInstance().getCoordinates(), false).toString();
		assertTrue(Swing.texts(about).contains(dataFolder));

		// Runs the action bound to Escape on the event thread; after it runs, the dialog is no
		// longer displayable.
		Swing.edt(() -> about.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(null));
		assertFalse(about.isDisplayable());
	}
}
