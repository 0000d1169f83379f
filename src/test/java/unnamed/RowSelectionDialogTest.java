/*
 * Drives an export through the GUI. A main window gets a licence config and a project in the
 * temporary home folder, and two tree files are imported through the import dialog. The row
 * selection dialog is then opened from the main window, the rows named a and b are checked, and
 * the export button is clicked. The test reads the written text files from the config's export
 * folder. Last, it checks that the shared column is true for exactly the checked rows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Exporting (sharing) the checked assemblies of the active one. */
class RowSelectionDialogTest {
	@TempDir
	Path home;

	@AfterEach
	void restore() {
		// The licence fixture changes shared state, so it is put back after each test.
		LicenceFixture.restore();
	}

	/** The main window's button opens the row selection; the two imported groups checked are written, with their points, and shared. */
	@Test
	void theCheckedImportedGroupsAreExportedWithTheirPointsAndShowShared() throws Exception {
		TimelineTest.mainWindow();
		AppConfig2 config = LicenceFixture.config(home);
		MainFrame2Test.openProject(home, "Rows");
		// Each file holds a root node line with an empty parent, then one point line under node 1.
		// The rows checked later are matched by the names a and b.
		ImportDialog imports = ImportDialogTest.dialog(Files.write(home.resolve("a.att"), List.of("1;;top;0;0;0", "2;1;p1;1;2;3")).toFile(),
				Files.write(home.resolve("b.att"), List.of("1;;other;0;0;0", "2;1;q1;4;5;6")).toFile());
		// Clicking the dialog's default button runs the import.
		edt(() -> imports.getRootPane().getDefaultButton().doClick());
		MainFrame2Test.openPart(RowSelectionDialog.class);
		RowSelectionDialog dialog = Swing.await(RowSelectionDialog.class);
		SelectableTableModel model = dialog.getTableModel();
		// The column index is read here, off the event thread, and used in the final check.
		int shared = ColumnIndex.partageColumn.getIndex();
		edt(() -> {
			for (int row = 0; row < model.getRowCount(); row++)
				if (List.of("a", "b").contains(model.getItemAt(row).getName()))
					model.setValueAt(true, row, ColumnIndex.selectedColumn.getIndex());
			// The export button is taken as the one whose class is exactly JButton, which skips
			// buttons of subclasses.
			Gui.find(dialog, JButton.class, button -> button.getClass() == JButton.class).doClick();
		});
		String a = Files.readString(Path.of(config.getExportDir(null), "a.txt"));
		// The file of a must hold the node name after a tab and the point's name.
		assertTrue(a.contains("\ttop") && a.contains("p1"), a);
		assertTrue(Files.readString(Path.of(config.getExportDir(null), "b.txt")).contains("q1"));
		edt(() -> {
			for (int row = 0; row < model.getRowCount(); row++)
				assertEquals(List.of("a", "b").contains(model.getItemAt(row).getName()), model.getValueAt(row, shared));
			dialog.dispose();
		});
	}
}
