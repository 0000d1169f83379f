package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class CommandFrameTest {

	@Test
	void controlsHandTheirCommandsToTheHandlerAndClosingDisposes() {
		List<String> commands = new ArrayList<>();
		edt(() -> {
			CommandFrame frame = new CommandFrame(commands::add, "frame");
			JButton button = new JButton("go");
			button.setActionCommand("go");
			button.addActionListener(frame);
			frame.add(button);
			frame.pack();
			frame.setVisible(true);
			assertTrue(frame.isDisplayable());
			button.doClick();
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			assertFalse(frame.isDisplayable());
		});
		assertEquals(List.of("go"), commands);
	}
}
