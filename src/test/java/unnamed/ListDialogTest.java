/*
 * Opens the list dialog from the main window's parts tool bar. Checks that it holds one row per
 * Feature2, in order, each below the last, with only the enabled feature ticked. The rows sit in a
 * scroll pane whose view is taller than its viewport.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListDialogTest {

	/** The main window's parts tool bar opens the list of the program's features: a row each Feature2, ticked when enabled. */
	@Test
	void theMainWindowListsTheProgramsFeatures() {
		TimelineTest.mainWindow();
		Feature2 enabled = Feature2.values()[1];
		enabled.setEnabled(true); // as a licence gives it
		ListDialog dialog;
		try {
			MainFrame2Test.openPart(ListDialog.class);
			dialog = Swing.await(ListDialog.class);
		} finally {
			// Disabled again even if opening fails, so the enabled state does not carry into other
			// tests.
			enabled.setEnabled(false);
		}
		List<ItemRow> rows = new ArrayList<>();
		// A one-element array lets the lambda on the event thread hand back its result.
		boolean[] scrolls = new boolean[1];
		Swing.edt(() -> {
			collect(dialog, rows);
			javax.swing.JViewport list = Gui.find(dialog.getContentPane(), javax.swing.JScrollPane.class, p -> true).getViewport();
			scrolls[0] = list.getHeight() < list.getView().getHeight();
			dialog.dispose();
		});
		assertTrue(scrolls[0], "the dialog keeps its bounds: the rows that do not fit scroll");
		assertEquals(Feature2.values().length, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			assertEquals(Feature2.values()[i].getLabel(), rows.get(i).box.getText());
			assertEquals(i == 1, rows.get(i).box.isSelected());
			assertTrue(i == 0 || rows.get(i).getY() > rows.get(i - 1).getY(), "a row under the other");
		}
	}

	/**
	 * Walks the component tree depth first, taking each ItemRow without looking inside it.
	 */
	private static void collect(java.awt.Container container, List<ItemRow> rows) {
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof ItemRow row) {
				rows.add(row);
			} else if (component instanceof java.awt.Container inner) {
				collect(inner, rows);
			}
		}
	}
}
