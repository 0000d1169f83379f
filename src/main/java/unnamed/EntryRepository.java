package unnamed;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The items shared with the project's other users (by their names), and the views that show
 * them, which are told when the shared items change.
 */
public final class EntryRepository {
	private static final EntryRepository instance = new EntryRepository();

	private final List<String> names = new CopyOnWriteArrayList<>();
	private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final Map<Path, DocumentEntry> entries = new ConcurrentHashMap<>();
	private final Map<DocumentEntry, ExpandableItem> items = new ConcurrentHashMap<>();
	private Window window;

	private EntryRepository() {
	}

	public static EntryRepository getInstance() {
		return instance;
	}

	/** @return the names of the shared items */
	public static List<String> getNames() {
		return new ArrayList<>(instance.names);
	}

	/** Shares the item of that name (once). */
	public void add(String name) {
		if (!names.contains(name)) {
			names.add(name);
		}
		refresh();
	}

	public void addListener(DataChangeListener listener) {
		listeners.add(listener);
	}

	/** Tells the views that the shared items changed. */
	public void refresh() {
		DataChangeEvent event = new DataChangeEvent(this);
		for (DataChangeListener listener : listeners) {
			listener.refreshTable(event);
		}
	}

	/** Keeps the entry (by its file) and shares it under its name. */
	public void add(DocumentEntry entry) {
		entries.put(entry.getPath(), entry);
		add(entry.toString());
	}

	/** The entry kept for that file, or null. */
	public DocumentEntry findEntry(Path path) {
		return entries.get(path);
	}

	/** Keeps the entry's changes and tells the views. */
	public void update(DocumentEntry entry) {
		entries.put(entry.getPath(), entry);
		refresh();
	}

	public void updateEntry(DocumentEntry entry, EntryStatus status) {
		entry.setStatus(status);
		update(entry);
	}

	/** The notification item of the entry's last validation step. */
	public void attachItem(DocumentEntry entry, ExpandableItem item) {
		items.put(entry, item);
	}

	/** The window of the repository's view (a plain dialog while the repository table is not in the build). */
	public synchronized Window getWindow() {
		if (window == null) {
			window = new javax.swing.JDialog();
		}
		return window;
	}
}
