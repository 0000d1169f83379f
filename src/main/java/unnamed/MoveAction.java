/*
 * Each constant moves the camera eye of a document's canvas one step: it reads the camera, picks a
 * step vector, scales it by the speed, then sets the camera again.
 */
package unnamed;

public enum MoveAction {
	MOVE_BACKWARD, MOVE_DOWN, MOVE_FORWARD, MOVE_LEFT, MOVE_RIGHT, MOVE_UP;

	/** Moves the eye of the document's camera one step (the navigator's speed, in metres) this way. */
	public void perform(Document2 document) {
		Appearance2 view = document.getCanvas();
		if (view == null)
			return;
		Geometry3.Vector3 direction = new Geometry3.Vector3();
		Geometry3.Vector32 eye = new Geometry3.Vector32();
		view.getCamera(direction, eye, null, null);
		// Forward and backward follow the view direction, so they also climb or sink when it
		// tilts; up and down always use the world y axis.
		Geometry3.Vector3 step = switch (this) {
		case MOVE_FORWARD -> direction;
		case MOVE_BACKWARD -> new Geometry3.Vector3(-direction.x, -direction.y, -direction.z);
		case MOVE_UP -> new Geometry3.Vector3(0, 1, 0);
		case MOVE_DOWN -> new Geometry3.Vector3(0, -1, 0);
		case MOVE_RIGHT -> VectorMath.cross(direction, new Geometry3.Vector3(0, 1, 0), true);
		case MOVE_LEFT -> VectorMath.cross(new Geometry3.Vector3(0, 1, 0), direction, true);
		};
		step.scale(Navigator.getSpeed());
		eye.add(step);
		// Aiming at eye plus direction keeps the gaze unchanged after the move: eye (0,0,5) with
		// direction (0,0,-1) gives target (0,0,4).
		Geometry3.Vector32 target = new Geometry3.Vector32(eye);
		target.add(direction);
		view.setCamera(eye, null, target, null, true, true);
	}
}
