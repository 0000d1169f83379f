/*
 * Runs the form's main method and waits for the frame whose first content component is the form.
 * It then checks the sample position fields, the first of which is empty, and the 4 by 5 table,
 * and disposes the frame on the event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.Swing.await;
import static unnamed.Swing.edt;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class FormPanelTest {
	@Test
	void mainShowsTheFormWithItsSamplePosition() {
		FormPanel.main(new String[0]);
		JFrame frame = await(JFrame.class, f -> f.getContentPane().getComponentCount() > 0
				&& f.getContentPane().getComponent(0) instanceof FormPanel);
		PositionField position = Gui.find(frame.getContentPane(), PositionField.class, p -> true);
		assertEquals(List.of("", "500480.123", "600879.345", "7000.678"), Swing.texts(position));
		JTable table = Gui.find(frame.getContentPane(), JTable.class, t -> true);
		assertEquals(4, table.getRowCount());
		assertEquals(5, table.getColumnCount());
		edt(frame::dispose);
	}
}
