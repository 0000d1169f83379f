package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The clip menu's unlink. */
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
