package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppSettingsTest {

	@TempDir
	Path home;

	@AfterEach
	void clearSetting() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
	}

	@Test
	void theStartUpAppliesTheSettingsUntilABlankKeyHoldsNoNumber() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		new AppContext();
		App.lightingEnabled = true;
		App.showAxes = false;

		FutureTask<Void> apply = Gui.start(() -> {
			AppConfig2.getInstance().applySettings();
			return null;
		});
		JDialog error = Gui.await(JDialog.class);
		SwingUtilities.invokeLater(error::dispose);
		apply.get();

		// all keys are blank: the last value written under "" (the unit) is read for every key
		assertEquals(FilterLevel.MEDIUM, AppSettings.getFilterLevel());
		assertFalse(App.lightingEnabled);
		assertTrue(App.showAxes);
	}

	@Test
	void slidersMapToGainsRatiosAndOffsetsAndTheLevelsStepWithinBounds() {
		assertEquals(0.5f, AppSettings.sliderToGain(50));
		assertEquals(50, AppSettings.gainToSlider(0.5f));
		assertEquals(1.5f, AppSettings.sliderToRatio(50));
		assertEquals(50, AppSettings.ratioToSlider(1.5f));
		assertEquals(1f, AppSettings.sliderToOffset(0));
		assertEquals(0.5f, AppSettings.sliderToOffset(-50));
		assertEquals(3f, AppSettings.sliderToOffset(50));
		assertEquals(50, AppSettings.offsetToSlider(3f));
		assertEquals(100, AppSettings.offsetToSlider(7f));

		AppSettings.primaryGain = AppSettings.sliderToGain(100);
		AppSettings.secondaryGain = AppSettings.sliderToRatio(10);
		AppSettings.adjustLevel(true, true);
		assertEquals(100, AppSettings.gainToSlider(AppSettings.primaryGain));
		AppSettings.adjustLevel(false, true);
		assertEquals(99, AppSettings.gainToSlider(AppSettings.primaryGain));
		assertEquals(9, AppSettings.ratioToSlider(AppSettings.secondaryGain));

		AppSettings.tertiaryGain = 1f;
		AppSettings.adjustOffset(true);
		assertEquals(3, AppSettings.offsetToSlider(AppSettings.tertiaryGain));
	}
}
