/*
 * Checks that the settings panel's apply button copies spinner values into the static Limits
 * fields. The old values are saved first and restored in finally, so later tests see them
 * unchanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class SettingsPanelTest {

	@Test
	void applyWritesTheSpinnersIntoTheLimits() {
		int museumSize = Limits.museumSize;
		int count = Limits.count;
		float sleepTime = Limits.sleepTime;
		try {
			Swing.edt(() -> {
				SettingsPanel panel = new SettingsPanel();
				var spinners = Gui.findAll(panel, JSpinner.class);
				spinners.get(0).setValue(7);
				spinners.get(3).setValue(25);
				// This spinner's 4.0 ends up as 0.004 in sleepTime.
				spinners.get(4).setValue(4.0);
				// The apply button is the one whose class is exactly JButton.
				Gui.find(panel, JButton.class, b -> b.getClass() == JButton.class).doClick();
			});
			assertEquals(7, Limits.museumSize);
			assertEquals(25, Limits.count);
			assertEquals(0.004f, Limits.sleepTime, 1e-6f);
		} finally {
			Limits.museumSize = museumSize;
			Limits.count = count;
			Limits.sleepTime = sleepTime;
		}
	}
}
