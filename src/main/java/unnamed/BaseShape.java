package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import org.jetbrains.annotations.NotNull;
import f.Style;
import geometry.Point2;
import geometry.Point3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Appearance;

/**
 * A measured shape of the survey (a cylinder, a frame, a quad surface): its id, its named
 * properties and its measured distance. The element names and values of the settings
 * (Settings3.loadSettings) are shared here as the shapes' labels.
 * <p>
 * A shape sits in a map model (its transform to the view) and is built on a coordinate frame (its measured frame,
 * and the source frame it was fitted from); its geometry is sampled into vertices, drawn into the 3D scene and
 * reported as attribute values. The subclasses give each part for their kind of shape.
 */
public abstract class BaseShape {
	/** The element names of the settings, and the value each maps to. */
	public static String[] labels;
	public static String[] parsedLabels;
	/** The first element name, the label of a shape without one. */
	public static String defaultLabel;

	/**
	 * Shared by all shapes; the first shape gets id 1, so 0 never names a shape. Ids are not
	 * written by writeExternal, so they hold only for one run.
	 */
	private static final AtomicLong ids = new AtomicLong();
	/** The key of the frame in the saved properties and in a copied state. */
	static final String FRAME_KEY = "frame";
	/** The key of the shape's kind in its properties. */
	static final String KIND_KEY = "kind";

	/**
	 * getProperty and setProperty use this map, not properties; getKind, formatValue and getLevel
	 * read properties instead.
	 */
	private final Map<String, Object> values = new HashMap<>();
	private final long id = ids.incrementAndGet();
	private final List<Runnable> listeners = new ArrayList<>();

	protected App app;
	protected MapModel model;
	/** The properties the shape was read or created with (null: none). */
	protected PropertyMap properties;
	/** The measured frame, and the frame the shape was fitted from. */
	protected MatrixHelper frame;
	protected MatrixHelper sourceFrame;
	protected double sizeX;
	protected double sizeY;
	/** The height of the shape (below its frame). */
	protected double sizeZ;
	protected List<Point3> controlPoints;
	/**
	 * A new shape starts pending, so isPendingState is true until it is first built.
	 */
	protected boolean needsRebuild = true;
	protected float scale = 1.0f;
	protected int displayMode;
	protected int lastMode;
	/** Whether the shape is fitted to its control points, and the outline it is picked by then. */
	protected boolean fitted;
	protected Bounding fitBounding;
	/** The count of the shape's changes, and the count it was last fitted at. */
	protected int revision;
	protected int fitRevision;
	/** Whether the shape is built from its vertices (its control points) rather than from its nominal corners. */
	protected boolean fromVertices;
	/** The depth (thickness) of one layer of the shape. */
	protected double depth;
	/** The control point that is selected, and the one under the pointer (-1: none). */
	protected int selectedIndex = -1;
	protected int pickedIndex = -1;
	/** The names the shape goes by; the first is its name (null: none). */
	protected List<String> aliases;
	protected Style style = Style.STANDARD;
	private String source;
	private boolean modified;
	private AxisGizmo gizmo;

	public BaseShape() {
	}

	public BaseShape(App app, MapModel model) {
		this.app = app;
		this.model = model;
	}

	/** Puts the shape into the model of the app. */
	public void loadFrom(App app, MapModel model) {
		this.app = app;
		this.model = model;
	}

	public long getId() {
		return id;
	}

	/** The name of the shape's type (a key of the settings' allowed names). */
	public String getTypeName() {
		return getName();
	}

	/** The measured distance of the shape: of its frame from the frame it was fitted from. */
	public double getDistanceValue() {
		// 0 where either frame is missing, not an error.
		if (frame == null || sourceFrame == null) {
			return 0.0;
		}
		return VectorMath.distance(frame.getOrigin(), sourceFrame.getOrigin());
	}

	public Object getProperty(String key) {
		return values.get(key);
	}

	/** Sets a property (by the user, or from the data); false when it is refused. */
	public boolean setProperty(String key, Object value, boolean userSource) {
		// The base shape never refuses a value. A null value reads back the same as a missing key.
		values.put(key, value);
		return true;
	}

	public int getTypeId() {
		return 0;
	}

	public String getName() {
		return "";
	}

	/** Sets the name of the shape (the first of its names). */
	public void setName(String name, boolean notify) {
		// Replaces all names with this one; null clears them, and List.of would throw on null, so
		// null is handled here.
		aliases = name == null ? null : new ArrayList<>(List.of(name));
		if (notify) {
			notifyListeners();
		}
	}

