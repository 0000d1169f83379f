package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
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

	/** A flat square of ground, 20 m wide, at the height. */
	private static void addGround(Appearance2 canvas, double height) {
		QuadArray quad = new QuadArray(4, QuadArray.COORDINATES);
		quad.setCoordinates(0, new Point3d[] { new Point3d(-10, height, -10), new Point3d(-10, height, 10),
				new Point3d(10, height, 10), new Point3d(10, height, -10) });
		Shape3D ground = new Shape3D(quad);
		org.jogamp.java3d.utils.picking.PickTool.setCapabilities(ground,
				org.jogamp.java3d.utils.picking.PickTool.INTERSECT_FULL);
		BranchGroup branch = new BranchGroup();
		branch.addChild(ground);
		canvas.getScene().addChild(branch);
	}

	@Test
	void walkingSnapsTheEyeToTheGroundPickedUnderIt() {
		WalkView view = new WalkView(new AppContext(), ViewMode.AUTOMATIC, false, "");
		Appearance2 canvas = view.getCanvas();
		addGround(canvas, 2.0);
		javax.swing.JFrame frame = new javax.swing.JFrame(); // the scene is picked once its view runs
		frame.add(view);
		frame.setSize(200, 200);
		frame.setVisible(true);
		long end = System.currentTimeMillis() + 10000;
		while (WalkView.findGroundHeight(new Vector32(0, 10, 0), canvas) == null && System.currentTimeMillis() < end)
			Thread.onSpinWait();

		assertEquals(2.0f, WalkView.findGroundHeight(new Vector32(0, 10, 0), canvas), 1e-6);
		assertNull(WalkView.findGroundHeight(new Vector32(50, 10, 0), canvas));
		canvas.setCamera(new Vector32(1, 5, 1), null, new Vector32(1, 5, 0), null, false, false);
		assertTrue(view.snapToGround());
		assertEquals(2.0 + AppConfig.getKeepHeight(), canvas.getEyePosition().y, 1e-4);

		frame.dispose();

		assertFalse(view.isWalking());
		view.toggleMode();
		assertTrue(view.isWalking());
		view.toggleMode();
		assertFalse(view.isWalking());
	}

	@Test
	void theViewDrawsTheCamerasOfTheOtherDocumentsWhileTheFlagIsOn() {
		AppContext app = new AppContext();
		WalkView view = new WalkView(app, ViewMode.AUTOMATIC, false, "");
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
			WalkView.setGlobalFlag(false);
		}
	}

	/** The owners of the marks drawn in the view's scene. */
	private static java.util.List<Object> marks(WalkView view) {
		java.util.List<Object> owners = new java.util.ArrayList<>();
		BranchGroup scene = view.getCanvas().getScene();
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
		assertEquals(point, view.getCanvas().getFocus(null));
		Vector3 toPoint = new Vector3();
		toPoint.sub(point, eye);
		toPoint.normalize();
		assertEquals(1.0, direction.dot(toPoint), 1e-6);
	}
}
