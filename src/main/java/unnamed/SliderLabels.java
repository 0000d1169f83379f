/*
 * Attaches a change listener that hides any shown popup on each slider change and, while the user
 * drags, shows a new label above the thumb.
 */
package unnamed;

import java.awt.Point;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/** Shows a slider's value, formatted, above its thumb while the user drags it. */
public final class SliderLabels {

	private SliderLabels() {
	}

	public static void install(JSlider slider, Function<Integer, String> format) {
		JLabel label = new JLabel();
		label.setOpaque(true);
		label.setBorder(new EmptyBorder(1, 3, 1, 3));
		// A one-element array lets the lambda replace the current popup.
		Popup[] shown = new Popup[1];
		slider.addChangeListener(e -> {
			if (shown[0] != null) {
				shown[0].hide();
				shown[0] = null;
			}
			// The old popup is already hidden, so a released or unshown slider shows none.
			if (!slider.getValueIsAdjusting() || !slider.isShowing()) {
				return;
			}
			label.setText(format.apply(slider.getValue()));
			// At least 1 avoids dividing by zero when minimum equals maximum; value 50 of 0..100
			// on 200 pixels gives x 100.
			int range = Math.max(1, slider.getMaximum() - slider.getMinimum());
			int x = (slider.getValue() - slider.getMinimum()) * slider.getWidth() / range;
			Point at = new Point(x - label.getPreferredSize().width / 2, -label.getPreferredSize().height);
			SwingUtilities.convertPointToScreen(at, slider);
			shown[0] = PopupFactory.getSharedInstance().getPopup(slider, label, at.x, at.y);
			shown[0].show();
		});
	}
}
