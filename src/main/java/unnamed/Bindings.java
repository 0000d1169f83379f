package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Ties Swing components to the code that follows them: text changes, enabled state of a
 * whole tree, a shared popup menu, and a status level shown in the component's colour.
 */
public final class Bindings {

	/** The client property that holds a component's status level. */
	static final String STATUS = "bindings.status";

	private Bindings() {
	}

	/** Calls the consumer with the component's text after each change of it. */
	public static void bindChange(JTextComponent field, Consumer<String> consumer) {
		// All three events pass on the whole current text; an attribute change also calls the
		// consumer, even when the text is the same.
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				consumer.accept(field.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				consumer.accept(field.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				consumer.accept(field.getText());
			}
		});
	}

	/** Tells the listener of each change of the component's text. */
	public static void addChangeListener(JTextComponent field, ChangeListener listener) {
		// The event's source is the field, and the new text is not passed on.
		bindChange(field, text -> listener.stateChanged(new ChangeEvent(field)));
	}

	/** Enables or disables the container and every component below it. */
	public static void setEnabledTree(Component root, boolean enabled) {
		// Every component gets the same state, so a child's own earlier enabled state is lost.
		root.setEnabled(enabled);
		if (root instanceof Container container) {
			for (Component child : container.getComponents()) {
				setEnabledTree(child, enabled);
			}
		}
	}

	/** The layouts of the rows of an item's options form: display, visibility, and a field. */
	public static LayoutSpec displayRowLayout() {
		return new LayoutSpec("", "[][][][][]", "[]");
	}

	public static LayoutSpec visibilityRowLayout() {
		return new LayoutSpec("", "[][]", "[]");
	}

	public static LayoutSpec fieldLayout() {
		// The field's column grows and fills the width the label leaves.
		return new LayoutSpec("", "[][grow,fill]", "[]");
	}

	/** Gives the panel and the components below it the popup menu. */
	public static void install(JComponent panel, JPopupMenu popupMenu) {
		// Only JComponents get the menu; a plain AWT child and everything below it are skipped.
		panel.setComponentPopupMenu(popupMenu);
		for (Component child : panel.getComponents()) {
			if (child instanceof JComponent component) {
				install(component, popupMenu);
			}
		}
	}

	/**
	 * Shows a status level in the component's text colour: 0 normal, 1 confirmed,
	 * 2 warning, 3 error.
	 */
	public static void setStatus(JComponent component, int level) {
		// The level is kept on the component so that refresh can paint it again after a theme
		// change.
		component.putClientProperty(STATUS, level);
		component.setForeground(colorOf(level));
	}

	/** Shows the status of every component of the open windows again (after a theme change). */
	public static void refresh() {
		for (Window window : Window.getWindows()) {
			refresh(window);
		}
	}

	private static void refresh(Component component) {
		// Only components with a level set are repainted; the others keep their colour.
		if (component instanceof JComponent jc && jc.getClientProperty(STATUS) instanceof Integer level) {
			jc.setForeground(colorOf(level));
		}
		if (component instanceof Container container) {
			for (Component child : container.getComponents()) {
				refresh(child);
			}
		}
	}

	static Color colorOf(int level) {
		// Any level outside 1 to 3, 0 and negative ones included, gives the theme's label colour.
		switch (level) {
		case 1:
			return new Color(0, 128, 0);
		case 2:
			return new Color(192, 128, 0);
		case 3:
			return Color.RED;
		default:
			// Read on each call so a theme change is followed; black where the theme has no label
			// colour.
			Color color = UIManager.getColor("Label.foreground");
			return color != null ? color : Color.BLACK;
		}
	}
}
