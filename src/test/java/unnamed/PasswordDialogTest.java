/*
 * Drives PasswordDialog from other threads: the dialog is awaited, typed into on the event thread,
 * and closed by its default button or its escape listener, then its result is checked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.answer;
import static unnamed.Swing.await;
import static unnamed.Swing.awaitOption;
import static unnamed.Swing.edt;
import static unnamed.Swing.join;
import static unnamed.Swing.later;
import static unnamed.Swing.spawn;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class PasswordDialogTest {
	@Test
	void mainShowsWhatWasTypedUpToEightCharacters() {
		// main blocks until its message is answered, so it runs on a spawned thread that is joined
		// at the end.
		Thread main = spawn(() -> PasswordDialog.main(new String[0]));
		PasswordDialog dialog = await(PasswordDialog.class);
		edt(() -> dialog.passwordField.setText("secret-password"));
		Swing.pause(200);
		later(() -> dialog.getRootPane().getDefaultButton().doClick());
		JOptionPane shown = awaitOption();
		// Of "secret-password" only the first eight characters, "secret-p", end the message shown.
		assertTrue(String.valueOf(shown.getMessage()).endsWith("secret-p"));
		answer(shown);
		join(main);
	}

	@Test
	void escapeGivesNoPassword() {
		AtomicReference<String> password = new AtomicReference<>();
		Thread ask = spawn(() -> password.set(new PasswordDialog(null).askPassword()));
		PasswordDialog dialog = await(PasswordDialog.class);
		edt(() -> dialog.passwordField.setText("typed"));
		later(() -> dialog.escapeListener.actionPerformed(null));
		join(ask);
		// Escape makes askPassword return the empty string, not the typed text.
		assertEquals("", password.get());
	}
}
