/*
 * Builds a 3D walk view on an opened project and clicks, by index, the fourteen buttons of the
 * navigation panel that its tool bar holds. Mouse events are fed straight to the buttons'
 * listeners. The test checks the forward and up moves against the navigator's speed, the top
 * view's downward look direction, what each projection button leaves in both the view and its
 * canvas, and that snapping turns on.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import Geometry3.Vector3;
import Geometry3.Vector32;

class NavigationPanelTest {

	@org.junit.jupiter.api.BeforeAll
	static void project(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		WalkViewTest.openProject(dir);
	}

	/**
	 * Calls each mouse listener directly instead of posting the event, so the handler runs at once
	 * on the calling thread; a press goes to mousePressed and any other id goes to mouseClicked.
	 */
	private static void click(Component button, int id) {
		MouseEvent event = new MouseEvent(button, id, 0, 0, 1, 1, 1, false);
		for (MouseListener listener : button.getMouseListeners()) {
			if (id == MouseEvent.MOUSE_PRESSED)
				listener.mousePressed(event);
			else
				listener.mouseClicked(event);
		}
	}

	@Test
	void theButtonsMoveAndTurnTheCameraAndToggleTheProjection() {
		WalkView view = new WalkView(new AppContext(), ViewMode.AUTOMATIC, false, "");
		NavigationPanel panel = Gui.find(view.getToolbar(), NavigationPanel.class, p -> true); // the view's tool bar holds it
		List<JButton> buttons = Gui.findAll(panel, JButton.class);
		// expand, left, up, down, right, forward, backward, hand, front, right, top, orthographic, snap, perspective
		assertEquals(14, buttons.size());
		Appearance2 canvas = view.getCanvas();
		Vector32 eye = canvas.getEyePosition();

		click(buttons.get(5), MouseEvent.MOUSE_PRESSED);
		Vector3 direction = new Vector3();
		canvas.getCamera(direction, null, null, null);
		Vector32 forward = new Vector32(eye);
		// The expected eye after one forward step comes from scaleAdd on the speed, the camera's
		// look direction and the starting eye, so the test follows whatever speed the navigator
		// reports.
		forward.scaleAdd(Navigator.getSpeed(), direction, eye);
		assertEquals(forward, canvas.getEyePosition());
		click(buttons.get(2), MouseEvent.MOUSE_PRESSED);
		// Up is checked only on y, one speed step above the forward position; x and z are not
		// compared.
		assertEquals(forward.y + Navigator.getSpeed(), canvas.getEyePosition().y, 1e-9);

		click(buttons.get(10), MouseEvent.MOUSE_PRESSED);
		canvas.getCamera(direction, null, null, null);
		assertEquals(new Vector3(0, -1, 0), direction, "the top view looks down");

		// Buttons 11 and 13 are pressed through mouseClicked, not mousePressed, so each projection
		// and snap result reflects the click handler.
		click(buttons.get(11), MouseEvent.MOUSE_CLICKED);
		assertEquals(Projection.PERSPECTIVE, view.getProjection(), "orthographic needs a licence in force");
		assertTrue(canvas.isPerspective());
		click(buttons.get(13), MouseEvent.MOUSE_CLICKED);
		assertEquals(Projection.ORTHOGRAPHIC, view.getProjection());
		assertFalse(canvas.isPerspective());

		assertFalse(view.isSnappable());
		click(buttons.get(12), MouseEvent.MOUSE_CLICKED);
		assertTrue(view.isSnappable());
	}
}
