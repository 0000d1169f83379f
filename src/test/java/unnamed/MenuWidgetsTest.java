package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

class MenuWidgetsTest {

	@Test
	void actionEntryRunsItsActionAndAnEntryWithoutNoneIsNeverArmed() {
		List<String> ran = new ArrayList<>();
		MenuContext menu = new MenuContext(new Font(Font.DIALOG, Font.PLAIN, 11));
		ActionMenuItem entry = new ActionMenuItem(menu, "run", null, () -> ran.add("run"));
		entry.doClick();
		assertEquals(List.of("run"), ran);

		ActionMenuItem empty = new ActionMenuItem(menu, "none", null, StringUtils.EMPTY_ACTION);
		empty.setSize(60, 20);
		empty.setArmed(true);
		empty.paint(new BufferedImage(60, 20, BufferedImage.TYPE_INT_ARGB).getGraphics());
		assertFalse(empty.getModel().isArmed());
	}

	@Test
	void assemblyCellShowsTheNameFramedInItsColourWiderWhenSelected() {
		AssemblyItem item = new AssemblyItem(null, null);
		item.setName("north", false);
		item.setColor(Color.RED);
		ItemListView list = new ItemListView(new AssemblyItem[] { item }, true);
		ItemCellRenderer cell = (ItemCellRenderer) list.getCellRenderer()
				.getListCellRendererComponent(list, item, 0, true, false);
		JTextField text = (JTextField) cell.getComponent(0);
		assertEquals("north", text.getText());
		MatteBorder border = (MatteBorder) text.getBorder();
		assertEquals(Color.RED, border.getMatteColor());
		assertEquals(10, border.getBorderInsets().left);
	}

	@Test
	void hidingTheSelectionPopupClearsItFromItsView() {
		SelectionView view = new SelectionView();
		view.popup = new SelectionPopupMenu(view);
		view.popup.setVisible(false);
		assertNull(view.popup);
	}
}
