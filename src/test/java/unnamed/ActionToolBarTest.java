/*
 * Tests a drop-down tool bar built from button factories: the arrow's popup lists one menu item
 * per factory, and choosing an item runs its action and puts it on the bar's current button. One
 * test builds its own bar in a frame and records which action ran; the other starts the demo's
 * main and finds its window by waiting for a frame that holds an ActionToolBar.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static unnamed.Swing.edt;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

class ActionToolBarTest {

	@Test
	void theArrowListsTheActionsAndTheChosenOneRunsAndStaysOnTheButton() {
		List<String> ran = new ArrayList<>();
		List<ButtonFactory> items = List.of(button("first", ran), button("second", ran));
		edt(() -> {
			JFrame frame = new JFrame();
			ActionToolBar bar = new ActionToolBar(items, true, new Dimension(48, 32));
			frame.add(bar);
			frame.pack();
			frame.setVisible(true);
			JButton before = bar.getCurrentButton();
			// showAt returns the popup it shows, so its menu items can be clicked directly.
			JPopupMenu popup = bar.popup.showAt(bar, 0, 0);
			assertEquals(2, popup.getComponentCount());
			((JMenuItem) popup.getComponent(1)).doClick();
			assertNotSame(before, bar.getCurrentButton());
			frame.dispose();
		});
		// Only "second" ran: building and showing the bar ran no action, and the click on item 1
		// ran the second factory's.
		assertEquals(List.of("second"), ran);
	}

	/** The demo's buttons have no action: choosing one puts it on the button and runs nothing. */
	@Test
	void mainOpensTheDemoWindowWhoseEntriesCanBeChosen() {
		edt(() -> ActionToolBar.main(new String[0]));
		JFrame demo = Swing.await(JFrame.class, f -> Gui.find(f.getContentPane(), ActionToolBar.class, b -> true) != null);
		ActionToolBar bar = Gui.find(demo.getContentPane(), ActionToolBar.class, b -> true);
		assertNotNull(bar.getArrowButton());
		edt(() -> {
			JButton before = bar.getCurrentButton();
			((JMenuItem) bar.popup.showAt(bar, 0, 0).getComponent(1)).doClick();
			assertNotSame(before, bar.getCurrentButton());
			demo.dispose();
		});
	}

	/**
	 * Each factory's action appends its name to the shared list, so the test can tell which entry
	 * ran.
	 */
	private static ButtonFactory button(String name, List<String> ran) {
		return new ButtonFactory(new Messages(null, name), Messages.EMPTY, (List<String>) null, 16, Availability.ENABLED,
				false, JButton.class, null, null, ButtonFactory.createAction(() -> ran.add(name)));
	}
}
