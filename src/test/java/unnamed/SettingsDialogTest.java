/*
 * Tests for the settings dialog. The image-settings test uses the constructor that takes a null
 * window. It sets private controls through reflection, presses the default button and checks the
 * resulting settings object. It also checks that loadSettings restores the saved values and that
 * the disable-others option turns off the greyed options. The preferences test opens a project
 * from a written .project file and applies changes typed into the log field. It then checks the
 * saved settings file and a freshly built dialog. All dialog work runs on the Swing thread through
 * Swing.edt.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTabbedPane;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SettingsDialogTest extends HomeFolderTest {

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
			// The default button is OK here; it stores the settings and hides the dialog.
			dialog.getRootPane().getDefaultButton().doClick();

			ScreenUtils settings = dialog.getSettings();
			assertTrue(settings.grid);
			assertTrue(settings.raw);
			// Choosing the left radio yields a rotation of -π/2.
			assertEquals(-Math.PI / 2, settings.rotation);
			assertEquals(80, settings.max);
			assertEquals("north", settings.name);
			assertFalse(dialog.isVisible());

			control(dialog, "gridCheck", AbstractButton.class).setSelected(false);
			control(dialog, "zeroRadio", AbstractButton.class).setSelected(true);
			control(dialog, "rawCheck", AbstractButton.class).setSelected(false);
			control(dialog, "maxSpinner", JSpinner.class).setValue(3);
			// loadSettings writes the saved values back into the controls, so the changes made
			// just before are undone.
			dialog.loadSettings();
			assertTrue(control(dialog, "gridCheck", AbstractButton.class).isSelected());
			assertTrue(control(dialog, "leftRadio", AbstractButton.class).isSelected());
			assertTrue(control(dialog, "rawCheck", AbstractButton.class).isSelected());
			assertEquals(80, control(dialog, "maxSpinner", JSpinner.class).getValue());

			// "disable the others" greys the other options out
			control(dialog, "disableOthersCheck", AbstractButton.class).doClick();
			assertFalse(control(dialog, "gridCheck", AbstractButton.class).isEnabled());
			dialog.getRootPane().getDefaultButton().doClick();
			// The grid box stays checked but is disabled, and OK saves grid as false.
			assertFalse(settings.grid); // still checked, but greyed out: off
			dialog.dispose();
		});
	}

	@Test
	void thePreferencesAreSavedOnApplyAndTheNextDialogShowsThem() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		ProfileRegistry registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
		Path site = Files.createDirectories(home.resolve("projects/site"));
		Files.writeString(site.resolve("site.project"), "name=Site\nseats=3\nplan=team\n");
		AppContext app = new AppContext();
		// The project is chosen through a map that carries the project folder under
		// Launcher.VERSION_KEY, then opened with the same config and registry.
		ProjectManager.open(app.chooseConfigFile(java.util.Map.of(Launcher.VERSION_KEY, site.toString()), config, registry),
				config, registry);
		DialogLauncherTest.Window main = new DialogLauncherTest.Window();
		Path cache = Files.createDirectories(home.resolve("cache-folder"));
		Swing.edt(() -> {
			SettingsDialog dialog = new SettingsDialog(main, main);
			// This constructor, given a main window, shows five tabs.
			assertEquals(5, control(dialog, "tabs", JTabbedPane.class).getTabCount());
			control(dialog, "cacheDirField", JTextField.class).setText(cache.toString());
			JTextField log = control(dialog, "logField", JTextField.class);
			log.setText("site-log");
			// typing marks the preferences changed and enables the apply button
			for (var listener : log.getKeyListeners()) {
				listener.keyReleased(new java.awt.event.KeyEvent(log, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
						java.awt.event.KeyEvent.VK_G, 'g'));
			}
			// The default button is enabled only once a change has been marked.
			assertTrue(dialog.getRootPane().getDefaultButton().isEnabled());
			dialog.getRootPane().getDefaultButton().doClick();
			// Applying closes and disposes the dialog.
			assertFalse(dialog.isDisplayable());
		});

		// The new log name is live in the configuration and written to the settings file.
		assertEquals("site-log", AppConfig2.getInstance().getLogName());
		assertTrue(Files.readString(AppConfig2.getInstance().getSettingsFile()).contains("site-log"));
		Swing.edt(() -> {
			// A fresh dialog reads the saved values back into its fields.
			SettingsDialog next = new SettingsDialog(main, main);
			assertEquals("site-log", control(next, "logField", JTextField.class).getText());
			assertEquals(cache.toString(), control(next, "cacheDirField", JTextField.class).getText());
			next.dispose();
		});
		main.dispose();
	}
}
