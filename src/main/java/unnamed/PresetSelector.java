package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * The schedule (Layer) row of a clip's transform window: the box that turns it on,
 * the list of the document's schedules, the button that opens the chosen one, and
 * the schedule chosen.
 */
public class PresetSelector {
	/**
	 * A plain holder: nothing here sets the fields, so each starts null until set from outside.
	 */
	public JCheckBox checkBox;
	public JComboBox<String> combo;
	public JButton button;
	public Layer layer;
}
