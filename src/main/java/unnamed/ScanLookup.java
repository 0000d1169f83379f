package unnamed;

import Geometry3.Vector32;
import java.nio.file.Path;

import org.jogamp.vecmath.Vector3d;

/** Finds the scan of the active project that stands nearest to a position. */
public final class ScanLookup {
	private ScanLookup() {
	}

	/** The scan whose placement is nearest to the position, or null where the project has none. */
	public static DbConfig findNearest(Vector32 position) {
		AssemblyItem active = ActiveItem.get();
		Path container = active == null ? null : active.getContainer();
		// With no active item or no container, there is nothing to search.
		if (container == null) {
			return null;
		}
		DbConfig nearest = null;
		double best = Double.POSITIVE_INFINITY;
		// Every scan file is read again on each call.
		for (Path path : ImportController.listScans(container)) {
			try {
				Vector3d place = new Vector3d();
				// Matrix4d.get(Vector3d) takes the translation part of the placement.
				ScanProject.read(container.resolve(path)).getTransform().get(place);
				double distance = Math.sqrt(Math.pow(place.x - position.x, 2) + Math.pow(place.y - position.y, 2)
						+ Math.pow(place.z - position.z, 2));
				// The comparison is strict, so on a tie the earlier scan in the listing wins.
				if (distance < best) {
					best = distance;
					nearest = new DbConfig(path, container);
				}
			} catch (java.io.IOException e) {
				// An unreadable scan is logged and skipped.
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return nearest;
	}
}
