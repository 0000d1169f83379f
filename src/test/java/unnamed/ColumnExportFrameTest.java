package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The feature by licence edition table. */
class ColumnExportFrameTest {
	@TempDir
	Path dir;

	/** The command word is the first argument; its string is blank, as the string table is. */
	@Test
	void mainWritesTheTableOfTheEditionsAsked() throws Exception {
		Path out = dir.resolve("features.txt");
		ColumnExportFrame.main(new String[] { "", out.toString(), LicenseStatus.EXPERT.getLabel().toLowerCase() });
		List<String> lines = Files.readAllLines(out);
		assertEquals(1 + Feature2.values().length, lines.size());
		assertEquals(LicenseStatus.EXPERT.getLabel(), lines.get(0));
		assertTrue(lines.get(1).startsWith(Feature2.values()[0].getLabel()));
	}

	@Test
	void withoutEditionsEveryEditionIsAColumn() throws Exception {
		Path out = dir.resolve("all.txt");
		ColumnExportFrame.main(new String[] { "", out.toString() });
		String header = Files.readAllLines(out).get(0);
		for (LicenseStatus edition : LicenseStatus.values()) {
			assertTrue(header.contains(edition.getLabel()));
		}
	}

	/** Without arguments main opens the table window: a row a feature, a column an edition, whose box hides and shows it; OK writes the table. */
	@Test
	void withoutArgumentsTheTableWindowShowsTheFeaturesByEdition() throws Exception {
		ColumnExportFrame.main(new String[0]);
		ColumnExportFrame frame = Swing.await(ColumnExportFrame.class);
		JXTable table = Gui.find(frame, JXTable.class, t -> true);
		assertEquals(Feature2.values().length, table.getRowCount());
		assertEquals(LicenseStatus.values().length + 2, table.getColumnCount());
		edt(() -> assertTrue(table.getVisibleRect().width > 400, "the table shows in the window"));
		JCheckBox box = Gui.find(frame, JCheckBox.class, b -> true);
		int column = table.getColumnModel().getColumnIndex(box.getText());
		edt(() -> box.setSelected(true));
		edt(box::doClick);
		assertEquals(0, table.getColumnModel().getColumn(column).getMaxWidth());
		edt(box::doClick);
		assertEquals(100, table.getColumnModel().getColumn(column).getMaxWidth());

		Path out = dir.resolve("table.txt");
		MainFrame2Test.choose(frame.getRootPane().getDefaultButton(), out.toFile());
		assertEquals(1 + Feature2.values().length, Files.readAllLines(out).size());
		// the file is there: the question closed by its title bar keeps it as it was
		Files.writeString(out, "kept");
		MainFrame2Test.choose(frame.getRootPane().getDefaultButton(), out.toFile());
		java.awt.Window question = javax.swing.SwingUtilities.getWindowAncestor(Swing.awaitOption());
		edt(() -> question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		edt(() -> { });
		assertEquals(List.of("kept"), Files.readAllLines(out));
		edt(frame::dispose);
	}
}
