package unnamed;

/** Finds the scene node that draws an element in a view. */
public final class NodeLookup {

	private NodeLookup() {
	}

	/** The node of the element in the view (a marker's sphere, a cylinder); its branch is null for an element that draws none. */
	public static NodeResult find(Folder element, Appearance2 view) {
		// The element does the work; this only forwards to render.
		return element.render(view, null);
	}
}
