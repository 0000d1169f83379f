package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.pickfast.PickCanvas;
import org.jogamp.java3d.utils.pickfast.PickTool;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import Geometry3.Matrix4;
import Geometry3.Vector3;
import Geometry3.Vector32;

/**
 * The view that shows the scene: the Java3D canvas the scene renders on, with its camera (eye, viewing direction and
 * focus point) and walking settings; the application it belongs to, its model transform and scale, the overlays drawn
 * over it, and the appearances of the scene's nodes, which it makes and caches ({@link AppearanceCache}).
 */
public class Appearance2 extends Canvas3D implements SceneView {

	private static final long serialVersionUID = 1L;

	private final App context;
	private final AppearanceCache appearances;
	private final Transform3D transform = new Transform3D();
	private double scale = 1.0;
	private final List<Overlay> overlays = new ArrayList<>();

	private SimpleUniverse universe;
	private final BranchGroup scene = new BranchGroup();
	/**
	 * Until a camera is set, the eye stands 10 units up z and looks down minus z toward the
	 * origin.
	 */
	private final Vector32 eye = new Vector32(0, 0, 10);
	private final Vector3 direction = new Vector3(0, 0, -1);
	private Vector32 focus;
	private final ViewController controller = new ViewController(this);
	private final RouteIndex routeIndex = new RouteIndex();
	private double keepHeight;
	private double eyeHeight = 1.6;
	private double minEyeHeight;
	private boolean collision;
	private boolean showGrid;
	private boolean showAxes;
	private double speed = 1.0;
	private double markerSize = 1.0;
	private boolean pickingEnabled = true;
	private SceneGraph sceneGraph;

	public Appearance2(App context) {
		super(SimpleUniverse.getPreferredConfiguration());
		this.context = context;
		// Only an AppContext carries configuration; any other App passes null. This runs before
		// the cache is made.
		AppearanceCache.applyConfiguration(context instanceof AppContext application ? application : null);
		appearances = new AppearanceCache();
		// Capabilities must be set before the group goes live in initialize; Java3D refuses them
		// on a live node.
		scene.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		scene.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		scene.setCapability(BranchGroup.ALLOW_DETACH);
		scene.setCapability(BranchGroup.ALLOW_CHILDREN_READ); // what is dropped on the view can be found in it
	}

	/** Attaches the canvas to its own universe (the camera then shows the scene) and hands it to the navigator. */
	public void initialize() {
		// Only the first call makes the universe; later calls just hand the canvas to the
		// navigator again.
		if (universe == null) {
			universe = new SimpleUniverse(this);
			universe.addBranchGraph(scene);
			// A camera set before initialize is applied now, since applyCamera does nothing
			// without a universe.
			applyCamera();
		}
		Navigator.setCanvas(this);
	}

	/** The root of the scene the canvas shows; branches added to it are live once the canvas is initialized. */
	public BranchGroup getScene() {
		return scene;
	}

	/** Gives the viewing direction, the eye position and the up vector of the camera (each where not null). */
	public void getCamera(Vector3 viewDirection, Vector32 eyePosition, Vector3 up, Object unused) {
		// Up is always given as +y.
		if (viewDirection != null)
			viewDirection.set(direction);
		if (eyePosition != null)
			eyePosition.set(eye);
		if (up != null)
			up.set(0, 1, 0);
	}

	/** Puts the eye at a position looking at the target. */
	public void setCamera(Vector32 eyePosition, Object up, Vector32 target, Object unused, boolean keepFocus,
			boolean render) {
		eye.set(eyePosition);
		// Direction is target minus eye, normalised. When the target equals the eye, it stays
		// zero-length.
		direction.sub(target, eyePosition);
		if (direction.length() > 0)
			direction.normalize();
		applyCamera();
	}

	public Vector32 getEyePosition() {
		// A copy, so callers cannot move the eye through it.
		return new Vector32(eye.x, eye.y, eye.z);
	}

