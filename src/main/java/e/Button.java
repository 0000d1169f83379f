package e;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.function.Consumer;

import javax.swing.Icon;

import unnamed.EventType2;
import unnamed.Label;
import unnamed.Messages;

/**
 * A button of a widget: it shows its icon (its pressed icon while pressed) and its text as the tooltip, and runs its
 * action with the point clicked.
 */
public class Button extends javax.swing.JButton implements Item {

	private static final long serialVersionUID = 1L;

	private Consumer<Label> action;

	/** A button of the icon, its icon while the pointer is over it, the colour behind it and its text. */
	public Button(ImageSource normal, ImageSource hover, Color color, Messages text, EventType2 press,
			EventType2 release) {
		// The square's side is the image width; the paint tiles over it, so an image of another
		// height repeats or is cut.
		this(normal.getImage().getWidth(), text);
		setBackground(color);
		// Comes after the size is set, since setIcon reads the preferred width.
		ButtonFactory.setIcon(this, normal);
		setRolloverIcon(new PaintIcon(hover, normal.getImage().getWidth()));
	}

	/** A button of the size, whose icons are set later. */
	public Button(int size, Messages text) {
		setText(text);
		setPreferredSize(new java.awt.Dimension(size, size));
		// Not focusable, so a click does not take focus from the view.
		setFocusable(false);
		addActionListener(event -> {
			if (action != null)
				action.accept(new Label(getX(), getY(), getX(), getY()));
		});
	}

	public void setAction(Consumer<Label> action) {
		this.action = action;
	}

	/** Sets the text, shown as the tooltip. */
	public void setText(Messages text) {
		// Only the tooltip is set; the button face stays without a label.
		setToolTipText(String.valueOf(text));
	}

	/** An icon that fills its square with a paint. */
	static final class PaintIcon implements Icon {
		private final Paint paint;
		private final int size;

		PaintIcon(Paint paint, int size) {
			this.paint = paint;
			this.size = size;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Works on a copy so the translation and paint do not carry over to the caller.
			Graphics2D g2 = (Graphics2D) g.create();
			// Translating first anchors the tiled paint at the icon's corner, not the component's.
			g2.translate(x, y);
			g2.setPaint(paint);
			g2.fillRect(0, 0, size, size);
			g2.dispose();
		}

		@Override
		public int getIconWidth() {
			return size;
		}

		@Override
		public int getIconHeight() {
			return size;
		}
	}
}
