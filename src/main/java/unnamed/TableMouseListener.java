package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on a row of the path chooser's table chooses it. */
public class TableMouseListener extends MouseAdapter {

	private final PathChooserDialog dialog;

	public TableMouseListener(PathChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// Accepts only when the dialog already holds a result, which the first click of the pair
		// can set.
		if (event.getClickCount() == 2 && dialog.getResult() != null)
			dialog.accept();
	}
}
