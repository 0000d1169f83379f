/*
 * Drives the main window's tool window through its real Swing components. Each test opens a
 * project in a temporary home, opens part six and finds the TrackedFrame, then works its toolbar.
 * The first test adds a folder to the page and checks the tree table, then scans a folder of two
 * files through a file chooser and the convert dialog. It then imports a list file and checks the
 * page's folder names, and finally hides the window to see the next opening build a new one. The
 * second test scans, with sub-folders, a folder holding an unreadable directory and waits for the
 * status log's task list to empty. Clicks that open a dialog are queued with later so that the
 * test thread stays free to await the dialog; assertions on components run through edt.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.await;
import static unnamed.Swing.edt;
import static unnamed.Swing.later;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindow2Test {

	/** The main window's tool window button (the parts' sixth) opens it on the open project's page; closed, it opens anew. */
	@Test
	void theToolWindowShowsThePageAndConvertsTheFilesOfAScannedFolder(@TempDir Path home, @TempDir Path folder) throws Exception {
		// These two files give the scan its input, and their names are what the page must list
		// after the conversion.
		Files.writeString(folder.resolve("a.txt"), "a");
		Files.writeString(folder.resolve("b.txt"), "b");
		TimelineTest.mainWindow();
		MainFrame2Test.openProject(home);
		MapModel model = ActiveItem.getModel();
		// This folder is put on the page before the tool window opens, and the table is then
		// expected to hold exactly one row.
		Folder shown = new Folder(null, model);
		shown.setName("shown", false);
		model.getPage().getItems().add(shown);

		MainFrame2Test.openPart(6);
		JFrame frame = await(JFrame.class, f -> f instanceof TrackedFrame);
		TreeTable table = Gui.find(frame.getContentPane(), TreeTable.class, t -> true);
		edt(() -> assertEquals(1, table.getRowCount()));

		JToolBar toolbar = Gui.find(frame.getContentPane(), JToolBar.class, t -> true);
		edt(() -> {
			// Clicking the toolbar's radio button must make the frame stay above other windows.
			Gui.find(toolbar, javax.swing.JRadioButton.class, b -> true).doClick();
			assertTrue(frame.isAlwaysOnTop());
		});
		// The scan button is taken by its position among the toolbar's components, so adding or
		// reordering toolbar entries changes which button this is.
		JButton scan = (JButton) toolbar.getComponent(2);
		// The click is queued rather than run and awaited, because it opens the chooser that the
		// test has to find and approve next.
		later(scan::doClick);
		JDialog chooser = await(JDialog.class, d -> Gui.find(d.getContentPane(), JFileChooser.class, c -> true) != null);
		edt(() -> {
			JFileChooser files = Gui.find(chooser.getContentPane(), JFileChooser.class, c -> true);
			files.setSelectedFile(folder.toFile());
			files.approveSelection();
		});
		ConvertDialog convert = await(ConvertDialog.class);
		// Only a button whose parent is the dialog's content pane itself qualifies, which leaves
		// out buttons nested in panels.
		edt(() -> Gui.find(convert.getContentPane(), JButton.class, b -> b.getParent() == convert.getContentPane()).doClick());
		List<String> names = model.getPage().getItems().stream().map(Folder::getName).toList();
		assertTrue(names.containsAll(List.of("a.txt", "b.txt")), names.toString());

		Files.createDirectory(folder.resolve("sub"));
		// The list names a directory, a file the scan already added and a file that does not
		// exist; only b.txt is counted afterwards, and it must appear twice, once from the scan
		// and once from the import.
		Path list = Files.writeString(folder.resolve("list.lst"), "sub\nb.txt\nmissing.txt\n");
		JButton importFiles = (JButton) toolbar.getComponent(3);
		later(importFiles::doClick);
		JDialog listChooser = await(JDialog.class, d -> Gui.find(d.getContentPane(), JFileChooser.class, c -> true) != null);
		edt(() -> {
			JFileChooser files = Gui.find(listChooser.getContentPane(), JFileChooser.class, c -> true);
			files.setSelectedFile(list.toFile());
			files.approveSelection();
		});
		// This empty task runs after everything already queued, so it serves as a barrier before
		// the page is read.
		edt(() -> {
			// the import ends on the event thread before this runs
		});
		assertEquals(2, model.getPage().getItems().stream().filter(f -> "b.txt".equals(f.getName())).count());
		edt(() -> frame.setVisible(false)); // closed as the user closes it: the next show opens a new window
		MainFrame2Test.openPart(6);
		JFrame again = await(JFrame.class, f -> f instanceof TrackedFrame);
		// The hidden window is not reused: opening part six again must give a different frame.
		assertTrue(again != frame);
		edt(() -> again.setVisible(false));
	}

	/** A scan with the sub-folders that meets one it cannot read ends its progress task (as root every folder reads: skipped). */
	@Test
	void aScanThatFailsEndsItsProgressTask(@TempDir Path home, @TempDir Path folder) throws Exception {
		// An empty permission set makes the directory unreadable for ordinary users.
		Path closed = Files.createDirectory(folder.resolve("closed"));
		Files.setPosixFilePermissions(closed, java.util.Set.of());
		// Running as root leaves the directory readable, and then the test is skipped rather than
		// failed.
		org.junit.jupiter.api.Assumptions.assumeFalse(Files.isReadable(closed));
		TimelineTest.mainWindow();
		MainFrame2Test.openProject(home);
		MainFrame2Test.openPart(6);
		JFrame frame = await(JFrame.class, f -> f instanceof TrackedFrame);
		StatusLog tasks = (StatusLog) ((TrackedFrame) frame).owner.getAppContext().getStatusLog();
		JToolBar toolbar = Gui.find(frame.getContentPane(), JToolBar.class, t -> true);
		edt(() -> Gui.find(toolbar, javax.swing.JCheckBox.class, b -> true).doClick()); // with the sub-folders
		later(((JButton) toolbar.getComponent(2))::doClick);
		JDialog chooser = await(JDialog.class, d -> Gui.find(d.getContentPane(), JFileChooser.class, c -> true) != null);
		edt(() -> {
			JFileChooser files = Gui.find(chooser.getContentPane(), JFileChooser.class, c -> true);
			files.setSelectedFile(folder.toFile());
			files.approveSelection();
		});
		edt(() -> { }); // the scan has started before this runs
		// This polls the task list for at most 600 × 50 ms, that is 30 seconds, and stops early
		// once the list is empty.
		for (int i = 0; i < 600 && !tasks.getTasks().isEmpty(); i++) {
			Swing.pause(50);
		}
		assertTrue(tasks.getTasks().isEmpty());
		edt(() -> frame.setVisible(false));
	}
}
