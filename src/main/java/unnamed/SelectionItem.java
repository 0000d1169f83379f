package unnamed;

/** An item of the selection whose features a detection searches. */
public interface SelectionItem extends Member {
}
