package unnamed;

import java.awt.Color;

/** Colours of the fields' states. */
public final class Colors {

	/** A path that can be written but does not exist yet. */
	public static final Color WARNING = new Color(192, 128, 0);

	private Colors() {
	}
}
