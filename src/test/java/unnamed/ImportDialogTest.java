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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportDialogTest {

	@TempDir
	Path dir;

	private final MapModel model = new MapModel();
	private final AssemblyItem layer = new AssemblyItem(model, new ExportSettings(model));

	/** The model the import goes into: that of the active assembly. */
	@BeforeEach
	void activate() {
		model.getPage().setLayer(layer);
		ActiveItem.getInstance().setActive(layer);
	}

	@AfterEach
	void restore() {
		ActiveItem.getInstance().setActive(null);
		LicenceFixture.restore();
	}

	@Test
	void theImportReadsTheFilesIntoTheActiveModelWithProgressAndReportsThem() throws Exception {
		AppConfig2 config = LicenceFixture.config(dir);
		File list = Files.write(dir.resolve("plant.datal"), List.of("site", "\tpump;1;2;3")).toFile();
		File mesh = Files.write(dir.resolve("hull.rvm"), List.of("")).toFile();

		AtomicReference<ImportDialog> shown = new AtomicReference<>();
		edt(() -> {
			ImportDialog dialog = new ImportDialog(null, new AppContext(), config);
			dialog.selectedFiles = List.of(list, mesh);
			dialog.refreshSummary();
			shown.set(dialog);
		});
		ImportDialog dialog = shown.get();
		// the progress dialog is modal: the click returns once the worker is done and has closed it
		edt(() -> dialog.getRootPane().getDefaultButton().doClick());

		assertFalse(dialog.progressDialog.isVisible());
		assertEquals(100, Gui.find(dialog.progressDialog.getContentPane(), JProgressBar.class, p -> true).getValue());
		AssemblyItem group = (AssemblyItem) layer.getSelected();
		assertEquals("plant.datal", group.getName());
		assertEquals("site", group.getItems().get(0).getName());
		// the mesh file, which no importer of the build reads, is what the report lists
		MessageDialog report = Swing.await(MessageDialog.class);
		edt(() -> assertTrue(Gui.find(report.getContentPane(), JTextArea.class, t -> true).getText()
				.contains(mesh.getAbsolutePath())));
		edt(report::dispose);
	}

	@Test
	void modelFilesWithACompleteSettingsHeaderAreNotPutIntoTheGroupOfImportedFiles() throws Exception {
		AppConfig2 config = LicenceFixture.config(dir);
		File whole = Files.write(dir.resolve("plant.msz"), new byte[] { 0, 0, 0, 0 }).toFile(); // no settings: a complete header
		File cut = Files.write(dir.resolve("cut.msz"), new byte[] { 0, 0, 0, 1 }).toFile(); // one setting that is missing
		for (File file : new File[] { whole, cut }) {
			edt(() -> {
				ImportDialog dialog = new ImportDialog(null, new AppContext(), config);
				dialog.selectedFiles = List.of(file);
				dialog.refreshSummary();
				JCheckBox group = Gui.findAll(dialog.getContentPane(), JCheckBox.class).get(3);
				assertEquals(file == cut, group.isSelected() && group.isEnabled());
				dialog.dispose();
			});
		}
	}

	@Test
	void theImportSettingsTakeTheUnitOnOkAndLeaveItOnClose() {
		AppConfig2 config = LicenceFixture.config(dir);
		AtomicReference<ImportDialog> shown = new AtomicReference<>();
		edt(() -> shown.set(new ImportDialog(null, new AppContext(), config)));
		ImportDialog dialog = shown.get();
		JCheckBox settings = Gui.find(dialog.getContentPane(), JCheckBox.class, c -> c.isEnabled() && !c.isSelected());
		@SuppressWarnings("unchecked")
		JComboBox<LengthUnit> units = Gui.find(dialog.getContentPane(), JComboBox.class, c -> c.getItemAt(0) instanceof LengthUnit);

		for (boolean ok : new boolean[] { false, true }) {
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
			edt(() -> settings.setSelected(false));
			assertEquals(ok ? LengthUnit.INCH : LengthUnit.METRE, units.getSelectedItem());
		}
		edt(dialog::dispose);
	}
}
