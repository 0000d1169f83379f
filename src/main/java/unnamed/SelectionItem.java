package unnamed;

/** An item of the selection: a part of a member (a picked region of a cloud). */
public interface SelectionItem {

    /** The member the item is a part of. */
    Member getMember();
}
