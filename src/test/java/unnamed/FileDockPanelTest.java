/*
 * Builds the file dock on the event thread against a Host proxy and checks its two pages,
 * minimising, a rebuild while the tool bar floats, and the device toggle. The device manager is
 * shut down after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import benchmark.DeviceManager;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.mode.ExtendedMode;
import bibliothek.util.Path;

/** The file dock: its pages dock below its tool bar, move, and a rebuild keeps where the tool bar is. */
class FileDockPanelTest {

	@AfterEach
	void closeDevice() {
		DeviceManager.getInstance().shutdown();
	}

	private static FileDockPanel panel() {
		// Every Host call returns null, so the panel can only use Host methods with object return
		// types here; a primitive return would throw NullPointerException.
		Host host = (Host) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { Host.class }, (p, m, a) -> null);
		return new FileDockPanel(host, new Path("files"), new PropertyMap());
	}

	@Test
	void thePagesDockAndMoveAndARebuildKeepsTheFloatingToolBar() throws Exception {
		// Assertion errors thrown inside come back wrapped in an InvocationTargetException, which
		// still fails the test.
		SwingUtilities.invokeAndWait(() -> {
			FileDockPanel dock = panel();
			List<DefaultSingleCDockable> pages = dock.dockArea.getDockables();
			assertEquals(2, pages.size());
			assertTrue(pages.get(0).isVisible() && pages.get(1).isVisible());
			// The dock area is the content's second child; the first holds the tool bar's radio
			// panel, as the last assertion checks.
			assertSame(dock.dockArea.getComponent(), dock.getContentContainer().getComponent(1));

			pages.get(1).setExtendedMode(ExtendedMode.MINIMIZED);
			assertEquals(ExtendedMode.MINIMIZED, pages.get(1).getExtendedMode());

			dock.radioPanel.setFloating(true);
			dock.rebuildContent();
			assertTrue(dock.radioPanel.isFloating());
			// The rebuild returns a different list of pages, still two long.
			assertNotSame(pages, dock.dockArea.getDockables());
			assertEquals(2, dock.dockArea.getDockables().size());
			dock.radioPanel.setFloating(false);
			assertSame(dock.radioPanel, ((java.awt.Container) dock.getContentContainer().getComponent(0)).getComponent(0));
		});
	}

	@Test
	void theDeviceToggleOpensAndClosesTheOpenClDevice() throws Exception {
		// On a machine with no OpenCL device the test is skipped rather than failed.
		assumeFalse(DeviceManager.getInstance().getDevices().isEmpty(), "no OpenCL device");
		SwingUtilities.invokeAndWait(() -> {
			FileDockPanel dock = panel();
			JToggleButton toggle = Gui.find(dock.toolBar, JToggleButton.class, b -> true);
			assertFalse(toggle.isSelected());
			toggle.doClick();
			assertTrue(DeviceManager.isEnabled());
			assertFalse(ConfigStore.getInstance().isInnerDevice());
			toggle.doClick();
			assertFalse(DeviceManager.isEnabled());
		});
	}
}
