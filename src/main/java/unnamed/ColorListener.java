package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/** Hands a click on the colorAction of a viewer dockable on to the dockable. */
class ColorListener implements SelectableDockActionListener {

	private final ViewerDockable owner;

	ColorListener(ViewerDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// Nothing is handed on while the owner's updating flag is set; otherwise the action's own
		// selected state decides.
		if (!owner.updating) {
			owner.setColorOn(owner.colorAction.isSelected());
		}
	}
}
