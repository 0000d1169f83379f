package unnamed;

import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;

import Geometry3.Vector3;
import geometry.Matrix2;

/** A viewer of the program: its document nodes of a type, and its view distance; it moves and turns the selection. */
public interface Viewer {

	List<Document2> getNodes(NodeType type);

	/** Sets how far the viewer looks (in millions of points); with {@code refresh}, draws again. */
	void setDistance(double distance, boolean refresh);

	/** The frame whose axes the selection is moved along: the world's. */
	default MatrixHelper getFrame() {
		// A new frame on each call, so a caller may change it freely.
		return new MatrixHelper();
	}

	/** Begins a change of the controller's items in the mode: the gizmo waits for it to end. */
	default void prepare(Controller controller, ToolMode mode, Label label) {
		// The controller, mode and label are not used; finish clears the pending flag.
		AxisGizmo.getInstance().setPending(true);
	}

	/** Moves the selected items along the axis by the amount, or turns them about it by the amount (radians), as the gizmo's mode says. */
	default void apply(Controller controller, Vector3 axis, double amount, SelectionSet selection) {
		// Starting from identity leaves only the one rotation or translation in the matrix.
		Matrix2 matrix = new Matrix2();
		matrix.setIdentity();
		// The gizmo mode is read at each call, and every mode but ROTATE moves. Axis (1,0,0) with
		// amount 2 moves by (2,0,0). The axis is not normalized, so (0,2,0) with amount 2 moves by
		// (0,4,0).
		if (AxisGizmo.getInstance().mode == ToolMode.ROTATE) {
			matrix.setRotation(new AxisAngle4d(axis, amount));
		} else {
			Vector3 step = new Vector3(axis);
			step.scale(amount);
			matrix.setTranslation(step);
		}
		// Every selected item gets the same matrix.
		for (Folder item : selection.getItems()) {
			item.applyTransform(matrix);
		}
	}

	/** Ends the change: the gizmo waits no more; with {@code notify}, the documents are drawn again. */
	static void finish(Controller controller, List<Folder> items, boolean notify) {
		// Cleared even when notify is false. Without an AppContext nothing is drawn again.
		AxisGizmo.getInstance().setPending(false);
		AppContext context = AppContext.getInstance();
		if (notify && context != null) {
			context.refreshAll();
		}
	}
}
