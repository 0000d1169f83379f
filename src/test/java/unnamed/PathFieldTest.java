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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PathFieldTest extends HomeFolderTest {

	@Test
	void typedPathIsCheckedAndTold() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		Path file = Files.createFile(home.resolve("scan"));
		List<PathEvent> told = new ArrayList<>();
		PathField[] field = new PathField[1];
		edt(() -> {
			field[0] = new PathField(null, null, AppConfig2.getInstance(), "", ".txt", "", true);
			field[0].addPathListener(told::add);
			JTextField text = Gui.find(field[0], JTextField.class, t -> true);
			text.setText(file.toString());
			KeyEvent typed = new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'n');
			for (KeyListener listener : text.getKeyListeners())
				listener.keyReleased(typed);
		});
		assertEquals(file + ".txt", field[0].getValue());
		assertEquals(1, told.size());
		assertEquals(field[0], told.get(0).getSource());

		edt(() -> field[0].setValue(home.resolve("missing").toString()));
		assertEquals("", field[0].getValue());
		assertEquals(2, told.size());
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

		assertFalse(PathField.checkPath(text, icon, text.getText(), "", true));
		assertEquals(Color.RED, text.getForeground());

		text.setText("/proc/none/new");
		assertNull(PathField.checkPath(text, icon, text.getText(), "", false));
		assertEquals(Color.RED, text.getForeground());
	}
}
