/*
 * Models a scene object placed by a coordinate frame (`frame`) and drawn with two handle shapes,
 * on top of BaseShape. `frame` is set by parseLines, readExternal or reloadFrame, and each of
 * these then calls rebuildGeometry. initialize builds handleA, and rebuildGeometry samples vertex
 * lists from `sourceFrame` and `frame` and builds handleB. Rendering and picking (render,
 * paintOverlay, distanceFrom, intersect, getBounds) work only through these handles and lists.
 * Dragging, applyTransform and trySnapToSeed change the frame translation, then invalidate the
 * cache and rebuild. Display texts are read by index from the static `strings` table.
 */
package unnamed;

import c.Color3f;
import geometry.DoublePoint;
import geom.Matrix32;
import c.Matrix4;
import geometry.Point3;
import c.PointLike;
import geometry.Vec;
import Geometry3.Vector3;
import Geometry3.Vector32;
import org.jetbrains.annotations.NotNull;
import annotations.Tag;
import f.Style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

/**
 * Object based on a coordinate frame.
 */
public class FrameObject extends BaseShape {

    /**
     * Returned by getTypeId as the type code for this class.
     */
    public static final int TYPE_ID = 3503;
    /**
     * Segment count passed to Geometry2.sample for both vertex lists.
     */
    public static final int SEGMENTS = 32;
    /**
     * Used both as the sampling step for the vertex lists and as the size of both handles.
     */
    public static final double MESH_STEP = 0.05;
    public static final double SMALL_STEP = 0.03;
    public static final double LARGE_STEP = 0.08;

    /**
     * Built only by initialize, and only when geometry exists; it is drawn only when
     * Settings3.flagCg is set.
     */
    private HandleShape handleA;
    /**
     * Created on the first rebuildGeometry that has a frame, then reused and re-centred on the
     * frame point on later rebuilds; clear resets it to null.
     */
    private HandleShape handleB;

    /**
     * Samples of `frame`, replaced on each rebuild; clear sets it to null, so the getter can
     * return null until the next rebuild.
     */
    private List<Point3> primaryVertices = new ArrayList<>();

    /**
     * Samples of `sourceFrame`; these are rebuilt even when `frame` is null.
     */
    private List<Point3> secondaryVertices = new ArrayList<>();

    @Override
    public List<Point3> getSecondaryVertices() { return secondaryVertices; }

    @Override
    public List<Point3> getPrimaryVertices() { return primaryVertices; }

    /** Creates a frame object with default properties. */
    public FrameObject() {
        // Both constructors set display mode 1; reloadFrame later copies this value into lastMode.
        displayMode = 1;
    }

    /**
     * Creates a frame object with map model
     *
     * @param app the app
     * @param map the map model
     */
    public FrameObject(App app, MapModel map) {
        super(app, map);
        this.displayMode = 1;
    }

    @Override
    public int getTypeId() { return TYPE_ID; }

    @Override
    @Tag
    public String getName() { return strings[22]; }

    @Override
    @Tag
    public String getTitle() { return Messages2.format(strings[7], new Object[0]); }

    @Override
    public String getDescription() {
        return buildDescription();
    }

    @Override
    public String getAxisLabel() {
        // The label depends only on the y component of the direction, with a 0.9999 tolerance for
        // rounding: y = 0.99995 gives strings[23], y = -1 gives strings[3], and y = 0.5 gives
        // strings[42]. A null direction gives an empty label.
        Vector3 dir = getDirection();
        if (dir == null) return "";
        if (dir.y > 0.9999) return strings[23];
        if (dir.y < -0.9999) return strings[3];
        return strings[42];
    }

    /**
     * Populates properties.
     *
     * @param prefix the prefix
     * @param props old properties
     * @return properties.
     */
    @Override
    public PropertyMap populateProperties(String prefix, PropertyMap props) {
        // The superclass must have put a HandleProps under strings[2]. That entry then gets the
        // Settings3 bounds and thresholds, overriding what the superclass set.
        PropertyMap p = super.populateProperties(prefix, props);
        HandleProps h = (HandleProps)p.get(strings[2]);
        h.setMinX(Settings3.minX);
        h.setMaxX(Settings3.maxX);
        h.setMinY(Settings3.minY);
        h.setMaxY(Settings3.maxY);
        h.offset = 0.0;
        h.fixedPosition = false;
        h.movable = true;
        h.segmentCount = 3;
        h.style = Style.STANDARD;
        // enabledA follows Settings3.enableA only for reversed objects; otherwise it is forced to
        // false.
        h.enabledA = isReversed() ? Settings3.enableA : false;
        h.thresholdA = Settings3.thresholdA;
        h.thresholdB = Settings3.thresholdB;
        h.thresholdC = Settings3.thresholdC;
        return p;
    }

