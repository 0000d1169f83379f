/*
 * Tests PathChooserDialog inside a temporary home folder. Opened from the main window, a double
 * click on a file row maps that file into the control panel's selection. Opened directly over a
 * small project tree, cancelling makes showDialog return null. The open helper builds the tree and
 * then the dialog on the event thread, before showDialog is called from another thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.Swing.await;
import static unnamed.Swing.edt;
import static unnamed.Swing.join;
import static unnamed.Swing.spawn;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class PathChooserDialogTest extends HomeFolderTest {

	/**
	 * Points the configuration at the test home, then creates scans/north.e57 and notes.txt under
	 * the project's root so the tree holds a folder and files. The key becomes the selection row's
	 * name.
	 */
	private PathChooserDialog open(String key) throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		Path root = config.getRootPath(ProjectManager.getInstance().getCoordinates());
		Files.createDirectories(root.resolve("scans"));
		Files.writeString(root.resolve("scans/north.e57"), "scan");
		Files.writeString(root.resolve("notes.txt"), "notes");
		Row selection = new Row();
		selection.setName(key, false);
		// A one-element array lets the dialog built inside the event-thread lambda be returned.
		PathChooserDialog[] dialog = new PathChooserDialog[1];
		edt(() -> dialog[0] = new PathChooserDialog(null, new AppContext(), config, new Resources(), selection)
				.initialize());
		return dialog[0];
	}

	@Test
	void theMainWindowMapsTheFileChosenBelowTheProjectsFolder() throws Exception {
		TimelineTest.mainWindow();
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		MainFrame2Test.openProject(home);
		Path root = Files.createDirectories(AppConfig2.getInstance().getRootPath(ProjectManager.getInstance().getCoordinates()));
		Path scan = Files.writeString(root.resolve("north.e57"), "scan");
		MainFrame2Test.openPart(PathChooserDialog.class);
		PathChooserDialog chooser = await(PathChooserDialog.class);
		edt(() -> { // a double click on the file's row chooses it
			TreeTable table = Gui.find(chooser.getContentPane(), TreeTable.class, t -> true);
			// Selects the row whose first column equals the relative Path north.e57, compared as a
			// Path and not as a string.
			for (int row = 0; row < table.getRowCount(); row++)
				if (Path.of("north.e57").equals(table.getValueAt(row, 0)))
					table.setRowSelectionInterval(row, row);
			// A click count of 2 at (5, 5), delivered straight to every mouse listener of the
			// table instead of through the event queue.
			MouseEvent twice = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false);
			for (MouseListener listener : table.getMouseListeners())
				listener.mouseClicked(twice);
		});
		// The selection holds the absolute file, resolved from the chosen path below the project
		// root.
		assertEquals(scan, MainFrame2Test.part(ControlPanel.class).getSelection().getPath(true));
	}

	@Test
	void cancelGivesNothing() throws Exception {
		PathChooserDialog dialog = open("notes.txt");
		// Starts non-null, so a null afterwards shows that showDialog itself returned null.
		AtomicReference<DialogResult> result = new AtomicReference<>(new DialogResult(null, null));
		Thread show = spawn(() -> result.set(dialog.showDialog()));
		// Waits until the dialog is showing before cancelling it.
		await(PathChooserDialog.class);
		edt(dialog::cancel);
		join(show);
		assertNull(result.get());
	}
}
