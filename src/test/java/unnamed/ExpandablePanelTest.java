/*
 * Builds an expandable card on the event thread with an Owner that records refreshes, toggles and
 * removals, then checks the title, text, toggle action, expand button, item list, mode and removal
 * notice in one pass. Owner hands the card an action listener that counts toggles, which is how
 * the toggle click is observed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class ExpandablePanelTest {

	/** The owner of the cards: counts refreshes and toggles, keeps the cards removed. */
	static final class Owner implements PanelListener {
		final AtomicInteger refreshes = new AtomicInteger();
		final AtomicInteger toggles = new AtomicInteger();
		final List<ExpandableItem> removed = new ArrayList<>();

		public ActionListener actionFor(ExpandableItem panel) {
			return e -> toggles.incrementAndGet();
		}

		public void refresh() {
			refreshes.incrementAndGet();
		}

		public void removePanel(ExpandableItem panel) {
			removed.add(panel);
		}

		public void bind(Object notifier) {
		}
	}

	@Test
	void aCardTellsItsOwnerOfChangesTogglesExpandsAndIsRemoved() {
		new AppContext();
		Owner owner = new Owner();
		Swing.edt(() -> {
			ExpandablePanel card = new ExpandablePanel(owner);
			card.setTitle("licence renewal");
			// The title is read back in upper case.
			assertEquals("LICENCE RENEWAL", card.getTitle());
			card.applyValue("the plan ends soon");
			assertEquals("the plan ends soon", Gui.find(card, JTextArea.class, t -> true).getText());
			// At least two refreshes, not an exact count, so any further refreshes made while
			// building the card do not fail the check.
			assertTrue(owner.refreshes.get() >= 2);

			card.getToggleButton().doClick();
			assertEquals(1, owner.toggles.get());

			JToggleButton expand = Gui.find(card, JToggleButton.class, b -> true);
			expand.doClick();
			// The text area's third ancestor is the part the expand button shows, checked visible
			// after the click.
			assertTrue(Gui.find(card, JTextArea.class, t -> true).getParent().getParent().getParent().isVisible());

			card.addItems(new String[] { "a", "b" });
			card.removeItems(new String[] { "a" });
			// After adding "a" and "b" and removing "a", the list holds two blank items ahead of
			// "b".
			assertEquals(List.of("", "", "b"), card.getItems());
			assertSame(card, card.applyMode(ViewMode2.LIST));

			card.notifyRemoved();
			assertEquals(List.of(card), owner.removed);
		});
	}
}
