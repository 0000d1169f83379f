/*
 * Checks that render options read and write the active viewer's 3D view and show their defaults
 * when there is no viewer. It also checks that the point budget maps to the viewer's distance,
 * that every option describes itself, and that the PERF observer is notified once the options are
 * made active. OneView supplies one document for VIEW3D nodes and records the distance it is
 * given.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * java.util.Observer, used for the PERF observer, is deprecated in the JDK.
 */
@SuppressWarnings("deprecation")
class RenderOptionsTest {

	/** A viewer with one 3D document, which keeps the distance set. */
	static final class OneView implements Viewer {
		/**
		 * Returned for VIEW3D queries only; any other node type gets an empty list.
		 */
		final Document2 document = new Document2();
		double distance;

		public List<Document2> getNodes(NodeType type) {
			return type == NodeType.VIEW3D ? List.of(document) : List.of();
		}

		/**
		 * Stores the distance and ignores the refresh flag, so the test can read back what the
		 * options set.
		 */
		public void setDistance(double distance, boolean refresh) {
			this.distance = distance;
		}
	}

	@AfterEach
	void restore() {
		// Clears the static active viewer so that it does not carry over into other tests.
		App.setActiveViewer(null);
	}

	@Test
	void theOptionsReadAndWriteTheActiveViewAndTellTheirObserversWhileActive() throws Exception {
		RenderOptions options = new RenderOptions();
		// without a viewer the options show the defaults
		assertEquals(BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM, options.getValue(RenderOption.METHOD));
		assertEquals(15, options.getValue(RenderOption.RANGE_END));

		OneView viewer = new OneView();
		View3D view = new View3D();
		viewer.document.setView(view);
		// The view is attached to the document before the viewer is made active, so it is in place
		// for the setValue calls that follow.
		App.setActiveViewer(viewer);
		assertTrue(options.setValue(RenderOption.METHOD, BoundingMode.LEGACY, false));
		assertTrue(options.setValue(RenderOption.RANGE_START, 3, false));
		assertTrue(options.setValue(RenderOption.SHOW_BB, true, false));
		assertTrue(options.setValue(RenderOption.OVERLAP, 0.25, false));
		assertEquals(BoundingMode.LEGACY, options.getValue(RenderOption.METHOD));
		assertEquals(3, options.getValue(RenderOption.RANGE_START));
		assertEquals(true, options.getValue(RenderOption.SHOW_BB));
		assertEquals(0.25, options.getValue(RenderOption.OVERLAP));
		// switched off again, the bounding boxes hide
		options.setValue(RenderOption.SHOW_BB, false, false);
		assertEquals(false, options.getValue(RenderOption.SHOW_BB));
		// the point budget sets the viewer's distance in millions of points, at least 1
		options.setValue(RenderOption.MAX_POINTS, 5_000_000, false);
		// 5,000,000 points give 5.0. Ten points would give 0.00001, which is raised to the minimum
		// of 1.0.
		assertEquals(5.0, viewer.distance);
		options.setValue(RenderOption.MAX_POINTS, 10, false);
		assertEquals(1.0, viewer.distance);

		List<String> lines = new ArrayList<>();
		for (OptionDef option : options.getOptions()) {
			// Each option appends its own description lines at indent 0, and together they make 21
			// lines.
			option.appendDescription(lines, 0);
		}
		assertEquals(21, lines.size());

		// The latch needs two countdowns, so activation must notify the PERF observer twice within
		// three seconds.
		CountDownLatch told = new CountDownLatch(2);
		Observer perf = (source, value) -> told.countDown();
		options.addObserver(RenderOption.PERF, perf);
		options.setActive(true);
		assertTrue(told.await(3, TimeUnit.SECONDS));
		assertNotNull(options.iconLabel.getIcon());
		options.setActive(false);
		options.removeObserver(RenderOption.PERF, perf);
		// A key that is not a render option is refused, and setValue returns false.
		assertFalse(options.setValue(ColumnFactory.DEFAULT_KEY, 1, false));
	}
}
