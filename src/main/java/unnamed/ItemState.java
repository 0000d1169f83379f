package unnamed;

/**
 * A shape's saved state (its copied values by name), handed back when a transform is applied to the shape. It is
 * read from its first value on: reset goes back to it, getValue gives the value there (null when the state is empty).
 */
public class ItemState extends PropertyMap {

	private int position;
	/** Whether the copied points are locked: a transform leaves them where they are. */
	public boolean locked;

	public void reset() {
		position = 0;
	}

	public Object getValue() {
		// position is set only by reset, so this gives the first value, or null when the state is
		// empty.
		return position < size() ? get(keyAt(position)) : null;
	}
}
