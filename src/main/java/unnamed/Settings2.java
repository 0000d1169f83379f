package unnamed;

import java.awt.Color;

/** Drawing style of the image editor: line width, font size and the two colours. */
public class Settings2 {

	public int lineWidth = 3;
	public int fontSize = 16;
	public Color primaryColor = Color.RED;
	/**
	 * White at about half opacity: alpha 128 of 255.
	 */
	public Color secondaryColor = new Color(255, 255, 255, 128);
}