	/** The kind of the shape, as its properties name it ("" where they don't). */
	public String getKind() {
		// "" both when there are no properties and when they hold no kind.
		Object kind = properties == null ? null : properties.get(KIND_KEY);
		return kind == null ? "" : kind.toString();
	}

	/** The caption of the shape in the views: its label. */
	public String getCaption() {
		return getLabelText();
	}

	/** The kind as the views show it. */
	public String getLocalizedKind() {
		return getKind();
	}

	/** The user's comment on the shape (null: none). */
	public String getComment() {
		return lookupText("comment");
	}

	/** The note of the shape: its comment. */
	public String getNote() {
		return getComment();
	}

	/** The value the shape starts with: its measured value. */
	public String getStartValue() {
		return getSummary();
	}

	/** When the measurement of the shape starts and ends (null: not dated). */
	public java.util.Date getStartDate() {
		return null;
	}

	public java.util.Date getEndDate() {
		return null;
	}

	public String getTitle() {
		return getName();
	}

	public String getDescription() {
		return buildDescription();
	}

	/** The title and the name of the shape's source. */
	protected String buildDescription() {
		// The source follows the title after one space; an empty source adds nothing.
		return source == null || source.isEmpty() ? getTitle() : getTitle() + " " + source;
	}

	public String getAxisLabel() {
		return "";
	}

	/** The direction of the shape: the normal of its frame (null without one). */
	public Vector3 getDirection() {
		return frame == null ? null : frame.getNormal();
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source, boolean notify) {
		this.source = source;
		if (notify) {
			notifyListeners();
		}
	}

	/** The model the shape is drawn in; its transform to the view. */
	public MapModel getTransform() {
		return model;
	}

	/** The node of the shape's own geometry (null: none). */
	public Folder getGeometry() {
		return null;
	}

	public List<Point3> getPrimaryVertices() {
		return new ArrayList<>();
	}

	public List<Point3> getSecondaryVertices() {
		return new ArrayList<>();
	}

	/** The centre of the shape: the point of its frame (null without one). */
	public Point3 getCenter() {
		return frame == null ? null : frame.getPoint();
	}

	public Point3 getAnchor() {
		return null;
	}

	/** The control points of the shape. */
	public List<Point3> getPoints() {
		// Gives the live list, so changes made to it reach the shape. Without control points it
		// gives a new empty list, and changes to that are lost.
		return controlPoints == null ? new ArrayList<>() : controlPoints;
	}

	/** The control point at the index. */
	protected Point3 vertexAt(int index) {
		// No check: this throws without control points or for an index out of range.
		return controlPoints.get(index);
	}

	// ---- properties

	/** The properties for editing under a prefix: the handle settings are put under the prefix. */
	public PropertyMap populateProperties(String prefix, PropertyMap props) {
		PropertyMap p = props != null ? props : new PropertyMap();
		// Any value under the prefix that is not a HandleProps is replaced; an existing one is
		// kept. The map passed in is changed and returned.
		if (!(p.get(prefix) instanceof HandleProps)) {
			p.put(prefix, new HandleProps());
		}
		return p;
	}

	public PropertyMap createProperties() {
		return new PropertyMap();
	}

	/** Puts the frames, the size and the description of a shape into the properties. */
	protected void fillProperties(PropertyMap p, int index, String description, MatrixHelper source, double sizeX,
			double sizeY, MatrixHelper frame, MapModel model) {
		p.put("index", index);
		p.put("description", description);
		p.put("source", source == null ? null : new MatrixHelper(source));
		p.put("sizeX", sizeX);
		p.put("sizeY", sizeY);
		p.put(FRAME_KEY, frame == null ? null : new MatrixHelper(frame));
		p.put("model", model);
	}

	/** The frame of the saved properties. */
	protected MatrixHelper getSavedFrame() {
		// A value under "frame" that is not a MatrixHelper throws here.
		return properties == null ? null : (MatrixHelper) properties.get(FRAME_KEY);
	}

	public void initialize(Extras context) {
		// Only fills a missing source frame, so calling this again never overwrites one.
		if (sourceFrame == null && getSavedFrame() != null) {
			sourceFrame = new MatrixHelper(getSavedFrame());
		}
	}

	/** The values by name of the shape's state, to be handed back to applyTransform. */
	public PropertyMap copyState() {
		return new ItemState();
	}

