/*
 * Passes component-shown events on to the owner's onShown; hidden events are ignored, so only
 * becoming visible reaches the owner.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityAdapter extends ComponentAdapter {
	final VisibilityOwner owner;
	
	VisibilityAdapter(VisibilityOwner owner) {
		this.owner = owner;
	}
	
	@Override
	public void componentHidden(ComponentEvent event) {
	}

	@Override
	public void componentShown(ComponentEvent event) {
		owner.onShown();
	}
}
