/*
 * Tests how PathField judges typed paths within a temporary home folder. In the main window a
 * typed existing path becomes the value, while a missing path set directly reads back empty.
 * checkPath reports an existing file as true in black, a new path as false in the warning colour
 * (or in red when its last argument is true), and a path under /proc/none as null in red.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PathFieldTest extends HomeFolderTest {

	@Test
	void theMainWindowsPathFieldTakesATypedPathThatExists() throws Exception {
		Path file = Files.createFile(home.resolve("scan"));
		MainFrame2Test.openPart(PathField.class);
		PathField field = MainFrame2Test.part(PathField.class);
		edt(() -> {
			JTextField text = Gui.find(field, JTextField.class, t -> true);
			text.setText(file.toString());
			// A key release of 'n' sent straight to the field's key listeners makes the field take
			// the text just set.
			KeyEvent typed = new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'n');
			for (KeyListener listener : text.getKeyListeners())
				listener.keyReleased(typed);
		});
		assertEquals(file.toString(), field.getValue());

		// Setting a path that does not exist leaves the value empty.
		edt(() -> field.setValue(home.resolve("missing").toString()));
		assertEquals("", field.getValue());
	}

	@Test
	void checkPathTellsExistingNewAndUnwritablePaths() throws Exception {
		JTextField text = new JTextField();
		JLabel icon = new JLabel();
		Path file = Files.createFile(home.resolve("scan"));
		text.setText(file.toString());
		assertTrue(PathField.checkPath(text, icon, file.toString(), "", false));
		assertEquals(Color.BLACK, text.getForeground());

		text.setText(home.resolve("new").toString());
		assertFalse(PathField.checkPath(text, icon, text.getText(), "", false));
		assertEquals(Colors.WARNING, text.getForeground());

		// The same new path with the last flag true is still false, but coloured red instead of
		// the warning colour.
		assertFalse(PathField.checkPath(text, icon, text.getText(), "", true));
		assertEquals(Color.RED, text.getForeground());

		// No new file can be made under /proc/none, so checkPath returns null rather than a
		// boolean.
		text.setText("/proc/none/new");
		assertNull(PathField.checkPath(text, icon, text.getText(), "", false));
		assertEquals(Color.RED, text.getForeground());
	}
}
