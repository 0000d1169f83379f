/*
 * Tests that display values chosen in ColorPickerPanel reach the AppContext and are stored, so a
 * new context and panel show them again. Choosing a preset overrides the slider values with its
 * size and level, and the level is stored as brightness divided by 100.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

class ColorPickerPanelTest extends HomeFolderTest {

	@Test
	void theDisplayValuesChosenAreKeptAndThePanelOfTheNextStartShowsThem() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		// A new context reads the preferences from the home folder set just above.
		new AppContext();
		DialogLauncherTest.Window main = new DialogLauncherTest.Window();
		Swing.edt(() -> {
			ColorPickerPanel panel = new ColorPickerPanel(main);
			List<JSlider> sliders = Gui.findAll(panel, JSlider.class);
			// The first slider holds the level and the second the size, as the checks after the
			// restart show.
			sliders.get(0).setValue(35);
			sliders.get(1).setValue(12);
			// Clicking the check box turns the context's enabled flag off.
			Gui.find(panel, JCheckBox.class, b -> true).doClick();
			// a preset sets the size and brightness of its strength
			JComboBox<?> presets = Gui.find(panel, JComboBox.class, c -> true);
			// Preset index 2 overwrites the slider values chosen above with POWERFUL's size and
			// level.
			presets.setSelectedIndex(2);
		});
		assertEquals(PresetStrength.POWERFUL.size, AppContext.getInstance().getSize());
		assertEquals(PresetStrength.POWERFUL.level / 100.0F, AppContext.getInstance().getBrightness(), 1e-6F);
		assertFalse(AppContext.getInstance().isEnabled());

		// a new start reads the values from the preferences
		new AppContext();
		Swing.edt(() -> {
			ColorPickerPanel panel = new ColorPickerPanel(main);
			List<JSlider> sliders = Gui.findAll(panel, JSlider.class);
			assertEquals(PresetStrength.POWERFUL.level, sliders.get(0).getValue());
			assertEquals(PresetStrength.POWERFUL.size, sliders.get(1).getValue());
			assertFalse(Gui.find(panel, JCheckBox.class, b -> true).isSelected());
		});
		main.dispose();
	}
}
