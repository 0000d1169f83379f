package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SettingsDialogTest {

	/** The dialog's control of the name. */
	static <T> T control(Object dialog, String name, Class<T> type) {
		try {
			var field = SettingsDialog.class.getDeclaredField(name);
			field.setAccessible(true);
			return type.cast(field.get(dialog));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void theImageSettingsAreSavedOnOkAndReadBackIntoTheControls() {
		Swing.edt(() -> {
			SettingsDialog dialog = new SettingsDialog((Window) null);
			control(dialog, "gridCheck", AbstractButton.class).setSelected(true);
			control(dialog, "leftRadio", AbstractButton.class).setSelected(true);
			control(dialog, "rawCheck", AbstractButton.class).setSelected(true);
			control(dialog, "maxSpinner", JSpinner.class).setValue(80);
			control(dialog, "nameField", JTextField.class).setText("north");
			dialog.getRootPane().getDefaultButton().doClick();

			ScreenUtils settings = dialog.getSettings();
			assertTrue(settings.grid);
			assertTrue(settings.raw);
			assertEquals(-Math.PI / 2, settings.rotation);
			assertEquals(80, settings.max);
			assertEquals("north", settings.name);
			assertFalse(dialog.isVisible());

			control(dialog, "gridCheck", AbstractButton.class).setSelected(false);
			control(dialog, "zeroRadio", AbstractButton.class).setSelected(true);
			control(dialog, "rawCheck", AbstractButton.class).setSelected(false);
			control(dialog, "maxSpinner", JSpinner.class).setValue(3);
			dialog.loadSettings();
			assertTrue(control(dialog, "gridCheck", AbstractButton.class).isSelected());
			assertTrue(control(dialog, "leftRadio", AbstractButton.class).isSelected());
			assertTrue(control(dialog, "rawCheck", AbstractButton.class).isSelected());
			assertEquals(80, control(dialog, "maxSpinner", JSpinner.class).getValue());

			// "disable the others" greys the other options out
			control(dialog, "disableOthersCheck", AbstractButton.class).doClick();
			assertFalse(control(dialog, "gridCheck", AbstractButton.class).isEnabled());
			dialog.dispose();
		});
	}
}
