/*
 * Checks how a new WalkView joins the main window's scene, and how a model takes on a view's
 * transform. The main window is opened once for the whole class. Each test keeps its view in an
 * atomic reference. The after-each step removes that view from both the controller's objects and
 * the app context's documents, so the next test finds the shared window as before.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SceneUtilsTest {
	static MainFrame2 window;

	@BeforeAll
	static void open() {
		window = TimelineTest.mainWindow(); // there is one main window
	}

	/**
	 * This holds the view that the current test created, so closeView can remove it.
	 */
	private final AtomicReference<WalkView> view = new AtomicReference<>();

	@AfterEach
	void closeView() { // the main window is shared by the tests
		window.getController().getObjects().remove(view.get());
		window.getAppContext().getDocuments().remove(view.get());
	}

	@Test
	void aViewOpenedInTheProgramJoinsTheMainWindowsSceneOnce() {
		Settings4 document = window.getController();
		int before = document.getObjects().size();
		Swing.edt(() -> view.set(new WalkView(window.getAppContext(), null, false, "walk")));

		// The constructor alone appends the view, at the index equal to the old count.
		assertSame(view.get(), document.getObjects().get(before));
		// tagged with its node id: the number of objects before it, then 1
		assertEquals(before + "1", view.get().getProperty(""));
		Listener root = document.getFolderSource().getRootContent();
		// The view also becomes the last child of the folder tree's root.
		assertSame(view.get(), root.getChildAt(root.getChildCount() - 1).getUserObject());
		Swing.edt(() -> assertEquals(root.getChildCount(), Gui.find(window.getContentPane(), OctonaryTable.class, t -> true).getRowCount())); // the scene table lists it

		// Adding the same view again must not grow the list past before + 1.
		SceneUtils.addObject(window, view.get());
		assertEquals(before + 1, document.getObjects().size());
	}

	@Test
	void aModelIsPlacedAsTheDocumentsViewShowsIt() {
		Swing.edt(() -> view.set(new WalkView(window.getAppContext(), null, false, "plan")));
		view.get().getCanvas().getTransform().setTranslation(new Vector3d(1, 2, 3));
		view.get().getCanvas().setScale(2);
		MapModel model = new MapModel();

		SceneUtils.applyTransform(window, view.get(), model);
		Geometry3.Vector32 p = model.transform(new Point3f(1, 1, 1), true);
		// Translation (1,2,3) is added first and then scaled by 2: (1+1, 1+2, 1+3) × 2 = (4, 6,
		// 8). With false, the transform maps (4, 6, 8) back to (1, 1, 1).
		assertEquals(new Geometry3.Vector32(4, 6, 8), p);
		assertTrue(model.transform(new Point3f(4, 6, 8), false).epsilonEquals(new Geometry3.Vector32(1, 1, 1), 1e-9));
	}
}
