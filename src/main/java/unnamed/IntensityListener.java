package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Counts the matches again when the intensity slider of a DialogLauncher moves. */
final class IntensityListener implements ChangeListener {
	private final DialogLauncher dialog;

	IntensityListener(DialogLauncher dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A JSlider fires while it is dragged, so the count follows the slider as it moves.
		dialog.updateMatchCount();
	}
}