    /**
     * Initialize.
     *
     * @param context context
     */
    @Override
    public void initialize(Extras context) {
        // Without properties, neither the source nor handleA is set up. An existing non-empty
        // source is kept, so the stored one fills only a missing source.
        super.initialize(context);
        if (properties == null) return;
        String source = (String)properties.get(strings[46]);
        if (getSource() == null || getSource().isEmpty())
            setSource(source, false);
        if (getGeometry() == null) return;
        // handleA is centred on getCenter(), not on the frame point. The setters are called with
        // false and then a single rebuild() follows.
        this.handleA = new HandleShape(null, getTransform());
        this.handleA.setSize(MESH_STEP, false);
        this.handleA.setCenter(getCenter(), false);
        this.handleA.setThickness(0.5f, false);
        this.handleA.rebuild();
    }

    /**
     * Creates properties for editing.
     *
     * @return property set
     */
    @Override
    public PropertyMap createProperties() {
        PropertyMap p = new PropertyMap();
        fillProperties(p, -1, getDescription(), sourceFrame, sizeX, sizeY, frame, getTransform());
        return p;
    }

    /**
     * Handles dragging logic.
     *
     * @param g the gizmo
     * @param a the appearance
     * @param from the start point
     * @param to the current x coordinate
     * @param offset the current y coordinate
     * @return whether the frame was moved
     */
    @Override
    public boolean handleDrag(AxisGizmo g, Appearance2 a, Label from, int to, int offset,
            Vector32 selected, boolean removeFlag, DataRow start) {
        // A drag changes nothing and returns false when there is no frame or the gizmo has no
        // cache.
        if (frame == null) {
            return false;
        }

        PropertyMap cache = g != null ? g.getCache() : null;
        if (cache == null) {
            return false;
        }

        ViewState context = new ViewState(a);
        // The frame helper comes from the view state when it is ready; otherwise it comes from the
        // gizmo cache under strings[28], the same key that copyState and applyTransform use. When
        // neither has one, a helper is built from `frame` and cached, so later drag steps reuse
        // it.
        MatrixHelper f = context.isReady() ? context.resolveFrame(this)
                : (MatrixHelper)cache.get(strings[28]);

        if (f == null) {
            f = new MatrixHelper(frame);
            cache.put(strings[28], f);
        }

        // The pick ray runs from the drag's start point (the label coordinates) to the current
        // pointer (to, offset). Both ends are intersected with the plane through the helper's
        // origin along its normal.
        PickRay pr = new PickRay(a, new DoublePoint(to, offset),
                new DoublePoint(from.x, from.y), getTransform());
        Vector32 p0 = pr.getStart();
        Vector32 p1 = pr.getEnd();
        Vector32 endHit = VectorMath.intersectPlane(f.getOrigin(), f.getNormal(), p1, pr.endRay);
        // If either ray misses the plane, for example because it runs parallel to it, the drag
        // stops with no change.
        if (endHit == null) return false;
        Vector32 startHit = VectorMath.intersectPlane(f.getOrigin(), f.getNormal(), p0, pr.startRay);
        if (startHit == null) return false;

        frame.setTranslation((Tuple3d) VectorMath.combine(startHit, VectorMath.combine(startHit, endHit)));

        boolean r = true;
        if (r) {
            // Listeners are notified first, then the cache is invalidated and the geometry rebuilt
            // around the new translation.
            notifyListeners();
            invalidateCache();
            rebuildGeometry();
        }

        return r;
    }

