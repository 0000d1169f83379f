package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.PrintStream;

/**
 * The application run without a display: messages go to the console, questions
 * are answered no, and the project must be named on the command line.
 */
public class CommandLineAppContext extends AppContext {

	/**
	 * Standard error, so messages do not mix with output on standard out.
	 */
	private final PrintStream out = System.err;

	/** Whether a start with these arguments runs on the console: when there is no display. */
	public static boolean accepts(String[] args) {
		// The arguments are not looked at; only a missing display counts.
		return GraphicsEnvironment.isHeadless();
	}

	@Override
	public void showMessageAndWait(Messages message, Messages title, MessageType type, Messages hint) {
		// A null title or message prints as "null".
		print(type, String.valueOf(title), String.valueOf(message), hint);
	}

	@Override
	public void showPlainMessageAndWait(PlainText message, PlainText title, MessageType type, Messages hint) {
		print(type, String.valueOf(title), String.valueOf(message), hint);
	}

	@Override
	public boolean confirm(Messages message, Messages title, MessageType type) {
		print(type, String.valueOf(title), String.valueOf(message), null);
		// No one can answer on the console, so every question counts as no.
		return false;
	}

	@Override
	protected ConfigFile pickConfigFile(AppConfig2 config, ProfileRegistry registry) {
		// Null: no chooser without a display, so the project has to come from the command line.
		return null;
	}

	private void print(MessageType type, String title, String message, Messages hint) {
		out.println(type + ": " + title);
		out.println(message);
		if (hint != null) {
			out.println(hint);
		}
	}
}
