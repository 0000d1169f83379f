/*
 * Starts the message frame through its main method, waits for the frame to appear, sets a message
 * and checks that its text pane contains it, then clicks the first button found and expects the
 * frame to be disposed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.await;
import static unnamed.Swing.edt;

import javax.swing.JButton;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

class MessageFrameTest {
	@Test
	void mainShowsTheMessageAndTheButtonClosesIt() {
		MessageFrame.main(new String[0]);
		MessageFrame frame = await(MessageFrame.class);
		edt(() -> frame.setMessage("disk full"));
		assertTrue(Gui.find(frame.getContentPane(), JTextPane.class, t -> true).getText().contains("disk full"));
		edt(() -> Gui.find(frame.getContentPane(), JButton.class, b -> true).doClick());
		assertFalse(frame.isDisplayable());
	}
}
