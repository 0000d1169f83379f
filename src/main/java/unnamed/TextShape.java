package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A text on the image: the user clicks where it goes and types it; Enter ends it, Backspace
 * takes back a character. It is drawn in the primary colour over a box of the secondary colour.
 */
public class TextShape extends DrawnShape {

	private final StringBuilder text = new StringBuilder();
	private int fontSize;
	private int width;

	public TextShape(ImageEditorDialog editor) {
		super(editor);
	}

	/** Makes it a finished text at the position (its top left corner) in those colours. */
	public void setContent(String content, Point2D position, Color foreground, Color background) {
		// Clears the old text first, so a reused shape holds only the new content.
		text.setLength(0);
		text.append(content);
		// Start and end are the same point: a text has a position, not a dragged extent.
		start = position;
		end = position;
		primary = foreground;
		secondary = background;
		fontSize = editor.getFontSize();
		finished = true;
	}

	/** The least width of its box. */
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void press(Point2D point) {
		super.press(point);
		// The font size is taken when the text is placed, so later changes in the editor leave
		// this text's size alone.
		fontSize = editor.getFontSize();
	}

	@Override
	public void drag(Point2D point) {
		// Before a press there is no position, so a drag moves nothing.
		if (start != null) {
			start = point;
			end = point;
		}
	}

	/** The text ends with Enter, not when the pointer is let go. */
	@Override
	public void release(Point2D point) {
	}

	/** Takes a key typed into the text while it is being written; whether it used the key. */
	public boolean handleKey(KeyEvent event) {
		if (start == null || finished) {
			return false;
		}
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter on an empty text keeps it open but still uses the key.
			finished = text.length() > 0;
			return true;
		}
		if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
			return true;
		}
		char c = event.getKeyChar();
		// Other control characters, such as Tab or Escape, are left to other handlers.
		if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c)) {
			return false;
		}
		text.append(c);
		return true;
	}

	@Override
	public int getCursorType() {
		return Cursor.TEXT_CURSOR;
	}

	@Override
	protected Shape outline(Point2D from, Point2D to) {
		// A zero-size box at the first point; the second point plays no part.
		return new Rectangle2D.Double(from.getX(), from.getY(), 0, 0);
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean preview) {
		if (start == null) {
			return;
		}
		// Works on a copy, so the transform, font and hints don't reach the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(g2.getFont().deriveFont(Font.PLAIN, fontSize));
		FontMetrics metrics = g2.getFontMetrics();
		int x = (int) start.getX();
		int y = (int) start.getY();
		// The text's width plus 2 px on each side, or the least width if that is larger: 50 px of
		// text with width 0 gives 54.
		int boxWidth = Math.max(width, metrics.stringWidth(text.toString()) + 4);
		g2.setColor(secondary);
		g2.fillRect(x, y, boxWidth, metrics.getHeight());
		g2.setColor(primary);
		if (preview) {
			g2.drawRect(x, y, boxWidth, metrics.getHeight());
		}
		// The baseline sits at y plus the ascent, so the text's top is at y; x + 2 matches the
		// box's left padding.
		g2.drawString(text.toString(), x + 2, y + metrics.getAscent());
		g2.dispose();
	}

	@Override
	public ToolType getToolType() {
		return ToolType.TEXTS;
	}
}
