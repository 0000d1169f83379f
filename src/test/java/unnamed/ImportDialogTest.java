package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every test first opens a project in its own temporary folder, so each import lands in a project
 * of that test's own.
 */
class ImportDialogTest {

	@TempDir
	Path dir;

	/** The project the import goes into: opening it makes its root assembly the active one. */
	@BeforeEach
	void open() throws Exception {
		TimelineTest.mainWindow();
		MainFrame2Test.openProject(dir);
	}

	/** The dialog as the main window's import button makes it (ImportDialog.show), the files picked as its chooser picks them. */
	static ImportDialog dialog(File... files) {
		MainFrame2 window = TimelineTest.mainWindow();
		AtomicReference<ImportDialog> shown = new AtomicReference<>();
		// The dialog is built and filled on the event thread, and the reference carries it out to
		// the test thread.
		edt(() -> {
			ImportDialog dialog = new ImportDialog(window, window.getAppContext(), window.getConfig());
			// This sets the files directly instead of going through the chooser. refreshSummary
			// must follow so that the controls follow the new list.
			dialog.selectedFiles = List.of(files);
			dialog.refreshSummary();
			shown.set(dialog);
		});
		return shown.get();
	}

	@Test
	void theImportReadsTheFilesIntoTheProjectsRootAssemblyWithProgressAndReportsThem() throws Exception {
		// Each line is code;parent code;name and three numbers. An empty parent code puts the node
		// at the top.
		File a = Files.write(dir.resolve("a.att"), List.of("1;;top;0;0;0", "2;1;p1;1;2;3")).toFile();
		File b = Files.write(dir.resolve("b.att"), List.of("1;;other;0;0;0", "2;1;q1;1;1;1")).toFile();
		// An empty file whose extension no importer reads. It has to end up in the report rather
		// than stop the import.
		File mesh = Files.write(dir.resolve("hull.rvm"), List.of("")).toFile();
		ImportDialog dialog = dialog(a, b, mesh);
		// the progress dialog is modal: the click returns once the worker is done and has closed it
		edt(() -> dialog.getRootPane().getDefaultButton().doClick());

		// A finished import leaves the progress dialog closed with its bar at 100.
		assertFalse(dialog.progressDialog.isVisible());
		assertEquals(100, Gui.find(dialog.progressDialog.getContentPane(), JProgressBar.class, p -> true).getValue());
		AssemblyItem root = ActiveItem.get(); // each tree file's group under the root, the last one selected
		// Only one-letter names are kept, so other items of the root are ignored. A tree file's
		// group takes the file's name without its extension.
		assertEquals(List.of("a", "b"), root.getItems().stream().map(Folder::getName).filter(n -> n.length() == 1).toList());
		// b.att is imported last, so its group is the selected one, and its first child is its top
		// node.
		assertEquals("other", ((AssemblyItem) root.getSelected()).getItems().get(0).getName());
		// the mesh file, which no importer of the build reads, is what the report lists
		MessageDialog report = Swing.await(MessageDialog.class);
		edt(() -> assertTrue(Gui.find(report.getContentPane(), JTextArea.class, t -> true).getText()
				.contains(mesh.getAbsolutePath())));
		edt(report::dispose);
	}

	@Test
	void modelFilesWithACompleteSettingsHeaderAreNotPutIntoTheGroupOfImportedFiles() throws Exception {
		File whole = Files.write(dir.resolve("plant.msz"), new byte[] { 0, 0, 0, 0 }).toFile(); // no settings: a complete header
		File cut = Files.write(dir.resolve("cut.msz"), new byte[] { 0, 0, 0, 1 }).toFile(); // one setting that is missing
		for (File file : new File[] { whole, cut }) {
			ImportDialog dialog = dialog(file);
			edt(() -> {
				// Index 3 is the box that groups the files. This depends on the order in which the
				// dialog adds its check boxes.
				JCheckBox group = Gui.findAll(dialog.getContentPane(), JCheckBox.class).get(3);
				// Only the file with a missing setting leaves that box both ticked and enabled.
				assertEquals(file == cut, group.isSelected() && group.isEnabled());
				dialog.dispose();
			});
		}
	}

	@Test
	void theImportSettingsTakeTheUnitOnOkAndLeaveItOnClose() {
		ImportDialog dialog = dialog();
		// With no files picked, the settings box is the one that is enabled but not ticked.
		JCheckBox settings = Gui.find(dialog.getContentPane(), JCheckBox.class, c -> c.isEnabled() && !c.isSelected());
		@SuppressWarnings("unchecked")
		JComboBox<LengthUnit> units = Gui.find(dialog.getContentPane(), JComboBox.class, c -> c.getItemAt(0) instanceof LengthUnit);

		// Cancel runs first, so that METRE is still the unit it must leave unchanged; OK then has
		// to change it to INCH.
		for (boolean ok : new boolean[] { false, true }) {
			// The click is queued with later so that the test can wait for the editor it opens.
			Swing.later(settings::doClick);
			TransformDialog2 editor = Swing.await(TransformDialog2.class);
			edt(() -> {
				editor.setFromScale(LengthUnit.INCH);
				if (ok) {
					editor.getRootPane().getDefaultButton().doClick();
				} else {
					editor.escapeAction.actionPerformed(null);
				}
			});
			// The box is unticked again so that the next round's click opens the editor anew.
			edt(() -> settings.setSelected(false));
			assertEquals(ok ? LengthUnit.INCH : LengthUnit.METRE, units.getSelectedItem());
		}
		edt(dialog::dispose);
	}
}
