package unnamed;

/**
 * A menu entry that shows a check mark.
 */
public interface CheckableMenu {

	/**
	 * True shows the check mark, false hides it.
	 */
	void setChecked(boolean checked);
}
