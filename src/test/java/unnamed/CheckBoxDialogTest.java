/*
 * Tests CheckBoxDialog by showing it on a spawned thread while the test finds its option pane,
 * acts on it on the event thread, and then joins the thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.Swing.answer;
import static unnamed.Swing.awaitOption;
import static unnamed.Swing.edt;
import static unnamed.Swing.join;
import static unnamed.Swing.spawn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class CheckBoxDialogTest {
	@Test
	void mainPrintsTheChosenValues() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints its result to standard output, so output is captured here and restored in
		// the finally.
		System.setOut(new PrintStream(printed, true));
		try {
			Thread main = spawn(() -> CheckBoxDialog.main(new String[0]));
			JOptionPane pane = awaitOption();
			// Clicking the one box that starts unselected leaves all three values true.
			edt(() -> Gui.find(pane, JCheckBoxMenuItem.class, box -> !box.isSelected()).doClick());
			answer(pane);
			join(main);
		} finally {
			System.setOut(out);
		}
		assertEquals("[true, true, true]", printed.toString().strip());
	}

	@Test
	void cancelGivesNoValues() {
		AtomicReference<Boolean[]> values = new AtomicReference<>(new Boolean[0]);
		// The reference starts as an empty array, not null, so the null at the end can only come
		// from showCheckBoxes.
		Thread show = spawn(() -> values.set(new CheckBoxDialog("", false, null, null)
				.showCheckBoxes(new String[] {"a"}, new Boolean[] {true})));
		JOptionPane pane = awaitOption();
		// Setting the pane's value to cancel closes the dialog with no values.
		edt(() -> pane.setValue(JOptionPane.CANCEL_OPTION));
		join(show);
		assertNull(values.get());
	}
}
