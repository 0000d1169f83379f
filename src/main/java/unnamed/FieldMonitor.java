package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows the state of the data store (debug mode): its active item, whether it is saved and busy, its output folder. */
public class FieldMonitor extends JPanel {

	private static final long serialVersionUID = 1L;

	public FieldMonitor(ConfigStore store) {
		// One label a row, each read once here, so the labels don't follow later changes of the
		// store.
		super(new GridLayout(0, 1));
		add(new JLabel(String.valueOf(store.getActive())));
		add(new JLabel(String.valueOf(store.isSaved())));
		add(new JLabel(String.valueOf(store.isBusy())));
		add(new JLabel(String.valueOf(store.getOutputPath())));
	}
}
