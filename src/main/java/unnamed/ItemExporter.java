package unnamed;

import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JOptionPane;

/** Exports items to the export folder, which shares them with the project's other users. */
public final class ItemExporter {
	private ItemExporter() {
	}

	/**
	 * Writes the item (as its report) into the export folder of the configuration and shares it.
	 *
	 * @return the file written, or null when it could not be written (the user is told why)
	 */
	public static Path export(Window owner, AssemblyItem item, AppConfig2 config, AppContext busyIndicator) {
		busyIndicator.beginBusy();
		// A blank name falls back to the item's id, which then names both the file and the
		// repository entry.
		String name = StringUtils.isBlank(item.getName()) ? item.getId() : item.getName();
		// The file is the normalized name plus ".txt", in the configuration's export folder.
		Path file = Paths.get(config.getExportDir(null)).resolve(AppConfig.normalizeName(name) + ".txt");
		try {
			// The folder is created first, so a missing export folder does not fail the write.
			Files.createDirectories(file.getParent());
			Codec.writeReport(item, file.toFile()); // the assembly's report, as the export task writes it: its groups and points
			// The entry is added only after the report is written. A write failure skips it.
			EntryRepository.getInstance().add(name);
			return file;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			JOptionPane.showMessageDialog(owner, e.getMessage(), file.toString(), JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			// Runs on every path, so each beginBusy is paired with an endBusy.
			busyIndicator.endBusy();
		}
	}

	/**
	 * Saves the item (as its report) as the repository entry's file, keeps the file's name and revision with the item, and
	 * marks the entry pending when it is sent to validation.
	 *
	 * @return the file written, or the error's message when it could not be written
	 */
	public static String export(Window owner, AssemblyItem item, AppConfig2 config, AppContext busyIndicator, String name,
			Path basePath, String revision, String progressKey, String note, DocumentEntry entry, boolean validate,
			String status) {
		busyIndicator.beginBusy();
		try {
			Files.createDirectories(entry.getPath().toAbsolutePath().getParent());
			Codec.writeReport(item, entry.getPath().toFile());
			// The name and revision are kept with the item only once the report is on disk.
			item.setAttribute(EntryField.FILE_NAME.name(), entry.getFilePath(), true);
			item.setAttribute(EntryField.REVISION.name(), revision, true);
			entry.setNote(note);
			entry.setExportSettings(ExportSettings.derive(item.getSettings(), false, false, null, item));
			// Without validate, the entry's state is left as it was.
			if (validate) {
				entry.setState(EntryState.PENDING);
			}
			return entry.getFilePath();
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			// A message-less exception yields the string "null", so a string is always returned.
			return String.valueOf(e.getMessage());
		} finally {
			busyIndicator.endBusy();
		}
	}
}
