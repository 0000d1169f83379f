package unnamed;

/** What dragging in a 3D view does to its camera. */
public enum CameraAction {
	/**
	 * The only action: dragging moves the camera's position.
	 */
	CHANGE_CAMERA_POSITION
}
