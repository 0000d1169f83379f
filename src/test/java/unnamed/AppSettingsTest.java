/*
 * Tests the start-up step that applies the stored settings to the app, and the slider conversions
 * for gains, ratios and offsets together with the bounded level steps.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

class AppSettingsTest extends HomeFolderTest {

	@Test
	void theStartUpAppliesTheSettingsToTheApp() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		new AppContext();
		App.showAxes = false;
		Settings3.rawSettings = null;

		// applySettings shows a modal error dialog, so it runs on its own thread while the test
		// answers the dialog and then joins it.
		Thread apply = Swing.spawn(() -> AppConfig2.getInstance().applySettings());
		// the keys are blank, so a setting holds no number further on: its error dialog is answered
		Swing.answer(Swing.awaitOption());
		Swing.join(apply);

		// the axes are always shown
		assertTrue(App.showAxes);
		// the tolerances of the shape checks are read from the same settings
		assertNotNull(Settings3.rawSettings);
	}

	@Test
	void slidersMapToGainsRatiosAndOffsetsAndTheLevelsStepWithinBounds() {
		// Gain is slider / 100 (50 gives 0.5), and ratio is 1 + slider / 100 (50 gives 1.5).
		assertEquals(0.5f, AppSettings.sliderToGain(50));
		assertEquals(50, AppSettings.gainToSlider(0.5f));
		assertEquals(1.5f, AppSettings.sliderToRatio(50));
		assertEquals(50, AppSettings.ratioToSlider(1.5f));
		// Offset 0 gives 1, -50 gives 0.5 and 50 gives 3; an offset of 7 maps to the top of the
		// slider, 100.
		assertEquals(1f, AppSettings.sliderToOffset(0));
		assertEquals(0.5f, AppSettings.sliderToOffset(-50));
		assertEquals(3f, AppSettings.sliderToOffset(50));
		assertEquals(50, AppSettings.offsetToSlider(3f));
		assertEquals(100, AppSettings.offsetToSlider(7f));

		AppSettings.primaryGain = AppSettings.sliderToGain(100);
		AppSettings.secondaryGain = AppSettings.sliderToRatio(10);
		// At slider 100, a step up leaves the primary gain at 100, so the level stays within
		// bounds.
		AppSettings.adjustLevel(true, true);
		assertEquals(100, AppSettings.gainToSlider(AppSettings.primaryGain));
		// A step down moves the primary gain from 100 to 99 and the secondary ratio from 10 to 9.
		AppSettings.adjustLevel(false, true);
		assertEquals(99, AppSettings.gainToSlider(AppSettings.primaryGain));
		assertEquals(9, AppSettings.ratioToSlider(AppSettings.secondaryGain));

		AppSettings.tertiaryGain = 1f;
		// From an offset of 1, which is slider 0, one step up lands on slider 3.
		AppSettings.adjustOffset(true);
		assertEquals(3, AppSettings.offsetToSlider(AppSettings.tertiaryGain));
	}
}
