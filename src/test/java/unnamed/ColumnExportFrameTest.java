package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

	@Test
	void uncheckingAnEditionHidesItsColumn() {
		AtomicReference<ColumnExportFrame> frame = new AtomicReference<>();
		edt(() -> {
			frame.set(new ColumnExportFrame());
			frame.get().buildTableModel();
		});
		JXTable table = find(frame.get(), JXTable.class);
		JCheckBox box = find(frame.get(), JCheckBox.class);
		int column = table.getColumnModel().getColumnIndex(box.getText());
		edt(() -> box.setSelected(true));
		edt(box::doClick);
		assertEquals(0, table.getColumnModel().getColumn(column).getMaxWidth());
		edt(box::doClick);
		assertEquals(100, table.getColumnModel().getColumn(column).getMaxWidth());
		edt(frame.get()::dispose);
	}

	private static <T> T find(java.awt.Container container, Class<T> type) {
		for (java.awt.Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof java.awt.Container inner) {
				T found = find(inner, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
