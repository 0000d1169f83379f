package unnamed;

import Geometry3.Matrix4;
import Geometry3.Vector3;
import Geometry3.Vector32;
import org.jetbrains.annotations.NotNull;
import geom.Matrix32;
import geom.Tuple;
import geometry.DoublePoint;
import geometry.Point3;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;

/**
 * A shape on a convex polygon: its vertices (a vertex table, in the shape's local coordinates), the polygon and
 * its plane frame made from them, its placement (local to world), its bounds, its selection and pick state, and its
 * area, vertex table and point count as attributes. The subclasses give its solid, its drawing and its editing.
 */
public abstract class PolygonSurface extends BaseShape implements SceneItem {
	protected boolean closed;
	protected boolean editable;
	protected boolean solid;
	protected boolean watertight;
	protected boolean flat = true;
	protected boolean rectangle;
	protected boolean fixedShape;
	protected final VertexTable table = new VertexTable();
	/** The polygon of the vertices and its plane frame (null until the vertices make one). */
	protected ConvexPolygon basePolygon;
	protected LocalFrame baseFrame;
	protected Bounds localBounds = new Bounds();
	protected Bounds worldBounds = new Bounds();
	protected Matrix32 textureBase = identity();
	protected Matrix32 orientation = identity();
	protected Matrix32 inverseOrientation = identity();
	/**
	 * Changed only in place. The getters hand out copies, so callers never move the shape through
	 * them.
	 */
	private final Matrix32 localToWorld = identity();
	private List<OffsetGroup> offsetGroups = new ArrayList<>();
	/** The areas the properties text gave (top and middle), kept as given. */
	private float topArea;
	private float midArea;
	/**
	 * -1 means no vertex is selected.
	 */
	private int selectedVertex = -1;
	private Pick pick;
	private Material material;

	public PolygonSurface() {
	}

	public PolygonSurface(App app, MapModel model) {
		super(app, model);
	}

	private static Matrix32 identity() {
		Matrix32 m = new Matrix32();
		m.setIdentity();
		return m;
	}

	// ---- vertices and placement

	/** Makes the polygon's vertices (local coordinates) and inner contours; the caches are rebuilt on demand. */
	protected void setBounds(List<Point3> vertices, List<OffsetGroup> offsets) {
		// The offsets are copied, and null becomes an empty list.
		table.setPositions(vertices);
		offsetGroups = offsets == null ? new ArrayList<>() : new ArrayList<>(offsets);
		invalidateCache();
	}

	protected void setAreaValues(float top, float mid) {
		topArea = top;
		midArea = mid;
	}

	public int getBoundsCount() {
		return table.size();
	}

	/** The inner contours, in local (or world) coordinates. */
	public List<OffsetGroup> getOffsetGroups(boolean local) {
		// Local returns the stored list itself. World builds new groups, with each point copied
		// before localToWorld moves it, so the stored points stay local.
		if (local) {
			return offsetGroups;
		}
		List<OffsetGroup> world = new ArrayList<>();
		for (OffsetGroup group : offsetGroups) {
			List<Point3> points = new ArrayList<>();
			for (Point3 p : group.getPoints()) {
				Point3 q = new Point3(p);
				localToWorld.transform(q);
				points.add(q);
			}
			world.add(new OffsetGroup(points));
		}
		return world;
	}

	/** The display scale of the shape's lengths. */
	public float getScale() {
		// The scale is refreshed on every call before it is read.
		updateScale();
		return scale;
	}

	public Matrix32 getLocalToWorld() {
		// A copy: changing it doesn't move the shape.
		return new Matrix32(localToWorld);
	}

	public Matrix32 getWorldToLocal() {
		Matrix32 m = new Matrix32(localToWorld);
		m.invert();
		return m;
	}

	/** The transform of the points the views show (the world's). */
	public Matrix4 getLocalToSurface() {
		return new Matrix4(localToWorld);
	}

	/** The transform the placement is relative to (none: the identity). */
	public Matrix32 getBaseTransform() {
		// A new identity each call, so callers may change it.
		return identity();
	}

