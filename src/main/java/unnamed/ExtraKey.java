package unnamed;

/** The attribute of a shape beside its position and directions: its source. */
public enum ExtraKey implements AttributeKey {
	SOURCE
}
