/*
 * Builds a main window on an app context holding one data row and drives it inside a single edt
 * block. The row table shows that row, and the tool bar's radio button turns the first-shown mode
 * off. Another tool bar button is clicked before an up-arrow press is checked as a consumed
 * navigation key. A selection-changed view event then sets the window's selection and fills the
 * shown list with that entry.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

class MainWindowTest {

	@Test
	void theRowsWindowShowsTheRowsItsButtonsRunAndTheViewerFollowsTheSelection() {
		AppContext context = new AppContext();
		context.getData().add("first row");
		Element2 entry = new Element2(null, null);
		edt(() -> {
			MainWindow window = new MainWindow(context, new PropertyMap(), "", new PropertyMap());
			window.showWindow(true);
			RowTable table = Gui.find(window.getContentPane(), RowTable.class, t -> true);
			assertEquals(1, table.getRowCount());

			JToolBar toolbar = Gui.find(window.getContentPane(), JToolBar.class, t -> true);
			Gui.find(toolbar, JRadioButton.class, b -> true).doClick();
			assertFalse(window.isShowFirst());
			// Any tool bar button that is not a radio button matches, so whichever such button is
			// found first is the one clicked.
			Gui.find(toolbar, AbstractButton.class, b -> !(b instanceof JRadioButton)).doClick();
			assertTrue(window.consumeNavigationKey(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));

			window.setShowFirst(true);
			window.onViewEvent(new ViewEvent(ViewEventKind.SELECTION_CHANGED, List.of(entry)));
			assertSame(entry, window.getSelection());
			JList<?> shown = Gui.find(window.getContentPane(), JList.class, l -> true);
			assertEquals(entry, shown.getModel().getElementAt(0));
			window.dispose();
		});
	}
}
