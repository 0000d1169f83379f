/*
 * Builds the device settings panel on the event thread and checks that choosing the last device in
 * its combo box makes it the manager's selection and refreshes the main window. It also checks
 * that the panel's first button opens the patch dialog, which a later button closes, and that
 * collision values typed into its spinners set a fixed scale. Both tests are skipped when the
 * device manager fails to initialise. The cleanup turns the features off and resets the scale
 * controller, since all of these are shared singletons.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import benchmark.DeviceManager;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeviceSettingsPanelTest {

	@TempDir
	Path home;

	@AfterEach
	void restore() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
		Feature2.DEMOL_EDIT.setEnabled(false);
		Feature2.COLLISION.setEnabled(false);
		ScaleController.getInstance().reset();
	}

	/** The buttons of the panel (not the spinners' arrows), in their order. */
	private static List<JButton> buttons(DeviceSettingsPanel panel) {
		// Comparing getClass with JButton.class, rather than using instanceof, is what keeps
		// JButton subclasses out of the list.
		return Gui.findAll(panel, JButton.class).stream().filter(b -> b.getClass() == JButton.class).toList();
	}

	@Test
	void theChosenDeviceIsSelectedTheModelShownAgainAndThePatchDialogOpens() throws Exception {
		DeviceManager manager = DeviceManager.getInstance();
		assumeTrue(manager.initialize(), "an OpenCL device on this machine");
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		MainFrame2Test.openProject(home); // its model is the one shown again
		AppContext app = new AppContext();
		DialogLauncherTest.Window main = new DialogLauncherTest.Window();
		app.register(main);
		// behind the licence check, the demo tools are a feature of the licence
		Feature2.DEMOL_EDIT.setEnabled(true);

		DeviceSettingsPanel[] panel = new DeviceSettingsPanel[1];
		Swing.edt(() -> {
			panel[0] = new DeviceSettingsPanel();
			main.add(panel[0]);
			JComboBox<?> combo = Gui.find(panel[0], JComboBox.class, c -> true);
			assertEquals(manager.getDevices().size(), combo.getItemCount());
			// Selecting the last index fires the combo's listener; the assertions after edt
			// returns see the manager's selection and the refreshes it caused.
			combo.setSelectedIndex(combo.getItemCount() - 1);
		});
		assertSame(manager.getDevices().get(manager.getDevices().size() - 1), manager.getSelected());
		assertTrue(main.refreshes.get() > 0);

		// the patch button opens the patch settings of DialogLauncher
		Swing.later(() -> buttons(panel[0]).get(0).doClick());
		DialogLauncher dialog = Swing.await(DialogLauncher.class);
		Swing.edt(() -> Gui.findAll(dialog, JButton.class).get(4).doClick());
		Swing.pause(200);
		assertFalse(dialog.isVisible());
		main.dispose();
	}

	@Test
	void theCollisionDistanceTypedIsAppliedToTheScale() {
		assumeTrue(DeviceManager.getInstance().initialize(), "an OpenCL device on this machine");
		Feature2.COLLISION.setEnabled(true);
		Swing.edt(() -> {
			DeviceSettingsPanel panel = new DeviceSettingsPanel();
			List<JSpinner> fields = Gui.findAll(panel, JSpinner.class);
			fields.get(0).setValue(20);
			fields.get(1).setValue(5);
			buttons(panel).get(buttons(panel).size() - 1).doClick();
		});
		// The expected 0.205 follows from the values 20 and 5 typed into the first two spinners,
		// and pressing the last button also turns automatic scaling off.
		assertEquals(0.205F, ScaleController.getInstance().getScale(), 1e-6F);
		assertFalse(ScaleController.getInstance().isAutoScale());
	}
}
