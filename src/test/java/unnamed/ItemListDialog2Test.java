package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemListDialog2Test {

	@AfterEach
	void restore() {
		LicenceFixture.restore();
		ActiveItem.getInstance().setActive(null);
	}

	@Test
	void aDoubleClickMakesTheEntryActiveAndOpenExportsTheActiveAssemblyIntoIt(@TempDir Path home) throws Exception {
		LicenceFixture.config(home).setHome(home.toString());
		Files.createDirectories(Workspace.getInstance().getContext().getDirectory()); // the folder of a project another test opened
		MapModel model = new MapModel();
		AssemblyItem north = new AssemblyItem(model, null);
		north.handleEvent(() -> "depth", "12.5", false);
		ExportSettings settings = ExportSettings.create(north, null, null, null, null, null, new ExportSettings(model),
				false, false, null);
		ActiveItem.getInstance().setActive(new AssemblyItem(model, settings));

		edt(() -> {
			ItemListDialog2 dialog = new ItemListDialog2(null, "", true);
			assertEquals(Workspace.getInstance(), dialog.list.getModel().getElementAt(0));
			dialog.list.setSelectedIndex(0);
			dialog.openItem(dialog.list.getSelectedValue());
			dialog.list.dispatchEvent(new MouseEvent(dialog.list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false,
					MouseEvent.BUTTON1));
			dialog.dispose();
		});
		assertSame(Workspace.getInstance(), ActiveItem.getInstance().getCurrent());
		Path written = Workspace.getInstance().getContext().getDirectory().resolve(Workspace.getInstance().getName() + ".txt");
		assertTrue(Files.readString(written).contains("12.5"));
		Files.delete(written);
	}
}
