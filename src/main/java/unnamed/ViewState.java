package unnamed;

/** The state of a view that draws timelines: its time scale (the milliseconds a pixel stands for) and the view it draws on. */
public class ViewState {

	public double timeScale = 1000;
	/** The edit mode of the view (0 unless a tool sets another). */
	public int mode;
	private final Appearance2 view;

	public ViewState(Appearance2 view) {
		this.view = view;
	}

	/** The frame of a shape the view edits: a copy of its frame (null without one). */
	public MatrixHelper resolveFrame(BaseShape shape) {
		return shape.frame == null ? null : new MatrixHelper(shape.frame);
	}

	/** Whether the view is there to draw on. */
	public boolean isReady() {
		return view != null;
	}
}
