package unnamed;

/** The attribute of a source that an item has (null: none). */
public class MatchResult {
	public final AttributeKey attribute;

	MatchResult(AttributeKey attribute) {
		this.attribute = attribute;
	}
}
