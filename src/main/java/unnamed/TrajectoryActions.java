package unnamed;

/** What the timeline does with a clip's route. */
public final class TrajectoryActions {

	private TrajectoryActions() {
	}

	/** Opens the route in the route editor of the document. */
	public static PointEditor apply(Settings4 document, Layer route) {
		PointEditor editor = new PointEditor(document, route);
		// The editor is shown at once; the caller gets it to keep or close.
		editor.setVisible(true);
		return editor;
	}
}
