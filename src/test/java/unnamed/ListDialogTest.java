package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.Swing.edt;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListDialogTest {
	@TempDir
	Path home;

	@AfterEach
	void restore() {
		LicenceFixture.restore();
	}

	@Test
	void eachNameIsARowOfItsFeature() {
		LicenseUtils license = new LicenseUtils(LicenceFixture.config(home), ProductType.MYSURVEYAPPLICATION);
		Feature2 first = Feature2.values()[0];
		Feature2 second = Feature2.values()[1];
		List<ItemRow> rows = new ArrayList<>();
		edt(() -> {
			ListDialog dialog = new ListDialog(null, license, first.name(), second.getLabel());
			collect(dialog, rows);
			dialog.dispose();
		});
		assertEquals(2, rows.size());
		assertEquals(first.getLabel(), rows.get(0).box.getText());
		assertEquals(second.isEnabled(), rows.get(1).box.isSelected());
	}

	private static void collect(java.awt.Container container, List<ItemRow> rows) {
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof ItemRow row) {
				rows.add(row);
			} else if (component instanceof java.awt.Container inner) {
				collect(inner, rows);
			}
		}
	}
}
