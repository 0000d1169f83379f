package unnamed;

/** Opens the table window of {@link ColumnExportFrame#main}: the features by licence edition, its table built. */
public class MainStarter implements Runnable {

	@Override
	public void run() {
		ColumnExportFrame frame = new ColumnExportFrame();
		// The table model is built before the window is shown, so it opens filled.
		frame.buildTableModel();
		frame.setVisible(true);
	}
}
