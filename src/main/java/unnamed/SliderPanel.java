package unnamed;

import javax.swing.JPanel;

/**
 * The panel of a slider dialog, which holds its text and its sliders.
 */
class SliderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The dialog the panel belongs to, set once.
	 */
	final SliderDialog owner;

	SliderPanel(SliderDialog owner) {
		this.owner = owner;
	}
}
