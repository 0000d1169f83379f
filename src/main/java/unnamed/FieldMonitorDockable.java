package unnamed;

import bibliothek.gui.dock.common.DefaultSingleCDockable;

import java.awt.Component;

/** The dockable of the field monitor (debug mode) of a tool panel. */
public class FieldMonitorDockable extends DefaultSingleCDockable {

	public FieldMonitorDockable(FieldMonitor monitor, Component display) {
		// The class name serves as this single dockable's id.
		super(FieldMonitorDockable.class.getName(), monitor);
	}
}
