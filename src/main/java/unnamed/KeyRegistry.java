package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The named keys that restrict how shapes are matched: a key is registered, and switched on or off. */
public final class KeyRegistry {

	/** A registered key. */
	public static final class Key {
		private final String name;
		private volatile boolean enabled = true;

		Key(String name) {
			this.name = name;
		}

		public boolean isEnabled() {
			return enabled;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final Map<String, Key> keys = new ConcurrentHashMap<>();

	private KeyRegistry() {
	}

	/** The key registered under the name (null: none is). */
	public static Key key(String name) {
		return keys.get(name);
	}
}
