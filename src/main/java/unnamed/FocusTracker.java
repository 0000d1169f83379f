/*
 * Window focus listener that copies the window's focus state into the owner's focused field: true
 * on gain, false on loss.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker implements WindowFocusListener {
	final FocusOwner owner;

	FocusTracker(FocusOwner o) { owner = o; }

	@Override
	public void windowGainedFocus(WindowEvent event) {
		owner.focused = true;}

	@Override
	public void windowLostFocus(WindowEvent event) {
		owner.focused = false;
	}
}