	/** Places the shape: the transform becomes its local to world transform. */
	public void applyTransform(Matrix32 transform) {
		// Copied into the kept matrix, so later changes to transform have no effect. The geometry
		// is rebuilt at once.
		localToWorld.set(transform);
		rebuildGeometry();
	}

	/** The points as the views show them (through the transform where one is given). */
	protected List<Vector32> toSurfacePoints(List<Point3> points, Matrix4 transform) {
		// Null gives null. A null transform leaves the points as they are.
		if (points == null) {
			return null;
		}
		List<Vector32> result = new ArrayList<>();
		for (Point3 p : points) {
			Vector32 q = new Vector32(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/**
	 * The texture transforms of the shape's bounds: the texture's base (the identity), the orientation (the
	 * placement) and its inverse; null for empty bounds.
	 */
	protected Matrix32[] computeTextureTransforms(Matrix32 placement, Bounds bounds) {
		// Null for null or empty bounds. Index 0 is the identity, 1 a copy of the placement (the
		// identity when null), and 2 its inverse.
		if (bounds == null || bounds.isEmpty()) {
			return null;
		}
		Matrix32 m = placement != null ? new Matrix32(placement) : identity();
		Matrix32 inverse = new Matrix32(m);
		inverse.invert();
		return new Matrix32[] { identity(), m, inverse };
	}

	/** Makes the polygon and its frame from the vertices, and empties the bounds. */
	protected void updateBase(boolean unused) {
		localBounds = new Bounds();
		worldBounds = new Bounds();
		List<Point3> vertices = table.getPoints(null, null);
		// Fewer than three vertices make no polygon.
		basePolygon = vertices.size() < 3 ? null : new ConvexPolygon(vertices, false);
		baseFrame = basePolygon != null ? basePolygon.getFrame() : null;
		// A polygon without a frame is dropped too, so basePolygon and baseFrame are null
		// together. distanceFrom and containsCoordinate check only basePolygon and rely on this.
		if (baseFrame == null) {
			basePolygon = null;
		}
	}

	/** The caches are up to date: the shape is drawn anew. */
	protected void updateGeometry() {
		// super.rebuildGeometry runs BaseShape's version and skips overrides in this class and its
		// subclasses.
		super.rebuildGeometry();
		setDirty(true);
		refreshView();
	}

	protected void setCreated(boolean created) {
		// State 2 marks the shape as created. isCreating tests the same value, so the two must
		// change together.
		setState((byte) (created ? 2 : 0));
	}

	/** Whether the shape is still being made (not computed yet). */
	public boolean isCreating(App context, boolean unused, boolean unusedToo) {
		return !hasState((byte) 2);
	}

	/** The world points of the vertices. */
	@Override
	public List<Point3> getPoints() {
		return table.getPoints(null, localToWorld);
	}

	public VertexList<Point3> getVertexList(boolean local) {
		// The list carries the selected vertex index along with the points.
		return new VertexList<>(table.getPoints(null, local ? null : localToWorld), selectedVertex);
	}

	/** The vertex of the index where the views show it. */
	public Vector32 getVertexAt(int index) {
		Point3 p = getVertex(index, false);
		return p == null ? null : new Vector32(p);
	}

	/** The first edge of the polygon (world coordinates): a ray from its first vertex to its second. */
	public PickRay getSnapSegment() {
		List<Point3> points = getPoints();
		// Fewer than two points give a zero ray at the origin, never null.
		if (points.size() < 2) {
			return new PickRay(new Vector32(), new Vector3());
		}
		Vector32 start = new Vector32(points.get(0));
		// The direction is second minus first, so its length is the first edge's length.
		return new PickRay(start, VectorMath.difference(new Vector32(points.get(1)), start));
	}

	/** The length of the first edge (the second for v), unscaled where local. */
	public double getLengthU(boolean local) {
		return edgeLength(0, local);
	}

	public double getLengthV(boolean local) {
		return edgeLength(1, local);
	}

	private double edgeLength(int index, boolean local) {
		// Gives 0 without a polygon or when the edge index is past the vertex count. Unscaled, an
		// edge of 2.0 at scale 0.5 gives 1.0.
		if (basePolygon == null || getBoundsCount() <= index) {
			return 0.0;
		}
		return basePolygon.getEdgeLength(index) * (local ? 1.0 : getScale());
	}

	/** The item the shape belongs to (the survey's shapes belong to none). */
	public SceneItem getParentItem() {
		return null;
	}

	// ---- state

	public boolean isVisible() {
		return true;
	}

	public boolean isReadOnly() {
		return !editable;
	}

	public Pick getPick() {
		return pick;
	}

	public void setPick(Pick pick) {
		this.pick = pick;
	}

	public int getSelectedVertex() {
		return selectedVertex;
	}

	public void selectVertex(int index, boolean notify) {
		selectedVertex = index;
		if (notify) {
			refreshView();
		}
	}

	public Material getMaterial() {
		return material;
	}

	/** The style key of the shape's appearance in a view: its geometry name. */
	public String getStyle(App context) {
		return getGeometryId();
	}

	public String getGeometryName(int typeId) {
		return Folder.typeName(typeId);
	}

	/** The transparency of the shape's faces (-1: none). */
	public float getOpacity() {
		return -1f;
	}

	/** The colour of the shape in a selection state. */
	public Color getStateColor(Selection2 state) {
		return Appearance2.lookup(state, "", getBaseColor(), null);
	}

	/** Whether the views mark the shape's vertices and edges (while it is selected or highlighted). */
	public boolean showsOutline() {
		return isSelected() || isHighlighted();
	}

	/** An attribute has changed: the caches are rebuilt where stale. */
	public void notifyChanged(AttributeKey key, Object oldValue) {
		// Rebuilds only when flagged. markChanged(false) runs either way.
		if (needsRebuild) {
			rebuildGeometry();
		}
		markChanged(false);
	}

	/** An attribute has changed: the caches are rebuilt where stale, the views told if asked. */
	public void firePropertyChange(AttributeKey key, Object oldValue, boolean changed, boolean notify,
			boolean undoable) {
		notifyChanged(key, oldValue);
		// Listeners are told only when notify is set.
		if (notify) {
			notifyListeners();
		}
	}

	protected void onVerticesChanged(VertexList<Point3> oldVertices) {
		// Rebuilds before notifying, so listeners see the new geometry.
		rebuildGeometry();
		notifyChanged(NodeProperty.VERTEX_TABLE, oldVertices);
	}

	// ---- attributes

	public Availability getAvailability(AttributeKey key, Object context) {
		NodeProperty property = key.as(NodeProperty.class);
		// Area and point count are derived, so they are always read-only. Every attribute is
		// read-only on a read-only shape.
		if (property == NodeProperty.AREA || property == NodeProperty.NUM_POINTS || isReadOnly()) {
			return Availability.READ_ONLY;
		}
		return Availability.ENABLED;
	}

	@Override
	public Stream<AttributeKey> getAttributeKeys() {
		// The superclass keys come first, then every NodeProperty value.
		return Stream.concat(super.getAttributeKeys(), Stream.of(NodeProperty.values()));
	}

	@Override
	public Object getAttribute(AttributeKey key) {
		NodeProperty property = key.as(NodeProperty.class);
		if (property == null) {
			return super.getAttribute(key);
		}
		// Any other NodeProperty gives the world offset groups.
		switch (property) {
		case VERTEX_TABLE:
			return getVertexList(false);
		case NUM_POINTS:
			return getBoundsCount();
		case AREA:
			return new Quantity<>(AreaUnit.METRE2, getArea());
		default:
			return getOffsetGroups(false);
		}
	}

	/** Sets the vertex table (a list of local vertices); the other attributes are not set here. */
	@Override
	public boolean setAttribute(AttributeKey key, Object value, boolean notify) {
		// Only a list for the vertex table on an editable shape is handled here. Everything else
		// goes to the superclass.
		if (key.as(NodeProperty.class) != NodeProperty.VERTEX_TABLE || !(value instanceof List) || isReadOnly()) {
			return super.setAttribute(key, value, notify);
		}
		// Taken before the change, in local coordinates, as the old value of the event.
		VertexList<Point3> old = getVertexList(true);
		List<Point3> vertices = new ArrayList<>();
		for (Object item : (List<?>) value) {
			// Each item must be a Point3. Another kind throws ClassCastException before anything
			// changes.
			vertices.add((Point3) item);
		}
		// Keeps the current offset groups.
		setBounds(vertices, offsetGroups);
		// notify is also passed as undoable.
		firePropertyChange(key, old, true, notify, notify);
		return true;
	}

	@Override
	public Map<AttributeKey, String> getAttributeNames() {
		Map<AttributeKey, String> names = super.getAttributeNames();
		names.put(NodeProperty.AREA, Messages.get(NodeProperty.AREA.getLabel()));
		return names;
	}

	@Override
	public Map<AttributeKey, String> getAttributeValues() {
		Map<AttributeKey, String> values = super.getAttributeValues();
		ReportExporter.putFormatted(NodeProperty.AREA, getArea(), values);
		return values;
	}

	// ---- measures and hits

	/** The area of the polygon (scaled). */
	public double computeArea() {
		if (basePolygon == null) {
			return 0.0;
		}
		// Area scales with the square of the scale: 4 at scale 0.5 gives 1.
		return basePolygon.getArea() * getScale() * getScale();
	}

	public double getArea() {
		return computeArea();
	}

	/** A polygon holds no volume. */
	public double computeVolume() {
		return 0.0;
	}

	/** The distance of a world point from the polygon (scaled). */
	@Override
	public double distanceFrom(double x, double y, double z) {
		if (basePolygon == null) {
			// Infinity, so any real distance beats a shape without a polygon.
			return Double.POSITIVE_INFINITY;
		}
		Vector32 p = local(x, y, z);
		double planar = basePolygon.distanceTo(p.x, p.y, p.z);
		double h = baseFrame.height(p.x, p.y, p.z);
		// The in-plane distance and the height are the legs of a right triangle: 3 and 4 give 5,
		// times the scale.
		return Math.sqrt(planar * planar + h * h) * getScale();
	}

	/** Whether a world point lies on the polygon. */
	public boolean containsCoordinate(double x, double y, double z) {
		if (basePolygon == null) {
			return false;
		}
		Vector32 p = local(x, y, z);
		// A point is on the polygon when it lies within Tolerance.EPSILON of its plane and inside
		// it.
		return Math.abs(baseFrame.height(p.x, p.y, p.z)) <= Tolerance.EPSILON && basePolygon.contains(p.x, p.y, p.z);
	}

	private Vector32 local(double x, double y, double z) {
		Vector32 p = new Vector32(x, y, z);
		// The inverse of the placement is computed on every call.
		new Matrix4(getWorldToLocal()).transform(p);
		return p;
	}

	/** Whether the box meets the polygon. */
	public boolean intersectsVolume(OrientedBox box) {
		List<Vector32> points = toSurfacePoints(getPoints(), null);
		// Fewer than three points meet nothing.
		return points.size() >= 3 && box.intersectsPolygon(points, true);
	}

	// ---- drawing

	/** Puts the shape's render group into the scene group; the shape takes the view's gizmo. */
	@Override
	public void render(BranchGroup group, Appearance2 view, NodeResult result) {
		// The gizmo is applied before the group is built. A null group adds nothing.
		applyGizmo(view.getGizmo());
		BranchGroup shape = buildRenderGroup(view);
		if (shape != null) {
			group.addChild(shape);
		}
	}

	// ---- data

	/** The vertices (local coordinates) as data. */
	public PropertyMap serialize() {
		PropertyMap store = new PropertyMap();
		// Only the local vertices are stored, not the placement or the offset groups.
		store.put(NodeProperty.VERTEX_TABLE.name(), table.getPoints(null, null));
		return store;
	}

	/** Writes the shape's data, its placement and its vertices. */
	@Override
	public void writeExternal(@NotNull ExportContext out) {
		super.writeExternal(out);
		try {
			DataOutputStream s = out.getStream();
			// Sixteen floats row by row, then the vertex count and x, y, z per vertex.
			// readExternal reads in the same order.
			for (int row = 0; row < 4; row++) {
				for (int column = 0; column < 4; column++) {
					s.writeFloat(localToWorld.getElement(row, column));
				}
			}
			List<Point3> vertices = table.getPoints(null, null);
			s.writeInt(vertices.size());
			for (Point3 p : vertices) {
				s.writeFloat(p.x);
				s.writeFloat(p.y);
				s.writeFloat(p.z);
			}
		} catch (IOException e) {
			// The exception is logged, not thrown.
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Reads what writeExternal wrote; false where it can't be read. */
	@Override
	public boolean readExternal(DataInputStream in, String name, String version) {
		// The superclass data comes first, matching the write order.
		if (!super.readExternal(in, name, version)) {
			return false;
		}
		try {
			for (int row = 0; row < 4; row++) {
				for (int column = 0; column < 4; column++) {
					localToWorld.setElement(row, column, in.readFloat());
				}
			}
			int n = in.readInt();
			List<Point3> vertices = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				// Java evaluates the arguments left to right, so the floats land as x, y, z.
				vertices.add(new Point3(in.readFloat(), in.readFloat(), in.readFloat()));
			}
			// The offset groups are not in the stream, so the current ones are kept.
			setBounds(vertices, offsetGroups);
			return true;
		} catch (IOException e) {
			// On a short stream this returns false, and the matrix may already be partly
			// overwritten.
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

	// ---- what each kind of surface gives

	public abstract boolean hasAreaProperty();

	public abstract boolean hasVolumeProperty();

	public abstract boolean hasDensityProperty();

	public abstract boolean hasComponents();

	public abstract boolean isClosedShape();

	public abstract boolean applyProperties(String props);

	/** Rebuilds the cached vertices, bounds and frames from the vertex table. */
	public abstract void rebuildCache();

	public abstract BranchGroup buildRenderGroup(Appearance2 view);

	public abstract Object getGeometries();

	public abstract String getGeometryId();

	public abstract int getVertexCount();

	public abstract int getIndexCount();

	public abstract int getNormalCount();

	public abstract int getTexCoordCount();

	public abstract int mapIndexA(int index);

	public abstract int mapIndexB(int index);

	public abstract int getSelectedIndex();

	public abstract int findVertexAt(int x, int y, Appearance2 view, Vector32 normal, double scale);

	public abstract int findVertexIndex(int x, int y, Appearance2 view, Vector32 normal, double scale);

	public abstract Point3 getVertex(int index, boolean local);

	public abstract boolean dragVertex(AxisGizmo gizmo, Appearance2 view, PointerEvent event, int x, int y,
			Vector32 planePoint, boolean defaultRotation, DataRow store);

	public abstract boolean dragEdge(AxisGizmo gizmo, Appearance2 view, PointerEvent event, int x, int y,
			Vector32 planePoint, boolean defaultRotation, DataRow store);

	public abstract boolean dragFace(AxisGizmo gizmo, Appearance2 view, PointerEvent event, int x, int y,
			Vector32 planePoint, boolean defaultRotation, DataRow store);

	public abstract void removeVertex(AxisGizmo gizmo, int index, boolean notify);

	public abstract void tryRemoveVertex(AxisGizmo gizmo, int index, boolean notify);

	public abstract Point3[] getEdgeVertices(int index, boolean local);

	public abstract List<Point3> getSideVertices(int index, boolean local);

	public abstract int getSnapType();

	public abstract Matrix32 getLocalTransform();

	public abstract Mesh buildMesh(boolean texCoords, boolean faces, double scale, int decimals, double offset,
			boolean normals, boolean colors);

	public abstract boolean isPrism();

	public abstract boolean isFillable();

	public abstract boolean isSelectable();

	public abstract int getSerializedSize();

	public abstract boolean writeToBuffer(ByteBuffer buffer);

	public abstract List<DoublePoint> getOutlinePoints();

	public abstract Matrix32 getOrientation();

	public abstract void setOrientation(Matrix32 transform);

	public abstract boolean isLocked();
}
