package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/** The survey window's scan button: the shapes of its tables (of the page) are computed by a task sequence. */
class ScanHandler extends AbstractAction {

	private final MainFrame frame;
	final Page page;

	ScanHandler(MainFrame frame, String text, Page page) {
		super(text);
		this.frame = frame;
		this.page = page;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The shapes are gathered on each press, so they follow the current groups.
		frame.scanItems(shapesOfTables());
	}

	/** The shapes of the survey window's tables, each once. */
	static List<BaseShape> shapesOfTables() {
		List<BaseShape> shapes = new ArrayList<>();
		for (ElementGroup group : Settings3.elementGroups) {
			for (BaseShape shape : group) {
				// contains uses equals. The first occurrence wins, and the order of first
				// appearance is kept.
				if (!shapes.contains(shape)) {
					shapes.add(shape);
				}
			}
		}
		return shapes;
	}
}
