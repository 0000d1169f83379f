package unnamed;

import java.awt.Cursor;

/** The view a document shows: what it draws, the item selected in it and its pointer. */
public interface ViewComponent {

	/** Forgets what the view draws. */
	void clear();

	/** The item selected in the view, or null. */
	SelectedItem getSelectedItem();

	void setCursor(Cursor cursor);
}
