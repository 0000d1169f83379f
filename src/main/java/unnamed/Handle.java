package unnamed;

/**
 * A handle the scene hands out for a temporary marker (e.g. of a fitted shape);
 * it is released when it is no longer needed.
 */
public interface Handle {

	/**
	 * Frees the marker the handle stands for, once its user is done with it.
	 */
	void release();
}