	/** The camera's placement: the eye's position and, as its minus-z axis, the viewing direction. */
	public Matrix4 getViewMatrix() {
		Transform3D view = new Transform3D();
		// The centre is one direction step ahead of the eye. Within about 2.6 degrees of vertical
		// (|y| > 0.999 of the length), up switches to -z, since an up parallel to the view leaves
		// lookAt undefined.
		view.lookAt(new Point3d(eye), new Point3d(eye.x + direction.x, eye.y + direction.y, eye.z + direction.z),
				Math.abs(direction.y) > 0.999 * direction.length() ? new Vector3d(0, 0, -1) : new Vector3d(0, 1, 0));
		// lookAt gives world-to-eye; inverting yields the eye-to-world placement the view platform
		// takes.
		view.invert();
		Matrix4 matrix = new Matrix4();
		view.get(matrix);
		return matrix;
	}

	public void setViewMatrix(Matrix4 matrix, Object unused, boolean render) {
		// The translation column becomes the eye and the negated third column the direction. The
		// direction is not normalised here.
		eye.set(matrix.m03, matrix.m13, matrix.m23);
		direction.set(-matrix.m02, -matrix.m12, -matrix.m22);
		applyCamera();
	}

	/** Moves the eye to a position; the viewing direction stays. */
	public void moveTo(Vector32 position, Object rotation, boolean animate) {
		eye.set(position);
		applyCamera();
	}

	private void applyCamera() {
		// Before initialize there is no platform to move; the values are kept and applied then.
		if (universe == null)
			return;
		Transform3D placement = new Transform3D();
		placement.set(getViewMatrix());
		universe.getViewingPlatform().getViewPlatformTransform().setTransform(placement);
	}

	/** The camera's placement as a transform. */
	public Transform3D getViewTransform(Object unused) {
		return new Transform3D(getViewMatrix());
	}

	/** The point the camera turns about; null while none is set. */
	public Vector32 getFocus(FocusFilter filter) {
		// A copy; null until setFocus, setFocusPoint or zoomTo sets one.
		return focus == null ? null : new Vector32(focus.x, focus.y, focus.z);
	}

	public void setFocus(double x, double y, double z, Object unused) {
		focus = new Vector32(x, y, z);
	}

	public void setFocusPoint(Vector32 point, Object unused) {
		setFocus(point.x, point.y, point.z, null);
	}

	/**
	 * The nearest hit of a ray on the scene's shapes, as a route node at the hit point; null where the ray hits
	 * nothing (or the canvas is not initialized, so the scene is not live).
	 */
	public RouteNode pick(PickRay ray, int mode, boolean unused, int flags, boolean ignoreOverdrawRanks) {
		// Java3D picks only on a live scene, so nothing is picked before initialize.
		if (!scene.isLive() || !pickingEnabled)
			return null;
		PickTool tool = new PickTool(scene);
		tool.setMode(PickInfo.PICK_GEOMETRY);
		// LOCAL_TO_VWORLD is asked for so toNode can bring the hit into world coordinates.
		tool.setFlags(PickInfo.CLOSEST_INTERSECTION_POINT | PickInfo.LOCAL_TO_VWORLD);
		tool.setShapeRay(new Point3d(ray.getOrigin()), new Vector3d(ray.getDirection()));
		return toNode(tool.pickClosest());
	}

	/** The nearest hit within a few pixels of a point of the canvas (lines too), as a route node; null where none. */
	public RouteNode pickAt(int x, int y) {
		if (!scene.isLive() || !pickingEnabled)
			return null;
		PickCanvas tool = new PickCanvas(this, scene);
		tool.setMode(PickInfo.PICK_GEOMETRY);
		// NODE is asked for as well, so toNode can tell a marker by its user data.
		tool.setFlags(PickInfo.CLOSEST_INTERSECTION_POINT | PickInfo.LOCAL_TO_VWORLD | PickInfo.NODE);
		// Uses the PickCanvas default pixel tolerance around the point.
		tool.setShapeLocation(x, y);
		return toNode(tool.pickClosest());
	}

	/** The hit point in the scene's coordinates (the hit gives it in those of the shape hit); on a marker picked in the canvas, its point (the centre). */
	private static RouteNode toNode(PickInfo hit) {
		if (hit == null || hit.getClosestIntersectionPoint() == null)
			return null;
		// PickInfo carries the node only when NODE was requested. Only pickAt asks for it, so pick
		// treats markers as plain geometry.
		if (hit.getNode() != null && hit.getNode().getUserData() instanceof HandleShape marker)
			return new RouteNode(marker.getCenter());
		Point3d point = hit.getClosestIntersectionPoint();
		// Transforms the point in place from the shape's local coordinates to world coordinates.
		hit.getLocalToVWorld().transform(point);
		return new RouteNode(new geometry.Point2(point.x, point.y, point.z));
	}