	public void applyTransform(ItemState state, c.Matrix4 m) {
	}

	public boolean hasSourceFrame() {
		return sourceFrame != null;
	}

	public MatrixHelper getSourceFrame() {
		return sourceFrame;
	}

	/** The frames of the shape: 0 the source frame, 1 the measured frame. */
	public MatrixHelper getFrameAt(int index) {
		// Any index other than 0 or 1 gives null.
		return index == 0 ? sourceFrame : index == 1 ? frame : null;
	}

	/** A new frame for the shape to be sampled on: a copy of its measured frame (null without one). */
	protected MatrixHelper createFrame() {
		return frame == null ? null : new MatrixHelper(frame);
	}

	/** The nominal extents of the shape along its frame's x and y axes. */
	public double getExtentU() {
		return sizeX;
	}

	public double getExtentV() {
		return sizeY;
	}

	/** The corners of the shape: its control points. */
	public List<Point3> getCorners() {
		return getPoints();
	}

	/** Reads the shape's corners from its properties; the base shape has none to read. */
	public void parseCorners() {
	}

	/** Whether the shape's properties hold a text of measured points under the key. */
	protected boolean hasPoints(String key) {
		return properties != null && properties.get(key) instanceof String;
	}

	/** Lays the shape's control points on a frame (with the given sizes); the base shape has none to lay. */
	public void alignCorners(MatrixHelper frame, double sizeU, double sizeV) {
	}

	/**
	 * Whether the shape's control points lie in one plane: each within the tolerance of the settings
	 * ({@code Settings3.defaultEpsilon}) of the plane of its first three.
	 */
	protected boolean isPlanar() {
		List<Point3> points = getPoints();
		// Up to three points always lie in one plane.
		if (points == null || points.size() < 4) {
			return true;
		}
		Point2 p0 = new Point2(points.get(0));
		Vector3 normal = VectorMath.cross(new Vector3(points.get(1).x - p0.x, points.get(1).y - p0.y, points.get(1).z - p0.z),
				new Vector3(points.get(2).x - p0.x, points.get(2).y - p0.y, points.get(2).z - p0.z));
		// When the first three points are on one line, no normal exists and the shape counts as
		// not planar.
		if (!VectorMath.tryNormalize(normal)) {
			return false;
		}
		for (Point3 p : points) {
			// With the unit normal, d is the signed distance of the point from the plane; the
			// first three points give about 0.
			double d = (p.x - p0.x) * normal.x + (p.y - p0.y) * normal.y + (p.z - p0.z) * normal.z;
			if (Math.abs(d) > Settings3.defaultEpsilon) {
				return false;
			}
		}
		return true;
	}

	/** The state of the shape's edges: 1 where they are measured (the shape is built from its vertices), else 0. */
	protected int getEdgeState() {
		return fromVertices ? 1 : 0;
	}

	/** Whether the shape is valid: 1 valid, 0 not, -1 not checked. */
	public int getValidity() {
		return -1;
	}

	/** The image the shape's source names (null where it names none or no image). */
	protected ImageSource getImageSource() {
		return source == null || source.isEmpty() ? null
				: new DataRow(java.nio.file.Paths.get(source), null).getImageSource();
	}

	/** Whether the shape is mapped onto an image. */
	public boolean isLinked() {
		return getImageSource() != null;
	}

	/** The fitted frame, else the source frame. */
	public MatrixHelper getDefaultMatrix() {
		return frame != null ? frame : sourceFrame;
	}

	/** The limit of the shape's distance from its sibling (none: 0). */
	public double getLimit() {
		return 0.0;
	}

	/** Puts the frame back to the saved (or source) one. */
	public boolean reloadFrame() {
		return false;
	}

	public boolean trySnapToSeed() {
		return false;
	}

	// ---- geometry

	public void rebuildGeometry() {
		needsRebuild = false;
	}

	public void invalidateCache() {
		needsRebuild = true;
	}

	/** Keeps the display scale positive. */
	protected void updateScale() {
		// Written as !(scale > 0) so that NaN is also reset to 1.
		if (!(scale > 0.0f)) {
			scale = 1.0f;
		}
	}

	public double distanceFrom(double x, double y, double z) {
		return Double.POSITIVE_INFINITY;
	}

	/**
	 * Without control points the bounds stay empty.
	 */
	public Bounds getBounds() {
		Bounds bounds = new Bounds();
		for (Point3 p : getPoints()) {
			bounds.include(p.x, p.y, p.z);
		}
		return bounds;
	}

