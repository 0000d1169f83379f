/*
 * Checks the entries VisibilityMenu.buildEntries adds for an element: one submenu per
 * VisibilityAction, each with an entry per view, whose actions show, hide, select or focus the
 * element. The pointer event comes from a WalkView's canvas, which makes the 3D entry the checked
 * one. A project is opened once for the class, and the Counter and Guard statics are saved,
 * cleared and restored around each test through a WalkViewTest instance.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;

class VisibilityMenuTest {

	@org.junit.jupiter.api.BeforeAll
	static void project(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		WalkViewTest.openProject(dir);
	}

	/**
	 * This instance is used only for its clearCounters and restoreCounters methods.
	 */
	private final WalkViewTest counters = new WalkViewTest();

	@org.junit.jupiter.api.BeforeEach
	void clearCounters() {
		counters.clearCounters();
	}

	@org.junit.jupiter.api.AfterEach
	void restoreCounters() {
		counters.restoreCounters();
	}

	/** The entries of the action's menu, for the photo views, the map, the 3D view and all views. */
	private static List<MenuItemSpec> menu(List<MenuItemSpec> out, VisibilityAction action) {
		// out is indexed by VisibilityAction ordinal and the action's entry must be a MenuModel;
		// item 2 of it is the 3D view's entry.
		return ((MenuModel) out.get(action.ordinal())).getItems();
	}

	@Test
	void theMenuOfTheViewShowsHidesAndLocatesTheElementThere() {
		AppContext app = new AppContext();
		app.initialize();
		WalkView view = new WalkView(app, ViewMode.AUTOMATIC, false, "");
		Folder element = new Folder(app, null);
		List<MenuItemSpec> out = new ArrayList<>();
		// buildEntries appends to out and answers true here, for a plain element.
		assertTrue(VisibilityMenu.buildEntries(out, element, new PointerEvent(view.getCanvas(), null, new Point()), null));
		assertEquals(5, out.size(), "show, hide, isolate, locate, separator");

		List<MenuItemSpec> hide = menu(out, VisibilityAction.HIDE);
		assertEquals(4, hide.size());
		assertTrue(hide.get(2).isDefault(), "the entry of the 3D view, where the menu opened, is checked");
		assertFalse(hide.get(0).isDefault());
		// The 3D hide entry clears only the 3D draw flag; the map entry at index 1 clears the map
		// flag on its own.
		hide.get(2).getAction().run();
		assertFalse(element.isDrawnIn(DrawMode.DRAWN_IN_3D));
		menu(out, VisibilityAction.SHOW).get(2).getAction().run();
		assertTrue(element.isDrawnIn(DrawMode.DRAWN_IN_3D));
		hide.get(1).getAction().run();
		assertFalse(element.isDrawnIn(DrawMode.DRAWN_IN_MAP));

		menu(out, VisibilityAction.LOCATE).get(2).getAction().run();
		// Locate selects the element in the AppContext.
		assertSame(element, app.getSelectedElement());
	}

	@Test
	void aGroupAlongACurveIsLocatedAtItsEnds() {
		AppContext app = new AppContext();
		app.initialize();
		WalkView view = new WalkView(app, ViewMode.AUTOMATIC, false, "");
		GroupFolder group = new GroupFolder(app, null);
		group.addPoint(new Point3f(4, 0, 0));
		group.addPoint(new Point3f(0, 0, 6));
		List<MenuItemSpec> out = new ArrayList<>();
		VisibilityMenu.buildEntries(out, group, new PointerEvent(view.getCanvas(), null, new Point()), null);

		// For a group with points, the 3D locate entry is a submenu: the whole group, then its
		// first and last point.
		MenuModel ends = (MenuModel) menu(out, VisibilityAction.LOCATE).get(2);
		assertEquals(3, ends.getItems().size(), "the whole group, its start and its end");
		ends.getItems().get(2).getAction().run();
		assertSame(group, app.getSelectedElement());
		// The end entry selects the group and focuses the canvas on the last point, (0, 0, 6).
		assertEquals(new Geometry3.Vector32(0, 0, 6), view.getCanvas().getFocus(null));

		group.addPoint(new Point3f(1, 1, 1));
		// With a third point added and the group locked, locate is a plain entry with no ends.
		group.setLocked(true);
		out.clear();
		VisibilityMenu.buildEntries(out, group, new PointerEvent(view.getCanvas(), null, new Point()), null);
		assertFalse(menu(out, VisibilityAction.LOCATE).get(2) instanceof MenuModel, "a locked group is not opened up");
	}
}