	public RouteIndex getRouteIndex() {
		return routeIndex;
	}

	/** The points of the route walked through the scene, which the ground is looked up on. */
	public static class RouteIndex {
		private final List<RouteNode> nodes = new ArrayList<>();
		/**
		 * How far off the ray a point may lie and still count as hit.
		 */
		private double radius = 0.5;

		public void add(RouteNode node) {
			nodes.add(node);
		}

		/** The nearest route point along the ray (within the radius of it), or null. */
		public RouteNode findHit(Vector32 origin, Vector3 direction) {
			RouteNode found = null;
			double best = Double.MAX_VALUE;
			for (RouteNode node : nodes) {
				Vector3 toPoint = new Vector3();
				toPoint.sub(node.getPosition(), origin);
				// Dividing by the length lets the direction be unnormalised. Example: origin at 0,
				// direction (0,0,-2), point (0.3,0,-4) give along 4 and across 0.3, a hit. A zero
				// direction makes along NaN, so nothing is found.
				double along = toPoint.dot(direction) / direction.length();
				// Max with 0 keeps rounding from handing the square root a negative.
				double across = Math.sqrt(Math.max(0, toPoint.lengthSquared() - along * along));
				// Points behind the origin never count. Of the rest, the nearest along the ray
				// wins, the first on a tie.
				if (along >= 0 && across <= radius && along < best) {
					best = along;
					found = node;
				}
			}
			return found;
		}
	}

	/** The mouse controller of the canvas, which is off while the document drives the camera. */
	public static class ViewController {
		private boolean active = true;
		private final Appearance2 canvas;
		private RenderMode renderMode;
		private boolean animated = true;
		private boolean locked;
		private Object focus;

		/** The controller of the canvas (null: of a view without one). */
		public ViewController(Appearance2 canvas) {
			// canvas may be null; every method that reaches it checks first.
			this.canvas = canvas;
		}

		/** The camera the controller moves: its canvas. */
		public Appearance2 getCamera() {
			return canvas;
		}

		public void setRenderMode(RenderMode renderMode) {
			this.renderMode = renderMode;
		}

		public void setProjection(Projection projection) {
			// Any projection other than PERSPECTIVE gives a parallel one.
			if (canvas != null)
				canvas.setPerspective(projection == Projection.PERSPECTIVE);
		}

		/** Whether the camera moves to a new focus step by step. */
		public void setAnimated(boolean animated) {
			this.animated = animated;
		}

		/** A locked camera stays where it is set. */
		public void setLocked(boolean locked) {
			this.locked = locked;
		}

		/** Points the camera at the shape's centre (LOOKAT). */
		public void focusOn(BaseShape shape, Object unused, boolean animate, ViewMode mode) {
			// The shape is kept even when null or not LOOKAT. Only LOOKAT with a centre moves the
			// canvas focus.
			focus = shape;
			geometry.Point3 centre = shape == null ? null : shape.getCenter();
			if (canvas != null && centre != null && mode == ViewMode.LOOKAT)
				canvas.setFocus(centre.x, centre.y, centre.z, null);
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public boolean isActive() {
			return active;
		}
	}

	/** Whether a ray picks the scene's shapes (else it picks nothing). */
	public void setPickingEnabled(boolean pickingEnabled) {
		this.pickingEnabled = pickingEnabled;
	}

	/** The part of the scene that shows a chosen set of branches (made on first use). */
	public SceneGraph getSceneGraph() {
		// Made once. Its holder may be added while the scene is live, which ALLOW_CHILDREN_EXTEND
		// on the scene permits.
		if (sceneGraph == null) {
			sceneGraph = new SceneGraph();
			scene.addChild(sceneGraph.holder);
		}
		return sceneGraph;
	}

