/*
 * Drives the demo settings dialog in two tests. The first opens it on another thread, picks the
 * third radio button, types two values and confirms. It then checks the stored patch settings, the
 * flatten flag, the host's refresh and what a new dialog shows. The second checks that an
 * out-of-range factor is refused. Window is a minimal host frame whose only behaviour is counting
 * refresh calls, and DeviceSettingsPanelTest uses it too.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogLauncherTest {

	@TempDir
	Path home;

	/** A main window that counts its refreshes. */
	static final class Window extends JFrame implements Host {
		private static final long serialVersionUID = 1L;
		/**
		 * Read after the dialog closes to show that applying the settings refreshed the host.
		 */
		final AtomicInteger refreshes = new AtomicInteger();

		public JFrame getFrame() {
			return this;
		}

		public AppConfig2 getConfig() {
			return AppConfig2.getInstance();
		}

		public AppContext getAppContext() {
			return AppContext.getInstance();
		}

		public Host getView() {
			return this;
		}

		public void refresh() {
			refreshes.incrementAndGet();
		}

		public void restart() {
		}

		public int getMode() {
			return 32;
		}

		public void setMode(int mode) {
		}

		public void reload() {
		}

		public void save() {
		}

		public void reset() {
		}

		public void performAction(ActionType action, Object argument) {
		}

		public boolean isOptionSelected() {
			return false;
		}

		public Quality getQuality() {
			return null;
		}

		public boolean isDocked() {
			return false;
		}

		public javax.swing.JSplitPane getSplitPane() {
			return null;
		}
	}

	@AfterEach
	void clearSetting() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
	}

	@Test
	void theChosenPatchSettingsAreAppliedAndTheNextDialogShowsThem() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppContext app = new AppContext();
		Window main = new Window();
		app.register(main);

		AtomicBoolean applied = new AtomicBoolean();
		// showFor is run on its own thread and its result is read only after join, so the test
		// thread stays free to find the dialog with await and press its controls.
		Thread run = Swing.spawn(() -> applied.set(DialogLauncher.showFor(main, DemoOption.DEMO_PATCH, true)));
		DialogLauncher dialog = Swing.await(DialogLauncher.class);
		Swing.edt(() -> {
			Gui.findAll(dialog, JRadioButton.class).get(2).doClick();
			Gui.findAll(dialog, JTextField.class).get(0).setText("42");
			Gui.findAll(dialog, JTextField.class).get(1).setText("0.25");
		});
		// OK (the fourth button: two colours, reset, OK, cancel) asks to confirm
		Swing.later(() -> Gui.findAll(dialog, JButton.class).get(3).doClick());
		// The confirmation pane is answered from the test thread; join then waits for showFor to
		// return its result.
		Swing.answer(Swing.awaitOption());
		Swing.join(run);

		assertTrue(applied.get());
		assertTrue(ConfigStore.getInstance().isRunFlattenBefore());
		assertTrue(main.refreshes.get() > 0);
		PatchSettings kept = AppConfig.getInstance().getSettings(DemoOption.DEMO_PATCH);
		assertEquals(42.0F, kept.getFirstValue());
		// Mode 2 matches the index of the radio button clicked above.
		assertEquals(2, kept.getMode());
		Swing.edt(() -> {
			// A new dialog for the same option reads back the stored settings, so the second
			// field's 0.25 and the third radio button show again.
			DialogLauncher next = new DialogLauncher(main, DemoOption.DEMO_PATCH);
			assertEquals(0.25F, next.getSettings().getSecondValue());
			assertTrue(Gui.findAll(next, JRadioButton.class).get(2).isSelected());
			next.dispose();
		});
		main.dispose();
	}

	@Test
	void aFactorOutOfItsRangeIsRefusedAndNothingIsApplied() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		Swing.edt(() -> {
			DialogLauncher dialog = new DialogLauncher(null, DemoOption.VIRTUAL);
			// With 101 typed, confirmAndApply returns false and the slider stays disabled.
			Gui.findAll(dialog, JTextField.class).get(0).setText("101");
			assertFalse(dialog.confirmAndApply());
			assertFalse(Gui.findAll(dialog, javax.swing.JSlider.class).get(0).isEnabled());
			dialog.dispose();
		});
	}

}
