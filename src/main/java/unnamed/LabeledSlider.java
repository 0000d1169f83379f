/*
 * Stacks a name label above a row holding the slider and a label with its current value, which a
 * change listener refreshes on each move.
 */
package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A slider with its name above it and its value beside it.
 */
class LabeledSlider extends JPanel {

	private static final long serialVersionUID = 1L;

	final JSlider slider;

	LabeledSlider(String name, int min, int max, int value) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Clamps the start value into range, so min 0, max 10 and value 15 start at 10.
		slider = new JSlider(min, max, Math.max(min, Math.min(max, value)));
		JLabel shown = new JLabel(String.valueOf(slider.getValue()));
		slider.addChangeListener(e -> shown.setText(String.valueOf(slider.getValue())));
		add(new JLabel(name));
		JPanel row = new JPanel();
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		row.add(slider);
		row.add(shown);
		add(row);
	}

	int getValue() {
		return slider.getValue();
	}
}
