package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;

class WebAppViewTest extends HomeFolderTest {

	@Test
	void viewAsksForThePageOfTheBaseFolderAndShowsALocalPage() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		Path page = Files.writeString(home.resolve("report.html"), "<html><head><title>Report</title></head></html>");
		FileChooserDialog.startToolkit();
		CompletableFuture<WebEngine> made = new CompletableFuture<>();
		Platform.runLater(() -> {
			WebAppView view = new WebAppView();
			new Scene(view, 750, 500);
			made.complete(((WebView) view.getChildrenUnmodifiable().get(0)).getEngine());
		});
		WebEngine engine = made.get(20, TimeUnit.SECONDS);
		// the page's name is blank: the view asks for the base folder itself
		assertEquals(home.toUri().toString(), engine.getLocation());
		assertFalse(WebAppView.isLoaded());

		CompletableFuture<String> title = new CompletableFuture<>();
		Platform.runLater(() -> {
			engine.getLoadWorker().stateProperty().addListener((v, old, state) -> {
				if (state == Worker.State.SUCCEEDED)
					title.complete(String.valueOf(engine.executeScript("document.title")));
			});
			engine.load(page.toUri().toString());
		});
		assertEquals("Report", title.get(20, TimeUnit.SECONDS));
	}
}
