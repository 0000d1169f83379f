package unnamed;

import java.awt.Font;

/**
 * The menu that holds entries: the font they are shown in.
 */
public class MenuContext {

	/**
	 * The font of the menu's entries, kept as given.
	 */
	public final Font font;

	public MenuContext(Font font) {
		this.font = font;
	}
}
