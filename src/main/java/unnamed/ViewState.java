package unnamed;

/**
 * The state of a view that draws timelines or shapes: its time scale (the milliseconds a pixel stands for), the view
 * it draws on and how that view looks at the scene (its mode: 1 from above or below, 2 from the side, 0 no view).
 */
public class ViewState {

	/**
	 * A pixel stands for 1000 ms, one second, until changed.
	 */
	public double timeScale = 1000;
	public final int mode;
	private final Appearance2 view;

	public ViewState(Appearance2 view) {
		this.view = view;
		// Mode 1 when the direction's |z| is at least sqrt(0.5), about 0.707. For a unit direction
		// that means within 45 degrees of the z axis: (0, 0.6, 0.8) gives 1, and (0.8, 0, 0.6)
		// gives 2.
		this.mode = view == null ? 0 : Math.abs(view.viewDirection().z) >= Math.sqrt(0.5) ? 1 : 2;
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
