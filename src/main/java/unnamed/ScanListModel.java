package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The scans of the project the import can go to, as the dialog's combo box lists them. */
class ScanListModel extends DefaultComboBoxModel<Path> {
	ScanListModel(ScanImportDialog dialog, List<Path> paths) {
		// The paths are copied into the model, so later changes to the list do not show. The
		// dialog is not kept.
		super(paths.toArray(new Path[0]));
	}
}
