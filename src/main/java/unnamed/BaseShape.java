package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import annotations.NotNull;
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

	private static final AtomicLong ids = new AtomicLong();
	/** The key of the frame in the saved properties and in a copied state. */
	static final String FRAME_KEY = "frame";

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
	/** The names the user gave the shape (the first is its name). */
	protected List<String> names = new ArrayList<>();
	/** The image the shape is mapped onto (null: none). */
	protected ImageSource imageSource;
	/** The control point last moved by a drag (-1: none). */
	protected int activeIndex = -1;
	protected boolean selected;
	protected boolean hidden;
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
		values.put(key, value);
		return true;
	}

	public int getTypeId() {
		return 0;
	}

	public String getName() {
		return "";
	}

	public void setName(String name, boolean notify) {
		names.clear();
		if (name != null) {
			names.add(name);
		}
		if (notify) {
			notifyListeners();
		}
	}

	/** The kind of the shape (its type name unless it has kinds). */
	public String getKind() {
		return getTypeName();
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

	/** The caption the views show beside the shape. */
	public String getCaption() {
		return getLabelText();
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
		return controlPoints == null ? new ArrayList<>() : controlPoints;
	}

	/** The control point at the index. */
	protected Point3 vertexAt(int index) {
		return controlPoints.get(index);
	}

	// ---- properties

	/** The properties for editing under a prefix: the handle settings are put under the prefix. */
	public PropertyMap populateProperties(String prefix, PropertyMap props) {
		PropertyMap p = props != null ? props : new PropertyMap();
		if (!(p.get((Object) prefix) instanceof HandleProps)) {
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
		return properties == null ? null : (MatrixHelper) properties.get((Object) FRAME_KEY);
	}

	public void initialize(Extras context) {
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

	/** The frame of the index: 0 the source frame, else the fitted frame. */
	public MatrixHelper getMatrix(int index) {
		return index == 0 ? sourceFrame : frame;
	}

	/** The fitted frame, else the source frame. */
	public MatrixHelper getDefaultMatrix() {
		return frame != null ? frame : sourceFrame;
	}

	/** The width and depth of the shape. */
	public double getExtentU() {
		return sizeX;
	}

	public double getExtentV() {
		return sizeY;
	}

	/** The limit of the shape's distance from its sibling (none: 0). */
	public double getLimit() {
		return 0.0;
	}

	public ImageSource getImageSource() {
		return imageSource;
	}

	/** Whether the shape is mapped onto an image. */
	public boolean isLinked() {
		return imageSource != null;
	}

	/** The frame the shape's points are placed on in its image: a copy of the source frame (null: none). */
	public MatrixHelper createFrame() {
		return sourceFrame == null ? null : new MatrixHelper(sourceFrame);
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
		if (!(scale > 0.0f)) {
			scale = 1.0f;
		}
	}

	public double distanceFrom(double x, double y, double z) {
		return Double.POSITIVE_INFINITY;
	}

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

	public boolean handleDrag(AxisGizmo g, Appearance2 a, Label from, int to, int offset, Vector32 selected,
			boolean removeFlag, DataRow start) {
		return false;
	}

	/** The tool modes the shape offers handles for in the view. */
	public ToolMode[] getHandles(Appearance2 a) {
		return ToolModes.NONE;
	}

	/** The control point last moved by a drag (-1: none). */
	public int getActiveIndex() {
		return activeIndex;
	}

	/** Where the ray meets the plane of the frame (null: it runs along it). */
	private static Point3 planeHit(MatrixHelper frame, Vector32 origin, Vector3 direction) {
		Vector3 n = frame.getNormal();
		Vector32 o = frame.getOrigin();
		double along = n.x * direction.x + n.y * direction.y + n.z * direction.z;
		if (along == 0.0) {
			return null;
		}
		double t = (n.x * (o.x - origin.x) + n.y * (o.y - origin.y) + n.z * (o.z - origin.z)) / along;
		return new Point3((float) (origin.x + t * direction.x), (float) (origin.y + t * direction.y),
				(float) (origin.z + t * direction.z));
	}

	/**
	 * Moves the control point nearest to where the ray meets the frame's plane there (constrained: along the
	 * frame's x axis only); it becomes the active point. False where nothing moves.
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
		int nearest = 0;
		for (int i = 1; i < controlPoints.size(); i++) {
			if (controlPoints.get(i).distance(hit) < controlPoints.get(nearest).distance(hit)) {
				nearest = i;
			}
		}
		Point3 p = controlPoints.get(nearest);
		if (constrained) {
			Vector3 x = frame.getAxisX();
			double d = (hit.x - p.x) * x.x + (hit.y - p.y) * x.y + (hit.z - p.z) * x.z;
			hit.set((float) (p.x + d * x.x), (float) (p.y + d * x.y), (float) (p.z + d * x.z));
		}
		p.set(hit);
		activeIndex = nearest;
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

	public boolean isSelected() {
		return selected;
	}

	/** Whether the shape is under the pointer of the gizmo it was last drawn with. */
	public boolean isHighlighted() {
		return isHovered(gizmo, false, true);
	}

	public boolean isHidden() {
		return hidden;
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

	public String getLabelText() {
		return getName();
	}

	protected void applyGizmo(AxisGizmo gizmo) {
		this.gizmo = gizmo;
	}

	/** Whether the gizmo's pointer is over the shape (a shape is hovered where the gizmo has it as its target). */
	protected boolean isHovered(AxisGizmo gizmo, boolean strict, boolean includeChildren) {
		return gizmo != null && gizmo == this.gizmo && gizmo.getCache().get((Object) FRAME_KEY) == frame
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
			addPolyline(g, secondary, closed, color.darker());
		}
	}

	private static void addPolyline(BranchGroup g, List<Point3> points, boolean closed, Color color) {
		if (points == null || points.size() < 2) {
			return;
		}
		int n = closed ? points.size() : points.size() - 1;
		LineArray lines = new LineArray(2 * n, LineArray.COORDINATES);
		for (int i = 0; i < n; i++) {
			lines.setCoordinate(2 * i, points.get(i));
			lines.setCoordinate(2 * i + 1, points.get((i + 1) % points.size()));
		}
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f, ColoringAttributes.SHADE_FLAT));
		appearance.setLineAttributes(new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, false));
		g.addChild(new Shape3D(lines, appearance));
	}

	protected void drawChildren(BranchGroup g, Appearance2 a) {
	}

	/** The key the shape's nodes are kept under in the view of the name. */
	protected String resolveKey(String viewName) {
		return (viewName == null ? "" : viewName) + ":" + id;
	}

	/** Draws the frame's axes (x red, y green, z blue) of the length from its origin, named by the key. */
	protected void addAxes(BranchGroup g, Appearance2 a, MatrixHelper frame, double length, int count, String label,
			Color color, boolean selected, boolean highlighted, String key) {
		if (frame == null) {
			return;
		}
		Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			LineArray line = new LineArray(2, LineArray.COORDINATES);
			line.setCoordinate(0, frame.getOrigin());
			line.setCoordinate(1, frame.transform(i == 0 ? length : 0.0, i == 1 ? length : 0.0, i == 2 ? length : 0.0));
			Appearance appearance = new Appearance();
			appearance.setColoringAttributes(new ColoringAttributes(colors[i].getRed() / 255f,
					colors[i].getGreen() / 255f, colors[i].getBlue() / 255f, ColoringAttributes.SHADE_FLAT));
			Shape3D axis = new Shape3D(line, appearance);
			axis.setName(key);
			g.addChild(axis);
		}
	}

	/** The points in the world (through the shape's model). */
	protected List<Point3> project(List<Point3> points) {
		List<Point3> world = new ArrayList<>();
		if (points != null) {
			for (Point3 p : points) {
				world.add(model == null ? new Point3(p) : new Point3(model.transform(p, true)));
			}
		}
		return world;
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
			s.writeUTF(source == null ? "" : source);
			s.writeInt(displayMode);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Reads what writeExternal wrote; false where it can't be read. */
	public boolean readExternal(DataInputStream in, String name, String version) {
		try {
			source = in.readUTF();
			displayMode = in.readInt();
			return true;
		} catch (IOException e) {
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
		return (this.state & state) != 0;
	}

	public void setState(byte state) {
		this.state = state;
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
