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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportDialog2Test {

	@TempDir
	Path home;

	private final EntryRepository repository = EntryRepository.getInstance();

	/**
	 * The repository is a singleton, so entries added by one test would otherwise remain in the
	 * next.
	 */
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
		// This entry's file never exists on disk, so the sync has to drop it.
		repository.add(new DocumentEntry(gone));
		ImportDialog2 dialog = new ImportDialog2(new AppContext(), config);

		Swing.later(() -> dialog.showRelativeTo(null)); // document modal
		Swing.await(ImportDialog2.class);
		// Two rows: the new pump.txt and the missing valve.txt.
		edt(() -> assertEquals(2, repository.table.getRowCount()));
		// The sync button is found by its bold 11-point font, so changing that font breaks this
		// lookup.
		edt(() -> Gui.find(dialog.getContentPane(), JButton.class, b -> b.getFont().isBold() && b.getFont().getSize() == 11).doClick());

		// After the sync neither file still has a row.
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
		// The repository button is the third after the ShowPanelAction button, so adding buttons
		// in between shifts it.
		JButton repository = Gui.buttonAfter(toolBar, ShowPanelAction.class, 3);
		// Tab 0 is selected first so that the folder button's switch to tab 1 can be seen.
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

		// Moving the modification time 10 s later makes the entry's file count as changed.
		kept.toFile().setLastModified(kept.toFile().lastModified() + 10000);
		repository.applyFilter(folder.toString(), "kept", false);
		repository.updateRows();
		assertEquals(EntryStatus.OUTDATED, repository.table.getValueAt(0, ColumnId.stateColumn.getIndex()));
		assertEquals(1, repository.table.getRowCount());
		// With a folder that holds none of the files, nothing is listed.
		repository.applyFilter(home.resolve("elsewhere").toString(), "", true);
		repository.updateRows();
		assertEquals(0, repository.table.getRowCount());

		repository.applyFilter("", "kept", true);
		repository.updateRows();
		// With the only listed row unticked, countByStatus(false) is zero in all five states,
		// while countByStatus(true) still counts other.txt as NEW.
		repository.table.setValueAt(false, 0, ColumnId.selectionColumn.getIndex());
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0 }, repository.countByStatus(false));
		assertEquals(1, repository.countByStatus(true)[EntryStatus.NEW.getIndex()]);
		repository.submit();
		assertNull(repository.findEntry(other)); // unticked: left as it was

		Path closed = Files.writeString(folder.resolve("closed.txt"), "3");
		repository.add(new DocumentEntry(closed));
		closed.toFile().setLastModified(closed.toFile().lastModified() + 10000); // changed before the repository looks, as while the program is closed
		repository.applyFilter("", "closed", false);
		repository.updateRows();
		assertEquals(1, repository.countByStatus(true)[EntryStatus.OUTDATED.getIndex()]);
	}

	/** Clicks the main window's share button: the share button of the active assembly it shows. */
	private static JButton share(MainFrame2 window) {
		// Queued because the click shows the assembly's share button as a part, which
		// MainFrame2Test.part waits for.
		Swing.later(() -> Gui.find(window.getContentPane(), JButton.class, b -> ItemTypes.SHARE.name().equals(b.getName())).doClick());
		return MainFrame2Test.part(JButton.class);
	}

	/** The entry of the active assembly (the project's root, which the share button acts on), as the repository keeps it. */
	private static DocumentEntry entry() {
		// Entries are looked up by the path in the assembly's file name attribute.
		return EntryRepository.getInstance().findEntry(Path.of(ActiveItem.get().getAttribute(EntryField.FILE_NAME)));
	}

	/** Opens the project as the user the settings name: a run of its own, which knows the entries only from the repository folder. */
	private static void run(Path home, String user, String project) throws Exception {
		// The account must be set before the project is opened for the run to act as that user.
		AppConfig2.getInstance().settings.setProperty(AppConfig2.ACCOUNT, user);
		MainFrame2Test.openProject(home, project);
	}

	/**
	 * A user shares the root assemblies of two projects for validation (the share button of each); a validator's run
	 * opens each pending entry view only, validates one and refuses the other; the author's next run finds both so.
	 */
	@Test
	void itemsSharedByOneUserAreValidatedAndRefusedInAValidatorsRun() throws Exception {
		MainFrame2 window = TimelineTest.mainWindow();
		AppConfig2 config = LicenceFixture.config(home);
		// The validator is "checker", and validation is mandatory, so shared entries start as
		// PENDING.
		config.settings.setProperty(Preferences.PREFIX + Preferences.VALIDATORS, "checker");
		config.settings.setProperty(Preferences.PREFIX + Preferences.VALIDATION_MODE, ValidationMode.MANDATORYVALIDATION.name());
		config.settings.setProperty("", home.resolve("repository").toString()); // the repository paths
		for (String project : new String[] { "Pump", "Valve" }) {
			run(home, "author", project);
			SurveyTools.importPoints(java.util.List.of(new org.jogamp.vecmath.Point3d(1, 2, 3))); // a tree file's group of a point
			Swing.later(share(window)::doClick);
			EntryDialog dialog = Swing.await(EntryDialog.class);
			// The name is the second text field and Save the first button, so reordering the
			// dialog breaks these lookups.
			JTextField name = Gui.findAll(dialog.getContentPane(), JTextField.class).get(1);
			JButton save = MainFrame2Test.buttons(dialog.getContentPane()).get(0);
			Swing.edt(() -> name.setText(""));
			Swing.later(save::doClick); // a blank name is refused
			// The blank name brings up an option pane, which must be answered before the dialog
			// can be checked.
			Swing.answer(Swing.awaitOption());
			assertTrue(dialog.isShowing());
			Swing.edt(() -> {
				name.setText(project + " plan");
				save.doClick();
			});
			// Saving writes "<project> plan.xml" under the base path, with the imported point's
			// row p0.
			assertTrue(Files.readString(config.getBasePath().resolve(project + " plan.xml")).contains("\tp0\t"), "the group's point");
			assertEquals(EntryState.PENDING, entry().getState());
			// The author's share button is disabled while their own entry waits for validation.
			assertFalse(share(window).isEnabled(), "its owner does not validate it");
		}

		run(home, "checker", "Pump"); // the validator saves the pending entry in its view: validated
		Swing.later(share(window)::doClick);
		EntryDialog view = Swing.await(EntryDialog.class);
		// For the validator, the view's first button saves the pending entry, which validates it.
		Swing.edt(() -> MainFrame2Test.buttons(view.getContentPane()).get(0).doClick());
		assertTrue(AppContext.getInstance().getItemContainer().getShown().getTitle().startsWith(ValidationAction.VALIDATION.name()));
		run(home, "checker", "Valve"); // and applies a note to the other: refused
		Swing.later(share(window)::doClick);
		EntryDialog other = Swing.await(EntryDialog.class);
		// Refusing is the view's third button, and it is enabled only once a note has been typed.
		JButton apply = MainFrame2Test.buttons(other.getContentPane()).get(2);
		assertFalse(apply.isEnabled(), "no refusal without a note");
		Swing.edt(() -> Gui.find(other.getContentPane(), JTextArea.class, a -> true).setText("the valve is missing"));
		Swing.edt(apply::doClick);

		// Validation keeps the author as owner; only the state changes.
		run(home, "author", "Pump"); // still the author's entry
		assertEquals(EntryState.VALIDATED, entry().getState());
		assertEquals("author", entry().getOwner());
		run(home, "author", "Valve");
		assertEquals(EntryState.REFUSED, entry().getState());
		// A refused entry leaves the author's share button disabled as well.
		assertFalse(share(window).isEnabled());
	}
}
