package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Hands a click on the invertAction of a viewer dockable on to the dockable. */
class InvertListener implements SelectableDockActionListener {

	private final ViewerDockable owner;

	InvertListener(ViewerDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// While the owner updates itself, selection changes are ignored, so its own updates do not
		// feed back.
		if (!owner.updating) {
			// The dockable gets the opposite of the action's selected state.
			owner.setInverted(!owner.invertAction.isSelected());
		}
	}
}
