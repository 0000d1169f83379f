/*
 * Tests a slider dialog by answering it from the test thread. Each dialog is shown from a spawned
 * thread because showing it blocks until it is answered. The test waits for the option pane, sets
 * slider values or the pane's answer on the event thread, joins the spawned thread, and then
 * checks what was returned. OK returns every slider's value, while Cancel or closing the window
 * returns null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.Swing.awaitOption;
import static unnamed.Swing.edt;
import static unnamed.Swing.join;
import static unnamed.Swing.spawn;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SliderDialogTest {

	@Test
	void okGivesTheSlidersValuesAndCancelGivesNone() {
		AtomicReference<Integer[]> values = new AtomicReference<>();
		// The dialog's result goes through an AtomicReference because it is set on the spawned
		// thread and read here after join. The checked result is {7, 40}, so width's slider is the
		// one with maximum 10 and height's value of 40 comes back unchanged.
		Thread ask = spawn(() -> values.set(new SliderDialog("size", true, "text", null)
				.showSliders(new String[] { "width", "height" }, new Integer[] { 5, 40 }, new Integer[] { 1 }, new Integer[] { 10 })));
		JOptionPane pane = awaitOption();
		edt(() -> Gui.find(pane, JSlider.class, s -> s.getMaximum() == 10).setValue(7));
		edt(() -> pane.setValue(JOptionPane.OK_OPTION));
		// Joining the thread before reading values ensures the result is already stored.
		join(ask);
		assertArrayEquals(new Integer[] { 7, 40 }, values.get());

		// Null value arrays are accepted here. Cancel leaves the stored result as null, which
		// replaces the earlier {7, 40}.
		ask = spawn(() -> values.set(new SliderDialog("size", false, null, null)
				.showSliders(new String[] { "width" }, null, null, null)));
		JOptionPane again = awaitOption();
		edt(() -> again.setValue(JOptionPane.CANCEL_OPTION));
		join(ask);
		assertNull(values.get());

		ask = spawn(() -> values.set(new SliderDialog("size", false, null, null)
				.showSliders(new String[] { "width" }, new Integer[] { 5 }, null, null)));
		JOptionPane closed = awaitOption();
		edt(() -> { // the window closed: as cancel
			Window window = SwingUtilities.getWindowAncestor(closed);
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		});
		join(ask);
		assertNull(values.get());
	}

	@Test
	void mainAsksAgainUntilCancel() {
		// main shows the dialog again after each OK and returns only after Cancel, so the join
		// below ends only once the second pane is cancelled.
		Thread main = spawn(() -> SliderDialog.main(new String[0]));
		JOptionPane first = awaitOption();
		edt(() -> first.setValue(JOptionPane.OK_OPTION));
		// The first pane may still be reachable in the component tree, so the wait matches only a
		// dialog whose pane is a different object.
		JOptionPane second = (JOptionPane) Swing.await(javax.swing.JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane pane && pane != first).getContentPane().getComponent(0);
		edt(() -> second.setValue(JOptionPane.CANCEL_OPTION));
		join(main);
	}
}
