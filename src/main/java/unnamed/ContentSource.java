package unnamed;

/**
 * The rows a table of the main window shows: one node per row put into the document's
 * source of that kind.
 */
public class ContentSource {
	private final Listener root = new Listener(null);

	public Listener getRootContent() {
		return root;
	}

	/** Adds a row (a map of the row's values by column) below the root. */
	public void add(Object row) {
		root.add(new Listener(row));
	}
}
