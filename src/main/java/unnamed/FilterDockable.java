package unnamed;

import bibliothek.gui.dock.common.DefaultSingleCDockable;

import java.awt.Component;

/** The dockable of the filter page of a tool panel. */
public class FilterDockable extends DefaultSingleCDockable {

	public FilterDockable(FilterPage page, Component display) {
		// The class name is the unique id a single dockable needs within its control, so a control
		// holds at most one of these.
		super(FilterDockable.class.getName(), page);
	}
}
