/*
 * Checks that a context menu built from a mixed list of entries (plain items, a separator factory
 * and a nested text menu) becomes a popup whose components match the entries in order. It also
 * checks that clicking an item runs its action and that execute picks the first default, enabled
 * entry. A last test checks that a toggle entry flips on a mouse press. Each test records what ran
 * in a local list and compares it with the expected order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

class ContextMenuTest {

	@Test
	void popupHoldsItemsSeparatorsSubMenusAndRunsTheChosenItem() {
		List<String> ran = new ArrayList<>();
		// The last two flags behave as enabled and default in these tests: the item with both true
		// is drawn bold, and execute skips the entry whose first flag is false.
		MenuItemSpec open = new MenuItemSpec("open", null, () -> ran.add("open"), true, true);
		MenuBuilder more = ContextMenu.createTextMenu(new Messages(null, "more"), "tip",
				new MenuItemSpec("inner", null, () -> ran.add("inner"), true, false));
		// The middle entry is not a MenuItemSpec, yet it becomes the separator at index 1, so
		// entries of different kinds keep their list order in the popup.
		JPopupMenu popup = new ContextMenu(null, List.of(open, new MenuBuilderFactory(), more), new Point())
				.createPopupMenu();

		assertEquals(3, popup.getComponentCount());
		JMenuItem first = (JMenuItem) popup.getComponent(0);
		assertEquals("open", first.getText());
		assertTrue(first.getFont().isBold());
		assertInstanceOf(JPopupMenu.Separator.class, popup.getComponent(1));
		JMenu sub = (JMenu) popup.getComponent(2);
		assertEquals("tip", sub.getToolTipText());
		first.doClick();
		sub.getItem(0).doClick();
		assertEquals(List.of("open", "inner"), ran);
	}

	@Test
	void executeRunsTheFirstDefaultEnabledItem() {
		List<String> ran = new ArrayList<>();
		List<MenuItemSpec> items = List.of(
				new MenuItemSpec("plain", null, () -> ran.add("plain"), true, false),
				new MenuItemSpec("disabled", null, () -> ran.add("disabled"), false, true),
				new MenuAction(new Messages(null, "apply"), true, "", () -> ran.add("apply")),
				new MenuAction(new Messages(null, "later"), true, "", () -> ran.add("later")));
		// The first entry is not default and the second is disabled, so the first MenuAction is
		// the one run; the later default action is never reached, which is why only "apply" is
		// recorded.
		new ContextMenu(null, items, new Point()).execute();
		assertEquals(List.of("apply"), ran);
	}

	@Test
	void toggleEntryFlipsItsValueOnAPress() {
		List<Boolean> told = new ArrayList<>();
		MenuModel shown = ContextMenu.createTextMenu(new Messages(null, "shown"), "");
		// The listener both records the value and sets the model's check, so the selected state
		// asserted at the end comes from this callback.
		shown.onChange = value -> {
			told.add(value);
			shown.setChecked(value);
		};
		JPopupMenu popup = new ContextMenu(null, List.of(shown), new Point()).createPopupMenu();
		ToggleMenuItem entry = assertInstanceOf(ToggleMenuItem.class, popup.getComponent(0));
		// A raw MOUSE_PRESSED with button one, not doClick, is what the toggle reacts to here;
		// from the unchecked start one press reports true.
		entry.dispatchEvent(new MouseEvent(entry, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		assertEquals(List.of(true), told);
		assertTrue(entry.isSelected());
	}
}
