package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class TransformDialogTest {

	/** The clip's menu (with the extended feature) edits the clip: the window opens at the clip's pose. */
	@Test
	void theClipMenusEditWindowPlacesTheClipsItem(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		Settings4 document = TimelineTest.mainWindow().getController();
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route());
		TimelineTest.chooseExtended(clip, 0); // edit
		TransformDialog dialog = Swing.await(TransformDialog.class);
		Swing.edt(() -> {
			try {
				List<JTextField> fields = Gui.findAll(dialog.namePanel, JTextField.class);
				// placed at 1, 2, 3 (survey axes) in the item window: the scene's x, z, y
				assertEquals(List.of("1.0", "3.0", "2.0"), fields.subList(0, 3).stream().map(JTextField::getText).toList());
				// Fields 0 and 2 come back as m03 and m23, as the checks below show.
				fields.get(0).setText("1");
				fields.get(1).setText("2");
				fields.get(2).setText("3");
				fields.get(3).setText("2");
				fields.get(4).setText("2");
				fields.get(5).setText("5");
				List<JTextField> channel = Gui.findAll(dialog.optionsPanel, JTextField.class);
				// The channel's range, -10 to 10 with a third value of 1, is read back as x.x and
				// x.y; the remaining fields are zeroed.
				channel.get(0).setText("-10");
				channel.get(1).setText("10");
				channel.get(2).setText("1");
				for (int i = 3; i < channel.size(); i++) {
					channel.get(i).setText("0");
				}
				List<JButton> buttons = Gui.findAll(dialog.buttonPanel, JButton.class);
				buttons.get(0).doClick(); // commit (then cancel and the help toggle)
				// Commit closes the dialog.
				assertFalse(dialog.isVisible());
				assertEquals(1f, clip.getTransform().m03, 1e-6);
				assertEquals(3f, clip.getTransform().m23, 1e-6);
				assertEquals(1f, clip.getOrigin().x, 1e-6);
				assertEquals(2f, clip.getOrigin().z, 1e-6);
				assertEquals(-10f, clip.getExtras().x.x, 1e-6);
				assertEquals(10f, clip.getExtras().x.y, 1e-6);
				assertSame(clip, document.find(clip.getItem())); // its schedule's clip places the item
			} finally {
				// The dialog is disposed in the finally, so a failed check leaves no window open.
				dialog.dispose();
			}
		});
	}
}
