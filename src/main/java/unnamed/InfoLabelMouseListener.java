package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * A click on the information icon shows the description of the chosen project.
 */
class InfoLabelMouseListener extends MouseAdapter {

	private final ProjectLocationDialog dialog;

	InfoLabelMouseListener(ProjectLocationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		ClientInfo project = dialog.getProject();
		// Without a chosen project the click does nothing. The message box is titled with the
		// project's name.
		if (project != null) {
			JOptionPane.showMessageDialog(dialog, ComponentToolTip.describe(project), project.getName(),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
