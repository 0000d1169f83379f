/*
 * Lets files be dropped onto a component. The constructor installs this handler on the target, and
 * each drop of a file list hands its files, as an array, to the action.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Hands the files dropped onto a component to an action. */
public class ActionBinder extends TransferHandler {
	private static final long serialVersionUID = 1L;
	private final transient Consumer<File[]> action;

	public ActionBinder(JComponent target, Consumer<File[]> action) {
		this.action = action;
		target.setTransferHandler(this);
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		// Drops without a file list are refused, so the list read below always holds files.
		if (!canImport(support)) {
			return false;
		}
		try {
			List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			action.accept(files.stream().map(File.class::cast).toArray(File[]::new));
			return true;
		} catch (UnsupportedFlavorException | IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}
}
