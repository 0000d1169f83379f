/*
 * Exercises ViewerDockable inside DockingFrames: its title-bar actions, its saved state and its
 * place in the main window's dock window. docked() builds a host window registered with an
 * AppContext and drops the dockable onto a StackDockStation, so it has a dock parent and can be
 * shown. The actions are read from getLocalActionOffers by position: the first two are the colour
 * and grid toggles, the last two back and forward. Focus changes, deactivate and the saved active
 * attribute lock or unlock the workspace document, and a locked document ignores the grid toggle.
 * The last two tests drive the real main window, whose dock window the sixteenth tool button
 * opens.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.StackDockStation;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;

/** The viewer dockable: its title bar goes back and forward through the records shown, switches the grid and the colour, and restores a saved state. */
class ViewerDockableTest {

	/**
	 * JUnit fills this for each test; the first test creates its image files here, and the second
	 * names a row file here that is never created.
	 */
	@TempDir
	Path dir;

	private static ViewerDockable docked() {
		DialogLauncherTest.Window host = new DialogLauncherTest.Window();
		new AppContext().register(host);
		ViewerDockable dock = new ViewerDockable(host, 1, "");
		// The station is added to a DockController before the drop, so the dockable gets a parent
		// with a front dockable.
		DockController controller = new DockController();
		StackDockStation station = new StackDockStation();
		controller.add(station);
		station.drop(dock);
		return dock;
	}

	private static List<DockAction> actions(ViewerDockable dock) {
		List<DockAction> actions = new ArrayList<>();
		// Actions are collected in offer order, and the tests rely on those positions.
		for (int i = 0; i < dock.getLocalActionOffers().getDockActionCount(); i++) {
			actions.add(dock.getLocalActionOffers().getDockAction(i));
		}
		return actions;
	}

	@Test
	void theButtonsGoBackAndForwardAndSwitchGridAndColour() throws Exception {
		DataRow first = new DataRow(Files.createFile(dir.resolve("a.png")), null);
		DataRow second = new DataRow(Files.createFile(dir.resolve("b.png")), null);
		SwingUtilities.invokeAndWait(() -> {
			ViewerDockable dock = docked();
			Document2 document = dock.getWorkspace();
			assertTrue(dock.showDockable(false));
			assertSame(dock, dock.getDockParent().getFrontDockable());
			document.setSelectedRow(first);
			// Two selections give a history of two rows: back can step once and forward has
			// nothing yet.
			document.setSelectedRow(second);
			List<DockAction> actions = actions(dock);
			SimpleButtonAction back = (SimpleButtonAction) actions.get(actions.size() - 2);
			SimpleButtonAction forward = (SimpleButtonAction) actions.get(actions.size() - 1);
			assertTrue(back.isEnabled(dock));
			assertFalse(forward.isEnabled(dock));

			back.action(dock);
			assertSame(first, document.getSelectedRow());
			// After going back to a.png, the row just left, b.png, is given as the secondary
			// label.
			assertArrayEquals(new String[] { "b.png" }, document.getSecondaryLabels());
			assertTrue(forward.isEnabled(dock) && !back.isEnabled(dock));
			forward.action(dock);
			assertSame(second, document.getSelectedRow());

			SimpleSelectableAction colour = (SimpleSelectableAction) actions.get(0);
			SimpleSelectableAction grid = (SimpleSelectableAction) actions.get(1);
			dock.refreshAll();
			// Colour alone gives SECONDARY, grid gives TILE, and clearing grid gives PRIMARY even
			// though colour is still selected.
			colour.setSelected(true);
			assertEquals(ViewMode4.SECONDARY, document.getViewMode());
			grid.setSelected(true);
			assertEquals(ViewMode4.TILE, document.getViewMode());
			grid.setSelected(false);
			assertEquals(ViewMode4.PRIMARY, document.getViewMode());

			// deactivate locks the document; after that the grid toggle is refused, the mode stays
			// PRIMARY and the action drops its own selection.
			dock.deactivate();
			assertTrue(document.isLocked());
			grid.setSelected(true);
			assertEquals(ViewMode4.PRIMARY, document.getViewMode());
			assertFalse(grid.isSelected());
		});
	}

	@Test
	void aSavedStateIsRestoredAndShownWhenItWasActive() throws Exception {
		Element state = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("viewer");
		// The row names a file that does not exist; loadState still takes it as the selected row,
		// named c.png.
		state.setAttribute("row", dir.resolve("c.png").toString());
		state.setAttribute("mode", "TILE");
		state.setAttribute("active", "true");
		Payload payload = new Payload();
		SwingUtilities.invokeAndWait(() -> {
			ViewerDockable dock = docked();
			// The dock is deactivated first, so the unlocking that active="true" brings can be
			// seen.
			dock.deactivate();
			assertTrue(dock.loadState(state, payload));
			Document2 document = dock.getWorkspace();
			assertEquals("c.png", document.getSelectedRow().getName());
			assertEquals(ViewMode4.TILE, document.getViewMode());
			assertFalse(document.isLocked());
			// loadState puts the restored row first in the payload's values.
			assertSame(document.getSelectedRow(), payload.getValues().get(0));

			// The same element loaded again with active="false" locks the document.
			state.setAttribute("active", "false");
			assertTrue(dock.loadState(state, payload));
			assertTrue(document.isLocked());
		});
	}

