package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JTextField;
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

	/** Clicks the main window's share button: the share button of the active assembly it shows. */
	private static JButton share(MainFrame2 window) {
		Swing.later(() -> Gui.find(window.getContentPane(), JButton.class, b -> ItemTypes.SHARE.name().equals(b.getName())).doClick());
		return MainFrame2Test.part(JButton.class);
	}

	/** The active assembly's share button: its owner shares it for validation, a validator validates it. */
	@Test
	void theActiveAssemblyIsSharedAndThenValidatedByAValidator() throws Exception {
		MainFrame2 window = TimelineTest.mainWindow();
		AppConfig2 config = LicenceFixture.config(home);
		MainFrame2Test.openProject(home);
		config.settings.setProperty(Preferences.PREFIX + Preferences.VALIDATORS, "checker");
		config.settings.setProperty(Preferences.PREFIX + Preferences.VALIDATION_MODE, ValidationMode.MANDATORYVALIDATION.name());
		config.settings.setProperty("", home.resolve("repository").toString()); // the repository paths
		String user = System.getProperty("user.name");
		try {
			Swing.later(share(window)::doClick);
			EntryDialog dialog = Swing.await(EntryDialog.class);
			JTextField name = Gui.findAll(dialog.getContentPane(), JTextField.class).get(1);
			JButton save = MainFrame2Test.buttons(dialog.getContentPane()).get(0);
			Swing.edt(() -> name.setText(""));
			Swing.later(save::doClick); // a blank name is refused
			Swing.answer(Swing.awaitOption());
			assertTrue(dialog.isShowing());
			Swing.edt(() -> {
				name.setText("site plan");
				save.doClick();
			});
			Path file = Path.of(ActiveItem.get().getAttribute(EntryField.FILE_NAME)); // in the repository folder
			assertEquals("site plan", file.getFileName().toString());
			assertTrue(Files.isRegularFile(file));
			assertEquals(EntryState.PENDING, EntryRepository.getInstance().findEntry(file).getState());
			assertFalse(share(window).isEnabled(), "its owner does not validate it");

			System.setProperty("user.name", "checker"); // a validator opens the pending entry and saves it
			Swing.later(share(window)::doClick);
			EntryDialog view = Swing.await(EntryDialog.class);
			Swing.edt(() -> MainFrame2Test.buttons(view.getContentPane()).get(0).doClick());
			assertEquals(EntryState.VALIDATED, EntryRepository.getInstance().findEntry(file).getState());
			ExpandableItem shown = AppContext.getInstance().getItemContainer().getShown();
			assertTrue(shown.getTitle().startsWith(ValidationAction.VALIDATION.name()));
		} finally {
			System.setProperty("user.name", user);
		}
	}
}
