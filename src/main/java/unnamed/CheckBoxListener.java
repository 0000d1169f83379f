package unnamed;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The all-day box of a schedule window: a condition that is not all day shows, beside
 * the box, the buttons that pick its start and end times.
 */
public class CheckBoxListener implements ActionListener {
	final JFrame owner;
	private final JPanel timePanel;

	public CheckBoxListener(JFrame owner, JPanel timePanel) {
		this.owner = owner;
		this.timePanel = timePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JCheckBox box = (JCheckBox) e.getSource();
		Container panel = box.getParent();
		// Selected means all day, so the time buttons are removed; clearing the box adds them back
		// at the end of the box's parent.
		if (box.isSelected()) {
			panel.remove(timePanel);
		} else {
			panel.add(timePanel);
		}
		// Revalidate and repaint so the layout shows the change at once.
		panel.revalidate();
		panel.repaint();
	}
}