    @Override
    public void rebuildGeometry() {
        // Without a source frame nothing below runs, so the vertex lists, control points and
        // handleB keep their previous values.
        super.rebuildGeometry();
        if (sourceFrame == null) return;
        this.secondaryVertices = Arrays.asList(Geometry2.sample(sourceFrame, MESH_STEP, SEGMENTS));
        if (frame == null) return;
        // The control points are reset to a single entry, the frame point.
        this.controlPoints = new ArrayList<>();
        controlPoints.add(frame.getPoint());
        needsRebuild = true;

        this.primaryVertices = Arrays.asList(Geometry2.sample(frame, MESH_STEP, SEGMENTS));

        if (handleB == null) handleB = new HandleShape(null, getTransform());
        handleB.setSize(MESH_STEP, false);
        handleB.setCenter((PointLike) frame.getPoint(), false);
        handleB.setThickness(0.5f, false);
        handleB.rebuild();
        // The scale is 1.1 times the larger size: sizeX 2 and sizeY 3 give 3.3, which is then
        // passed on through updateScale.
        this.scale = 1.1f * (float) Math.max(sizeX, sizeY);
        updateScale();
    }

    @Override
    public void render(BranchGroup g, Appearance2 a, NodeResult m) {
        Color objColor = getBaseColor();
        int[] f = FlowFlags.get();
        boolean filled = isFilled();
        // computeState(true) picks the colour key used below: 1 selects strings[52], 0 selects
        // strings[48], and any other value selects strings[57].
        int d = computeState(true);
        applyGizmo(a.getGizmo());
        // When the view is ready, the sampled lists are drawn. If FlowFlags.get() then returns
        // null, only the children are drawn and the handles are skipped.
        if (new ViewState(a).isReady()) {
            drawSegments(g, this.primaryVertices, this.secondaryVertices, null,
                    a, Settings3.flagCg, false, false, true,
                    filled, "",
                    true, isMirrored(), getLabelText(), d,
                    objColor, -1);
            if (f == null) {
                drawChildren(g, a);
                return;
            }
        }
        String cKey = d == 1 ? strings[52] : (d == 0 ? strings[48] : strings[57]);
        Color3f c = Appearance2.lookupColor(Selection2.UNSELECTED, cKey,
                null, a);
        // Falls back to the base colour when the appearance has no colour for the key.
        Color lineColor = c != null ? AppearanceCache.findNamedColor(c) : getBaseColor();
        // handleA is drawn only when Settings3.flagCg is set.
        if (Settings3.flagCg) {
            if (handleA != null) {
                SceneNode n = handleA.render(a, this).node;
                if (n  != null)
                    g.addChild(n);
            }
        }

        if (handleB != null) {
            // handleB is recoloured and its thickness reset on every render before it is drawn.
            handleB.setColor(lineColor, false, false);
            handleB.setThickness(0.5f, false);
            SceneNode n = handleB.render(a, this).node;
            if (n != null)
                g.addChild(n);
        }
        // Children are drawn last on this path and on the early-return path alike.
        drawChildren(g, a);
    }

    @Override
    public void paintOverlay(Appearance2 a, Graphics2D g) {
        AxisGizmo gizmo = AxisGizmo.getInstance();

        Color normalColor;
        Color strokeColor;
        normalColor = Appearance2.findColor(Selection2.SELECTED_VERTEX, "", getBaseColor(), null, a);
        Color hoverColor = (Color.DARK_GRAY);
        Appearance2.findColor(Selection2.UNSELECTED, "", getBaseColor(), null, a);
        Color lightColor = Color.WHITE;

        ViewState context = new ViewState(a);
        boolean hovered = isHovered(a.getGizmo(), false, true);
        context.isReady();

        // A hovered object fills with its base colour and strokes with the selected-vertex colour.
        // Otherwise the fill stays white and the stroke is dark gray.
        if (hovered) {
            lightColor = getBaseColor();
            strokeColor = normalColor;
        } else {
            strokeColor = hoverColor;
        }

        // The points are drawn only while the gizmo hides labels, with 12 passed for mode 0 and 6
        // for any other mode. Labels are painted in either case.
        if (!gizmo.showLabels) {
            LineDrawer.draw(getPoints(), getMode() == 0 ? 12 : 6, a, g, lightColor, strokeColor,
                    true, true, AppearanceCache.fifthAlphaComposite);
        }
        paintLabels(a, g);
    }

    @Override
    public List<String> getInfoLines() {
        List<String> ls = super.getInfoLines();
        // The frame-size line is added only when a frame exists.
        if (frame != null)
            ls.add(strings[27] + frame.getSize());
        return ls;
    }

