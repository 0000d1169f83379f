package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a tree of choices: what it stands for, whether it is checked, whether it can be checked. */
public class TreeNode2 {

	private final Object value;
	private boolean checked;
	private final boolean checkable;
	/**
	 * Starts empty. The getter hands out this live list, so children are added through it.
	 */
	private final List<TreeNode2> children = new ArrayList<>();

	public TreeNode2(Object value, boolean checked, boolean checkable) {
		this.value = value;
		this.checked = checked;
		this.checkable = checkable;
	}

	public Object getValue() {
		return value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public List<TreeNode2> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		// Shows the value's own text, or "null" where no value is held.
		return String.valueOf(value);
	}
}
