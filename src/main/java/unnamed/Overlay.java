package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

/** Something drawn over a view or an image: a text, a shape the user draws. */
public abstract class Overlay {

	/** Draws the overlay through the transform; {@code preview} while it is still being made. */
	public abstract void draw(Graphics g, AffineTransform transform, boolean preview);

	/** Whether the overlay is complete (a shape the user has finished drawing). */
	public boolean isFinished() {
		// By default every overlay counts as finished.
		return true;
	}

	/** The cursor shown while the overlay is the current tool. */
	public int getCursorType() {
		// Default arrow. The value is one of Cursor's type constants.
		return Cursor.DEFAULT_CURSOR;
	}

	/** The tool that makes this kind of overlay. */
	public abstract ToolType getToolType();
}
