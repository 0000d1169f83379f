package unnamed;

/** A node of the rows a window's table shows. */
public class TreeNode extends Listener {

	/**
	 * The user object goes to Listener unchanged.
	 */
	public TreeNode(Object userObject) {
		super(userObject);
	}
}
