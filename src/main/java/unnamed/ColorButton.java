/*
 * Draws the color field as a 14-pixel square icon on each paint; a press opens a chooser seeded
 * with it and titled by the tool tip. Choosing stores the colour, repaints, and tells each colour
 * listener; cancelling changes nothing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/** A button that shows a colour; pressed, it lets the user choose another and tells its listeners. */
public class ColorButton extends JButton {

	private static final long serialVersionUID = 1L;
	private static final int SWATCH = 14;

	private Color color = Color.BLACK;
	/**
	 * Copy-on-write, so a listener can be added while others are being told.
	 */
	private final List<ActionListener> colorListeners = new CopyOnWriteArrayList<>();

	public ColorButton() {
		setFocusable(false);
		setIcon(new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillRect(x, y, SWATCH, SWATCH);
				g.setColor(Color.GRAY);
				g.drawRect(x, y, SWATCH - 1, SWATCH - 1);
			}

			@Override
			public int getIconWidth() {
				return SWATCH;
			}

			@Override
			public int getIconHeight() {
				return SWATCH;
			}
		});
		addActionListener(e -> {
			Color chosen = JColorChooser.showDialog(this, getToolTipText(), color);
			// A null result means the dialog was cancelled, so colour and listeners stay
			// untouched.
			if (chosen != null) {
				setColor(chosen);
				ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand());
				for (ActionListener listener : colorListeners) {
					listener.actionPerformed(event);
				}
			}
		});
	}

	public void setColor(Color color) {
		this.color = color;
		// The icon reads the field at paint time, so a repaint shows the new colour.
		repaint();
	}

	public Color getColor() {
		return color;
	}

	/** A listener told when the user has chosen a colour. */
	public void addColorListener(ActionListener listener) {
		colorListeners.add(listener);
	}
}
