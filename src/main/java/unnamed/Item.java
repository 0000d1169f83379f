package unnamed;

/**
 * Something the user drags: whether it is still there, and what it takes dropped on it.
 */
public interface Item {

	/**
	 * False once the dragged thing is gone; it should then not be acted on.
	 */
	boolean isPresent();

	/** Whether the other item may be put into this one. */
	boolean canAccept(Item other);

	/** Whether the other item may be dropped onto this one. */
	boolean canDrop(Item other);
}
