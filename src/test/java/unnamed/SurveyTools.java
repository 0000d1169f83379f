package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geometry.Point2;

import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The fits as a user works them: the survey window opened from the main window on the open project, the points imported
 * from a tree file, the creation tools' buttons (the main window's parts tool bar) and clicks in its 3D view.
 */
final class SurveyTools {

	private SurveyTools() {
	}

	/** The panels' flags before the survey window opened: its view tool bar counts itself in them (see close). */
	private static int flags;

	/** Opens a project in the home folder and the survey window on it (the main window's survey button) with its 3D view shown. */
	static MainFrame open(Path home) throws Exception {
		// Read before the window opens, because its view tool bar adds itself to the flags; close
		// sets them back.
		flags = AbstractPanel.getFlags();
		TimelineTest.mainWindow();
		MainFrame2Test.openProject(home);
		JToolBar bar = Gui.find(MainFrame2.getInstance().getContentPane(), JToolBar.class, t -> true);
		Swing.edt(Gui.buttonAfter(bar, ShowPanelAction.class, 4)::doClick);
		WalkView view = view();
		// The 3D view is made the selected tab so that it is showing and draws.
		Swing.edt(() -> ((JTabbedPane) view.getParent()).setSelectedComponent(view));
		return MainFrame.getInstance();
	}

	/** Runs a test's steps in the survey window opened on a project in the home folder, then closes it (see close). */
	static void in(Path home, Runnable steps) throws Exception {
		open(home);
		try {
			steps.run();
		} finally {
			close();
		}
	}

	/** Takes the points and shapes the test made out of the active assembly and closes the survey window (its tables and flags go too). */
	static void close() {
		ActiveItem.get().getItems().clear();
		ActiveItem.get().getShapes().clear();
		Swing.edt(MainFrame.getInstance()::dispose);
		Settings3.elementGroups.clear();
		AbstractPanel.setFlags(flags);
	}

	static WalkView view() {
		return Gui.find(MainFrame.getInstance().getContentPane(), WalkView.class, v -> true);
	}

	/**
	 * The points measured, imported into the open project's root assembly as a user imports a tree file with the main
	 * window's import button (its dialog, the file picked in its chooser): a node, and a point a line under it.
	 */
	static void importPoints(java.util.List<? extends Tuple3d> points) {
		// The first line is the node with id 1; each point gets id i + 2 with parent 1, e.g. the
		// first point is "2;1;p0;x;y;z".
		java.util.List<String> lines = new java.util.ArrayList<>(java.util.List.of("1;;points;0;0;0"));
		for (int i = 0; i < points.size(); i++) {
			lines.add((i + 2) + ";1;p" + i + ";" + points.get(i).x + ";" + points.get(i).y + ";" + points.get(i).z);
		}
		try {
			java.io.File file = java.nio.file.Files.write(java.nio.file.Files.createTempFile("points", ".att"), lines).toFile();
			// The temp file is only deleted when the JVM exits.
			file.deleteOnExit();
			ImportDialog dialog = ImportDialogTest.dialog(file);
			// invokeAndWait blocks until the click's handling ends, which includes the import.
			Swing.edt(() -> dialog.getRootPane().getDefaultButton().doClick()); // returns once the import is done
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Clicks the creation tool of the command's code: its button of the tools the main window's parts tool bar opens (the 15th). */
	static void command(int code) {
		Swing.edt(MainFrame2Test.toolButton(15)::doClick);
		// The tools dialog is recognized by the OptionPanel2 it holds.
		JDialog tools = Swing.await(JDialog.class, d -> Gui.find(d.getContentPane(), OptionPanel2.class, p -> true) != null);
		Swing.edt(() -> {
			// Each radio button's action command is the code as decimal text, e.g. "2"; a code
			// with no button makes find give null and the click throw.
			Gui.find(tools.getContentPane(), JRadioButton.class, b -> b.getActionCommand().equals(String.valueOf(code))).doClick();
			tools.dispose();
		});
	}

	/** Clicks the survey window's view button: its 3D view draws the active assembly anew. */
	static void redraw() {
		javax.swing.JButton button = Gui.find(MainFrame.getInstance().getContentPane(), javax.swing.JButton.class,
				b -> java.util.Arrays.stream(b.getActionListeners()).anyMatch(ViewHandler.class::isInstance));
		Swing.edt(button::doClick);
	}

	/** Imports the points and starts the command of the code: the shape of the type it fits, which the tables and the active assembly took in. */
	static <T extends BaseShape> T fit(java.util.List<? extends Tuple3d> points, int code, Class<T> type) {
		importPoints(points);
		command(code);
		T shape = shape(type);
		// Exactly one shape may be in the assembly after the fit.
		org.junit.jupiter.api.Assertions.assertEquals(java.util.List.of(shape), ActiveItem.get().getShapes());
		return shape;
	}

	/** Takes the points away, draws the 3D view anew and clicks at the target (see click): the point the view picks on the shape alone. */
	static Point2 clickAlone(Tuple3d target, Vector3 from) {
		ActiveItem.get().getItems().clear();
		redraw();
		return click(target, from);
	}

	/** The shape of the type in the survey window's tables. */
	static <T extends BaseShape> T shape(Class<T> type) {
		// Null when the tables hold no shape of the type.
		return ScanHandler.shapesOfTables().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	/**
	 * Turns the 3D view onto the target, looking from the direction given, and clicks its middle once the view shows the
	 * target there (its camera is taken on drawing); gives the point the view picks there.
	 */
	static Point2 click(Tuple3d target, Vector3 from) {
		Appearance2 canvas = view().getCanvas();
		// The eye is the target moved by the direction given, so the camera looks back along it at
		// the target.
		Vector32 eye = new Vector32(target);
		eye.add(from);
		Swing.edt(() -> canvas.setCamera(eye, null, new Vector32(target), null, false, false));
		int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
		// Polls up to 100 times at 20 ms, about 2 s, then clicks even if the view has not caught
		// up.
		for (int i = 0; i < 100 && !shows(canvas, eye, from); i++) {
			canvas.getView().repaint();
			Swing.pause(20);
		}
		// A one-element array carries the pick out of the event-thread lambda.
		RouteNode[] picked = new RouteNode[1];
		Swing.edt(() -> {
			// The pick is taken before the click is dispatched, so it reflects the view as drawn
			// before the click is handled.
			picked[0] = canvas.pickAt(x, y);
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		// Null when nothing lies under the middle of the view.
		return picked[0] == null ? null : picked[0].getPoint();
	}

	/** Whether the view draws from the eye, looking against the direction given. */
	private static boolean shows(Appearance2 canvas, Vector32 eye, Vector3 from) {
		Transform3D toWorld = new Transform3D();
		canvas.getImagePlateToVworld(toWorld);
		Point3d centre = new Point3d();
		canvas.getCenterEyeInImagePlate(centre);
		toWorld.transform(centre);
		// The image plate's +z points from the plate towards the eye; taken to the world it must
		// match the direction given.
		Vector3d back = new Vector3d(0.0, 0.0, 1.0);
		toWorld.transform(back);
		back.normalize();
		Vector3d expected = new Vector3d(from);
		expected.normalize();
		return centre.distance(new Point3d(eye)) < 1e-6 && back.epsilonEquals(expected, 1e-6);
	}
}
