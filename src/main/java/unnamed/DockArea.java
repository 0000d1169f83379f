package unnamed;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.DefaultSingleCDockable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** The dock area of a tool panel's pages (docking-frames): the pages registered are shown as dockables once rebuilt. */
public class DockArea {

	private final CControl control = new CControl();
	private List<DefaultSingleCDockable> registered = new ArrayList<>();
	private List<DefaultSingleCDockable> shown = new ArrayList<>();
	private Component content;

	/** Registers a page (shown by its dockable, beside the display panel) for the next rebuild. */
	public void register(Component page, Component display, DefaultSingleCDockable dockable) {
		// Nothing shows until rebuild. Until then the dockable waits in the registered list.
		registered.add(dockable);
	}

	/** Shows the pages registered since the last rebuild in place of the ones shown. */
	public void rebuild() {
		// The previous set is removed before the new one is added. A dockable that should stay
		// must be registered again.
		for (DefaultSingleCDockable dockable : shown) {
			control.removeDockable(dockable);
		}
		for (DefaultSingleCDockable dockable : registered) {
			control.addDockable(dockable);
			dockable.setVisible(true);
		}
		// The registered list becomes the shown one, and a fresh list collects the next
		// registrations.
		shown = registered;
		registered = new ArrayList<>();
		content = control.getContentArea();
	}

	/** The area shown since the first rebuild, else null. */
	public Component getContent() {
		return content;
	}

	public Component getComponent() {
		return control.getContentArea();
	}

	public List<DefaultSingleCDockable> getDockables() {
		return shown;
	}
}
