/*
 * Checks the search panel's filter events and the composite rules that filters use. The first test
 * types into the panel's text field by calling the field's key listeners directly, then resets the
 * panel. It expects one add event followed by one remove event. The second test chains criteria
 * with AND over points and with OR over strings.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SearchPanelTest {

	@Test
	void typingNotifiesTheFilterAndResetRemovesIt() {
		List<String> events = new ArrayList<>();
		List<ItemHolder> holders = new ArrayList<>();
		// A one-element array lets the lambda assign the panel.
		SearchPanel[] panel = new SearchPanel[1];
		Swing.edt(() -> {
			panel[0] = new SearchPanel(null, new String[0]);
			panel[0].addFilterListener(new ItemSelectionListener() {
				public void itemAdded(ItemHolder item) {
					events.add("added");
					holders.add(item);
				}

				public void itemRemoved(ItemHolder item) {
					events.add("removed");
				}
			});
			JTextField input = Gui.find(panel[0], JTextField.class, f -> true);
			input.setText("pipe");
			// Calling the listeners directly, rather than posting the event, makes the panel react
			// within this event-thread block.
			KeyEvent typed = new KeyEvent(input, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e');
			for (KeyListener listener : input.getKeyListeners()) {
				listener.keyReleased(typed);
			}
			panel[0].reset();
		});
		// Typing must add exactly one filter and reset must remove it, in that order.
		assertTrue(events.equals(List.of("added", "removed")), events.toString());
		// no filter box is selected: the rule is empty
		assertNull(holders.get(0).getItem().get(""));
	}

	@Test
	void rulesChainAndOr() {
		// The rule is x ≤ 0.5 AND y ≥ 0.5. The threshold is given once as a number and once as the
		// text "0.5". (0.4, 0.8) passes both parts, (0.4, 0.2) fails on y, and (0.6, 0.8) fails on
		// x.
		CompositeRule rule = new CompositeRule(new Criterion("x", ColumnType2.O_LESS_OR_EQUAL, 0.5, MatchMode.V_DECIMAL));
		rule.addChild(new CompositeRule(new Criterion("y", ColumnType2.O_HIGHER_OR_EQUAL, "0.5", MatchMode.V_DECIMAL)),
				LogicOp.L_AND);
		assertTrue(rule.matches(new Point2D.Double(0.4, 0.8)));
		assertFalse(rule.matches(new Point2D.Double(0.4, 0.2)));
		assertFalse(rule.matches(new Point2D.Double(0.6, 0.8)));

		// With no field name, the criteria test the string itself. The rule is: starts with "ab"
		// OR contains "Z", case-sensitive. "abc" passes the first part, "xZ" passes the second,
		// and "xz" passes neither.
		CompositeRule text = new CompositeRule(new Criterion(null, ColumnType2.O_STARTS_WITH, "ab", MatchMode.V_STRING));
		text.addChild(new CompositeRule(new Criterion(null, ColumnType2.O_CONTAINS_CASE_SENSITIVE, "Z", MatchMode.V_STRING)),
				LogicOp.L_OR);
		assertTrue(text.matches("abc"));
		assertTrue(text.matches("xZ"));
		assertFalse(text.matches("xz"));
		// main runs with no arguments and must return without throwing.
		CompositeRule.main(new String[0]);
	}
}
