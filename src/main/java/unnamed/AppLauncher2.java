package unnamed;

/**
 * Opens the route table window of PointTableFrame.main on a new document's first route.
 */
public class AppLauncher2 implements Runnable {
	@Override
	public void run() {
		Settings4 document = new Settings4(AppContext.getInstance());
		// The window edits a new layer numbered 1 with an empty name.
		PointTableFrame frame = new PointTableFrame(document, new Layer(document, 1, ""));
		frame.setVisible(true);
	}
}
