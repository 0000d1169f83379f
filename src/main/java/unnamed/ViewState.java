package unnamed;

/** The state of a view that draws timelines: its time scale (the milliseconds a pixel stands for) and the view it draws on. */
public class ViewState {

	public double timeScale = 1000;
	private final Appearance2 view;

	public ViewState(Appearance2 view) {
		this.view = view;
	}

	/** Whether the view is there to draw on. */
	public boolean isReady() {
		return view != null;
	}
}
