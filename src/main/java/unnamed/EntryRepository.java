package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The items shared with the project's other users (by their names), and the views that show
 * them, which are told when the shared items change.
 */
public final class EntryRepository {
	private static final EntryRepository instance = new EntryRepository();

	private final List<String> names = new CopyOnWriteArrayList<>();
	private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();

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
}
