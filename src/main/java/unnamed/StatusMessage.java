package unnamed;

/** A status text of a step of a job, as its progress shows it. */
public class StatusMessage {
	private final String text;

	public StatusMessage(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// The bare text, so the message shows as-is wherever it is turned into a string.
		return text;
	}
}
