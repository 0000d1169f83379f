/*
 * Tests WalkView: raising the eye to human height over picked points, drawing the camera marks of
 * other documents while a static flag is on, and turning the camera towards a focused point. A
 * project is opened once per class, because the program needs one before it makes a view. Counter
 * and Guard state is global, so each test starts with it cleared and gets the earlier values back
 * afterwards; VisibilityMenuTest reuses these methods and openProject.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

import Geometry3.Vector3;
import Geometry3.Vector32;

class WalkViewTest {

	@org.junit.jupiter.api.BeforeAll
	static void project(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		openProject(dir);
	}

	/** Opens a project (a project file in the folder): the program has one before it makes any view. */
	static void openProject(java.nio.file.Path dir) throws Exception {
		ProjectManager.open(new ConfigFile(java.nio.file.Files.writeString(dir.resolve("site.project"), "name=Site\n"), ""), null, null);
	}

	/**
	 * The values found before each test, put back after it.
	 */
	private int count;
	private Counter[] counters;

	/** The view's counters as a fresh program has them (none), whatever the tests before left. */
	@org.junit.jupiter.api.BeforeEach
	void clearCounters() {
		count = Counter.getCount();
		counters = Guard.getCounters();
		Counter.setCount(0);
		Guard.setCounters(null);
	}

	@org.junit.jupiter.api.AfterEach
	void restoreCounters() {
		Counter.setCount(count);
		Guard.setCounters(counters);
	}

	@Test
	void humanHeightPutsTheSurveyWindowsEyeOverThePointsPickedUnderIt(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home)
			throws Exception {
		SurveyTools.in(home, () -> {
			// 25 points at y 1 on a 5 by 5 grid with 0.15 spacing around (10, 1, 0), spanning 0.6
			// in x and z.
			java.util.List<Point3d> points = new java.util.ArrayList<>(); // a metre up, under the 3 x 3 rays the view casts down
			for (int i = -2; i <= 2; i++)
				for (int j = -2; j <= 2; j++)
					points.add(new Point3d(10 + 0.15 * i, 1.0, 0.15 * j));
			SurveyTools.importPoints(points);
			SurveyTools.redraw();
			WalkView view = SurveyTools.view();
			NavigationOverlay overlay = Gui.find(view, NavigationOverlay.class, o -> o.getParent() == view);
			e.Button humanHeight = (e.Button) overlay.getComponent(5); // after the move menus and their toggles and fly/walk
			Appearance2 canvas = view.getCanvas();
			// The eye sits at height 5 above the grid, looking along -z.
			Swing.edt(() -> canvas.setCamera(new Vector32(10, 5, 0), null, new Vector32(10, 5, -1), null, false, false));
			// The button is clicked again every 20 ms, up to 100 times, until the eye leaves
			// height 5.
			for (int i = 0; i < 100 && canvas.getEyePosition().y == 5.0; i++) { // the scene takes the points on its next update
				Swing.pause(20);
				Swing.edt(humanHeight::doClick);
			}
			assertEquals(1.1 + AppConfig.getKeepHeight(), canvas.getEyePosition().y, 1e-4); // on the markers, 0.2 across
			Swing.edt(() -> {
				// At x 50 no point lies below, so the eye must stay at 5.
				canvas.setCamera(new Vector32(50, 5, 0), null, new Vector32(50, 5, -1), null, false, false);
				humanHeight.doClick();
			});
			assertEquals(5.0, canvas.getEyePosition().y, 1e-9, "no ground under it: the eye stays");
		});
	}

	@Test
	void theViewDrawsTheCamerasOfTheOtherDocumentsWhileTheFlagIsOn() {
		AppContext app = new AppContext();
		WalkView view = new WalkView(app, ViewMode.AUTOMATIC, false, "");
		// A new WalkView adds itself to the AppContext as its one VIEW3D document.
		assertEquals(java.util.List.of(view), app.getDocumentsOfType(NodeType.VIEW3D));
		app.getDocuments().add(new ImageDocument(app, ViewMode.AUTOMATIC, ""));
		view.setActive(true);
		view.getCanvas().setSize(200, 200);
		try {
			WalkView.setGlobalFlag(true);
			assertTrue(marks(view).contains(view), "the camera mark of the map is drawn");
			WalkView.setGlobalFlag(false);
			assertFalse(marks(view).contains(view));
		} finally {
			// The flag is static, so finally turns it off even when an assert fails.
			WalkView.setGlobalFlag(false);
		}
	}

	/** The owners of the marks drawn in the view's scene. */
	private static java.util.List<Object> marks(WalkView view) {
		java.util.List<Object> owners = new java.util.ArrayList<>();
		BranchGroup scene = view.getCanvas().getScene();
		// A mark is a BranchGroup child whose first child is a TransformGroup; that group's user
		// data is the owner collected.
		for (int i = 0; i < scene.numChildren(); i++)
			if (scene.getChild(i) instanceof BranchGroup branch && branch.numChildren() > 0
					&& branch.getChild(0) instanceof TransformGroup mark)
				owners.add(mark.getUserData());
		return owners;
	}

	@Test
	void focusingTurnsTheCameraToThePoint() {
		WalkView view = new WalkView(new AppContext(), ViewMode.AUTOMATIC, false, "");
		Vector32 point = new Vector32(5, 0, 0);
		view.focusOn(point, null, true);
		Vector3 direction = new Vector3();
		Vector32 eye = new Vector32();
		view.getCanvas().getCamera(direction, eye, null, null);
		// The focus is set to exactly the point given.
		assertEquals(point, view.getCanvas().getFocus(null));
		Vector3 toPoint = new Vector3();
		toPoint.sub(point, eye);
		toPoint.normalize();
		// The unit direction and the unit vector to the point have a dot product of 1 only when
		// they are parallel, so the camera looks straight at the point.
		assertEquals(1.0, direction.dot(toPoint), 1e-6);
	}
}