	/** Branches of the scene shown under a transform; showing others takes the ones shown before away. */
	public static class SceneGraph {
		private final BranchGroup holder = new BranchGroup();
		private final TransformGroup root = new TransformGroup();

		SceneGraph() {
			// Set before the holder is attached, since capabilities cannot change once live. They
			// let show replace the children and the transform later.
			root.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			root.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			root.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
			root.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
			root.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
			holder.addChild(root);
		}

		/** Shows just these branches, under the matrix (none: as they are). */
		public void show(java.util.Collection<BranchGroup> groups, org.jogamp.vecmath.Matrix4d matrix) {
			// Takes off the branches shown before; on a live group this needs
			// ALLOW_CHILDREN_WRITE.
			root.removeAllChildren();
			Transform3D placement = new Transform3D();
			// A null matrix leaves the identity.
			if (matrix != null)
				placement.set(matrix);
			root.setTransform(placement);
			for (BranchGroup group : groups) {
				// A Java3D node has one parent, so a branch is first detached from where it hangs.
				// A live branch needs ALLOW_DETACH for this.
				if (group.getParent() != null)
					group.detach();
				root.addChild(group);
			}
		}

		Transform3D getTransform() {
			Transform3D placement = new Transform3D();
			// A copy; changing it does not move the branches.
			root.getTransform(placement);
			return placement;
		}
	}

	/**
	 * Turns the camera onto the box (placed by the transform, and shown under the scene graph's matrix) along its
	 * viewing direction, as near as lets it see the whole box.
	 */
	public void zoomTo(Bounds bounds, org.jogamp.vecmath.Matrix4f transform, boolean animate) {
		// mul puts the box's transform on the right, so it acts inside the scene graph's matrix.
		Transform3D placement = sceneGraph != null ? sceneGraph.getTransform() : new Transform3D();
		if (transform != null)
			placement.mul(new Transform3D(transform));
		Point3d center = new Point3d(bounds.getCenter());
		placement.transform(center);
		// Half the box's diagonal, at least 1e-3 so an empty box still gives a distance. Example:
		// a 2 by 2 by 1 box has diagonal 3, radius 1.5.
		double radius = Math.max(0.5 * Math.sqrt(bounds.getSizeX() * bounds.getSizeX() + bounds.getSizeY() * bounds.getSizeY()
				+ bounds.getSizeZ() * bounds.getSizeZ()), 1e-3);
		// Distance at which that sphere just fits the field of view. With the 45 degree default
		// and radius 1.5: 1.5 / sin(22.5 degrees) is about 3.92.
		double distance = radius / Math.sin(getView().getFieldOfView() / 2);
		Vector32 target = new Vector32(center.x, center.y, center.z);
		Vector32 position = new Vector32(target);
		// Backs off from the target against the viewing direction, which is unchanged. The
		// direction is taken as unit length.
		position.scaleAdd(-distance, direction, target);
		focus = target;
		moveTo(position, null, animate);
	}

	public ViewController getController() {
		return controller;
	}

	public double getKeepHeight() {
		return keepHeight;
	}

	public void setKeepHeight(double keepHeight) {
		this.keepHeight = keepHeight;
	}

	public void setEyeHeight(double eyeHeight) {
		this.eyeHeight = eyeHeight;
	}

	public void setMinEyeHeight(double minEyeHeight) {
		this.minEyeHeight = minEyeHeight;
	}

