package unnamed;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** A row of the list dialog: a feature, checked when it is enabled; its description is the tip. */
public class ItemRow extends JPanel {
	private static final long serialVersionUID = 1L;
	final JCheckBox box;

	public ItemRow(Feature2 feature) {
		super(new BorderLayout());
		// A null feature gives an empty, unchecked row with no tip.
		box = new JCheckBox(feature == null ? "" : feature.getLabel(), feature != null && feature.isEnabled());
		// The box is disabled: it only shows the state, and the user cannot toggle it.
		box.setEnabled(false);
		if (feature != null) {
			box.setToolTipText(feature.getDescription());
		}
		add(box, BorderLayout.CENTER);
	}
}
