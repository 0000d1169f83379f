package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Loads the image file dropped on the scan import dialog's source field. */
class FileDropTarget extends DropTarget {
	private final ScanImportDialog dialog;

	FileDropTarget(ScanImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			event.dropComplete(!files.isEmpty() && dialog.loadImage(((File) files.get(0)).toPath()));
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
