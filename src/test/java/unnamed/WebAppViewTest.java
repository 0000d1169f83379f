/*
 * Opens WebAppView from the main window and checks, on the JavaFX thread, that its WebView loaded
 * the home folder's own URI. Log.logDirectory is static and is put back after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WebAppViewTest extends HomeFolderTest {

	private final File logs = Log.logDirectory;

	@AfterEach
	void restore() {
		Log.logDirectory = logs;
	}

	@Test
	void theMainWindowStartsTheWebViewOnThePageOfTheBaseFolder() throws Exception {
		TimelineTest.mainWindow();
		// The home property and the log directory both point at the test's home folder, where
		// application.log is written.
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		Files.writeString(home.resolve("application.log"), "started"); // the log of the run, which the report sends
		Log.logDirectory = home.toFile();
		MainFrame2Test.openPart(WebAppView.class);
		// Waits for a frame whose JFXPanel has a scene, so the FX content is attached.
		JFrame browser = Swing.await(JFrame.class, f -> Gui.find(f.getContentPane(), JFXPanel.class, p -> p.getScene() != null) != null);
		JFXPanel panel = Gui.find(browser.getContentPane(), JFXPanel.class, p -> true);
		CompletableFuture<String> location = new CompletableFuture<>();
		// The engine is read on the FX application thread; the future carries the location back
		// and is awaited for up to 20 seconds.
		Platform.runLater(() -> location.complete(
				((WebView) ((WebAppView) panel.getScene().getRoot()).getChildrenUnmodifiable().get(0)).getEngine().getLocation()));
		// the page's name is blank: the view asks for the base folder itself
		assertEquals(home.toUri().toString(), location.get(20, TimeUnit.SECONDS));
		// The browser is closed through its window listener.
		Swing.edt(() -> BrowserWindow.getWindowListener().windowClosing(null));
	}
}
