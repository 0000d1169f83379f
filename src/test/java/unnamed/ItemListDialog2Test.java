/*
 * Drives the option panel's item list dialog in the shared main window. A point import first gives
 * the project's root assembly a group, and the option panel's own button opens the dialog. A right
 * click on the project entry and the popup's first item make that project active and write its
 * text file, and a double click on the first entry makes the workspace active again. All component
 * work runs on the event dispatch thread through edt or later.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemListDialog2Test {

	/** The option panel's list: open (its entry's menu) writes the active assembly, its groups and points, into the entry's folder; a double click makes an entry active. */
	@Test
	void openWritesTheActiveAssemblyIntoTheEntryAndADoubleClickMakesItActive(@TempDir Path home) throws Exception {
		MainFrame2 window = TimelineTest.mainWindow();
		MainFrame2Test.openProject(home);
		SurveyTools.importPoints(java.util.List.of(new org.jogamp.vecmath.Point3d(1, 2, 3))); // a tree file's group of a point, in the project's root assembly

		java.awt.Container options = MainFrame2Test.entries().getParent();
		// Picks the button whose direct parent is the options container and clicks it on a later
		// event, so the test thread is free to wait for the dialog it opens.
		Swing.later(Gui.find(options, JButton.class, b -> b.getParent() == options)::doClick);
		ItemListDialog2 dialog = Swing.await(ItemListDialog2.class);
		edt(() -> {
			assertEquals(Workspace.getInstance(), dialog.list.getModel().getElementAt(0));
			// Entry 0 is the workspace, so entry 1 is the project opened above. The release goes 2
			// pixels inside that cell's corner, with the popup-trigger flag set and button 3.
			Point project = dialog.list.indexToLocation(1);
			dialog.list.dispatchEvent(new MouseEvent(dialog.list, MouseEvent.MOUSE_RELEASED, 0, 0, project.x + 2, project.y + 2, 1, true,
					MouseEvent.BUTTON3));
		});
		// The popup opened by the right click is the first element of the menu selection path.
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		edt(((JMenuItem) menu.getComponent(0))::doClick); // open
		assertEquals(new Project(home.resolve("site")), ActiveItem.getInstance().getCurrent());
		Path written = home.resolve("site").resolve("site.txt");
		// The written file holds the imported point under the name p0, between tabs.
		assertTrue(Files.readString(written).contains("\tp0\t"), "the group's point");

		edt(() -> {
			dialog.list.setSelectedIndex(0);
			dialog.list.dispatchEvent(new MouseEvent(dialog.list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false,
					MouseEvent.BUTTON1));
			dialog.dispose();
		});
		assertSame(Workspace.getInstance(), ActiveItem.getInstance().getCurrent());
	}
}
