package unnamed;

/**
 * A reference of a condition (Entry) to an element of a schedule.
 */
public class ItemRef {
	/**
	 * The element is fixed at creation and never changes.
	 */
	private final Element2 element;

	public ItemRef(Element2 element) {
		this.element = element;
	}

	public Element2 getElement() {
		return element;
	}
}
