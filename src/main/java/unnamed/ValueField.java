package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The controls of one channel row of a form (FormUtils.createCheckRow): the channel's
 * check box, the box of its own range, and the range and step fields.
 */
public class ValueField {
	/**
	 * All fields start null until the code building the row fills them.
	 */
	public String line;
	public JCheckBox checkBox;
	public JCheckBox box2;
	public JTextField x_field;
	public JTextField y_field;
	public JTextField size_field;
}