	/** Whether the shape's bounds hold the box. */
	public boolean containsBox(Bounds bounds) {
		return getBounds().contains(bounds);
	}

	public List<Vector32> getNearestPoints(Vector32 p) {
		return null;
	}

	public Intersection intersect(Vector32 start, Vector3 ray) {
		return null;
	}

	public int hitTest(int x, int y, Appearance2 a, Vector32 p, double r) {
		return -1;
	}

	/** The index of the shape's edge nearest to the view point (x, y), within the radius (-1: none). */
	public int findNearestEdge(int x, int y, Appearance2 a, Point2 p, double r) {
		return -1;
	}

	/**
	 * Drags the selected control point to where the pointer's ray (through near and far) meets the frame's plane;
	 * where the view looks at the plane edge on, by the step from the point to the ray, kept in the plane. With
	 * {@code whole}, the other points move by the same step. False where nothing moved.
	 */
	protected boolean dragWith(AxisGizmo g, MatrixHelper f, Point2 near, Point2 far, boolean whole) {
		if (f == null || controlPoints == null || selectedIndex < 0 || selectedIndex >= controlPoints.size()) {
			return false;
		}
		Point3 picked = controlPoints.get(selectedIndex);
		Vector3 ray = new Vector3(far.x - near.x, far.y - near.y, far.z - near.z);
		Vector3 normal = f.getNormal();
		Vector3 step = new Vector3(near.x - picked.x, near.y - picked.y, near.z - picked.z);
		// With a unit normal, the ray meets the plane here at more than about 5.7 degrees (asin
		// 0.1). Flatter rays would hit the plane far off or not at all.
		if (Math.abs(ray.dot(normal)) > 0.1 * ray.length()) {
			Vector32 hit = VectorMath.intersectPlane(f.getOrigin(), normal, near, ray);
			if (hit == null) {
				return false;
			}
			step.set(hit.x - picked.x, hit.y - picked.y, hit.z - picked.z);
		} else {
			// Takes out the part of the step along the ray, leaving the step from the point to the
			// nearest point of the ray.
			step.scaleAdd(-step.dot(ray) / ray.lengthSquared(), ray, step);
			// Takes out the part along the unit normal, so the point stays in the frame's plane.
			step.scaleAdd(-step.dot(normal), normal, step);
		}
		float dx = (float) step.x;
		float dy = (float) step.y;
		float dz = (float) step.z;
		// With whole, every control point moves by the same step, so the shape keeps its form.
		for (Point3 p : whole ? controlPoints : List.of(picked)) {
			p.set(p.x + dx, p.y + dy, p.z + dz);
		}
		return true;
	}

	public boolean handleDrag(AxisGizmo g, Appearance2 a, Label from, int to, int offset, Vector32 selected,
			boolean removeFlag, DataRow start) {
		return false;
	}

	/** The tool modes the shape offers handles for in the view. */
	public ToolMode[] getHandles(Appearance2 a) {
		return ToolModes.NONE;
	}

	/** Where the ray meets the plane of the frame (null: it runs along it). */
	private static Point3 planeHit(MatrixHelper frame, Vector32 origin, Vector3 direction) {
		Vector32 hit = VectorMath.intersectPlane(frame.getOrigin(), frame.getNormal(), origin, direction);
		return hit == null ? null : new Point3(hit);
	}

	/**
	 * Moves the control point nearest to where the ray meets the frame's plane there (constrained: along the
	 * frame's x axis only); it becomes the selected point. False where nothing moves.
	 */
	protected boolean moveHandle(AxisGizmo g, MatrixHelper frame, Vector32 origin, Vector3 direction,
			boolean constrained) {
		if (frame == null || controlPoints == null || controlPoints.isEmpty() || origin == null || direction == null) {
			return false;
		}
		Point3 hit = planeHit(frame, origin, direction);
		if (hit == null) {
			return false;
		}
		// On a tie the earlier point wins, because the test is strict.
		int nearest = 0;
		for (int i = 1; i < controlPoints.size(); i++) {
			if (controlPoints.get(i).distance(hit) < controlPoints.get(nearest).distance(hit)) {
				nearest = i;
			}
		}
		Point3 p = controlPoints.get(nearest);
		if (constrained) {
			Vector3 x = frame.getAxisX();
			// d is the hit's offset along the frame's x axis, taken as a unit vector; the point
			// moves by that part only.
			double d = (hit.x - p.x) * x.x + (hit.y - p.y) * x.y + (hit.z - p.z) * x.z;
			hit.set((float) (p.x + d * x.x), (float) (p.y + d * x.y), (float) (p.z + d * x.z));
		}
		p.set(hit);
		selectedIndex = nearest;
		// Counts the change; fitRevision shows whether the shape has been fitted since.
		revision++;
		return true;
	}

