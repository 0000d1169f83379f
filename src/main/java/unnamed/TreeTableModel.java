package unnamed;

/** The model of a window's table: the rows below the root, in the named columns. */
public class TreeTableModel extends Owner {

	/**
	 * The root and the column names go to Owner unchanged.
	 */
	public TreeTableModel(TreeNode root, String[] columns) {
		super(root, columns);
	}
}
