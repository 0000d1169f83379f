package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.Swing.edt;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportDialog2Test {

	@TempDir
	Path home;

	private final EntryRepository repository = EntryRepository.getInstance();

	@AfterEach
	void restore() {
		repository.reset();
		LicenceFixture.restore();
	}

	@Test
	void theSyncMakesEntriesOfNewFilesAndDropsThoseOfDeletedOnes() throws Exception {
		AppConfig2 config = LicenceFixture.config(home);
		Path folder = Files.createDirectories(config.getBasePath()).toAbsolutePath();
		Path added = Files.writeString(folder.resolve("pump.txt"), "pump");
		Path gone = folder.resolve("valve.txt");
		repository.add(new DocumentEntry(gone));
		ImportDialog2 dialog = new ImportDialog2(new AppContext(), config);

		Swing.later(() -> dialog.showRelativeTo(null)); // document modal
		Swing.await(ImportDialog2.class);
		edt(() -> assertEquals(2, repository.table.getRowCount()));
		edt(() -> Gui.find(dialog.getContentPane(), JButton.class, b -> b.getFont().isBold() && b.getFont().getSize() == 11).doClick());

		edt(() -> assertEquals(0, repository.table.getRowCount()));
		assertNotNull(repository.findEntry(added));
		assertNull(repository.findEntry(gone));
		edt(dialog::close);
		assertFalse(dialog.isVisible());
	}

	@Test
	void theMainWindowOpensTheSyncDialogWhoseFolderButtonShowsItsSecondView() {
		MainFrame2 window = TimelineTest.mainWindow();
		JToolBar toolBar = Gui.find(window.getContentPane(), JToolBar.class, t -> true);
		JButton repository = Gui.buttonAfter(toolBar, ShowPanelAction.class, 3);
		edt(() -> window.getTabs().setSelectedIndex(0));

		Swing.later(repository::doClick);
		ImportDialog2 dialog = Swing.await(ImportDialog2.class);
		edt(() -> Gui.find(dialog.getContentPane(), JButton.class, b -> true).doClick());
		edt(() -> assertEquals(1, window.getTabs().getSelectedIndex()));
		edt(() -> repository.doClick()); // the same button hides it again
		assertFalse(dialog.isVisible());
	}

	@Test
	void aChangedFileIsOutdatedAndTheFilterAndTheTicksChooseWhatIsListedAndSynced() throws Exception {
		AppConfig2 config = LicenceFixture.config(home);
		Path folder = Files.createDirectories(config.getBasePath()).toAbsolutePath();
		Path kept = Files.writeString(folder.resolve("kept.txt"), "1");
		Path other = Files.writeString(folder.resolve("other.txt"), "2");
		repository.add(new DocumentEntry(kept));
		repository.applyFilter("", "", true);
		repository.updateRows(); // the entry's file is synced as it is now
		assertEquals(1, repository.table.getRowCount());

		kept.toFile().setLastModified(kept.toFile().lastModified() + 10000);
		repository.applyFilter(folder.toString(), "kept", false);
		repository.updateRows();
		assertEquals(EntryStatus.OUTDATED, repository.table.getValueAt(0, ColumnId.stateColumn.getIndex()));
		assertEquals(1, repository.table.getRowCount());
		repository.applyFilter(home.resolve("elsewhere").toString(), "", true);
		repository.updateRows();
		assertEquals(0, repository.table.getRowCount());

		repository.applyFilter("", "kept", true);
		repository.updateRows();
		repository.table.setValueAt(false, 0, ColumnId.selectionColumn.getIndex());
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0 }, repository.countByStatus(false));
		assertEquals(1, repository.countByStatus(true)[EntryStatus.NEW.getIndex()]);
		repository.submit();
		assertNull(repository.findEntry(other)); // unticked: left as it was
	}
}
