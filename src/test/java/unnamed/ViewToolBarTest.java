/*
 * Drives ViewToolBar against a Host made by a dynamic Proxy that records the name of each method
 * called and answers a few getters. The tests check both those recorded calls and the visibility
 * of the split pane's parts. The first covers reset, the main-part toggle and the divider buttons;
 * the second floats and docks a registered dockable. All Swing work runs inside invokeAndWait on
 * the event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The view tool bar of the main window: each button acts on the part of the window it names. */
class ViewToolBarTest {

	/**
	 * Host method names in call order, filled by the proxy handler.
	 */
	private final List<String> calls = new ArrayList<>();
	private final JPanel main = new JPanel();
	/**
	 * main is the left component of the split that the host returns from getSplitPane, so its
	 * visibility shows what the buttons did.
	 */
	private final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, main, new JPanel());

	private Host host() {
		// The one-element array lets the handler return the proxy itself from getView, since the
		// lambda cannot refer to the variable being assigned.
		Object[] self = new Object[1];
		self[0] = Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { Host.class }, (proxy, method, args) -> {
			calls.add(method.getName());
			return switch (method.getName()) {
				case "getView" -> self[0];
				case "getSplitPane" -> split;
				case "getQuality" -> Quality.MEDIUM;
				case "isDocked", "isOptionSelected" -> false;
				// Every other method gets null; a proxy method with a primitive return type that
				// is handed null throws NullPointerException, so the boolean methods the bar calls
				// answer false.
				default -> null;
			};
		});
		return (Host) self[0];
	}

	@AfterEach
	void switchOff() {
		// view3D is a shared static switch; turning it off keeps the second test's setting out of
		// later tests.
		Feature2.view3D.setEnabled(false);
	}

	@Test
	void buttonsResetTheViewAndShowOrHideTheMainPart() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ViewToolBar toolBar = new ViewToolBar(host(), 0);
			assertTrue(calls.contains("performAction"));
			Gui.find(toolBar, JButton.class, b -> true).doClick();
			assertTrue(calls.contains("reset"));

			toolBar.mainToggle.doClick();
			assertTrue(main.isVisible());
			toolBar.toggleMain();
			assertFalse(main.isVisible());

			// The one-touch flag is set and the UI rebuilt before initDividerButtons looks for the
			// divider buttons.
			split.setOneTouchExpandable(true);
			split.updateUI();
			toolBar.initDividerButtons();
			toolBar.dividerLeftButton.doClick();
			assertTrue(main.isVisible());
			assertTrue(toolBar.dividerRightButton.isVisible());
			toolBar.dividerRightButton.doClick();
			assertFalse(main.isVisible());
			assertTrue(toolBar.dividerLeftButton.isVisible());
		});
	}

	@Test
	void dockToggleFloatsAndDocksTheDockable() throws Exception {
		Feature2.view3D.setEnabled(true);
		JPanel parent = new JPanel();
		DockablePanel dockable = new DockablePanel(parent, null);
		parent.add(dockable);
		ConfigHub.addDockable("view", dockable);
		SwingUtilities.invokeAndWait(() -> {
			ViewToolBar toolBar = new ViewToolBar(host(), 0);
			// The third component is the dock toggle, selected at first since the dockable sits in
			// its parent.
			JToggleButton dock = (JToggleButton) toolBar.getComponent(2);
			assertTrue(dock.isSelected());
			dock.doClick();
			assertNull(dockable.getDockParent());
			assertNotNull(SwingUtilities.getWindowAncestor(dockable));
			dock.doClick();
			assertSame(parent, dockable.getDockParent());
			// After refresh the toggle is unselected although the panel is back in its parent; the
			// proxy host answers false to isDocked.
			toolBar.refresh();
			assertFalse(dock.isSelected());
			// With view3D on, the bar holds four components.
			assertEquals(4, toolBar.getComponentCount());
		});
	}
}
