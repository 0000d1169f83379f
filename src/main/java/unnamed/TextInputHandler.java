/*
 * Registers itself as a copy-only drop target on a component and turns each drop into one text for
 * the consumer: the first dropped file's absolute path, or else the dropped text trimmed.
 */
package unnamed;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Hands a text dropped on a component (or the path of a dropped file) to the consumer.
 */
public class TextInputHandler extends DropTargetAdapter {

	private final TextConsumer consumer;

	public TextInputHandler(Component component, TextConsumer consumer) {
		this.consumer = consumer;
		// Passing true makes the target active at once, so drops reach drop without further setup.
		new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		try {
			if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				event.acceptDrop(DnDConstants.ACTION_COPY);
				List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				if (!files.isEmpty() && files.get(0) instanceof File file) {
					consumer.accept(file.getAbsolutePath());
				}
			} else if (event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				event.acceptDrop(DnDConstants.ACTION_COPY);
				consumer.accept(((String) event.getTransferable().getTransferData(DataFlavor.stringFlavor)).trim());
			} else {
				// Other data is refused and the method returns before dropComplete, which only
				// follows an accepted drop.
				event.rejectDrop();
				return;
			}
			event.dropComplete(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
