package e;

import java.awt.Color;

import unnamed.EventType2;
import unnamed.Messages;

/** A button that is on or off: a click turns it over and shows the icon of its state. */
public class ToggleButton extends Button {

	private static final long serialVersionUID = 1L;

	private boolean on;

	/** A toggle of the icon while off, its icon under the pointer, its icon while on, its colour and text. */
	public ToggleButton(ImageSource normal, ImageSource hover, ImageSource onImage, Color color, Messages text,
			EventType2 press, EventType2 release) {
		super(normal, hover, color, text, press, release);
		// Replaces the icon the super constructor set; the chosen paint reads the state at each
		// repaint.
		ButtonFactory.setIcon(this, ButtonFactory.choose(onImage, normal, () -> on));
		// Flips the state on each action event; the icon follows on the next repaint.
		addActionListener(event -> on = !on);
	}
}
