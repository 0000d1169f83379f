package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Builds the task sequence of the survey window: one task per shape, which takes the shape's properties in and
 * computes it, logging it under the project's name; the attached view is refreshed after each.
 */
final class TaskBuilder {

	/**
	 * Static, so one view serves all sequences: the latest attach wins, and null detaches it.
	 */
	private static StructureViewPanel view;

	private TaskBuilder() {
	}

	/** The view refreshed after each task. */
	static void attachView(StructureViewPanel structureView) {
		view = structureView;
	}

	/** The sequence of the shapes' tasks, all in one step; null without shapes. */
	static TaskSequence build(List<BaseShape> items, List<PropertyMap> properties, String projectName,
			PropertyMap config, Extras log) {
		// Callers must handle null.
		if (items.isEmpty()) {
			return null;
		}
		List<ParseContext> tasks = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			BaseShape item = items.get(i);
			// Properties are matched to items by index; a shorter list throws
			// IndexOutOfBoundsException.
			PropertyMap values = properties.get(i);
			// Each task captures its own item and values.
			tasks.add(new ParseContext(item.getName(), null, () -> {
				// Properties are applied before the recalculation so that it uses them.
				item.applyProperties(values, true);
				item.applyType(EventType.RECALCULATE_SHAPE, false);
				if (log != null) {
					log.report(projectName, item.getName());
				}
				// Read once into a local, so a detach between the check and the use cannot give
				// null.
				StructureViewPanel shown = view;
				if (shown != null) {
					// The refresh is handed to the Swing thread without waiting for it, since
					// tasks may run on another thread.
					SwingUtilities.invokeLater(shown::refreshScene);
				}
			}));
		}
		return new TaskSequence(tasks, null, tasks.size());
	}
}