    @Override
    public void parseLines(List<String> l, Session2 r) {
        int[] f = FlowFlags.get();
        super.parseLines(l, r);
        Iterator<String> i = l.iterator();
        // with flags set, the first entry is read without checking hasNext
        for (boolean first = f != null; first || i.hasNext(); first = false) {
            String line = i.next();
            String[] fpair = line.split(strings[43]);
            // Text after the strings[43] separator becomes info only when the split gives exactly
            // two parts. Each line matching strings[26] replaces the frame with a new, empty
            // helper labelled with the trimmed info.
            String cmd = fpair[0];
            String info = fpair.length == 2 ? fpair[1] : "";
            if (f != null) info = "";
            if (cmd.equals(strings[26])) {
                frame = new MatrixHelper();
                frame.setLabel(info.trim());
            }
        }
        // After parsing, the object is set up again with no context, then rebuilt and the view
        // refreshed.
        initialize((Extras) null);
        rebuildGeometry();
        refreshView();
    }

    @Override
    public double distanceFrom(double x, double y, double z) {
        // Handles are compared by absolute distance but the signed value is returned: handleA at
        // -0.2 and handleB at 0.5 give -0.2. With no handles the result is positive infinity.
        double best = Double.POSITIVE_INFINITY;
        if (handleA != null) {
            double d = handleA.distance(x, y, z);
            if (Math.abs(d) < Math.abs(best)) best = d;
        }
        if (handleB != null) {
            double d = handleB.distance(x, y, z);
            if (Math.abs(d) < Math.abs(best)) best = d;
        }

        return best;
    }

    @Override
    public Bounds getBounds() {
        // Only boxes that pass Bounds.isValid are merged; with no handles, the new empty Bounds is
        // returned.
        Bounds e = new Bounds();
        if (this.handleA != null) {
            Bounds e0 = handleA.getBoundingBox();
            if (Bounds.isValid(e0))
                e.include(e0);
        }
        if (this.handleB != null) {
            Bounds e0 = handleB.getBoundingBox();
            if (Bounds.isValid(e0))
                e.include(e0);
        }
        return e;
    }

    @Override
    public List<Vector32> getNearestPoints(Vector32 p) {
        // handleB takes precedence over handleA; null is returned when neither exists.
        if (handleB != null) return handleB.nearestPoints(p);
        if (handleA != null) return handleA.nearestPoints(p);
        return null;
    }

    @Override
    public int getMatchLevel() {
        // The keys are tried in this fixed order. The first result other than 1 is returned, and 1
        // is returned only when all seven give 1.
        int i = matchKey(AngleSpec.of(strings[34])); if (i != 1) return i;
        i = matchKey(AngleSpec.of(strings[38])); if (i != 1) return i;
        i = matchKey(AngleSpec.of(strings[0])); if (i != 1) return i;
        i = matchKey(AngleSpec.of(strings[51])); if (i != 1) return i;
        i = matchKey(AngleSpec.of(strings[6])); if (i != 1) return i;
        i = matchKey(AngleSpec.of(strings[13])); if (i != 1) return i;
        i = matchKey(AngleSpec.of(strings[8])); if (i != 1) return i;
        return 1;
    }

    @Override
    public boolean reloadFrame() {
        // The saved frame is used when properties exist, otherwise the source frame. A new helper
        // built from it replaces `frame`; with neither, nothing changes and false is returned.
        MatrixHelper s = properties != null ? getSavedFrame() : sourceFrame;
        if (s == null) return false;
        frame = new MatrixHelper(s);
        needsRebuild = true;
        rebuildGeometry();
        lastMode = displayMode;
        markChanged(true);
        return true;
    }

    @Override
    public int hitTest(int x, int y, Appearance2 a, Vector32 p, double r) {
        if (frame == null) return -1;
        if (getTransform() == null) return -1;
        // The frame origin is moved into the current transform before testing. Returns 0 on a hit
        // and -1 when there is no frame or transform, or when Picker reports an infinite distance
        // within radius r.
        Vector32 p0 = new Vector32(frame.getOrigin());
        getTransform().transformInPlace(p0, false);
        double d = Picker.distanceTo(x, y, p0.x, p0.y, p0.z, a, r);
        if (d == Double.POSITIVE_INFINITY)
            return -1;
        return 0;
    }

