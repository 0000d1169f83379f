/*
 * Tests an anonymous AbstractSettingsBuilder against a RenderOptions column: its text description,
 * its Swing form, its group of source attributes and its record row, and an ExportAction that
 * writes the options to a file picked in a file chooser. Swing work runs on the event thread
 * through Swing.edt. The export runs on a spawned thread, so the test can find the modal chooser
 * dialog and approve it. The home property and the BY_TAN view setting are global, so each test
 * resets them afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractSettingsBuilderTest {

	@TempDir
	Path home;

	@AfterEach
	void restore() {
		// Both values are process-wide, so they are reset here to keep other tests from seeing
		// this test's home folder or a ticked BY_TAN.
		System.clearProperty(AppConfig.HOME_PROPERTY);
		ViewSettings.setByTan(false);
	}

	@Test
	void theFormOfAnItemShowsTheAttributesOfTheSourcesItHasAndSetsThem() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AbstractSettingsBuilder builder = new AbstractSettingsBuilder() {
		};
		RenderOptions column = new RenderOptions();
		// Two sources are registered, but the children group shows only the attribute the column
		// itself has, which is why exactly one check box is expected below.
		Application.getInstance().addSource(new SourceItem(RenderOption.BY_TAN));
		Application.getInstance().addSource(new SourceItem(FieldKey.CREATOR));

		// the description: the headers, the type, then the options and their values
		String description = builder.describe(column);
		assertTrue(description.contains("RenderOptions"));
		assertTrue(description.contains(" = false"));

		Swing.edt(() -> {
			JComponent form = builder.buildComponent(column);
			assertTrue(Gui.findAll(form, JCheckBox.class).size() > 2);
			// the group of the sources' attributes: the one the column has (BY_TAN), as a check box
			JComponent children = ComponentFactory.createComponent(builder.buildChildren(column).toArray(new OptionDef[0]));
			List<JCheckBox> boxes = Gui.findAll(children, JCheckBox.class);
			assertEquals(1, boxes.size());
			JCheckBox byTan = boxes.get(0);
			assertFalse(byTan.isSelected());
			// The click flips the global view setting; it is checked once the event-thread block
			// has returned.
			byTan.doClick();
		});
		assertTrue(ViewSettings.isByTan());
		// the record row: creator, remove, date created (and export where the configuration allows it)
		assertEquals(3, builder.buildItems(column).length);
	}

	@Test
	void theExportButtonWritesTheOptionsOfTheItemToTheFileChosen() throws Exception {
		RenderOptions column = new RenderOptions();
		ExportAction export = new ExportAction(new AbstractSettingsBuilder() {
		}, "", column);
		Path target = home.resolve("options.txt");
		// actionPerformed blocks while the modal file chooser is open, so it runs on its own
		// thread while the test waits for the dialog and answers it.
		Thread run = Swing.spawn(() -> export.actionPerformed(null));
		javax.swing.JDialog dialog = Swing.await(javax.swing.JDialog.class,
				d -> Gui.find(d, javax.swing.JFileChooser.class, c -> true) != null);
		javax.swing.JFileChooser chooser = Gui.find(dialog, javax.swing.JFileChooser.class, c -> true);
		Swing.edt(() -> {
			chooser.setSelectedFile(target.toFile());
			chooser.approveSelection();
		});
		// Waits for the export to finish writing before the file is read.
		Swing.join(run);
		assertTrue(java.nio.file.Files.readString(target).contains("BY_TAN=false"));
	}
}
