package unnamed;

import java.awt.Component;
import java.util.List;

/** What the context menus learn of the view a component belongs to. */
public class ViewHelper {

	/** The kind of the document the component lies in; UNKNOWN outside any document. */
	public static NodeType viewModeOf(Component component) {
		// Starts at the component itself, so the nearest enclosing Document2 wins. A null
		// component gives UNKNOWN.
		for (Component c = component; c != null; c = c.getParent()) {
			if (c instanceof Document2 document)
				return document.getNodeType();
		}
		return NodeType.UNKNOWN;
	}

	/** Adds the entry that selects the dragged element in the main window, at no particular point. */
	public static void addLocateEntries(List<MenuItemSpec> entries, Controller element, Component component) {
		// The component is not used. The null point selects the element at no particular location.
		entries.add(Editor.createMenuItem("", element.getName(), true, false, () -> App.getInstance()
				.selectElement(element, (geometry.Point2) null, false, AppSettings.compressOutput)));
	}
}
