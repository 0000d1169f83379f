package unnamed;

import java.awt.Color;

/** An element of the model tree being built, on the CAD visitor's stack. */
final class ElementHolder {
	private final Folder element;

	ElementHolder(Folder element) {
		this.element = element;
	}

	/**
	 * The element itself is the key, so a holder of no element has a null key.
	 */
	Object getKey() {
		return element;
	}

	/** The element's place in the tree. */
	Link getItem() {
		// A holder of no element gives no link at all, not a link to null.
		return element == null ? null : new Link(element);
	}

	Color getColor() {
		return element == null ? null : element.getColor();
	}

	/** An element's place in the tree: the element it hangs under is its reference. */
	record Link(Folder element) {
		Folder getReference() {
			return element.getParent();
		}
	}
}
