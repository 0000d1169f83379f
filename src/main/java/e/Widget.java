package e;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import unnamed.Document2;

/**
 * A panel of controls shown over a document's view; an inactive one is painted faded. Its items (buttons, separators,
 * nested widgets) stand in a column on its shape, filled with its background paint.
 */
public class Widget extends JPanel implements Item {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts active; setActive also enables or disables the panel itself.
	 */
	private boolean active = true;

	/** The document whose view the widget stands on. */
	protected Document2 document;
	protected Paint backgroundPaint;
	protected Paint highlightPaint;
	protected Paint fadedPaint;
	/** The gap around the items, in pixels. */
	protected int spacing = 2;
	/** The tab the widget's shape starts after, or null. */
	protected Item lastTabIndex;

	public Widget() {
	}

	/** A widget on the document's view. */
	public Widget(Document2 document) {
		this.document = document;
		// Not opaque, so the view shows through outside the rounded shape.
		setOpaque(false);
		// Items stack in a column, each centred by addItem.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public Document2 getDocument() {
		return document;
	}

	public void setActive(boolean active) {
		this.active = active;
		setEnabled(active);
	}

	public boolean isActive() {
		return active;
	}

	/** Shows the widget on its document's view, beside the canvas, or takes it off. */
	public void setShown(boolean shown) {
		// Added to the document only once; without a document the widget is only made visible or
		// hidden.
		if (shown && getParent() == null && document != null) {
			document.add(this, java.awt.BorderLayout.EAST);
		} else if (!shown && getParent() != null) {
			// Taken off whatever parent holds it, not only the document.
			getParent().remove(this);
		}
		setVisible(shown);
	}

	/** Whether a click on the widget shows or hides it. */
	protected boolean isToggleable() {
		return true;
	}

	/** The events the widget takes (EventType2 combined); the others go on to the view. */
	protected int getEventMask() {
		return 0;
	}

	public void addControl(Button button) {
		addItem(button);
	}

	public void addSeparator(Separator separator) {
		addItem(separator);
	}

	public void addItem(Item item) {
		// Every item must be a JComponent; any other implementation throws ClassCastException.
		javax.swing.JComponent component = (javax.swing.JComponent) item;
		component.setAlignmentX(CENTER_ALIGNMENT);
		add(component);
		// Revalidates so the layout takes the new item in at once.
		revalidate();
	}

	@Override
	public int getItemWidth() {
		// Spacing counts on both sides, e.g. 40 wide with spacing 2 gives 44.
		return getPreferredSize().width + 2 * spacing;
	}

	@Override
	public int getItemHeight() {
		return getPreferredSize().height + 2 * spacing;
	}

	/** The shape of the widget within the size it is given. */
	public RoundRectangle2D createShape(Dimension size) {
		// Arcs of 10 at the full size given; the spacing is not taken off.
		return new RoundRectangle2D.Double(0, 0, size.width, size.height, 10.0, 10.0);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Without a background paint, nothing is filled and only the children show.
		if (backgroundPaint != null) {
			// A copy, so the paint set here does not carry over to the children.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setPaint(active ? backgroundPaint : fadedPaint != null ? fadedPaint : backgroundPaint);
			g2.fill(createShape(getSize()));
			g2.dispose();
		}
	}
}