	public void setCollision(boolean collision) {
		this.collision = collision;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setShowAxes(boolean showAxes) {
		this.showAxes = showAxes;
	}

	public void setAutoRender(boolean autoRender) {
		// A stopped renderer draws nothing until it is started again.
		if (autoRender)
			startRenderer();
		else
			stopRenderer();
	}

	/** Shows the scene in perspective, else in parallel projection. */
	public void setPerspective(boolean perspective) {
		getView().setProjectionPolicy(perspective ? org.jogamp.java3d.View.PERSPECTIVE_PROJECTION
				: org.jogamp.java3d.View.PARALLEL_PROJECTION);
	}

	public boolean isPerspective() {
		return getView().getProjectionPolicy() == org.jogamp.java3d.View.PERSPECTIVE_PROJECTION;
	}

	public void setAnimating(boolean animating) {
		Navigator.setAnimating(animating);
	}

	public double getSpeed() {
		return speed;
	}

	public double getMarkerSize() {
		return markerSize;
	}

	public App getContext() {
		return context;
	}

	/** The transform from the model to the view's world. */
	public Transform3D getTransform() {
		// The live transform, not a copy. Changes made through it move what toScreen, toModel and
		// viewDirection compute.
		return transform;
	}

	/** The gizmo the view edits with. */
	public AxisGizmo getGizmo() {
		return AxisGizmo.getInstance();
	}

	/** Where a model point shows on the view: its x and y in the view's world, times the scale. */
	public java.awt.geom.Point2D.Double toScreen(double x, double y, double z) {
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x, y, z);
		transform.transform(p);
		// z is dropped after the transform. Example: identity transform and scale 2 show (1, 3, 5)
		// at (2, 6).
		return new java.awt.geom.Point2D.Double(p.x * scale, p.y * scale);
	}

	/** The model point a view point stands for (at depth 0 of the view's world). */
	public Geometry3.Vector32 toModel(double sx, double sy) {
		// The inverse of toScreen at view depth 0. Scale must not be 0, and a singular transform
		// makes invert throw.
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(sx / scale, sy / scale, 0.0);
		Transform3D inverse = new Transform3D(transform);
		inverse.invert();
		inverse.transform(p);
		return new Geometry3.Vector32(p);
	}

	/** The model direction the view looks along. */
	public Geometry3.Vector3 viewDirection() {
		// Transforming a vector ignores translation; a scaling transform changes the result's
		// length.
		org.jogamp.vecmath.Vector3d d = new org.jogamp.vecmath.Vector3d(0.0, 0.0, -1.0);
		Transform3D inverse = new Transform3D(transform);
		inverse.invert();
		inverse.transform(d);
		return new Geometry3.Vector3(d);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void addOverlay(Overlay overlay) {
		// Nulls are not kept.
		if (overlay != null) {
			overlays.add(overlay);
		}
	}

	public void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/** The overlay added last, or null. */
	public Overlay getOverlay() {
		return overlays.isEmpty() ? null : overlays.get(overlays.size() - 1);
	}

	public List<Overlay> getOverlays() {
		// The live list; changes through it change what the view holds.
		return overlays;
	}

	/** The view's appearance for an id in a selection state and colour (see {@link AppearanceCache#getAppearance}). */
	public static Appearance createAppearance(Selection2 selected, String id, String configId, String shape,
			Color color, Appearance2 view, boolean wireframe) {
		if (view == null) // a document without a 3D canvas of its own: the scene's view
			view = App.getView();
		// Each view has its own cache; the appearance comes from the chosen view's.
		return view.appearances.getAppearance(selected, id, configId, shape, color, view, wireframe);
	}

	/**
	 * The view's appearance for a highlighted or selected node (in the selection colour, when one is given) of a
	 * transparency, -1 for none (see {@link AppearanceCache#resolveAppearance}).
	 */
	public static Appearance create(String id, boolean highlighted, boolean selected, float transparency,
			String configId, Color selectionColor, Color color, Appearance2 view, boolean wireframe) {
		// The selection colour wins only when the node is selected and a colour is given;
		// highlighting alone keeps the node's colour.
		Color shown = selected && selectionColor != null ? selectionColor : color;
		return view.appearances.resolveAppearance(id, selected, highlighted, transparency, configId, null, shown, view,
				wireframe);
	}

	/** The colour of an id in a selection state: the colour named for it, else the given one. */
	public static Color lookup(Selection2 selected, String id, Color color, Appearance2 view) {
		return AppearanceCache.resolveNamedColor(selected, id, color, null);
	}

	/** As {@link #lookup}, as RGB components. */
	public static c.Color3f lookupColor(Selection2 selected, String id, Color color, Appearance2 view) {
		Color found = lookup(selected, id, color, view);
		return found == null ? null : new c.Color3f(found);
	}

	/** The colour of an id in a selection state, from the material of a node's appearance when it has one. */
	public static Color findColor(Selection2 selected, String id, Color color, Appearance appearance, Appearance2 view) {
		return AppearanceCache.resolveNamedColor(selected, id, color, appearance);
	}
}
