package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rows a table of the main window shows: one node per row put into the document's
 * source of that kind. The tables attached show each row added.
 */
public class ContentSource {
	private final Listener root = new Listener(null);
	/**
	 * Copy-on-write, so tables may attach while a row's reload is running. addIfAbsent keeps a
	 * table from reloading twice per row.
	 */
	private final CopyOnWriteArrayList<DataTreeTable> tables = new CopyOnWriteArrayList<>();

	public void attach(DataTreeTable table) {
		tables.addIfAbsent(table);
	}

	public Listener getRootContent() {
		return root;
	}

	/** Adds a row (a map of the row's values by column) below the root. */
	public void add(Object row) {
		root.add(new Listener(row));
		// Each attached table reloads the whole root for every row, so n rows mean n reloads per
		// table.
		tables.forEach(table -> table.reload(root));
	}
}
