package unnamed;

/**
 * The name of a task, as the log shows it.
 */
public class TaskLabel {

	private final String text;

	public TaskLabel(String text) {
		// Null becomes an empty text, so toString never returns null.
		this.text = text == null ? "" : text;
	}

	@Override
	public String toString() {
		return text;
	}
}
