package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The navigation of the 3D view in use: its camera (through the canvas last initialized), the distance of the focus
 * point before the eye, the speed, and whether a navigation or an animation is running.
 */
public class Navigator {

	private static final double DEFAULT_DISTANCE = 10.0;
	/**
	 * These fields are static: one canvas for the whole program, and the last setCanvas wins.
	 */
	private static Appearance2 canvas;
	private static boolean running;
	private static boolean animating;
	private static double distance = DEFAULT_DISTANCE;
	private static double speed = 1.0;

	static void setCanvas(Appearance2 current) {
		canvas = current;
	}

	public static void setRunning(boolean value) {
		running = value;
	}

	/** Whether the navigation takes the input under the guard: while it runs. */
	public static boolean canHandle(Guard guard) {
		// False without a guard, even while running.
		return running && guard != null;
	}

	public static void setAnimating(boolean value) {
		animating = value;
	}

	public static boolean isAnimating() {
		return animating;
	}

	public static double getDefaultDistance() {
		return DEFAULT_DISTANCE;
	}

	public static double getDistance() {
		return distance;
	}

	/**
	 * Takes a float, so the stored distance has only float precision.
	 */
	public static void setDistance(float value) {
		distance = value;
	}

	public static void setSpeed(double value) {
		speed = value;
	}

	public static double getSpeed() {
		return speed;
	}

	/** The camera of the view in use (see {@link Appearance2#getCamera}); left as it is without a view. */
	public static void getCamera(Vector3 direction, Vector32 eye, Vector3 up, Object unused) {
		if (canvas != null)
			canvas.getCamera(direction, eye, up, unused);
	}

	public static void setFocus(double x, double y, double z, Object unused) {
		if (canvas != null)
			canvas.setFocus(x, y, z, unused);
	}

	/**
	 * A single instance holds a scene for each map.
	 */
	private static final Navigator current = new Navigator();
	private static boolean busy;
	private final Map<MapModel, Scene> scenes = new HashMap<>();

	/** The navigation of the program's views. */
	public static Navigator current() {
		return current;
	}

	/** What the views show of the map: the folders attached to them and the selections that isolate parts. */
	public Scene forMap(MapModel map) {
		// One scene per map, made on first request; maps are matched by their equals and hashCode.
		return scenes.computeIfAbsent(map, key -> new Scene());
	}

	/** Attaches the folders to the views of the map; the navigation is busy until {@link #setBusy} clears it. */
	public static void attach(Set<Folder> folders, MapModel map, boolean hasTerm) {
		busy = true;
		// A copy, so later changes to the caller's set do not reach the scene; earlier selections
		// stay.
		current.forMap(map).folders = new HashSet<>(folders);
	}

	public static void setBusy(boolean value) {
		busy = value;
	}

	/** The folders attached to the views of a map, and the selections applied to them. */
	public static final class Scene {
		/**
		 * Replaced as a whole by attach, not changed in place.
		 */
		Set<Folder> folders = new HashSet<>();
		final List<Selection> selections = new ArrayList<>();

		/**
		 * Drops only the selections; the folders stay.
		 */
		public void flush() {
			selections.clear();
		}

		/**
		 * Selections are kept in the order added, duplicates included.
		 */
		public void add(Selection selection, boolean notify) {
			selections.add(selection);
		}
	}
}
