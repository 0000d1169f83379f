package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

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
		LicenceFixture.restore();
	}

	@Test
	void exportWritesTheCheckedItemsAndTheTableShowsThemShared() throws Exception {
		AppConfig2 config = LicenceFixture.config(home);
		MainFrame2Test.openProject(home);
		AssemblyItem part = new AssemblyItem(ActiveItem.getModel(), null);
		part.setName("part", false);
		ActiveItem.get().add(part); // under the project's root assembly
		AtomicReference<RowSelectionDialog> dialog = new AtomicReference<>();
		edt(() -> dialog.set(new RowSelectionDialog(null, new AppContext(), config)));
		SelectableTableModel model = dialog.get().getTableModel();
		assertEquals(2, model.getRowCount());
		int shared = ColumnIndex.partageColumn.getIndex();
		assertEquals(false, model.getValueAt(1, shared));
		edt(() -> model.setValueAt(true, 1, ColumnIndex.selectedColumn.getIndex()));
		edt(Gui.find(dialog.get(), JButton.class, button -> button.getClass() == JButton.class)::doClick);
		assertTrue(Files.isRegularFile(Path.of(config.getExportDir(null), "part.txt")));
		assertEquals(true, model.getValueAt(1, shared));
		assertEquals(false, model.getValueAt(0, shared));
		edt(dialog.get()::dispose);
	}
}