	/** Moves all control points with the frame's origin to where the ray meets the frame's plane. */
	protected boolean dragHandle(AxisGizmo g, MatrixHelper frame, Vector32 origin, Vector3 direction) {
		if (frame == null || controlPoints == null || origin == null || direction == null) {
			return false;
		}
		Point3 hit = planeHit(frame, origin, direction);
		if (hit == null) {
			return false;
		}
		Vector32 o = frame.getOrigin();
		for (Point3 p : controlPoints) {
			// Shifts every point by the hit minus the frame's origin; the frame itself is not
			// moved here.
			p.set((float) (p.x + hit.x - o.x), (float) (p.y + hit.y - o.y), (float) (p.z + hit.z - o.z));
		}
		revision++;
		return true;
	}

	public void clear(boolean resetChildren) {
		controlPoints = null;
		invalidateCache();
	}

	// ---- state

	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public void notifyListeners() {
		// Walks a copy, so a listener may add or remove listeners while it is being told.
		for (Runnable listener : new ArrayList<>(listeners)) {
			listener.run();
		}
	}

	/** Redraws the shape: its listeners (the views that show it) are told. */
	public void refreshView() {
		notifyListeners();
	}

	public void markChanged(boolean notify) {
		modified = true;
		if (notify) {
			notifyListeners();
		}
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isSelected() {
		return gizmo != null && gizmo.isSelected();
	}

	public boolean isHighlighted() {
		return gizmo != null && gizmo.isHighlighted();
	}

	public boolean isLocked() {
		return gizmo != null && gizmo.isLocked();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getPickedIndex() {
		return pickedIndex;
	}

	/** How many vertices the gizmo has picked. */
	public int getSelectionCount() {
		// 0 while the shape has no gizmo.
		return gizmo == null ? 0 : gizmo.vertices;
	}

	public boolean isEditable() {
		return true;
	}

	/** Whether the gizmo may pick the shape in the view. */
	public boolean canSelect(AxisGizmo gizmo, Appearance2 a) {
		return isEditable();
	}

	public boolean isPickable() {
		return true;
	}

	public boolean isReversed() {
		return false;
	}

	public boolean isMirrored() {
		return false;
	}

	public boolean isFilled() {
		return false;
	}

	/** The label mode of the shape: its display mode, or the last one. */
	public int getLabelMode(boolean current) {
		return current ? displayMode : lastMode;
	}

	public int getMode() {
		return displayMode;
	}

	/** 1 when the shape is computed, else 0. */
	protected int computeState(boolean current) {
		return isApplicable() ? 1 : 0;
	}

	/**
	 * Whether the shape's angle of the specification lies in the range the settings name for it: 1 inside, 0
	 * outside, -1 where the shape has no such angle.
	 */
	protected int matchKey(AngleSpec spec) {
		// A subclass's mapKey may give null, meaning the shape has no such angle.
		spec = mapKey(spec);
		if (spec == null) {
			return -1;
		}
		return AngleSpec.rangeMatch(properties, spec.baseName, spec.level, spec.index,
				Settings3.getNamedRange(spec.baseName));
	}

	public int getMatchLevel() {
		return 1;
	}

	/** The specification the shape looks its angle up by (null: it has none). */
	protected AngleSpec mapKey(AngleSpec key) {
		return key;
	}

	// ---- drawing

	public Color getBaseColor() {
		return Color.ORANGE;
	}

	/** The colour of the shape in a selection state. */
	public Color getSelectionColor(Selection2 state) {
		return Appearance2.lookup(state, "", getBaseColor(), null);
	}

	public Style getStyle() {
		return style;
	}

	/** Whether a grid can be laid on the shape: on its frame. */
	protected boolean isGridAvailable() {
		return frame != null;
	}

	/** The key under which the shape is highlighted in a view. */
	protected String resolveKey(String viewName) {
		// A null view name gives the bare id.
		return (viewName == null ? "" : viewName) + getId();
	}

	/** The model points of the view's world. */
	protected List<Point2> toPoints(List<Point3> points) {
		List<Point2> world = new ArrayList<>();
		for (Point3 p : points) {
			// Without a model, the points are taken as they are.
			world.add(new Point2(getTransform() == null ? new Vector32(p) : getTransform().transform(p, true)));
		}
		return world;
	}

	/** The control point at the index, in the view's world. */
	protected Point2 getVertex(int index) {
		return toPoints(List.of(vertexAt(index))).get(0);
	}

	public String getLabelText() {
		return getName();
	}

	protected void applyGizmo(AxisGizmo gizmo) {
		this.gizmo = gizmo;
	}

	/** Whether the gizmo's pointer is over the shape (a shape is hovered where the gizmo has it as its target). */
	protected boolean isHovered(AxisGizmo gizmo, boolean strict, boolean includeChildren) {
		// The gizmo's cached frame must be the shape's frame object itself, not an equal one. The
		// null test keeps a missing frame from matching a missing cache entry.
		return gizmo != null && gizmo == this.gizmo && gizmo.getCache().get(FRAME_KEY) == frame
				&& frame != null;
	}

	public void render(BranchGroup g, Appearance2 a, NodeResult m) {
	}

	/** Draws the primary and secondary vertices as closed polylines in the colour, into the group. */
	protected void drawSegments(BranchGroup g, List<Point3> primary, List<Point3> secondary, Object extra,
			Appearance2 a, boolean showSecondary, boolean dashed, boolean wide, boolean closed, boolean filled,
			String key, boolean pickable, boolean mirrored, String label, int state, Color color, int index) {
		addPolyline(g, primary, closed, color);
		if (showSecondary) {
			// The secondary outline is drawn darker than the primary one.
			addPolyline(g, secondary, closed, color.darker());
		}
	}

	private static void addPolyline(BranchGroup g, List<Point3> points, boolean closed, Color color) {
		// Fewer than two points make no segment, so nothing is drawn.
		if (points == null || points.size() < 2) {
			return;
		}
		// Closed, 4 points give 4 segments (8 vertices) with the last one back to the start; open,
		// they give 3 segments (6 vertices).
		int n = closed ? points.size() : points.size() - 1;
		LineArray lines = new LineArray(2 * n, LineArray.COORDINATES);
		for (int i = 0; i < n; i++) {
			lines.setCoordinate(2 * i, points.get(i));
			lines.setCoordinate(2 * i + 1, points.get((i + 1) % points.size()));
		}
		Appearance appearance = new Appearance();
		// The 0-255 colour channels become 0-1 floats.
		appearance.setColoringAttributes(new ColoringAttributes(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f, ColoringAttributes.SHADE_FLAT));
		appearance.setLineAttributes(new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, false));
		g.addChild(new Shape3D(lines, appearance));
	}

	/** Draws the shape's nodes for a pass of a view; the base shape has none of its own. */
	public void renderScene(BranchGroup g, Appearance2 a, int pass, int color) {
	}

	/**
	 * Draws a plate: the rectangle of the sizes on the frame, and with a depth its bottom (one depth per layer down
	 * the normal) and sides; with {@code showSource}, the nominal rectangle on the source frame. Brighter where it is
	 * selected or highlighted. False where there is no frame to draw on.
	 */
	protected boolean renderQuad(BranchGroup g, MatrixHelper source, MatrixHelper frame, double sizeX, double sizeY,
			double depth, double sourceSizeX, double sourceSizeY, double sourceDepth, Appearance2 a,
			boolean showSource, boolean top, boolean bottom, boolean sides, Style style, String key, boolean pickable,
			boolean selected, boolean highlighted, int labelMode, Color color, int selectedIndex, String kind,
			int layers) {
		if (frame == null) {
			return false;
		}
		// Selected and highlighted plates are drawn in the same brighter colour.
		Color c = selected || highlighted ? color.brighter() : color;
		List<Point3> upper = frame.rectanglePoints(0.0, 0.0, 0.0, sizeX, sizeY);
		// The bottom lies depth times layers down the frame's z; depth 2 with 3 layers puts it at
		// z -6.
		List<Point3> lower = frame.rectanglePoints(0.0, 0.0, -depth * layers, sizeX, sizeY);
		if (top) {
			addPolyline(g, upper, true, c);
		}
		// Without a positive depth, no bottom or sides are drawn even when asked.
		if (depth > 0.0) {
			if (bottom) {
				addPolyline(g, lower, true, c);
			}
			// Each side joins corner i of the top to corner i of the bottom; both rectangles come
			// from the same call, so their corners line up.
			for (int i = 0; sides && i < upper.size(); i++) {
				addPolyline(g, List.of(upper.get(i), lower.get(i)), false, c);
			}
		}
		if (showSource && source != null) {
			addPolyline(g, source.rectanglePoints(0.0, 0.0, 0.0, sourceSizeX, sourceSizeY), true, c.darker());
		}
		return true;
	}

	/** Draws the axes of a frame from its origin, of the size (the normal once per layer). */
	protected void addAxes(BranchGroup g, Appearance2 a, MatrixHelper f, double size, int layers, String key,
			Color color, boolean selected, boolean highlighted, String viewKey) {
		if (f == null) {
			return;
		}
		Point3 o = new Point3(f.getOrigin());
		addPolyline(g, List.of(o, new Point3(f.transform(size, 0.0, 0.0))), false, Color.RED);
		addPolyline(g, List.of(o, new Point3(f.transform(0.0, size, 0.0))), false, Color.GREEN);
		// Even with 0 or fewer layers, the normal is drawn at least size long.
		addPolyline(g, List.of(o, new Point3(f.transform(0.0, 0.0, size * Math.max(1, layers)))), false, Color.BLUE);
	}

	/**
	 * Draws a line of the view between two points (of the frame's space) in the colour.
	 */
	protected void drawLine(Point3 from, Point3 to, MatrixHelper f, Appearance2 a, Graphics2D g, Color color) {
		LineDrawer.drawLine(new Point2(from), new Point2(to), 1.0, color, a, g);
	}

	protected void drawChildren(BranchGroup g, Appearance2 a) {
	}

	@Deprecated
	public void paintDeprecated(Appearance2 a, Graphics2D g, int x, int y) {
	}

	public void paintOverlay(Appearance2 a, Graphics2D g) {
	}

	protected void paintLabels(Appearance2 a, Graphics2D g) {
	}

	// ---- reports

	public List<String> getInfoLines() {
		List<String> lines = new ArrayList<>();
		lines.add(getDescription());
		return lines;
	}

	public Stream<AttributeKey> getAttributeKeys() {
		return Stream.of(PositionKey.values());
	}

	public Map<AttributeKey, String> getAttributeNames() {
		return new LinkedHashMap<>();
	}

	public Map<AttributeKey, String> getAttributeValues() {
		return new LinkedHashMap<>();
	}

	public Object getAttribute(AttributeKey key) {
		return null;
	}

	public boolean setAttribute(AttributeKey key, Object value, boolean allowMutation) {
		return false;
	}

	public List<Pair<String, String>> getInfoPairs(String name) {
		return new ArrayList<>();
	}

	/** The solid of the shape for a mesh export (null: none). */
	public Solid createShape(boolean includeRw, boolean lowRes, double height, int rw, double rc, boolean adjust,
			boolean includeArc) {
		return null;
	}

	/** The text of a property of the shape (null where it has none). */
	protected String lookupText(String key) {
		Object value = getProperty(key);
		return value == null ? null : value.toString();
	}

	/** A property of the shape as report text ("" where it has none). */
	protected String getFormatted(String key) {
		Object value = getProperty(key);
		return value == null ? "" : value.toString();
	}

	/** The lowest corner of the shape's bounds, as report text. */
	protected String getMinValue() {
		Bounds b = getBounds();
		return b.isEmpty() ? "" : b.getMin().toString();
	}

	/** The highest corner of the shape's bounds, as report text. */
	protected String getMaxValue() {
		Bounds b = getBounds();
		return b.isEmpty() ? "" : b.getMax().toString();
	}

	// ---- persistence

	/** Reads the shape's own lines of a text file. */
	public void parseLines(List<String> lines, Session2 session) {
	}

	/** Writes the shape's data: its source and display mode. */
	public void writeExternal(@NotNull ExportContext out) {
		try {
			DataOutputStream s = out.getStream();
			// A null source is written as "", so after reading the shape has "" rather than null.
			// readExternal must read the fields in this order.
			s.writeUTF(source == null ? "" : source);
			s.writeInt(displayMode);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Reads what writeExternal wrote; false where it can't be read. */
	public boolean readExternal(DataInputStream in, String name, String version) {
		try {
			// Read in the order writeExternal wrote them.
			source = in.readUTF();
			displayMode = in.readInt();
			return true;
		} catch (IOException e) {
			// The source may already be replaced when reading the mode fails.
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	/** The name the views show for the shape. */
	public String getDisplayName() {
		return getTypeName();
	}

	/** The normal of the shape's plane (z up unless the shape has its own). */
	public Geometry3.Vector3 getNormal() {
		return new Geometry3.Vector3(0.0, 0.0, 1.0);
	}

	/** The measured value the status line shows. */
	public String getSummary() {
		return String.valueOf(getDistanceValue());
	}

	/** Whether the shape is in the state (bit mask; 2: computed). */
	public boolean hasState(byte state) {
		// True when any bit of the mask is set; isApplicable tests bit 2.
		return (this.state & state) != 0;
	}

	public void setState(byte state) {
		this.state = state;
	}

	// ---- survey state (the survey window's tables and details panel)

	private java.util.Date timestamp;
	private boolean hidden;

	/** The key of the shape in the settings, which chooses what the details show of it: its type name. */
	public String getKey() {
		return getTypeName();
	}

	/** The shape's value under the key (built by AngleSpec.buildKey), as report text; "" where it has none. */
	public String formatValue(String key) {
		// Reads the shape's properties, not the values of setProperty.
		Object value = properties == null ? null : properties.get(key);
		// Numbers are formatted by the settings; any other value is shown as its text.
		if (value instanceof Number number) {
			return Settings3.formatValue(number.doubleValue());
		}
		return value == null ? "" : value.toString();
	}

	/** Whether the shape's value of the key lies in its tolerance range: 1 inside, 0 outside, -1 none. */
	public int getLevel(String key) {
		// Without properties there is no level: -1.
		return properties == null ? -1 : matchKey(new AngleSpec(key));
	}

	/** The tolerance range of the key's value, as report text. */
	public String describe(String key) {
		return Settings3.formatNamedRange(new AngleSpec(key).baseName);
	}

	/** The radius of the shape: half its width. */
	public double getRadius() {
		return sizeX / 2.0;
	}

	/** Whether the shape is shown in the display mode. */
	public boolean isActiveAt(int mode) {
		return getMode() == mode;
	}

	/** 1 where the shape is computed, else 0. */
	public int getStatus() {
		return isApplicable() ? 1 : 0;
	}

	/** The state of the shape in the display mode: 1 computed, else 0. */
	public int getStateAt(int mode) {
		return computeState(mode == getMode());
	}

	/** How many values the shape holds under the key. */
	public int getCountFor(String key) {
		Object value = getProperty(key);
		if (value instanceof java.util.Collection<?> values) {
			return values.size();
		}
		// A single value that is not a collection counts 1.
		return value == null ? 0 : 1;
	}

	public boolean isHidden() {
		return hidden;
	}

	/** Whether the shape shows in its table's group. */
	public boolean isGroupVisible() {
		return !isHidden();
	}

	/** Whether the shape waits to be computed again. */
	public boolean isPendingState() {
		return needsRebuild;
	}

	/** Whether the shape is made of several. */
	public boolean isMulti() {
		return false;
	}

	/** When the shape was last computed; with notify its listeners hear of it. */
	public void setTimestamp(java.util.Date timestamp, boolean notify) {
		this.timestamp = timestamp;
		if (notify) {
			notifyListeners();
		}
	}

	public void setDirty(boolean dirty) {
		modified = dirty;
	}

	/** Applies the event to the shape (RECALCULATE_SHAPE computes it again) and tells the model's views. */
	public void applyType(EventType type, boolean local) {
		if (type == EventType.RECALCULATE_SHAPE) {
			rebuildGeometry();
		}
		if (model != null) {
			model.getEvents().fireItem(type, null, local, this);
		}
	}

	/** Takes the values of the map into the shape's properties; it is computed again. */
	public void applyProperties(PropertyMap map, boolean visible) {
		if (properties == null) {
			// Properties are made on first use; the map's keys overwrite those already there.
			properties = new PropertyMap();
		}
		if (map != null) {
			properties.putAll(map);
		}
		// visible is stored inverted, as hidden.
		hidden = !visible;
		// Any change of properties leaves the shape waiting to be built again.
		invalidateCache();
	}

	/** Whether the view's show, hide and apply buttons apply to the shape. */
	public boolean isConfigurable() {
		return true;
	}

	/** Whether the computed shape can be applied to the model. */
	public boolean isApplicable() {
		return hasState((byte) 2);
	}

	private byte state;
}
