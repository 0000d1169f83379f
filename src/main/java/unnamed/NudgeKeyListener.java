package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Keeps the step of the transform panel's spinner at the digit the caret stands on as the user moves it. */
public class NudgeKeyListener extends KeyAdapter {
	private final TransformPanel panel;

	public NudgeKeyListener(TransformPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// This runs on release rather than press, so the caret has already moved when the step is
		// read.
		panel.updateStepSize();
	}
}
