/*
 * Cancels the path chooser when the user closes its window, so closing counts the same as pressing
 * cancel.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the path chooser's window cancels it. */
public class DialogWindowListener2 extends WindowAdapter {

	private final PathChooserDialog dialog;

	public DialogWindowListener2(PathChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		dialog.cancel();
	}
}
