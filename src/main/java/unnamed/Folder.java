package unnamed;

import Geometry3.Vector3;
import Geometry3.Vector32;
import geom.Position;
import geometry.Matrix2;
import geometry.Matrix42;
import geometry.Point2;
import geometry.Point3;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The base class of the elements of a scene model: a named element with a place in the model tree, a position, a
 * colour and style, string attributes (its tags, written as text rows) and typed properties. The base element is a
 * point; shapes with an extent override the distance and bounds methods.
 */
public class Folder implements Controller {

    /** Whether elements are drawn with lighting (a user setting). */
    public static boolean lighting = true;

    /** Set by elements whose location the user may not change. */
    protected boolean isFinal;
    /** The text shown for the element. */
    protected String caption = "";
    protected Folder parent;
    /** The id of the parent in the source the element was read from (-1: none). */
    protected long parentId = -1;
    protected int typeId;

    /**
     * A random UUID per instance. It is never read from a source, and exportTo uses it as the file
     * name.
     */
    private final String id = UUID.randomUUID().toString();
    private String name;
    private String title;
    private String style;
    private Color color;
    /**
     * Final and changed in place; getBounds hands out copies, so callers cannot move the element.
     */
    private final Point3 position = new Point3();
    /**
     * Insertion order is kept, so rows and reports list the values in the order they were set.
     */
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<AttributeKey, Object> properties = new LinkedHashMap<>();
    private final List<Object> materials = new ArrayList<>();
    private Folder2 timeline;
    /**
     * Cached box: null until needed, and dropped whenever the position changes.
     */
    private Bounds box;
    private int mode;
    private boolean expanded;
    private boolean transparent;
    private boolean changed;
    private Date created;
    private Date modified;
    private Date updated;

    private MapModel model;
    private ExportContext exportContext;

    public Folder() {
    }

    /** An element of the given model, made in the given program. */
    public Folder(final App app, final MapModel model) {
        this.model = model;
    }

    /** The name of an element type, for reports. */
    public static String typeName(final int type) {
        // For example, type 7 gives "7".
        return Integer.toString(type);
    }

    /** The label of an element that has none: its number. */
    public static String defaultLabel(final int number) {
        return Integer.toString(number);
    }

    public String getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public Folder getParent() {
        return parent;
    }

