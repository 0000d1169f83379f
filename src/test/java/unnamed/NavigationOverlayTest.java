/*
 * Opens a project once for the class, builds a 3D walk view and clicks the buttons of the overlay
 * found among its children by position. It checks that the toggle reveals the move-around menu.
 * The menu's right button moves the eye off its start to x greater than zero at y zero, and reset
 * view returns it. Fly/walk and projection flip on each click, and the point cloud and station
 * buttons turn those layers off.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import org.junit.jupiter.api.Test;

import Geometry3.Vector32;

class NavigationOverlayTest {

	@org.junit.jupiter.api.BeforeAll
	static void project(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		WalkViewTest.openProject(dir);
	}

	/** The overlay the 3D view shows beside its canvas. */
	private static NavigationOverlay overlayOf(WalkView view) {
		// Returns the first direct child that is an overlay; nested containers are not searched,
		// and a view without one fails the test.
		for (Component child : view.getComponents())
			if (child instanceof NavigationOverlay overlay)
				return overlay;
		throw new AssertionError("the view shows no overlay");
	}

	@Test
	void theOverlayOfThe3dViewMovesTheCameraAndTogglesItsModes() {
		WalkView view = new WalkView(new AppContext(), ViewMode.AUTOMATIC, false, "");
		Component[] items = overlayOf(view).getComponents();
		// move-around menu and its toggle, legacy-move menu and its toggle, fly/walk, human height, projection,
		// reset view, separator, point cloud, stations
		assertTrue(items.length >= 11);
		// The first item is itself an overlay, the move-around menu, hidden until its toggle at
		// index 1 is clicked.
		NavigationOverlay moveAround = (NavigationOverlay) items[0];
		assertFalse(moveAround.isVisible());
		((e.Button) items[1]).doClick();
		assertTrue(moveAround.isVisible(), "the toggle opens the move-around menu");

		Appearance2 canvas = view.getCanvas();
		Vector32 start = canvas.getEyePosition();
		((e.Button) moveAround.getComponent(1)).doClick(); // right
		Vector32 right = canvas.getEyePosition();
		assertNotEquals(start, right);
		assertEquals(0.0, right.y, 1e-9);
		assertTrue(right.x > 0, "the camera looks from the right");
		((e.Button) items[7]).doClick(); // reset view
		assertEquals(start, canvas.getEyePosition());

		((e.Button) items[4]).doClick(); // fly/walk
		assertTrue(view.isWalking());
		((e.Button) items[4]).doClick();
		assertTrue(view.isFlying());

		((e.Button) items[6]).doClick(); // projection
		assertEquals(Projection.ORTHOGRAPHIC, view.getProjection());
		((e.Button) items[6]).doClick();
		assertEquals(Projection.PERSPECTIVE, view.getProjection());

		((e.Button) items[9]).doClick(); // point cloud
		assertFalse(view.isPointCloudShown());
		((e.Button) items[10]).doClick(); // stations
		assertFalse(view.areStationsShown());
	}
}