    @Override
    public PropertyMap copyState() {
        PropertyMap o = super.copyState();
        // Saved under strings[28], the key that applyTransform reads back.
        o.put(strings[28], new MatrixHelper(frame));
        return o;
    }

    @Override
    public void applyTransform(ItemState o, Matrix4 m) {
        if (m == null) return;
        if (o == null) return;
        if (frame == null) return;
        // The new position is computed from the saved frame's origin, not the current one, so
        // repeated calls apply m to the saved state instead of compounding.
        MatrixHelper s = (MatrixHelper) o.get(strings[28]);
        if (s == null) return;
        boolean r = false;
        o.reset();
        // reset() runs before the value check; if the state then has no value, the frame is not
        // moved.
        if (o.getValue() == null) return;
        frame.setTranslation((Tuple3d) CoordinateConverter.convert(s.getOrigin(), m));
        r = true;
        if (r) {
            invalidateCache();
            rebuildGeometry();
            notifyListeners();
        }
    }

    @Override
    public boolean hasSourceFrame() {
        return sourceFrame != null;
    }

    @Override
    public MatrixHelper getSourceFrame() {
        return sourceFrame;
    }

    @Override
    public void writeExternal(@NotNull ExportContext out) {
        super.writeExternal(out);
        try {
            DataOutputStream s = out.getStream();
            // A presence flag comes first and the angles follow only when a frame exists;
            // readExternal reads in the same order. Stream errors are logged and not rethrown.
            boolean b = frame != null;
            s.writeBoolean(b);
            if (b) {
                AngleConverter.write(frame.getAngles(), s);
            }
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public boolean readExternal(DataInputStream in, String name, String versionRaw) {
        super.readExternal(in, name, versionRaw);
        name = (name != null) ? name : strings[47];
        name.trim().toLowerCase();
        try {
            // When the flag is false, the current frame is left as it is. Initialize, rebuild and
            // refresh run in either case.
            boolean b = in.readBoolean();
            if (b) {
                Matrix32 a = AngleConverter.read(in, false);
                this.frame = new MatrixHelper(a);
            }
            initialize((Extras) null);
            rebuildGeometry();
            refreshView();
        } catch (Exception e) {
            // Any read failure is logged at debug level and reported as false.
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
        return true;
    }

    @Override
    public Point3 getAnchor() {
        return frame == null ? null : frame.getPoint();
    }

    @Override
    public Map<AttributeKey, String> getAttributeNames() {
        // Adds display names for the frame origin and the nine axis components, matching the keys
        // that getAttributeValues fills.
        Map<AttributeKey, String> c = super.getAttributeNames();
        c.put(PositionKey.CENTER_X, strings[44]);
        c.put(PositionKey.CENTER_Y, strings[45]);
        c.put(PositionKey.CENTER_Z, strings[14]);
        c.put(DirectionKey.DIR_X_X, strings[49]);
        c.put(DirectionKey.DIR_X_Y, strings[50]);
        c.put(DirectionKey.DIR_X_Z, strings[30]);
        c.put(DirectionKey.DIR_Y_X, strings[32]);
        c.put(DirectionKey.DIR_Y_Y, strings[10]);
        c.put(DirectionKey.DIR_Y_Z, strings[40]);
        c.put(DirectionKey.DIR_Z_X, strings[39]);
        c.put(DirectionKey.DIR_Z_Y, strings[33]);
        c.put(DirectionKey.DIR_Z_Z, strings[25]);
        return c;
    }

    @Override
    public Map<AttributeKey, String> getAttributeValues() {
        Map<AttributeKey, String> m = super.getAttributeValues();
        if (frame != null) {
            Point3 p = frame.getPoint();
            // The origin and the three axes are each passed through the current transform. The
            // first, second and third axes fill the X, Y and Z direction rows. No values are added
            // without a frame.
            Vector32 op = getTransform().transform(p, true);
            Vec dx = frame.getAxisA();
            Vec dy = frame.getAxisB();
            Vec dz = frame.getAxisC();
            Vector3 ux = getTransform().transform(dx, true);
            Vector3 uy = getTransform().transform(dy, true);
            Vector3 uz = getTransform().transform(dz, true);
            ReportExporter.putFormatted(PositionKey.CENTER_X, op.x, m);
            ReportExporter.putFormatted(PositionKey.CENTER_Y, op.y, m);
            ReportExporter.putFormatted(PositionKey.CENTER_Z, op.z, m);
            ReportExporter.putFormatted(DirectionKey.DIR_X_X, ux.x, m);
            ReportExporter.putFormatted(DirectionKey.DIR_X_Y, ux.y, m);
            ReportExporter.putFormatted(DirectionKey.DIR_X_Z, ux.z, m);
            ReportExporter.putFormatted(DirectionKey.DIR_Y_X, uy.x, m);
            ReportExporter.putFormatted(DirectionKey.DIR_Y_Y, uy.y, m);
            ReportExporter.putFormatted(DirectionKey.DIR_Y_Z, uy.z, m);
            ReportExporter.putFormatted(DirectionKey.DIR_Z_X, uz.x, m);
            ReportExporter.putFormatted(DirectionKey.DIR_Z_Y, uz.y, m);
            ReportExporter.putFormatted(DirectionKey.DIR_Z_Z, uz.z, m);
        }
        return m;
    }

    @Override
    public boolean trySnapToSeed() {
        if (!isEditable()) return false;
        if (frame == null) return false;
        boolean changed = false;
        // Looks for a seed within 0.1 of the frame origin in the active project.
        SeedResult r = SeedResult.find(frame.getOrigin(),
                                        getTransform(),
                                        0.1, ProjectManager.getActive(),
                                        2, null, false,
                                        0, true, true);
        // A seed is accepted only when it lies closer than 0.01. The frame is then moved to it and
        // shifted by the offset computed from the seed parameter along the third coordinate.
        if (r != null && r.point != null && r.distance < 0.01) {
            frame = frame.moveTo(frame.getOrigin(), r.point);
            double t = frame.computeOffset(r.parameter);
            frame.setTranslation((Tuple3d) frame.offsetPoint(0.0, 0.0, t));
            changed = true;
        }

        // Without a snap, nothing is rebuilt and false is returned.
        if (!changed) return false;
        invalidateCache();
        rebuildGeometry();
        return true;
    }

    @Override
    public Stream<AttributeKey> getAttributeKeys() {
        // Every DirectionKey is added after the superclass keys.
        return Stream.concat(super.getAttributeKeys(),
                Stream.of(DirectionKey.values())
        );
    }

    @Override
    public Object getAttribute(AttributeKey key) {
        DirectionKey d = key.asType(DirectionKey.class);
        // Keys that are not DirectionKey go to the superclass. Direction keys are logged as an
        // error and give null.
        if (d == null) return super.getAttribute(key);
        int ix = getDirectionIndexTable()[d.ordinal()];
        Log.logger.error(strings[24] + getClass().getSimpleName()
                + strings[37] + key);
        return null;
    }

    @Override
    public boolean setAttribute(AttributeKey key, Object value, boolean allowMutation) {
        DirectionKey d = key.asType(DirectionKey.class);
        // Non-direction keys are delegated; direction keys are logged as an error and rejected
        // with false.
        if (d == null) return super.setAttribute(key, value, allowMutation);
        int ix = getDirectionIndexTable()[d.ordinal()];
        Log.logger.error(strings[56] + getClass().getSimpleName()
                + strings[15] + key);
        return false;
    }

    @Override
    public List<Pair<String, String>> getInfoPairs(String name) {
        List<Pair<String, String>> i = new ArrayList<>();
        // The type name comes first, then the two looked-up texts (empty when the lookup gives
        // null), then the minimum, maximum and seven formatted values in fixed order.
        i.add(new Pair<String, String>(strings[36], getTypeName()));
        List<String> c = new ArrayList<>();
        c.add(strings[16]);
        c.add(strings[19]);
        for (Iterator<String> s = c.iterator(); s.hasNext(); ) {
            String text = s.next();
            String value = lookupText(text);
            String info = (value != null) ? value : ""; i.add(new Pair<>(text, info));
        }
        i.add(new Pair<>(strings[1], getMinValue()));
        i.add(new Pair<>(strings[35], getMaxValue()));
        i.add(new Pair<>(strings[9], getFormatted(strings[41])));
        i.add(new Pair<>(strings[54], getFormatted(strings[21])));
        i.add(new Pair<>(strings[53], getFormatted(strings[18])));
        i.add(new Pair<>(strings[20], getFormatted(strings[29])));
        i.add(new Pair<>(strings[31], getFormatted(strings[17])));
        i.add(new Pair<>(strings[12], getFormatted(strings[4])));
        i.add(new Pair<>(strings[55], getFormatted(strings[11])));
        return i;
    }

    @Override
    public Intersection intersect(Vector32 start, Vector3 ray) {
        // Returns null when the object is not pickable. The hit nearest to start is kept; with a
        // strict comparison, a tie keeps the handleA hit.
        if (!isPickable()) return null;
        Intersection c = null;
        if (handleA != null) {
            Intersection h = handleA.intersect(start, ray);
            if (h != null) {
                if (c == null || VectorMath.distance(start, h.getPoint())
                        < VectorMath.distance(start, c.getPoint()))
                    c = h;
            }
        }
        if (handleB != null) {
            Intersection h = handleB.intersect(start, ray);
            if (h != null) {
                if (c == null || VectorMath.distance(start, h.getPoint())
                        < VectorMath.distance(start, c.getPoint()))
                    c = h;
            }
        }
        return c;
    }

    @Override
    public void clear(boolean resetChildren) {
        // handleB, primaryVertices and the frame are reset before the superclass clear, while
        // handleA and secondaryVertices are kept.
        handleB = null;
        primaryVertices = null;
        frame = null;
        super.clear(resetChildren);
    }

    static int[] getDirectionIndexTable() {
        // Built lazily. Concurrent first calls may each build a table with the same entries, and
        // the last write is the one stored.
        int[] cached = FrameObject.directionIndexTable;
        if (cached != null) {
            return cached;
        }
        // Maps each DirectionKey ordinal to 1 through 9 in row order, so DIR_Y_X maps to 4. A
        // constant missing at run time raises NoSuchFieldError and leaves its entry at 0.
        int[] table = new int[DirectionKey.values().length];
        try { table[DirectionKey.DIR_X_X.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { table[DirectionKey.DIR_X_Y.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { table[DirectionKey.DIR_X_Z.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { table[DirectionKey.DIR_Y_X.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { table[DirectionKey.DIR_Y_Y.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
        try { table[DirectionKey.DIR_Y_Z.ordinal()] = 6; } catch (NoSuchFieldError ignored) {}
        try { table[DirectionKey.DIR_Z_X.ordinal()] = 7; } catch (NoSuchFieldError ignored) {}
        try { table[DirectionKey.DIR_Z_Y.ordinal()] = 8; } catch (NoSuchFieldError ignored) {}
        try { table[DirectionKey.DIR_Z_Z.ordinal()] = 9; } catch (NoSuchFieldError ignored) {}
        FrameObject.directionIndexTable = table;
        return table;
    }

    /**
     * volatile, so a table written by one thread is seen complete by others.
     */
    private static volatile int[] directionIndexTable;

    /**
     * Holds the display texts read by index throughout the class; it has 58 slots.
     */
    private static final String[] strings;

    // Decodes the packed string table: two packed parts, each a run of length-prefixed chunks.
    static {
        String[] decoded = new String[58];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int index = -1;
        // The first packed part is decoded with key 92 and the second with key 91.
        int key = 92;
        boolean secondPart = false;
        if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            index++;
            // index++ at the loop head steps past the length character that precedes each chunk.
            // For example, the first 10-character chunk ends at index 10, the next length is read
            // at index 10, and the next chunk starts at index 11.
            String chunk = packed.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles by position modulo 7, and each character is XORed with key ^
                // mask.
                switch (pos % 7) {
                case 1:
                    mask = 'H';
                    break;
                case 2:
                    mask = 'r';
                    break;
                case 3:
                    mask = 'Z';
                    break;
                case 4:
                    mask = '_';
                    break;
                case 5:
                    mask = 'D';
                    break;
                case 6:
                    mask = 'H';
                    break;
                default:
                    mask = 'R';
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Slots are filled in order, and each text is interned so equal texts share one
            // instance.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            // The loop stops at the end of the second part; after the first part, the state is
            // reset to parse the second part with the other key.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            index = -1;
            key = 91;
            secondPart = true;
        }
        strings = decoded;
    }
}
