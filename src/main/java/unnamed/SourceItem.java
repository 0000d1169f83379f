package unnamed;

/** A source of an attribute that items can show among their options: the attribute's key. */
public class SourceItem implements SourceEvent {
	/**
	 * Set once by the constructor.
	 */
	final AttributeKey attribute;

	public SourceItem(AttributeKey attribute) {
		this.attribute = attribute;
	}
}
