package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** A document's canvas shows the hand pointer while the pointer is over it. */
class Document2HoverTest {

	@Test
	void theCanvasShowsTheHandWhileHoveredAndTheNamedPointerAfter() {
		Document2 document = new Document2();
		JPanel canvas = new JPanel();
		document.setCanvas(canvas);
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertTrue(document.hovered);
		assertEquals(Cursor.HAND_CURSOR, canvas.getCursor().getType());
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
		assertFalse(document.hovered);
		assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());
	}
}
