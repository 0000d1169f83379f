package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of a combo of folders: it holds the path as typed.
 */
public class PathComboEditor extends BasicComboBoxEditor {

	@Override
	public Object getItem() {
		// This gives the typed text trimmed, as a new String, not the item the combo set.
		return editor.getText().trim();
	}
}
