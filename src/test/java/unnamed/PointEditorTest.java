/*
 * Fills the point editor and point entry windows of a Settings4 document that has no owner and
 * checks what the document holds afterwards. Windows are built and driven on the event thread.
 * Text fields and buttons are picked by their position, and buttons are filtered to plain JButton
 * so that combo box arrows drop out. The first test adds a route point, checks its time, angle and
 * position, and reads it back through a point table window. The second opens an existing layer and
 * a new one and checks that both are kept in order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PointEditorTest {

	@Test
	void addsRoutePointsAndSavesTheNewRoute() {
		Settings4 document = new Settings4(null);
		// A one-element array carries the window built inside the lambda out to the test thread,
		// because a lambda cannot assign a local variable.
		PointEditor[] editor = new PointEditor[1];
		Swing.edt(() -> {
			editor[0] = new PointEditor(document, null);
			List<JTextField> fields = Gui.findAll(editor[0].getContentPane(), JTextField.class);
			// name, x, y, z, heading, duration, note
			fields.get(0).setText("R");
			fields.get(1).setText("1");
			fields.get(2).setText("2");
			fields.get(3).setText("3");
			List<JButton> buttons = Gui.findAll(editor[0].getContentPane(), JButton.class);
			buttons.removeIf(b -> b.getClass() != JButton.class); // not the combo boxes' arrows
			// This first add runs while the heading and duration fields are still empty, so no row
			// is added and the typed values must remain in the form.
			buttons.get(0).doClick(); // add, with the heading and duration still empty as the form starts
			assertEquals(0, editor[0].table.getRowCount());
			assertEquals("3", fields.get(3).getText()); // the form stays for the user to fill in
			fields.get(4).setText("90");
			fields.get(5).setText("2");
			// With the duration set to 2 and the second combo box to minutes, the point's time is
			// 2 × 60000 = 120000 ms.
			Gui.findAll(editor[0].getContentPane(), JComboBox.class).get(1).setSelectedItem(TimeUnit2.MINUTES);
			fields.get(6).setText("n");
			buttons.get(0).doClick(); // add
			buttons.get(1).doClick(); // OK
		});
		assertEquals(1, editor[0].table.getRowCount());
		assertEquals(List.of(editor[0].layer), document.getLayers());
		Point2 point = editor[0].layer.getPoints().get(0);
		assertEquals("R", editor[0].layer.getName());
		assertEquals(120000, point.getTime());
		// A heading of 90 typed in degrees is stored as π/2 radians.
		assertEquals(Math.PI / 2, point.getAngle(), 1e-6);
		assertEquals(2, point.getPosition().z, 1e-6); // the world's z is the survey's y
		assertSame(editor[0].layer, document.getCurrentLayer());

		PointTableFrame[] frame = new PointTableFrame[1];
		Swing.edt(() -> frame[0] = new PointTableFrame(document, editor[0].layer));
		JTable table = Gui.find(frame[0].getContentPane(), JTable.class, t -> true);
		assertEquals(1, table.getRowCount());
		// Column 2 of the point table shows 3.0, the value typed into the fourth text field.
		assertEquals(3.0, (Double) table.getValueAt(0, 2), 1e-6);
		Swing.edt(() -> {
			frame[0].dispose();
			editor[0].dispose();
		});
	}

	@Test
	void trajectoryWindowAddsTheNewTrajectoryAndKeepsAnEditedOne() {
		Settings4 document = new Settings4(null);
		document.prepare();
		Layer edited = new Layer(document, 1, "T");
		edited.addPoint(new Point2(7, edited, 1, 2, 3, 0, "a", 1000, "c"));
		document.addLayer(edited);
		Swing.edt(() -> {
			PointEntryFrame frame = new PointEntryFrame(document, edited);
			assertEquals(7, frame.table.getValueAt(0, 0)); // the point's index, not its name
			okButton(frame).doClick();
			frame.dispose();
			PointEntryFrame fresh = new PointEntryFrame(document, null);
			Gui.findAll(fresh.getContentPane(), JTextField.class).get(0).setText("N");
			okButton(fresh).doClick();
			fresh.dispose();
		});
		assertEquals(2, document.getLayers().size());
		// Confirming the edited layer must keep the same object in first place, and the new layer
		// named N is appended after it.
		assertSame(edited, document.getLayers().get(0));
		assertEquals("N", document.getLayers().get(1).getName());
	}

	/** The OK button: the one before the last (cancel) of the window's buttons. */
	private static JButton okButton(PointEntryFrame frame) {
		List<JButton> buttons = Gui.findAll(frame.getContentPane(), JButton.class);
		buttons.removeIf(b -> b.getClass() != JButton.class);
		// The OK button is taken as the next-to-last plain button, just before cancel.
		return buttons.get(buttons.size() - 2);
	}
}
