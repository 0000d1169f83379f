package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Binds components to what they show.
 */
public class ChangeBinder {

	private ChangeBinder() {
	}

	/** The grid bag constraints of the cell at the given column and row. */
	public static java.awt.GridBagConstraints constraints(int x, int y) {
		java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		return constraints;
	}

	/** The colour of links: the look and feel's, else a blue. */
	public static Color linkColor() {
		Color color = UIManager.getColor("Component.linkColor");
		// This fallback is used when the look and feel defines no link colour.
		return color != null ? color : new Color(0, 102, 204);
	}

	/** The text colour of menu entries in the look and feel. */
	public static Color foreground() {
		// Null when the look and feel has no such key.
		return UIManager.getColor("MenuItem.foreground");
	}

	/**
	 * Makes the label of a folder a link: a click opens the folder (its nearest
	 * existing parent) in the file manager.
	 */
	public static void bindPath(Component owner, JLabel label, Path path) {
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The path is made absolute so that getParentFile can climb to the root instead of
				// stopping at a relative path's first name.
				File folder = path.toAbsolutePath().toFile();
				// Climbs to the nearest existing folder; null when no ancestor exists, and then
				// nothing opens.
				while (folder != null && !folder.exists()) {
					folder = folder.getParentFile();
				}
				try {
					// Without desktop support or the OPEN action on this platform, a click does
					// nothing.
					if (folder != null && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
						Desktop.getDesktop().open(folder);
					}
				} catch (Exception ex) {
					// Failures are only logged, never shown to the user.
					Log.logger.warn("cannot open " + folder + " in " + owner.getName() + ": " + ex.getMessage());
				}
			}
		});
	}

	/**
	 * Tells the action of each change of the text of the component (once the change is
	 * done, so that the action may change the text again); the event's source is the component.
	 */
	public static void bind(JTextComponent component, Consumer<ChangeEvent> action) {
		component.getDocument().addDocumentListener(new DocumentListener() {
			private void changed() {
				// Deferred with invokeLater because a document cannot be changed from inside its
				// own listener; the action runs after the change is complete.
				SwingUtilities.invokeLater(() -> action.accept(new ChangeEvent(component)));
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				// Attribute changes trigger the action too, like inserts and removals.
				changed();
			}
		});
	}
}
