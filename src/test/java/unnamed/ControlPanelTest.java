/*
 * Builds a control panel on the event thread for a scan and a site document, then checks that it
 * adds its own map document to the application and keeps the scan as its selection. It also checks
 * that the site shows the hand cursor only while the pointer is over the panel's first button, and
 * that a node drawn on the map is removed by a nearby hit.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Path;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import geometry.Point2;

class ControlPanelTest {

	@Test
	void mapOfTheSiteShowsAndRemovesItsNodesAndTheButtonsShowTheHandOverTheSite() {
		AppContext app = new AppContext();
		ImageDocument site = new ImageDocument(app, ViewMode.AUTOMATIC, "north");
		DbConfig scan = new DbConfig(Path.of("north.e57"), null);
		// A one-element array lets the lambda run by edt hand the panel back to the test thread.
		ControlPanel[] panel = new ControlPanel[1];
		edt(() -> panel[0] = new ControlPanel(app, scan, site));
		ImageDocument map = panel[0].getMapCanvas();
		assertTrue(app.getDocuments().contains(map));
		assertSame(scan, panel[0].getSelection());

		JButton plus = Gui.find(panel[0], JButton.class, b -> true);
		MouseEvent over = new MouseEvent(plus, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false);
		// The listeners are called directly rather than through event dispatch, so the cursor
		// change depends only on what the panel's own listeners do.
		for (MouseListener listener : plus.getMouseListeners())
			listener.mouseEntered(over);
		assertEquals(Cursor.HAND_CURSOR, site.getCursor().getType());
		for (MouseListener listener : plus.getMouseListeners())
			listener.mouseExited(over);
		assertEquals(Cursor.DEFAULT_CURSOR, site.getCursor().getType());

		panel[0].drawScaled(new Point2(10, 5, 0), null, 1, 1);
		// The node drawn at (10, 5) is removed by a hit at (11, 6), one unit off in each axis at
		// the panel's scale; the later try at (10, 5) then finds nothing to remove.
		assertTrue(map.removeAt(11, 6, panel[0].getScale()));
		assertFalse(map.removeAt(10, 5, panel[0].getScale()));
	}
}
