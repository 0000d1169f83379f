package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Hands a click on the valueAction of a viewer dockable on to the dockable. */
class SwitchListener implements SelectableDockActionListener {

	private final ViewerDockable owner;

	SwitchListener(ViewerDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// While the owner is itself setting the action, the change is not handed back, so its own
		// updates do not loop into applyValue.
		if (!owner.updating) {
			owner.applyValue(owner.valueAction.isSelected());
		}
	}
}
