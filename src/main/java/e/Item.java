package e;

/** An entry of a widget: a button, a separator or a nested widget, with the room it takes (its preferred size). */
public interface Item {

	java.awt.Dimension getPreferredSize();

	/**
	 * Widget overrides both to add its spacing around the preferred size.
	 */
	default int getItemWidth() {
		return getPreferredSize().width;
	}

	default int getItemHeight() {
		return getPreferredSize().height;
	}
}
