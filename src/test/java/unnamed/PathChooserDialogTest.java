package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.Swing.await;
import static unnamed.Swing.edt;
import static unnamed.Swing.join;
import static unnamed.Swing.spawn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class PathChooserDialogTest extends HomeFolderTest {

	private PathChooserDialog open(String key) throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		Path root = config.getRootPath(ProjectManager.getInstance().getCoordinates());
		Files.createDirectories(root.resolve("scans"));
		Files.writeString(root.resolve("scans/north.e57"), "scan");
		Files.writeString(root.resolve("notes.txt"), "notes");
		Row selection = new Row();
		selection.setName(key, false);
		PathChooserDialog[] dialog = new PathChooserDialog[1];
		edt(() -> dialog[0] = new PathChooserDialog(null, new AppContext(), config, new Resources(), selection)
				.initialize());
		return dialog[0];
	}

	@Test
	void confirmedChoiceGivesThePathBelowTheRoot() throws Exception {
		PathChooserDialog dialog = open("scans/north.e57");
		AtomicReference<DialogResult> result = new AtomicReference<>();
		Thread show = spawn(() -> result.set(dialog.showDialog()));
		await(PathChooserDialog.class);
		edt(() -> dialog.getRootPane().getDefaultButton().doClick());
		join(show);
		assertEquals(Path.of("scans/north.e57"), result.get().getPath());
		assertEquals("north.e57", result.get().getName());
	}

	@Test
	void cancelGivesNothing() throws Exception {
		PathChooserDialog dialog = open("notes.txt");
		AtomicReference<DialogResult> result = new AtomicReference<>(new DialogResult(null, null));
		Thread show = spawn(() -> result.set(dialog.showDialog()));
		await(PathChooserDialog.class);
		edt(dialog::cancel);
		join(show);
		assertNull(result.get());
	}
}
