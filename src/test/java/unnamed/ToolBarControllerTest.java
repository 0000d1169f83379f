/*
 * Drives the structure view's tool bar on the Swing event thread. It selects a stub shape, then
 * finds the mode and control buttons by their position in the outer tool bar. It clicks them and
 * checks the view's modes, the shape's state and how many change events the listener gathered.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The tool bar of the structure view: each button sets what it names on the view and its shape. */
class ToolBarControllerTest {

	/**
	 * Stub with a fixed id, type name and distance, so the status label can be checked for "0.25".
	 */
	private static final class Shape extends BaseShape {
		@Override
		public long getId() {
			return 1;
		}

		@Override
		public String getTypeName() {
			return "plane";
		}

		@Override
		public double getDistanceValue() {
			return 0.25;
		}
	}

	/**
	 * Keeps only button children, in order, so list indices count buttons and skip separators or
	 * labels.
	 */
	private static List<AbstractButton> buttons(JToolBar bar) {
		List<AbstractButton> found = new ArrayList<>();
		for (Component part : bar.getComponents()) {
			if (part instanceof AbstractButton button) {
				found.add(button);
			}
		}
		return found;
	}

	@Test
	void buttonsSetTheModesAndActOnTheSelectedShape() throws Exception {
		// invokeAndWait rethrows a failure inside the body wrapped in an
		// InvocationTargetException, so a failed assertion still fails the test.
		SwingUtilities.invokeAndWait(() -> {
			StructureViewPanel view = new StructureViewPanel();
			List<ChangeEvent2> changes = new ArrayList<>();
			view.addListener(new ChangeListener2() {
				@Override
				public void onChange(ChangeEvent2 event) {
					changes.add(event);
				}
			});
			Shape shape = new Shape();
			shape.setState((byte) 2);
			view.setSelected(shape);
			// The test expects the outer bar at child 0, nested bars at children 0 and 2, and the
			// status label as the last child.
			JToolBar bar = (JToolBar) view.getComponent(0);
			List<AbstractButton> modes = buttons((JToolBar) bar.getComponent(0));
			List<AbstractButton> controls = buttons((JToolBar) bar.getComponent(2));
			JLabel status = (JLabel) bar.getComponent(bar.getComponentCount() - 1);
			assertTrue(status.getText().contains("0.25"));
			assertTrue(controls.get(1).isEnabled());

			// Clicking modes 1 and 2 is expected to leave both display and color mode at 2, with
			// mode 1 still selected.
			modes.get(1).doClick();
			modes.get(2).doClick();
			assertEquals(2, view.getDisplayMode());
			assertEquals(2, view.getColorMode());
			assertTrue(modes.get(1).isSelected());
			assertEquals(2, view.getViewMode());
			modes.get(4).doClick();
			assertEquals(1, view.getViewMode());
			modes.get(6).doClick();
			assertFalse(view.getVisibleState());
			modes.get(7).doClick();
			assertTrue(view.isShowSurface());
			modes.get(8).doClick();
			assertTrue(view.getToggleState());

			controls.get(2).doClick();
			assertTrue(view.isApplied());
			// Control 0 is expected to restore display mode 1 and visibility.
			controls.get(0).doClick();
			assertEquals(1, view.getDisplayMode());
			assertTrue(view.getVisibleState());
			// Control 1 is expected to clear state 2 from the shape and disable controls 0 and 2.
			controls.get(1).doClick();
			assertFalse(shape.hasState((byte) 2));
			assertFalse(controls.get(0).isEnabled());
			assertFalse(controls.get(2).isEnabled()); // nor apply, for the shape no longer computed
			assertEquals(6, changes.size());
		});
	}
}
