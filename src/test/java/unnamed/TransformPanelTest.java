package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static unnamed.Swing.edt;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Matrix42;

/** The transform panel nudges the selected item of the active assembly along the viewer frame's axis, or turns it about it. */
class TransformPanelTest {

	/** The viewer the user works in: it shows no documents. */
	static final class View implements Viewer {
		public List<Document2> getNodes(NodeType type) {
			return List.of();
		}

		public void setDistance(double distance, boolean refresh) {
		}
	}

	/** The project whose root assembly is the active one. */
	@BeforeEach
	void open(@TempDir Path home) throws Exception {
		MainFrame2Test.openProject(home);
	}

	@AfterEach
	void restore() {
		App.setActiveViewer(null);
		// Put the shared gizmo back in its default mode so the next test does not start rotating
		// or moving.
		AxisGizmo.getInstance().mode = ToolMode.DEFAULT;
	}

	/**
	 * Places a fresh item at (1, 2, 3), selects it, shows the stub viewer and nudges once by the
	 * given amount in the given mode. It returns the item's translation column.
	 */
	private static double[] nudged(ToolMode mode, double amount) {
		Folder item = new Folder();
		item.setPositionD(1, 2, 3, false);
		ActiveItem.get().select(item);
		App.setActiveViewer(new View());
		AxisGizmo.getInstance().mode = mode;
		edt(() -> {
			TransformPanel panel = new TransformPanel(new AppContext(), null, "", 0, 0);
			panel.getSpinner().setValue(amount);
			panel.nudge(+1);
		});
		// The nudge is applied at once: the gizmo keeps no pending change.
		assertFalse(AxisGizmo.getInstance().isPending());
		Matrix42 placed = item.getTransform();
		// The last column of the transform is the item's position.
		return new double[] { placed.m03, placed.m13, placed.m23 };
	}

	@Test
	void movesAlongTheFramesAxisAndTurnsAboutIt() {
		double[] moved = nudged(ToolMode.TRANSLATE, 2.5);
		assertEquals(-1.5, moved[0], 1e-9); // the x axis, turned back
		assertEquals(2, moved[1], 1e-9);
		// A quarter turn about x maps (1, 2, 3) to (1, 3, -2): x stays, y takes the old z and z
		// the negated old y.
		double[] turned = nudged(ToolMode.ROTATE, 90);
		assertEquals(1, turned[0], 1e-9);
		assertEquals(3, turned[1], 1e-9);
		assertEquals(-2, turned[2], 1e-9);
	}
}
