package unnamed;

import com.sun.javafx.webkit.WebConsoleListener;

import javafx.scene.web.WebView;

/** Writes the messages of a web page's JavaScript console to the program's log. */
public class ConsoleRelay implements WebConsoleListener {

	private final WebAppView view;

	public ConsoleRelay(WebAppView view) {
		this.view = view;
	}

	@Override
	public void messageAdded(WebView webView, String message, int lineNumber, String sourceId) {
		// Logged at info whatever the console level, as "source:line message".
		Log.logger.info(sourceId + ":" + lineNumber + " " + message);
	}
}
