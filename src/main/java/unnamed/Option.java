package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * An entry the user can make the active one (a project, the workspace): its name and its
 * keyed values, whose observers hear each change.
 */
@SuppressWarnings("deprecation")
public class Option implements ColumnFactory {

	private final String name;
	private final Map<AttributeKey, Object> values = new ConcurrentHashMap<>();
	private final Map<AttributeKey, List<Observer>> observers = new ConcurrentHashMap<>();

	public Option(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public Stream<AttributeKey> getKeys() {
		return values.keySet().stream();
	}

	/** The form items of the keys: an entry has none of its own. */
	@Override
	public OptionDef[] getOptions() {
		return new OptionDef[0];
	}

	@Override
	public Object getValue(AttributeKey key) {
		return values.get(key);
	}

	@Override
	public boolean setValue(AttributeKey key, Object value, boolean adjusting) {
		values.put(key, value);
		// Observers of the key hear the new value with a null observable. A key nobody observes is
		// stored without notice. Every put notifies, even when the value is unchanged.
		observers.getOrDefault(key, List.of()).forEach(observer -> observer.update(null, value));
		return true;
	}

	@Override
	public Availability getAvailability(AttributeKey key, Object viewer) {
		return Availability.ENABLED;
	}

	@Override
	public void addObserver(AttributeKey key, Observer observer) {
		// A copy-on-write list, so setValue can go through the observers while others are added or
		// removed.
		observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
	}

	@Override
	public void removeObserver(AttributeKey key, Observer observer) {
		// For a key never observed, this removes from a throwaway list and leaves the map
		// unchanged.
		observers.getOrDefault(key, new CopyOnWriteArrayList<>()).remove(observer);
	}

	/** Whether the views can be narrowed to the entry: any but the workspace, which holds everything. */
	public boolean isIsolatable() {
		// Subclasses of Workspace count as the workspace too.
		return !(this instanceof Workspace);
	}

	@Override
	public String toString() {
		return String.valueOf(getTitle());
	}
}
