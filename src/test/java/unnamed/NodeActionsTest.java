package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The clip menu's schedule entries after export (item window, group tree, view window, reload, removal) and its unlink. */
class NodeActionsTest {
	private final List<Folder2> schedules = TimelineTest.mainWindow().getController().getFolders();
	private List<Folder2> before;

	@BeforeEach
	void keep() {
		before = List.copyOf(schedules);
	}

	/** The shared main window's document is left with the schedules it had: its node view keeps its height. */
	@AfterEach
	void restore() {
		Swing.edt(() -> schedules.retainAll(before));
	}

	/** The item window opens on the schedule clicked, the second of two: its table holds that schedule's clips. */
	@Test
	void theItemWindowEditsTheScheduleClicked(@TempDir Path home) throws Exception {
		TimelineTest.itemWindowClip(home, TimelineTest.route());
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route(), TimelineTest.route());
		TimelineTest.choose(TimelineTest.menu(clip), 12);
		ItemDialog dialog = Swing.await(ItemDialog.class, d -> d.item == clip.getParentFolder());
		Swing.edt(() -> {
			assertEquals(2, dialog.table.getRowCount()); // its two clips
			dialog.dispose();
		});
	}

	/** A save of the item window refused for a blank coordinate leaves the schedule's name as it was. */
	@Test
	void aSaveRefusedForABlankCoordinateLeavesTheSchedulesName(@TempDir Path home) throws Exception {
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route());
		Folder2 schedule = (Folder2) clip.getParentFolder();
		String name = schedule.getName();
		TimelineTest.choose(TimelineTest.menu(clip), 12);
		ItemDialog dialog = Swing.await(ItemDialog.class, d -> d.item == schedule);
		Swing.edt(() -> {
			Gui.find(dialog.getContentPane(), javax.swing.JTextField.class, f -> f.getText().equals(name)).setText(name + "2");
			try {
				Gui.findAll(dialog.positionPanel, javax.swing.JTextField.class).get(0).setText(""); // x
			} catch (NumberFormatException e) { // the field's own listener refuses the blank as it is typed
			}
			try {
				dialog.saveButton.doClick();
			} catch (NumberFormatException e) { // the save is refused
			}
			dialog.dispose();
		});
		assertEquals(name, schedule.getName());
	}

	/**
	 * The view window shows the schedule clicked, tall enough for its row and its two clips' rows, at the main window's
	 * clock's date, and follows the clock: at the first clip's start its bar and the schedule's dot are in the middle,
	 * the second clip's bar is right of it until the clock reaches that clip's start.
	 */
	@Test
	void theViewWindowShowsTheScheduleClickedAtTheClocksDate(@TempDir Path home) throws Exception {
		TimelineClip other = TimelineTest.itemWindowClip(home, TimelineTest.route());
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route(), TimelineTest.route());
		Element2 second = ((Folder2) clip.getParentFolder()).getElements().get(1);
		Library clock = TimelineTest.mainWindow().getLibrary();
		clock.setCurrentDate(clip.getStartCalendar().getTime());
		TimelineTest.choose(TimelineTest.menu(clip), 14);
		JFrame window = Swing.await(JFrame.class, f -> f != TimelineTest.mainWindow() && Gui.find(f.getContentPane(), NodeView.class, v -> true) != null);
		int left = clip.getBounds().leftInset;
		Swing.edt(() -> {
			NodeView view = Gui.find(window.getContentPane(), NodeView.class, v -> true);
			java.awt.image.BufferedImage image = TimelineTest.paint(view);
			assertTrue(view.getVisibleRect().height >= second.getRowIndex() + second.getBounds().iconColumn); // the whole second clip's row
			assertSame(view, clip.getParentTree());
			assertNotSame(view, other.getParentTree());
			int middle = left + (view.getVisibleRect().width - left) / 2;
			assertTrue((image.getRGB(middle + 2, FieldKeys.rowHeight) & 0xff) < 100); // the schedule's dot, dark on the light background
			assertEquals(middle, barStart(image, left, clip.getRowIndex() + 15), 2);
			assertTrue(barStart(image, left, second.getRowIndex() + 15) > middle + 10);
		});
		clock.setCurrentDate(second.getStartCalendar().getTime());
		Swing.edt(() -> {
			NodeView view = Gui.find(window.getContentPane(), NodeView.class, v -> true);
			assertEquals(left + (view.getVisibleRect().width - left) / 2, barStart(TimelineTest.paint(view), left, second.getRowIndex() + 15), 2);
			window.dispose();
		});
	}

	/** The x of the first blue pixel (a clip's bar's border) right of the labels on the line of the image, or -1. */
	private static int barStart(java.awt.image.BufferedImage image, int left, int y) {
		for (int x = left; x < image.getWidth(); x++) {
			int rgb = image.getRGB(x, y);
			if ((rgb & 0xff) > (rgb >> 16 & 0xff) + 60) {
				return x;
			}
		}
		return -1;
	}

	/** Reload tells the document's views that the schedule changed: the saved document has changes to save again. */
	@Test
	void reloadLeavesTheDocumentChanged(@TempDir Path home) throws Exception {
		Settings4 document = TimelineTest.mainWindow().getController();
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route());
		MainFrame2Test.choose(TimelineTest.toolBarButton(SaveFileAction.class).getAction(), home.resolve("document").toFile());
		assertFalse(document.isModified());
		TimelineTest.choose(TimelineTest.menu(clip), 15);
		Swing.edt(() -> assertTrue(document.isModified()));
	}

	/** Removal asks first: no leaves the schedule, yes takes the one clicked out of the document. */
	@Test
	void removalTakesOutTheScheduleClickedOnceConfirmed(@TempDir Path home) throws Exception {
		TimelineClip other = TimelineTest.itemWindowClip(home, TimelineTest.route());
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route());
		ItemMenus menu = TimelineTest.menu(clip);
		TimelineTest.choose(menu, 16);
		JOptionPane question = Swing.awaitOption();
		Swing.edt(() -> question.setValue(JOptionPane.NO_OPTION));
		Swing.edt(() -> assertTrue(schedules.contains(clip.getParentFolder())));
		TimelineTest.choose(menu, 16);
		Swing.answer(Swing.awaitOption());
		Swing.edt(() -> assertFalse(schedules.contains(clip.getParentFolder())));
		assertTrue(schedules.contains(other.getParentFolder()));
	}

	/**
	 * A schedule opened from a read-only file is locked: its item window, the group tree and its removal are refused
	 * with a message; the group tree opens for the other schedule.
	 */
	@Test
	void aLockedScheduleRefusesItsItemWindowGroupTreeAndRemoval(@TempDir Path home) throws Exception {
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route());
		File file = home.resolve("locked").toFile();
		ItemMenus menu = TimelineTest.menu(clip);
		MainFrame2Test.choose(ButtonFactory.action(((JMenuItem) menu.getComponent(11))::doClick), file); // export
		MainFrame2Test.choose(TimelineTest.toolBarButton(OpenFilesAction.class).getAction(), file);
		Folder2 locked = schedules.get(schedules.size() - 1);
		file.setReadOnly();
		boolean immutable = file.canWrite(); // root, which the tests may run as, writes a read-only file: an immutable one it does not
		if (immutable)
			new ProcessBuilder("chattr", "+i", file.getPath()).start().waitFor();
		try {
			org.junit.jupiter.api.Assumptions.assumeFalse(file.canWrite(), "this user writes the file still (no chattr here)");
			for (int entry : new int[] { 12, 13, 16 }) {
				TimelineTest.choose(TimelineTest.menu((TimelineClip) locked.getElements().get(0)), entry);
				Swing.answer(Swing.awaitOption());
			}
			assertTrue(schedules.contains(locked));
			TimelineTest.choose(menu, 13);
			Swing.edt(Swing.await(TreeDialog.class)::dispose);
		} finally {
			if (immutable)
				new ProcessBuilder("chattr", "-i", file.getPath()).start().waitFor();
		}
	}

	/**
	 * Unlink (the clip menu's entry after attach) leaves the clip clicked without its object once confirmed; its
	 * schedule still exports whole (the clip after it opens back with its offset).
	 */
	@Test
	void unlinkLeavesTheClipWithoutItsObject(@TempDir Path home) throws Exception {
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route(), TimelineTest.route());
		TimelineClip other = (TimelineClip) ((Folder2) clip.getParentFolder()).getElements().get(1);
		ItemMenus menu = TimelineTest.menu(clip);
		TimelineTest.choose(menu, 3);
		Swing.answer(Swing.awaitOption());
		Swing.edt(() -> assertNull(clip.getItem()));
		assertNotNull(other.getItem());
		File file = home.resolve("schedule").toFile();
		MainFrame2Test.choose(ButtonFactory.action(((JMenuItem) menu.getComponent(11))::doClick), file); // export
		MainFrame2Test.choose(TimelineTest.toolBarButton(OpenFilesAction.class).getAction(), file);
		assertEquals(2000, ((TimelineClip) schedules.get(schedules.size() - 1).getElements().get(1)).getOffset());
	}
}