	/** In the main window's dock window the viewer shows the project's record while it has the focus; back and forward step through those shown. */
	@Test
	void theViewerOfTheDockWindowStepsBackAndForward() throws Exception {
		MainFrame2Test.openProject(dir);
		TimelineTest.mainWindow();
		// The click is queued with Swing.later so this thread can wait in Swing.await for the
		// frame whose content pane holds a CContentArea.
		Swing.later(MainFrame2Test.toolButton(16)::doClick);
		javax.swing.JFrame frame = Swing.await(javax.swing.JFrame.class, f -> f.getContentPane().getComponentCount() > 0
				&& f.getContentPane().getComponent(0) instanceof bibliothek.gui.dock.common.CContentArea);
		bibliothek.gui.dock.common.CControl control = ((bibliothek.gui.dock.common.CContentArea) frame.getContentPane().getComponent(0)).getControl();
		ViewerDockable viewer = (ViewerDockable) control.intern().getDockable("viewer");
		DockController focus = control.intern().getController();
		Document2 document = viewer.getWorkspace();
		// Focusing the viewer makes it show the project's record, the site.project file that
		// openProject wrote.
		Swing.edt(() -> focus.setFocusedDockable(viewer, true));
		DataRow first = document.getSelectedRow();
		assertEquals("site.project", first.getName());
		// Moving focus to the files dock locks the document; focusing the viewer again adds a
		// second shown row, so back and forward have a step to take.
		Swing.edt(() -> focus.setFocusedDockable(control.intern().getDockable("files"), true));
		assertTrue(document.isLocked());
		Swing.edt(() -> focus.setFocusedDockable(viewer, true));
		DataRow second = document.getSelectedRow();
		List<DockAction> actions = actions(viewer);
		Swing.edt(() -> ((SimpleButtonAction) actions.get(actions.size() - 2)).action(viewer)); // back
		assertSame(first, document.getSelectedRow());
		Swing.edt(() -> ((SimpleButtonAction) actions.get(actions.size() - 1)).action(viewer)); // forward
		assertSame(second, document.getSelectedRow());
		// The frame is disposed so later tests wait for a fresh one.
		Swing.edt(frame::dispose);
	}

	@Test
	void theMainWindowOpensTheDockablesWhoseMovedLayoutIsRestored() {
		TimelineTest.mainWindow();
		javax.swing.JButton docks = MainFrame2Test.toolButton(16); // after the creation tools
		Swing.later(docks::doClick);
		javax.swing.JFrame frame = Swing.await(javax.swing.JFrame.class, f -> f.getContentPane().getComponentCount() > 0
				&& f.getContentPane().getComponent(0) instanceof bibliothek.gui.dock.common.CContentArea);
		bibliothek.gui.dock.common.CControl control = ((bibliothek.gui.dock.common.CContentArea) frame.getContentPane().getComponent(0)).getControl();
		String[] moved = new String[1];
		Swing.edt(() -> {
			bibliothek.gui.dock.SplitDockStation center = control.getContentArea().getCenter();
			bibliothek.gui.Dockable viewer = control.intern().getDockable("viewer");
			assertSame(center, viewer.getDockParent()); // beside the file dock
			// The drop property puts the viewer at x 0.8 with width 0.2 and full height: the right
			// fifth of the centre.
			center.drag(viewer);
			center.drop(viewer, new bibliothek.gui.dock.station.split.SplitDockProperty(0.8, 0, 0.2, 1)); // the user moves it to the right
			// The property's text is kept to compare with the restored layout.
			moved[0] = center.getDockableProperty(viewer, null).toString();
			frame.dispose(); // the layout is written
		});
		Swing.later(docks::doClick);
		// f != frame skips the frame from the first opening, which was just disposed.
		javax.swing.JFrame again = Swing.await(javax.swing.JFrame.class, f -> f != frame && f.getContentPane().getComponentCount() > 0
				&& f.getContentPane().getComponent(0) instanceof bibliothek.gui.dock.common.CContentArea);
		Swing.edt(() -> {
			bibliothek.gui.dock.common.CControl restored = ((bibliothek.gui.dock.common.CContentArea) again.getContentPane().getComponent(0)).getControl();
			bibliothek.gui.Dockable viewer = restored.intern().getDockable("viewer");
			// Equal text means the moved place was written on dispose and read back when the dock
			// window reopened.
			assertEquals(moved[0], restored.getContentArea().getCenter().getDockableProperty(viewer, null).toString());
			again.dispose();
		});
	}
}
