package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/** How a drop target shows that files are dragged over it: a border of a colour and a tool tip. */
final class DropHighlights {

	private final Color color;
	private final String tooltip;
	private Border savedBorder;
	private String savedTooltip;

	private DropHighlights(Color color, String tooltip) {
		this.color = color;
		this.tooltip = tooltip;
	}

	static DropHighlights createBinding(Color color, String tooltip) {
		return new DropHighlights(color, tooltip);
	}

	/** Highlights the component (while files are dragged over it). */
	void show(JComponent component) {
		// The component's own border and tool tip are kept for hide; show and hide are to be
		// called in pairs.
		savedBorder = component.getBorder();
		savedTooltip = component.getToolTipText();
		component.setBorder(BorderFactory.createLineBorder(color, 2));
		component.setToolTipText(tooltip);
	}

	/** Gives the component its own look back. */
	void hide(JComponent component) {
		component.setBorder(savedBorder);
		component.setToolTipText(savedTooltip);
	}
}
