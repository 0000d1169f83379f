package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The sources of attributes the program knows (plugins add theirs): each item's options
 * show the attributes of the sources that it has.
 */
public class Application {
	private static final Application instance = new Application();

	/**
	 * Copy-on-write, so sources may be added while another thread visits them; each add copies the
	 * list.
	 */
	private final List<SourceItem> sources = new CopyOnWriteArrayList<>();
	/**
	 * volatile, so a change shows at once in other threads.
	 */
	private volatile boolean extraEnabled;

	public static Application getInstance() {
		return instance;
	}

	/** The import dialog's extra option, which the next import starts with. */
	public boolean isExtraEnabled() {
		return extraEnabled;
	}

	public void setExtraEnabled(boolean enabled) {
		extraEnabled = enabled;
	}

	/** Adds a source of an attribute. */
	public void addSource(SourceItem source) {
		sources.add(source);
	}

	/** Whether there are sources to visit. */
	public boolean isActive() {
		return !sources.isEmpty();
	}

	/** How much the visits log: the program's debug mode logs them. */
	public int getLogLevel() {
		return App.debugMode ? 2 : 0;
	}

	/** Hands each source to the consumer (for the item); false when there is none. */
	public boolean visitSources(Consumer<SourceEvent> consumer, ColumnFactory column) {
		// This compiles only because SourceItem is a SourceEvent; each one is handed in as it is.
		sources.forEach(consumer);
		// False only when no source is registered at this moment.
		return !sources.isEmpty();
	}

	/** The source's attribute where the item has it among its keys, else null. */
	public static MatchResult match(SourceItem source, ColumnFactory column) {
		// Keys are compared by name, case-sensitively; one equal name is enough.
		return column.getKeys().anyMatch(key -> key.name().equals(source.attribute.name()))
				? new MatchResult(source.attribute)
				: null;
	}
}
