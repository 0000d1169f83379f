package unnamed;

import java.awt.Cursor;

/** The pointers a document view shows, each a predefined cursor. */
public enum Pointers {
	DEFAULT(Cursor.DEFAULT_CURSOR);

	private final int type;

	Pointers(int type) {
		this.type = type;
	}

	/** The cursor of the pointer. */
	public Cursor create() {
		// Returns the AWT predefined cursor of the stored type constant.
		return Cursor.getPredefinedCursor(type);
	}
}
