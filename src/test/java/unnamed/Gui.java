package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

/** Finds the components a test works with inside a window. */
final class Gui {

	private Gui() {
	}

	/** The first component of the type below the root that the test accepts. */
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container container) {
				T found = find(container, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
