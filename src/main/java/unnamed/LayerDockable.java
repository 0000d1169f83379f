package unnamed;

import bibliothek.gui.dock.common.DefaultSingleCDockable;

import java.awt.Component;

/** The dockable of the layer page (the loaded items) of a tool panel. */
public class LayerDockable extends DefaultSingleCDockable {

	public LayerDockable(Component page, Component display) {
		// Every layer dockable uses the class name as its id.
		super(LayerDockable.class.getName(), page);
	}
}
