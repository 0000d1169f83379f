/*
 * Draws a wrapped border around the component, with a title component painted over its top left,
 * OFFSET pixels in; the top inset grows to fit the title.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border that shows a component (a label) as its title at the top left of
 * another border, which it draws around the container.
 */
public class TitledBorder2 implements Border {

	private static final int OFFSET = 5;

	private final JComponent title;
	private final JComponent container;
	private final Border border;

	public TitledBorder2(JComponent title, JComponent container, Border border) {
		this.title = title;
		this.container = container;
		this.border = border;
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		Insets insets = getBorderInsets(c);
		// Half the added top space: a border top of 2 under a title 16 high gives a top inset of
		// 16 and a shift of 7, so the border's edge meets the title's middle.
		int shift = (insets.top - borderInsets.top) / 2;
		border.paintBorder(c, g, x, y + shift, width, height - shift);
		Dimension size = title.getPreferredSize();
		SwingUtilities.paintComponent(g, title, (Container) container, x + OFFSET, y, size.width, size.height);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Dimension size = title.getPreferredSize();
		Insets insets = border.getBorderInsets(c);
		// Only the top changes, and only where the title is taller than the wrapped border's top.
		insets.top = Math.max(insets.top, size.height);
		return insets;
	}
}