    /** The depth of the element in the model tree (0 at the top). */
    public int getLevel() {
        // Walks up through the parents recursively: a top element is 0, its child 1.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** The model the element belongs to: the one it was made in, else its parent's. */
    public MapModel getModel() {
        return model != null ? model : parent != null ? parent.getModel() : null;
    }

    public int getTypeId() {
        return typeId;
    }

    /** The code of the command that makes elements of this type. */
    public int getCommandCode() {
        return getTypeId();
    }

    /** Starts the command of this type in the main window, as the creation tool does: making another element of the type. */
    @Override
    public void execute() {
        // Without a main view, nothing is started.
        Host host = App.getMainView();
        if (host != null) {
            host.activateCommand(getCommandCode(), null);
        }
    }

    /** Elements of one group share a kind and are written to one file. */
    public String getGroupName() {
        // The simple class name, so all elements of one class share a group.
        return getClass().getSimpleName();
    }

    public String getName() {
        return name;
    }

    public void setName(final String name, final boolean notify) {
        this.name = name;
        if (notify) {
            markChanged();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return getTitle();
    }

    /** An element is moved and turned about its position. */
    public boolean supports(final ToolMode mode, final Object viewer) {
        // Point elements accept only moving and turning; every other mode is refused.
        return mode == ToolMode.TRANSLATE || mode == ToolMode.ROTATE;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setStyle(final String style, final boolean notify) {
        this.style = style;
        if (notify) {
            markChanged();
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(final Color color, final boolean notify, final boolean visual) {
        this.color = color;
        if (notify) {
            markChanged();
        }
        if (visual) {
            update();
        }
    }

    public void setColor(final Color color) {
        setColor(color, false, false);
    }

    public List<Object> getMaterials() {
        // A copy, so callers cannot change the element's own list.
        return new ArrayList<>(materials);
    }

    public Folder2 getTimeline() {
        // Made on the first request and kept afterwards.
        if (timeline == null) {
            timeline = new Folder2();
        }
        return timeline;
    }

    /** Where the element writes itself in the model stream ({@link #beginBody}). */
    public void setExportContext(final ExportContext context) {
        exportContext = context;
    }

    /**
     * Writes the element's record into its export context's stream: its type, name, parent id, position and string
     * attributes (as FolderReader reads them back).
     */
    public void beginBody() throws IOException {
        // An export context must be set beforehand; it is used here without a check.
        final OutputWriter out = exportContext.getOutput();
        out.writeInt(typeId);
        // A null name is written as "", so the stream always has a string here.
        out.writeUTF(name == null ? "" : name);
        out.writeLong(parentId);
        // The position follows as three floats, in x, y, z order.
        out.writeFloat(position.x);
        out.writeFloat(position.y);
        out.writeFloat(position.z);
        // The count comes first, so the reader knows how many key/value pairs follow.
        out.writeInt(tags.size());
        for (final Map.Entry<String, String> tag : tags.entrySet()) {
            out.writeUTF(tag.getKey());
            out.writeUTF(tag.getValue());
        }
    }

    /** Ends the element's record: the stream is flushed. */
    public void endBody() throws IOException {
        exportContext.getOutput().flush();
    }

    @Override
    public String getDescription() {
        return title;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    @Override
    public Date getModified() {
        return modified;
    }

    public void setCreated(final Date date) {
        created = date;
    }

    public void setModified(final Date date) {
        modified = date;
    }

    public Date getCreatedDate() {
        return created;
    }

    /** The date of the last change, or null. */
    public Date getModifiedDate() {
        return modified;
    }

    /** Stamps the element as modified at the date; with {@code notify}, as a change. */
    public void setModified(final Date date, final boolean notify) {
        // markChanged stamps the current time, and the given date is set afterwards, so the given
        // date is the one kept.
        if (notify) {
            markChanged();
        }
        modified = date;
    }

    public void setUpdated(final Date date, final boolean notify) {
        updated = date;
        if (notify) {
            markChanged();
        }
    }

    /** Gives the element to the model. */
    public void setOwner(final MapModel model, final boolean notify) {
        this.model = model;
        if (notify) {
            markChanged();
        }
    }

    /** Stamps the element with a date. */
    public void addDate(final Date date, final boolean notify) {
        // The date goes to updated, not to modified.
        setUpdated(date, notify);
    }

    protected void markChanged() {
        // Every marked change also restamps modified with the current time.
        changed = true;
        modified = new Date();
    }

    // ---- attributes

    public void setAttribute(final String key, final String value, final boolean notify) {
        // A null value removes the attribute, so no attribute ever holds null.
        if (value == null) {
            tags.remove(key);
        } else {
            tags.put(key, value);
        }
        if (notify) {
            markChanged();
        }
    }

    /** The value of a string attribute, or null when the element has none of that name. */
    public Object getProperty(final String key) {
        // Reads only the string attributes; typed properties are read through
        // getProperty(AttributeKey).
        return tags.get(key);
    }

    /** The names of the string attributes, in the order they were set. */
    /** The string attributes, by key, in the order they were set. */
    public Map<String, String> getAttributes() {
        // A read-only view: it shows later changes but rejects writes.
        return java.util.Collections.unmodifiableMap(tags);
    }

    public List<String> getTags() {
        return new ArrayList<>(tags.keySet());
    }

    public boolean handleEvent(final AttributeKey key, final Object value, final boolean isLocal) {
        // The same rule as for attributes: a null value removes the property.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
        // The change is marked whatever the value, and the event is always reported as handled.
        markChanged();
        return true;
    }

    public Stream<AttributeKey> getAllTypes() {
        // The keys are copied first, so the stream is unaffected by later changes to the
        // properties.
        return new ArrayList<>(properties.keySet()).stream();
    }

    public Object getProperty(final AttributeKey key) {
        return properties.get(key);
    }

    /** Whether the element has string attributes to write as a row. */
    public boolean hasPrimaryText() {
        return !tags.isEmpty();
    }

    /** Whether the element has typed properties to write as text. */
    public boolean hasSecondaryText() {
        return !properties.isEmpty();
    }

    /** Writes the values of the string attributes as one tab-separated row. */
    public void writeCsv(final BufferedWriter out) throws IOException {
        // Writes values only, no keys, in insertion order; an element without attributes writes an
        // empty line.
        out.write(String.join("\t", tags.values()));
        out.newLine();
    }

    /** Writes the typed properties, one "label TAB value" line each. */
    public void writeText(final BufferedWriter out) throws IOException {
        for (final Map.Entry<AttributeKey, Object> e : properties.entrySet()) {
            // For example, a property labelled Radius with value 2.5 writes "Radius\t2.5".
            out.write(e.getKey().getLabel() + "\t" + e.getValue());
            out.newLine();
        }
    }

    /** Writes the element's text into the directory {@code outDir/path}, once per element. */
    public void exportTo(final Map<Object, Object> exported, final File source, final Path outDir, final Path path)
            throws IOException {
        // The map holds what has already been written; an element found in it is skipped, so each
        // element is written once.
        if (exported.containsKey(this)) {
            return;
        }
        final Path dir = outDir.resolve(path);
        Files.createDirectories(dir);
        // Named by the element's id, so the files of different elements do not share a name.
        final Path file = dir.resolve(getId());
        try (BufferedWriter out = Files.newBufferedWriter(file)) {
            writeCsv(out);
            writeText(out);
        }
        // Recorded only once the file is written; an exception on the write leaves the element
        // unrecorded.
        exported.put(this, file);
    }

    // ---- report

    /** The report line of the element: indented by its level, its name, its group and its position through the matrix. */
    protected String reportLine(final int level, final geometry.Matrix2 matrix) {
        // Built from a copy of the position, transformed when a matrix is given.
        final Point2 at = new Point2(getBounds());
        if (matrix != null) {
            matrix.transform(at);
        }
        // For example, level 2 gives two leading tabs, then the name, the group and the point's
        // coordinates.
        return "\t".repeat(level) + getName() + "\t" + getGroupName() + "\t"
                + StringUtils.formatPoint(at.x, at.y, at.z, "\t");
    }

    /** Adds the element's line with the index of its colour in the list (a new colour is added to it). */
    @Override
    public void appendLines(final List<String> lines, final int level, final Controller root,
            final ArrayList<Color> colors, final geometry.Matrix2 matrix) {
        // Colours are numbered by first appearance. With [red, blue], red gives 0, and green is
        // appended and gives 2.
        int index = colors.indexOf(color);
        if (index < 0) {
            colors.add(color);
            index = colors.size() - 1;
        }
        lines.add(reportLine(level, matrix) + "\t" + index);
    }

    /** Adds the element's line with its attributes; with visibleOnly, nothing for an element that is not enabled. */
    @Override
    public void appendLinesWithOptions(final List<String> lines, final int level, final Controller root,
            final geometry.Matrix2 matrix, final String assemblyName, final boolean visibleOnly) {
        // isEnabled is always true here; subclasses may override it.
        if (visibleOnly && !isEnabled()) {
            return;
        }
        // Attributes are appended, tab-separated, only when there are any.
        lines.add(reportLine(level, matrix) + (tags.isEmpty() ? "" : "\t" + String.join("\t", tags.values())));
    }

    /** Writes the element's record (its report line through the matrix) to the sink. */
    public void exportTo(final FileSink sink, final geometry.Matrix2 matrix) throws IOException {
        sink.write(reportLine(0, matrix));
    }

    // ---- state

    public boolean isActive() {
        // Only a positive mode counts as active; 0 and negative modes are inactive.
        return mode > 0;
    }

    public boolean isAvailable() {
        return isValid();
    }

    public void setMode(final int mode, final boolean notify) {
        this.mode = mode;
        if (notify) {
            markChanged();
        }
    }

    public int getActiveIndex() {
        return mode;
    }

    public int getInactiveIndex() {
        // 0 for a finite position, -1 otherwise.
        return isAvailable() ? 0 : -1;
    }

    public void reset() {
        expanded = false;
        transparent = false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isHovered() {
        return false;
    }

    public boolean isTouchable() {
        // Final elements cannot be touched.
        return !isFinal;
    }

    public boolean isCollapsable() {
        return true;
    }

    public void expand() {
        expanded = true;
    }

    public void collapse() {
        expanded = false;
    }

    public void setTransparent(final boolean on) {
        transparent = on;
    }

    /** Whether the item is drawn transparent (its options then offer the transparency). */
    public boolean hasTransparency() {
        return transparent;
    }

    /** Whether the position is a finite point. */
    public boolean isValid() {
        // NaN and infinite coordinates both make the position invalid.
        return Float.isFinite(position.x) && Float.isFinite(position.y) && Float.isFinite(position.z);
    }

    /** Puts a position that is not a finite point back at the origin. */
    public void validate() {
        if (!isValid()) {
            // Reset to the origin; update then drops the cached box.
            position.set(0f, 0f, 0f);
            update();
        }
    }

    /** Recomputes what derives from the position. */
    public void update() {
        // Once the box is dropped, getBoundingBox rebuilds it from the position.
        box = null;
        // Also clears the changed flag that markChanged sets.
        changed = false;
    }

    /** Ends the loading of the element. */
    public void finish() {
        // validate updates only when it resets the position; update then runs in every case.
        validate();
        update();
    }

    // ---- position and extent

    /** The position of the element. */
    public Point3 getBounds() {
        return new Point3(position);
    }

    public Point3 getBoundsFor(final int index, final boolean onlyObjects) {
        return getBounds();
    }

    public boolean setPosition(final float x, final float y, final float z, final boolean visual) {
        // Exact equality: setting the same point returns false and marks no change.
        if (position.x == x && position.y == y && position.z == z) {
            return false;
        }
        position.set(x, y, z);
        markChanged();
        if (visual) {
            update();
        } else {
            // Without visual, only the cached box is dropped, and changed stays set.
            box = null;
        }
        return true;
    }

    public boolean setPositionD(final double x, final double y, final double z, final boolean visual) {
        // Narrowed to float, so any precision beyond float is lost.
        return setPosition((float) x, (float) y, (float) z, visual);
    }

    /** Moves the element to a point: its box's centre (CENTER) or its position (otherwise). */
    public boolean place(final Alignment alignment, final Tuple3d p, final boolean visual) {
        // CENTER moves the element so its box centre lands on p, giving position + p − centre. For
        // example, position (1,0,0), centre (2,0,0) and p (5,0,0) give (4,0,0).
        if (alignment == Alignment.CENTER) {
            final Bounds b = getBoundingBox();
            if (!b.isEmpty()) {
                final Point2 c = b.getCenter();
                return setPositionD(position.x + p.x - c.x, position.y + p.y - c.y, position.z + p.z - c.z, visual);
            }
        }
        // Other alignments, or an empty box, put the position itself at p.
        return setPositionD(p.x, p.y, p.z, visual);
    }

    public boolean applyState(final Position state, final boolean visual) {
        // A null state moves nothing and returns false.
        return state != null && setPosition(state.getX(), state.getY(), state.getZ(), visual);
    }

    /** Moves the element by a transform. */
    public void applyTransform(final Matrix2 matrix) {
        final Point3d p = new Point3d(position);
        matrix.transform(p);
        // Not visual: the box is dropped, but update does not run.
        setPositionD(p.x, p.y, p.z, false);
    }

    /** The placement of the element: a translation to its position. */
    public Matrix42 getTransform() {
        final Matrix42 m = new Matrix42();
        m.setIdentity();
        // The translation goes into the last column: m03, m13, m23.
        m.m03 = position.x;
        m.m13 = position.y;
        m.m23 = position.z;
        return m;
    }

    public int getDimension() {
        return 0;
    }

    public boolean writePosition(final ByteBuffer b) {
        // Puts 12 bytes; a buffer with less room left throws BufferOverflowException.
        b.putFloat(position.x).putFloat(position.y).putFloat(position.z);
        return true;
    }

    /** A copy of the box around the element. */
    public Bounds getBoundingBox() {
        if (box == null) {
            box = new Bounds();
            // The box of a point: its min and max are both the position.
            box.include(position.x, position.y, position.z);
        }
        // A copy, so callers cannot change the cached box.
        return Bounds.of(box);
    }

    public Bounds getHitBox() {
        return getBoundingBox();
    }

    public boolean containsBox(final Bounds other) {
        return getBoundingBox().contains(other);
    }

    /** The frame the element's coordinates are given in: the world's. */
    public MatrixHelper getReference() {
        return new MatrixHelper();
    }

    /** How well the element is hit at pixel (x, y) of a view, within px pixels: -1 missed; the element has no shape of its own. */
    public int probe(final int x, final int y, final Appearance2 view, final Point2 hit, final double px) {
        return -1;
    }

    /** Hands the element's box to a visitor; returns whether it took it. */
    public boolean acceptVisitor(final BoxVisitor visitor) {
        return visitor.visit(getBoundingBox());
    }

    /** Whether the tools leave the element alone in a view. */
    public boolean isDisabled(final AxisGizmo tool, final Appearance2 view) {
        return false;
    }

    /** Lays the element out at a reference point of a view; the element has no layout of its own. */
    public void layoutAt(final AxisGizmo tool, final Appearance2 view, final Point2 reference, final int atomSize,
            final DataRow base, final boolean visual) {
    }

    /** The handle the user drags the element by; it has none. */
    public Handle createHandle(final boolean vertical, final boolean isY, final double scale, final int hint,
            final double adjust, final boolean isSelection, final boolean y) {
        return null;
    }

    /** The distance of a point from the element (0 inside it). */
    public double distance(final double x, final double y, final double z) {
        return getBoundingBox().distanceTo(x, y, z);
    }

    /**
     * Every distance form leads to distance, so overriding that one method changes them all.
     */
    public double distanceTo(final double x, final double y, final double z) {
        return distance(x, y, z);
    }

    public double distanceToPoint(final double x, final double y, final double z) {
        return distance(x, y, z);
    }

    public double distanceTo(final Tuple3d p) {
        return distance(p.x, p.y, p.z);
    }

    public double distanceTo(final Tuple3f p) {
        return distance(p.x, p.y, p.z);
    }

    public boolean contains(final double x, final double y, final double z) {
        final Bounds b = getBoundingBox();
        // An empty box contains nothing; otherwise a distance of zero means inside the box or on
        // it.
        return !b.isEmpty() && b.distanceTo(x, y, z) == 0.0;
    }

    /** The distance of a point from the boundary: positive outside, negative inside. */
    public double distanceFromBoundary(final Tuple3d p) {
        return boundaryDistance(p.x, p.y, p.z);
    }

    public double distanceFromBoundary(final Tuple3f p) {
        return boundaryDistance(p.x, p.y, p.z);
    }

    private double boundaryDistance(final double x, final double y, final double z) {
        final Bounds b = getBoundingBox();
        final double outside = b.distanceTo(x, y, z);
        // Outside the box: the positive distance to it.
        if (outside > 0.0) {
            return outside;
        }
        final Point2 min = b.getMin();
        final Point2 max = b.getMax();
        // Inside: the distance to the nearest face, negated. For example, a box from 0 to 10 on
        // each axis and the point (2,5,5) give -2.
        final double inside = Math.min(Math.min(Math.min(x - min.x, max.x - x), Math.min(y - min.y, max.y - y)),
                Math.min(z - min.z, max.z - z));
        return -inside;
    }

    /** The element's node for the scene, drawn for the shape that owns it (none here: the subclasses draw). */
    public NodeResult render(final Appearance2 view, final BaseShape owner) {
        return new NodeResult(null, null);
    }

    /** Where a ray from {@code pos} along {@code dir} first meets the box of the element, or null. */
    public Intersection intersect(final Vector32 pos, final Vector3 dir) {
        final Bounds b = getBoundingBox();
        if (b.isEmpty()) {
            return null;
        }
        final Point2 min = b.getMin();
        final Point2 max = b.getMax();
        final double[] o = {pos.x, pos.y, pos.z};
        final double[] d = {dir.x, dir.y, dir.z};
        final double[] lo = {min.x, min.y, min.z};
        final double[] hi = {max.x, max.y, max.z};
        // Slab method. near starts at 0, so hits behind the start are ignored, and a ray starting
        // inside the box meets it at its start.
        double near = 0.0;
        double far = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            // A ray parallel to a slab misses unless its start lies between that slab's faces.
            if (d[i] == 0.0) {
                if (o[i] < lo[i] || o[i] > hi[i]) {
                    return null;
                }
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i];
            double t2 = (hi[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            // Entry beyond exit means the ray misses the box.
            if (near > far) {
                return null;
            }
        }
        final Intersection is = new Intersection();
        // The point lies near times dir from the start; dir need not be unit length, and near is
        // measured in its units.
        is.setPoint(new Point3d(o[0] + near * d[0], o[1] + near * d[1], o[2] + near * d[2]));
        return is;
    }

    public Intersection intersectRay(final Point2 rayStart, final Vector3 rayDirection) {
        return intersect(rayStart, rayDirection);
    }

    @Override
    public String toString() {
        // Falls back to the caption when no name is set.
        return name != null ? name : caption;
    }

    /**
     * An element starts drawn in every mode.
     */
    private final java.util.EnumSet<DrawMode> drawModes = java.util.EnumSet.of(DrawMode.DRAWN, DrawMode.DRAWN_IN_MAP,
            DrawMode.DRAWN_IN_3D);
    private boolean isolated;

    /** Whether the element is drawn in the views of the mode. */
    public boolean isDrawnIn(DrawMode mode) {
        return drawModes.contains(mode);
    }

    public boolean isIsolated() {
        return isolated;
    }

    public void setDrawn(DrawMode mode, boolean drawn, boolean notify) {
        // An EnumSet: adding a mode twice, or removing one that is absent, has no effect.
        if (drawn)
            drawModes.add(mode);
        else
            drawModes.remove(mode);
        // Only a notified change redraws the views.
        if (notify)
            refreshView();
    }

    @Override
    public void locate(boolean shown, boolean notify) {
        setDrawn(DrawMode.DRAWN, shown, notify);
    }

    @Override
    public void locateInMap(boolean shown, boolean notify) {
        setDrawn(DrawMode.DRAWN_IN_MAP, shown, notify);
    }

    @Override
    public void setVisible(boolean visible, boolean notify) {
        setDrawn(DrawMode.DRAWN_IN_3D, visible, notify);
    }

    @Override
    public void setIsolated(boolean isolated, boolean notify) {
        this.isolated = isolated;
        if (notify)
            refreshView();
    }

    @Override
    public void setDrawMode(DrawMode mode, boolean notify) {
        // Only ever adds the mode; removing one takes setDrawn with false.
        setDrawn(mode, true, notify);
    }

    /** Has the main window draw its views again. */
    @Override
    public void refreshView() {
        // Without a main view, nothing is redrawn.
        Host host = App.getMainView();
        if (host != null)
            host.refresh();
    }
}
