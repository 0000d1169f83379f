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
		// The search is depth-first. A match is returned before its own children are searched, the
		// predicate only sees instances of the type, and null means none was found.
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

	/** All components of the type below the root, in the order they are laid out. */
	static <T extends Component> java.util.List<T> findAll(Container root, Class<T> type) {
		// A match's own descendants are included too, listed after it.
		java.util.List<T> found = new java.util.ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container container)
				found.addAll(findAll(container, type));
		}
		return found;
	}

	/** The button the offset after the tool bar's button of the action's type (buttons added later stand after it). */
	static javax.swing.JButton buttonAfter(Container bar, Class<?> actionType, int offset) {
		// Offset 0 returns the action's own button. An offset past the last component makes
		// getComponent throw. Null means no button carries an action of that type.
		for (int i = 0; i < bar.getComponentCount(); i++) {
			if (bar.getComponent(i) instanceof javax.swing.JButton button && actionType.isInstance(button.getAction())) {
				return (javax.swing.JButton) bar.getComponent(i + offset);
			}
		}
		return null;
	}
}
