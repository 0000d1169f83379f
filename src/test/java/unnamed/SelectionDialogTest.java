/*
 * Checks the modal selection dialog's results. showDialog blocks, so it runs on a spawned thread.
 * The test waits for the dialog to show, clicks it on the event thread, then joins the spawned
 * thread. OK with the second radio chosen gives OK_OPTION, and the other button gives
 * CANCEL_OPTION. main shows the dialog with the first radio selected.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.await;
import static unnamed.Swing.edt;
import static unnamed.Swing.join;
import static unnamed.Swing.spawn;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

class SelectionDialogTest {

	@Test
	void okGivesTheChosenModeAndCancelGivesCancel() {
		AtomicInteger result = new AtomicInteger(-1);
		SelectionDialog[] dialog = new SelectionDialog[1];
		edt(() -> dialog[0] = new SelectionDialog(null));
		Thread ask = spawn(() -> result.set(dialog[0].showDialog(null)));
		await(SelectionDialog.class);
		edt(() -> {
			// This clicks the radio that is not selected yet, which moves the choice off the first
			// one.
			Gui.find(dialog[0], JRadioButton.class, radio -> !radio.isSelected()).doClick();
			dialog[0].getRootPane().getDefaultButton().doClick();
		});
		join(ask);
		assertEquals(JOptionPane.OK_OPTION, result.get());
		assertFalse(dialog[0].isFirstRadioSelected());

		// The same dialog object is shown a second time.
		ask = spawn(() -> result.set(dialog[0].showDialog(null)));
		await(SelectionDialog.class);
		// The button that is not the default one cancels.
		edt(() -> Gui.find(dialog[0], JButton.class, b -> b != dialog[0].getRootPane().getDefaultButton()).doClick());
		join(ask);
		assertEquals(JOptionPane.CANCEL_OPTION, result.get());
	}

	@Test
	void mainOpensTheDialogOnItsOwn() {
		Thread main = spawn(() -> SelectionDialog.main(new String[0]));
		SelectionDialog shown = await(SelectionDialog.class);
		assertTrue(shown.isFirstRadioSelected());
		// Cancelling closes the dialog, which lets main return so the join succeeds.
		edt(shown::cancel);
		join(main);
	}
}
