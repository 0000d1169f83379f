/*
 * Tests a chooser from ColorChooserFactory: while it is shown, its actions run and the chosen
 * colour is kept as the picked one. Once it is hidden, both menu items are deselected and the
 * picked colour is cleared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JColorChooser;
import javax.swing.JRadioButtonMenuItem;

import org.junit.jupiter.api.Test;

class ColorChooserFactoryTest {

	@Test
	void aShownChooserRunsItsActionsAndWhenHiddenClearsTheMenuAndThePickedColour() {
		ColorChooserFactory factory = new ColorChooserFactory();
		// Both items start selected, so the clearing on hide can be seen.
		JRadioButtonMenuItem first = new JRadioButtonMenuItem("", true);
		JRadioButtonMenuItem second = new JRadioButtonMenuItem("", true);
		AtomicInteger runs = new AtomicInteger();
		JColorChooser[] chooser = new JColorChooser[1];
		Swing.edt(() -> {
			chooser[0] = factory.create(first, second, runs::incrementAndGet, runs::incrementAndGet);
			// It is hidden and then shown again, so the handling of being shown runs.
			chooser[0].setVisible(false);
			chooser[0].setVisible(true);
		});
		Swing.edt(() -> chooser[0].setColor(Color.ORANGE));
		// The two actions together ran twice.
		assertEquals(2, runs.get());
		assertEquals(Color.ORANGE, factory.getPicked());

		Swing.edt(() -> chooser[0].setVisible(false));
		// This empty event-thread task returns only after the events queued by the hide have been
		// handled.
		Swing.edt(() -> {
		});
		assertFalse(first.isSelected());
		assertFalse(second.isSelected());
		assertNull(factory.getPicked());
	}
}
