package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The observers of each key of a set of options, told with a value when the key changes. */
@SuppressWarnings("deprecation")
public class ObserverList<K extends AttributeKey> {
	private final Map<AttributeKey, List<Observer>> observers = new ConcurrentHashMap<>();

	public void add(AttributeKey key, Observer observer) {
		// CopyOnWriteArrayList lets an observer add or remove itself while notifyObservers is
		// iterating. The map is created per key on first add.
		observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void remove(AttributeKey key, Observer observer) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** Tells the observers of the key (no observable: the list itself is the source). */
	public void notifyObservers(K key, Object value) {
		// A key with no observers yields an empty list, so nothing is told and nothing fails.
		for (Observer observer : observers.getOrDefault(key, List.of())) {
			// update always receives null as the observable, so observers must identify the key by
			// other means.
			observer.update(null, value);
		}
	}
}
