package unnamed;

import java.awt.Component;
import java.awt.Point;

/**
 * Where and on what the user asked for a context menu: the component, the point in it,
 * whether a drag was under way, and what gives the menu's items.
 */
public class PointerEvent {

	public Component component;
	public MenuItemCollector context;
	public Point location;
	public boolean dragging;
	public int x;
	public int y;

	public PointerEvent(Component component, MenuItemCollector context, Point location) {
		this.component = component;
		this.context = context;
		this.location = location;
		// x and y copy the location at construction, so later changes to location don't update
		// them. location must not be null.
		this.x = location.x;
		this.y = location.y;
	}
}
