package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Tag;

import geometry.DoublePoint;
import c.Matrix4;
import geometry.Point2;
import geometry.Point3;
import geometry.Vec;
import geom.Tuple;
import Geometry3.Vector3;
import Geometry3.Vector32;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class QuadSurface extends BaseShape {

    private static final String[] stringTable;

    public static final int TYPE_ID = 3501;
    private static final float LABEL_SCALE = 0.15f;
    private boolean closed;
    private int layerCount;
    private List<Point3> bottomPoints;
    private List<Point3> basePoints;
    private List<Point3> corners;
    private Boundary boundary;
    private String name;
    private double firstEdge;
    private double secondEdge;
    private List<Point2> pointList;
    private MatrixHelper cornerFrame;

    public QuadSurface() {
        this.closed = true;
        this.layerCount = 1;
        this.bottomPoints = new ArrayList<Point3>();
        this.basePoints = new ArrayList<Point3>();
        this.corners = null;
        this.name = null;
        this.firstEdge = 0.0;
        this.secondEdge = 0.0;
        this.pointList = null;
        this.cornerFrame = null;
    }

    public QuadSurface(App app, MapModel model) {
        super(app, model);
        this.closed = true;
        this.layerCount = 1;
        this.bottomPoints = new ArrayList<Point3>();
        this.basePoints = new ArrayList<Point3>();
        this.corners = null;
        this.name = null;
        this.firstEdge = 0.0;
        this.secondEdge = 0.0;
        this.pointList = null;
        this.cornerFrame = null;
    }

    @Override
    public void loadFrom(final App app, final MapModel model) {
        super.loadFrom(app, model);
    }

    @Override
    public void initialize(final Extras context) {
        super.initialize(context);
        if (this.properties == null) {
            return;
        }
        final String s = (String)this.properties.get(QuadSurface.stringTable[22]);
        if (this.getName() == null || this.getName().isEmpty()) {
            this.setName(s, false);
        }
        this.name = s;
        if (this.sourceFrame != null) {
            this.corners = this.sourceFrame.rectanglePoints(0.0, 0.0, 0.0, this.sizeX, this.sizeY);
            this.boundary = new PlaneBoundary(this.corners.get(0), this.corners.get(1), this.corners.get(2));
        }
    }

    @Override
    public void parseCorners() {
        super.parseCorners();
        this.firstEdge = 0.0;
        this.secondEdge = 0.0;
        this.pointList = null;
        this.cornerFrame = null;
        if (!this.hasPoints(QuadSurface.stringTable[80])) {
            return;
        }
        final String s = (String)this.properties.get(QuadSurface.stringTable[80]);
        this.pointList = new ArrayList<Point2>();
        final String[] split = s.trim().split(" ");
        int n = 0;
        this.pointList.add(new Point2(-Double.parseDouble(split[n].trim()), Double.parseDouble(split[n + 2].trim()), Double.parseDouble(split[n + 1].trim())));
        n += 3;
        this.pointList.add(new Point2(-Double.parseDouble(split[n].trim()), Double.parseDouble(split[n + 2].trim()), Double.parseDouble(split[n + 1].trim())));
        n += 3;
        this.pointList.add(new Point2(-Double.parseDouble(split[n].trim()), Double.parseDouble(split[n + 2].trim()), Double.parseDouble(split[n + 1].trim())));
        n += 3;
        this.pointList.add(new Point2(-Double.parseDouble(split[n].trim()), Double.parseDouble(split[n + 2].trim()), Double.parseDouble(split[n + 1].trim())));
        n += 3;
        this.firstEdge = VectorMath.distance(this.pointList.get(0), this.pointList.get(1));
        this.secondEdge = VectorMath.distance(this.pointList.get(1), this.pointList.get(2));
        this.cornerFrame = new MatrixHelper();
        final Vector3 axisX = new Vector3(this.pointList.get(1).x - this.pointList.get(0).x, this.pointList.get(1).y - this.pointList.get(0).y, this.pointList.get(1).z - this.pointList.get(0).z);
        axisX.normalize();
        final Vector3 edge = new Vector3(this.pointList.get(2).x - this.pointList.get(1).x, this.pointList.get(2).y - this.pointList.get(1).y, this.pointList.get(2).z - this.pointList.get(1).z);
        edge.normalize();
        // second axis: the edge direction made perpendicular to the first axis
        final Vector3 axisY = VectorMath.cross(VectorMath.cross(axisX, edge), axisX);
        this.cornerFrame.setAxes(axisX, axisY, false, false);
        this.cornerFrame.setOrigin((Tuple3d)VectorMath.subtract(new Point2(this.pointList.get(0)), new Point2(this.pointList.get(2))));
    }

    @Override
    public PropertyMap createProperties() {
        final PropertyMap propertyMap = new PropertyMap();
        fillProperties(propertyMap, -1, this.getKind(), this.sourceFrame, this.sizeX, this.sizeY, this.frame, this.getTransform());
        if (this.frame != null) {
            this.frame.getAxisX();
            this.frame.getAxisY();
            final Vector3 v = this.frame.toWorldDirection(this.sizeX, 0.0, 0.0);
            final Vector3 v2 = this.frame.toWorldDirection(0.0, this.sizeY, 0.0);
            final double depthAt = this.sourceFrame.depthAt(v.x, v.y, v.z);
            final double depthAt2 = this.sourceFrame.depthAt(v2.x, v2.y, v2.z);
            propertyMap.put(AngleSpec.buildKey(QuadSurface.stringTable[113], -1, -1, false, false, false, false, false), depthAt);
            propertyMap.put(AngleSpec.buildKey(QuadSurface.stringTable[84], -1, -1, false, false, false, false, false), depthAt2);
        }
        if (QuadSurface.stringTable[25].equals(this.getKind())) {
            final BaseShape sibling = Settings3.findSibling(this);
            if (sibling != null && sibling instanceof QuadSurface && QuadSurface.stringTable[25].equals(sibling.getKind())) {
                final PropertyMap merge = Merger.merge(this.sourceFrame, ((QuadSurface)sibling).getCornerFrame(), this.frame, ((QuadSurface)sibling).getFrameAt(1), this.sizeX, this.sizeY, ((QuadSurface)sibling).getExtentU(), ((QuadSurface)sibling).getExtentV(), this.getTransform());
                if (merge != null) {
                    propertyMap.putAll(merge);
                }
            }
        }
        return propertyMap;
    }

    @Override
    public int getValidity() {
        if (!this.isPlanar()) {
            return (this.getEdgeState() == 0) ? 1 : -1;
        }
        return SizeCheck.fits(this.sizeX, this.sizeY, this.firstEdge, this.secondEdge, Settings3.defaultEpsilon, null) ? 1 : 0;
    }

    @Override
    public void alignCorners(final MatrixHelper frame, final double n, final double n2) {
        if (this.corners.size() != 4) {
            return;
        }
        final double spanX = this.getExtentU();
        final double spanY = this.getExtentV();
        final List<Point3> sample = frame.rectanglePoints(0.0, 0.0, 0.0, spanX, spanY);
        int n3;
        if (spanX == spanY) {
            // square: try all four rotations of the sampled corners
            final double[] array = new double[4];
            for (int i = 0; i < 4; ++i) {
                array[i] = 0.0;
                for (int j = 0; j < 4; ++j) {
                    final double distance = VectorMath.distance(sample.get((j + i) % 4), this.corners.get(j));
                    array[i] += distance * distance;
                }
                array[i] /= 4.0;
            }
            n3 = 0;
            double n4 = array[n3];
            for (int k = 1; k < 4; ++k) {
                if (array[k] < n4) {
                    n3 = k;
                    n4 = array[k];
                }
            }
        }
        else {
            // rectangle: only the half turn keeps the sides in place
            final double[] array2 = new double[2];
            for (int l = 0; l < 2; ++l) {
                array2[l] = 0.0;
                for (int n5 = 0; n5 < 4; ++n5) {
                    final double distance2 = VectorMath.distance(sample.get((n5 + 2 * l) % 4), this.corners.get(n5));
                    array2[l] += distance2 * distance2;
                }
                array2[l] /= 4.0;
            }
            n3 = 0;
            if (array2[1] < array2[0]) {
                n3 = 2;
            }
        }
        this.controlPoints = new ArrayList<Point3>();
        for (int n7 = 0; n7 < 4; ++n7) {
            this.controlPoints.add(sample.get((n7 + n3) % 4));
        }
        this.layerCount = 1;
        this.rebuildGeometry();
        this.lastMode = this.displayMode;
        this.fromVertices = true;
        this.markChanged(true);
    }

    public MatrixHelper getCornerFrame() {
        return this.cornerFrame;
    }

    @Override
    public List<Point3> getCorners() {
        return this.corners;
    }

    @Override
    public List<Point3> getPoints() {
        return this.controlPoints;
    }

    @Override
    public boolean canSelect(final AxisGizmo axisGizmo, final Appearance2 appearance2) {
        return !this.isLocked();
    }

    @Override
    public boolean handleDrag(final AxisGizmo axisGizmo, final Appearance2 appearance2, final Label actionEvent2, final int n, final int n2, final Vector32 point2, final boolean b, final DataRow project3) {
        final ViewState renderSetup = new ViewState(appearance2);
        final int mode = renderSetup.mode;
        final MatrixHelper localFrame = renderSetup.isReady() ? renderSetup.resolveFrame(this) : this.frame;
        final PickRay pickRay = new PickRay(appearance2, new DoublePoint(n, n2), new DoublePoint(actionEvent2.posX, actionEvent2.posY), this.getTransform());
        final Point2 near = pickRay.getNear();
        final Point2 far = pickRay.getFar();
        final List<Point3> vertices = this.controlPoints;
        if (((axisGizmo != null) ? axisGizmo.getCache() : null) == null) {
            return false;
        }
        final Point2 w = localFrame.toLocal(near);
        final Point2 w2 = localFrame.toLocal(far);
        localFrame.toWorldDirection(w2.x - w.x, w2.y - w.y, 0.0);
        final boolean b3;
        switch (mode) {
            case 2: {
                b3 = this.dragWith(axisGizmo, localFrame, near, far, false);
                break;
            }
            default: {
                b3 = this.dragWith(axisGizmo, localFrame, near, far, axisGizmo.label != null && axisGizmo.label.flipped);
                break;
            }
        }
        if (b3) {
            this.notifyListeners();
            this.refreshView();
            this.rebuildGeometry();
        }
        return b3;
    }

    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        this.bottomPoints.clear();
        this.basePoints.clear();
        this.frame = null;
        final double n = this.depth * this.layerCount;
        if (this.controlPoints != null && this.controlPoints.size() > 3) {
            final List<Point3> list = new ArrayList<Point3>();
            list.add(this.vertexAt(0));
            list.add(this.vertexAt(1));
            list.add(this.vertexAt(2));
            final PrincipalFrame plane = PlaneFitter.fitPrincipalFrame(list, null);
            final Vector3 fit = plane.axes[plane.minIndex];
            final Tuple normal = (fit != null) ? new Tuple(fit) : null;
            if (VectorMath.dot(normal, new Tuple(this.sourceFrame.getAxisZ())) < 0.0f) {
                normal.negate();
            }
            final Tuple direction = VectorMath.direction(this.vertexAt(0), this.vertexAt(1));
            final Tuple direction2 = VectorMath.direction(this.vertexAt(1), this.vertexAt(2));
            for (int n2 = 0; n2 < 4; ++n2) {
                this.bottomPoints.add(new Point3((float)(this.vertexAt(n2).x - n * normal.x), (float)(this.vertexAt(n2).y - n * normal.y), (float)(this.vertexAt(n2).z - n * normal.z)));
            }
            for (int n3 = 0; n3 < 4; ++n3) {
                this.basePoints.add(new Point3(this.vertexAt(n3).x, this.vertexAt(n3).y, this.vertexAt(n3).z));
            }
            this.frame = null;
            if (direction != null && direction2 != null) {
                final Tuple right = new Tuple(this.sourceFrame.getAxisX());
                final Tuple up = new Tuple(this.sourceFrame.getAxisY());
                if (VectorMath.dot(direction, right) < 0.0f || VectorMath.dot(direction2, up) < 0.0f) {
                    direction.negate();
                    direction2.negate();
                }
                this.frame = new MatrixHelper();
                this.frame.setAxes(new Vector3(direction), new Vector3(direction2), false, false);
                this.frame.setOrigin((Tuple3f)VectorMath.midpoint(this.vertexAt(0), this.vertexAt(2)));
            }
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            for (final Point3 point3 : this.controlPoints) {
                final Point3 localPoint = this.frame == null ? point3 : this.frame.toLocal(point3);
                if (localPoint.x < minX) {
                    minX = localPoint.x;
                }
                if (localPoint.y < minY) {
                    minY = localPoint.y;
                }
                if (localPoint.z < minZ) {
                    minZ = localPoint.z;
                }
                if (localPoint.x > maxX) {
                    maxX = localPoint.x;
                }
                if (localPoint.y > maxY) {
                    maxY = localPoint.y;
                }
                if (localPoint.z > maxZ) {
                    maxZ = localPoint.z;
                }
            }
            this.scale = LABEL_SCALE * (float)Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
            this.updateScale();
        }
    }

    @Override
    public void render(final BranchGroup branchGroup, final Appearance2 appearance2, final NodeResult options) {
        this.addToSceneWithOptions(branchGroup, appearance2, Settings3.showCorners, true, true, true, false, false, true);
        this.drawChildren(branchGroup, appearance2);
    }

    private boolean addToSceneWithOptions(final BranchGroup group, final Appearance2 appearance2, final boolean renderTriangulation, final boolean b, final boolean b2, final boolean b3, final boolean b4, final boolean b5, final boolean b6) {
        final boolean b7 = !b4 && this.isSelected();
        final boolean b8 = !b4 && this.isHighlighted();
        final String s = (!b5 && appearance2 != null) ? this.resolveKey(appearance2.getName()) : "";
        return renderQuad(group, this.sourceFrame, this.frame, this.sizeX, this.sizeY, this.depth, this.sizeX, this.sizeY, this.depth, appearance2, renderTriangulation, b, b2, b3, this.getStyle(), s, b6, b7, b8, this.getLabelMode(true), this.getBaseColor(), this.getSelectedIndex(), this.getKind(), this.layerCount);
    }

    @Override
    public void renderScene(final BranchGroup group, final Appearance2 appearance2, final int n, final int color) {
        super.renderScene(group, appearance2, n, color);
        if (appearance2 == null) {
            return;
        }
        String s = QuadSurface.stringTable[52];
        if (this.getLabelMode(true) == 1) {
            s = QuadSurface.stringTable[87];
        }
        final boolean measured = this.isSelected();
        final boolean highlighted = this.isHighlighted();
        final String key = this.resolveKey(appearance2.getName());
        LineDrawer.drawPolyline(group, this.controlPoints, this.getBaseColor(), s, true, false, 0.0f, false, appearance2, measured, highlighted, key);
        if (this.corners != null && Settings3.showCorners) {
            String s2 = QuadSurface.stringTable[88];
            boolean b = false;
            if (measured || highlighted) {
                s2 = QuadSurface.stringTable[112];
                b = true;
            }
            LineDrawer.drawPolyline(group, this.corners, this.getBaseColor(), s2, true, false, 0.0f, b, appearance2, measured, highlighted, key);
            final double size = 0.3 * Math.min(this.getExtentU(), this.getExtentV());
            this.addAxes(group, appearance2, this.sourceFrame, size, this.layerCount, QuadSurface.stringTable[70], this.getBaseColor(), measured, highlighted, this.resolveKey(appearance2.getName()));
        }
        this.drawChildren(group, appearance2);
    }

    private Point2 getCornerAt(final int n) {
        if (this.frame == null) {
            return null;
        }
        if (n == 0) {
            return this.frame.toWorld(-0.5 * this.sizeX, -0.5 * this.sizeY, 0.0);
        }
        if (n == 1) {
            return this.frame.toWorld(0.5 * this.sizeX, -0.5 * this.sizeY, 0.0);
        }
        if (n == 2) {
            return this.frame.toWorld(0.5 * this.sizeX, 0.5 * this.sizeY, 0.0);
        }
        if (n == 3) {
            return this.frame.toWorld(-0.5 * this.sizeX, 0.5 * this.sizeY, 0.0);
        }
        return null;
    }

    @Override
    public void paintOverlay(final Appearance2 appearance2, final Graphics2D graphics2D) {
        final App2 instance = App2.currentApp();
        final Color selectionColor = Appearance2.findColor(Selection2.SELECTED_VERTEX, "", this.getBaseColor(), null, appearance2);
        final AxisGizmo instance2 = AxisGizmo.getInstance();
        final List<Point2> points = this.toPoints(this.controlPoints);
        if (CollectionUtil.isEmpty((Collection)points) || this.sourceFrame == null) {
            this.paintLabels(appearance2, graphics2D);
            return;
        }
        final ViewState renderSetup = new ViewState(appearance2);
        final int mode = renderSetup.mode;
        if (renderSetup.isReady()) {
            for (int i = 0; i < points.size(); ++i) {
                final int n = (i != this.getSelectedIndex()) ? 6 : 12;
                final Composite selectionComposite = (i != this.getSelectedIndex()) ? AppearanceCache.halfAlphaComposite : AppearanceCache.fifthAlphaComposite;
                LineDrawer.drawPoint(points.get(i), n, appearance2, graphics2D, this.getBaseColor(), selectionColor, true, true, selectionComposite);
            }
            final boolean paired = QuadSurface.stringTable[25].equals(this.getKind());
            switch (mode) {
                case 1: {
                    if (!instance2.showLabels) {
                        if (paired) {
                            LineDrawer.drawLine(points.get(0), points.get(1), 0.01, Color.white, appearance2, graphics2D);
                        }
                        else {
                            for (int j = 0; j < points.size(); ++j) {
                                if (j < points.size() - 1 || points.size() == 4) {
                                    LineDrawer.drawLine(points.get(j), points.get((j + 1) % this.controlPoints.size()), 0.01, Color.white, appearance2, graphics2D);
                                }
                            }
                        }
                        if (this.getPickedIndex() != -1) {
                            LineDrawer.drawMarker(this.getVertex(this.getPickedIndex()), null, instance.getLineWidth(), this.getSelectionColor(Selection2.SELECTED), appearance2, graphics2D);
                        }
                        if (this.sourceFrame != null && Settings3.showCorners) {
                            for (int k = 0; k < this.controlPoints.size(); ++k) {
                                if (!paired || k == 0 || k == 1) {
                                    final Point2 w13 = this.getCornerAt(k);
                                    final Point3 point3 = this.corners.get(k);
                                    final Point2 w14 = this.sourceFrame.toLocal(w13);
                                    final Point2 w15 = this.sourceFrame.toWorld(w14.x, w14.y, 0.0);
                                    this.drawLine(new Point3(w15), point3, this.sourceFrame, appearance2, graphics2D, Color.cyan);
                                }
                            }
                            if (this.corners != null && this.fromVertices && this.controlPoints.size() > 2 && !paired) {
                                final Point3 midpoint = VectorMath.midpoint(this.controlPoints.get(0), this.controlPoints.get(2));
                                final Point3 midpoint2 = VectorMath.midpoint(this.corners.get(0), this.corners.get(2));
                                final Point2 w16 = this.sourceFrame.toLocal(new Point2(midpoint));
                                final Point2 w17 = this.sourceFrame.toWorld(w16.x, w16.y, 0.0);
                                this.drawLine(new Point3(w17), midpoint2, this.sourceFrame, appearance2, graphics2D, Color.cyan);
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    if (instance2.showLabels || this.sourceFrame == null || !Settings3.showCorners) {
                        break;
                    }
                    final Bounds fromFrame = Bounds.fromFrame(this.frame, this.sourceFrame, this.sizeX, this.sizeY);
                    if (!Bounds.isValid(fromFrame)) {
                        break;
                    }
                    final double x = fromFrame.getMin().x;
                    final double y = fromFrame.getMin().y;
                    final double z = fromFrame.getMin().z;
                    final double x2 = fromFrame.getMax().x;
                    final double y2 = fromFrame.getMax().y;
                    final double z2 = fromFrame.getMax().z;
                    if (!paired) {
                        final Point2 w5 = this.sourceFrame.toWorld(x, y, z);
                        final Point2 w6 = this.sourceFrame.toWorld(x, y, z2);
                        this.drawLine(new Point3(w5), new Point3(w6), this.sourceFrame, appearance2, graphics2D, Color.cyan);
                        final Point2 w7 = this.sourceFrame.toWorld(x, y2, z);
                        final Point2 w8 = this.sourceFrame.toWorld(x, y2, z2);
                        this.drawLine(new Point3(w7), new Point3(w8), this.sourceFrame, appearance2, graphics2D, Color.cyan);
                        final Point2 w9 = this.sourceFrame.toWorld(x2, y2, z);
                        final Point2 w10 = this.sourceFrame.toWorld(x2, y2, z2);
                        this.drawLine(new Point3(w9), new Point3(w10), this.sourceFrame, appearance2, graphics2D, Color.cyan);
                        final Point2 w11 = this.sourceFrame.toWorld(x2, y, z);
                        final Point2 w12 = this.sourceFrame.toWorld(x2, y, z2);
                        this.drawLine(new Point3(w11), new Point3(w12), this.sourceFrame, appearance2, graphics2D, Color.cyan);
                    }
                    else {
                        final Point2 w = this.sourceFrame.toWorld(x, y, z);
                        final Point2 w2 = this.sourceFrame.toWorld(x, y, z2);
                        this.drawLine(new Point3(w), new Point3(w2), this.sourceFrame, appearance2, graphics2D, Color.cyan);
                        final Point2 w3 = this.sourceFrame.toWorld(x2, y2, z);
                        final Point2 w4 = this.sourceFrame.toWorld(x2, y2, z2);
                        this.drawLine(new Point3(w3), new Point3(w4), this.sourceFrame, appearance2, graphics2D, Color.cyan);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            this.paintLabels(appearance2, graphics2D);
            return;
        }
        if (this.isSelected() && this.getSelectionCount() > 1) {
            for (int j = 0; j < points.size(); ++j) {
                final int n2 = (j != this.getSelectedIndex()) ? 6 : 12;
                final Composite selectionComposite2 = (j != this.getSelectedIndex()) ? AppearanceCache.halfAlphaComposite : AppearanceCache.fifthAlphaComposite;
                LineDrawer.drawPoint(points.get(j), n2, appearance2, graphics2D, this.getBaseColor(), selectionColor, true, true, selectionComposite2);
                if (!instance2.showLabels && (j < points.size() - 1 || points.size() == 4)) {
                    LineDrawer.drawLine(points.get(j), points.get((j + 1) % this.controlPoints.size()), 0.01, Color.white, appearance2, graphics2D);
                }
            }
            if (!instance2.showLabels && this.getPickedIndex() != -1) {
                LineDrawer.drawMarker(this.getVertex(this.getPickedIndex()), null, instance.getLineWidth(), this.getSelectionColor(Selection2.SELECTED), appearance2, graphics2D);
            }
        }
        this.paintLabels(appearance2, graphics2D);
    }

    @Override
    @Deprecated
    public void paintDeprecated(final Appearance2 appearance2, final Graphics2D graphics2D, final int n, final int n2) {
    }

    @Override
    public List<String> getInfoLines() {
        final List<String> descriptionLines = super.getInfoLines();
        descriptionLines.add(QuadSurface.stringTable[18] + this.layerCount);
        descriptionLines.add(QuadSurface.stringTable[96] + (this.closed ? "" : ""));
        return descriptionLines;
    }

    @Override
    public void parseLines(final List<String> list, final Session2 session) {
        super.parseLines(list, session);
        this.closed = true;
        for (final String line : list) {
            final String[] split = line.split(QuadSurface.stringTable[110]);
            final String s = split[0];
            final String s2 = (split.length == 2) ? split[1] : "";
            switch (s.hashCode()) {
                case -1852620283: {
                    if (s.equals(QuadSurface.stringTable[101])) {
                        this.layerCount = Integer.parseInt(s2.trim());
                    }
                    break;
                }
                case 520412328: {
                    if (s.equals(QuadSurface.stringTable[13])) {
                        if (s2.trim().equals("")) {
                            this.closed = true;
                        }
                        else {
                            this.closed = false;
                        }
                    }
                    break;
                }
            }
        }
        this.initialize((Extras) null);
        this.rebuildGeometry();
        this.parseCorners();
    }

    @Override
    public int getTypeId() {
        return QuadSurface.TYPE_ID;
    }

    @Override
    public double distanceFrom(final double n, final double n2, final double n3) {
        if (this.fromVertices) {
            return super.distanceFrom(n, n2, n3);
        }
        if (this.boundary != null && this.boundary.isReady()) {
            return this.boundary.distanceTo(n, n2, n3);
        }
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public Bounds getBounds() {
        if (this.fromVertices && !CollectionUtil.isEmpty((Collection)this.controlPoints)) {
            return BoundsUtil.of(this.controlPoints);
        }
        return BoundsUtil.of(this.corners);
    }

    @Override
    public List<Vector32> getNearestPoints(final Vector32 point2) {
        if (this.fromVertices) {
            return super.getNearestPoints(point2);
        }
        final ArrayList<Vector32> list = new ArrayList<Vector32>();
        for (final Point3 point3 : this.corners) {
            list.add(new Point2(point3));
        }
        return list;
    }

    @Override
    public boolean containsBox(final Bounds bounds) {
        if (this.fromVertices) {
            return super.containsBox(bounds);
        }
        return this.boundary != null && this.boundary.isReady() && this.boundary.contains(bounds);
    }

    @Override
    public String getName() {
        return CollectionUtil.isEmpty((Collection)this.aliases) ? ((this.name != null) ? this.name : "") : this.aliases.get(0);
    }

    @Override
    public int getMatchLevel() {
        final int matchIndex = this.matchKey(AngleSpec.of(QuadSurface.stringTable[76]));
        if (matchIndex != 1) {
            return matchIndex;
        }
        final int matchIndex2 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[65]));
        if (matchIndex2 != 1) {
            return matchIndex2;
        }
        final int matchIndex3 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[73]));
        if (matchIndex3 != 1) {
            return matchIndex3;
        }
        final int matchIndex4 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[17]));
        if (matchIndex4 != 1) {
            return matchIndex4;
        }
        final int matchIndex5 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[117]));
        if (matchIndex5 != 1) {
            return matchIndex5;
        }
        final int matchIndex6 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[102]));
        if (matchIndex6 != 1) {
            return matchIndex6;
        }
        final int matchIndex7 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[8]));
        if (matchIndex7 != 1) {
            return matchIndex7;
        }
        final int matchIndex8 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[67]));
        if (matchIndex8 != 1) {
            return matchIndex8;
        }
        final int matchIndex9 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[30]));
        if (matchIndex9 != 1) {
            return matchIndex9;
        }
        final int matchIndex10 = this.matchKey(AngleSpec.of(QuadSurface.stringTable[57]));
        if (matchIndex10 != 1) {
            return matchIndex10;
        }
        return 1;
    }

    @Tag
    @Override
    public String getTitle() {
        final String kind = this.getKind();
        switch (kind.hashCode()) {
            case 2507666: {
                if (kind.equals(QuadSurface.stringTable[25])) {
                    return QuadSurface.stringTable[77];
                }
                break;
            }
            case 93087508: {
                if (kind.equals(QuadSurface.stringTable[28])) {
                    return QuadSurface.stringTable[53];
                }
                break;
            }
        }
        return super.getTitle();
    }

    @Tag
    @Override
    public String getDescription() {
        final String kind = this.getKind();
        switch (kind.hashCode()) {
            case 2507666: {
                if (kind.equals(QuadSurface.stringTable[25])) {
                    return Messages2.get(QuadSurface.stringTable[85], new Object[0]);
                }
                break;
            }
            case 93087508: {
                if (kind.equals(QuadSurface.stringTable[28])) {
                    return Messages2.get(QuadSurface.stringTable[55], new Object[0]);
                }
                break;
            }
        }
        return Messages2.get(QuadSurface.stringTable[74], new Object[0]);
    }

    @Override
    public PropertyMap populateProperties(final String s, final PropertyMap propertyMap) {
        final PropertyMap populateProperties = super.populateProperties(s, propertyMap);
        final HandleProps viewSettings = (HandleProps)populateProperties.get(QuadSurface.stringTable[45]);
        if (this.getKind().equals(QuadSurface.stringTable[25])) {
            viewSettings.setScaleX(Settings3.pairedScaleX);
            viewSettings.setScaleY(Settings3.pairedScaleY);
            viewSettings.setOffsetX(Settings3.pairedOffsetX);
            viewSettings.setOffsetY(Settings3.pairedOffsetY);
            viewSettings.primary = true;
            viewSettings.secondary = false;
            viewSettings.mode = 2;
            viewSettings.style = f.Style.STANDARD;
            viewSettings.flag = true;
            viewSettings.showGrid = (this.isGridAvailable() ? Settings3.pairedShowGrid : false);
            viewSettings.gridStep = Settings3.pairedGridStep;
            viewSettings.gridColor = Settings3.pairedGridColor;
            viewSettings.gridWidth = Settings3.pairedGridWidth;
            return populateProperties;
        }
        viewSettings.setOffsetX(Settings3.singleOffsetX);
        viewSettings.setOffsetY(Settings3.singleOffsetY);
        viewSettings.setScaleX(Settings3.singleScaleX);
        viewSettings.setScaleY(Settings3.singleScaleY);
        final String s2 = (String)this.getProperty(QuadSurface.stringTable[111]);
        if (s2 != null) {
            final List<BaseShape> allByName = Settings3.findAllByName(s2);
            if (allByName != null) {
                // widen the scale to cover every aligned shape of the group
                boolean b2 = true;
                final MatrixHelper sourceFrame = this.sourceFrame;
                final Bounds bounds = new Bounds(sourceFrame);
                for (final BaseShape shape : allByName) {
                    if (!(shape instanceof QuadSurface)) {
                        b2 = false;
                        break;
                    }
                    if (shape == this || ((QuadSurface)shape).getCornerFrame().isAlignedWith(sourceFrame, Settings3.angleTolerance, 0.05)) {
                        bounds.include(((QuadSurface)shape).getCorners());
                        continue;
                    }
                    b2 = false;
                    break;
                }
                if (b2 && !bounds.isEmpty()) {
                    final double n = 2.0 * bounds.getWidth();
                    final double n2 = 2.0 * bounds.getHeight();
                    viewSettings.setScaleX(Math.max(n / this.sizeX, Settings3.singleScaleX));
                    viewSettings.setScaleY(Math.max(n2 / this.sizeY, Settings3.singleScaleY));
                }
            }
        }
        viewSettings.rotation = 0.0;
        viewSettings.primary = false;
        viewSettings.secondary = true;
        viewSettings.mode = 3;
        viewSettings.style = f.Style.STANDARD;
        viewSettings.showGrid = (this.isGridAvailable() ? Settings3.singleShowGrid : false);
        viewSettings.gridStep = Settings3.singleGridStep;
        viewSettings.gridColor = Settings3.singleGridColor;
        viewSettings.gridWidth = Settings3.singleGridWidth;
        return populateProperties;
    }

    @Override
    public boolean reloadFrame() {
        if (this.corners.size() != 4) {
            return false;
        }
        final MatrixHelper frame = this.createFrame();
        if (frame == null) {
            return false;
        }
        final double spanX = this.getExtentU();
        final double spanY = this.getExtentV();
        final List<Point3> sample = frame.rectanglePoints(0.0, 0.0, 0.0, this.getExtentU(), this.getExtentV());
        int n;
        if (spanX == spanY) {
            final double[] array = new double[4];
            for (int i = 0; i < 4; ++i) {
                array[i] = 0.0;
                for (int j = 0; j < 4; ++j) {
                    final double distance = VectorMath.distance(sample.get((j + i) % 4), this.corners.get(j));
                    array[i] += distance * distance;
                }
                array[i] /= 4.0;
            }
            n = 0;
            double n2 = array[n];
            for (int k = 1; k < 4; ++k) {
                if (array[k] < n2) {
                    n = k;
                    n2 = array[k];
                }
            }
        }
        else {
            final double[] array2 = new double[2];
            for (int l = 0; l < 2; ++l) {
                array2[l] = 0.0;
                for (int n3 = 0; n3 < 4; ++n3) {
                    final double distance2 = VectorMath.distance(sample.get((n3 + 2 * l) % 4), this.corners.get(n3));
                    array2[l] += distance2 * distance2;
                }
                array2[l] /= 4.0;
            }
            n = 0;
            if (array2[1] < array2[0]) {
                n = 2;
            }
        }
        this.controlPoints = new ArrayList<Point3>();
        for (int n5 = 0; n5 < 4; ++n5) {
            this.controlPoints.add(sample.get((n5 + n) % 4));
        }
        this.layerCount = 1;
        this.fromVertices = true;
        this.rebuildGeometry();
        this.lastMode = this.displayMode;
        this.markChanged(true);
        return true;
    }

    @Override
    public int hitTest(final int n, final int n2, final Appearance2 appearance2, final Vector32 point2, final double n3) {
        if (CollectionUtil.isEmpty((Collection)this.controlPoints)) {
            return -1;
        }
        return Picker.findVertex(n, n2, this.toPoints(this.controlPoints), null, true, appearance2, n3);
    }

    @Override
    public int findNearestEdge(final int n, final int n2, final Appearance2 appearance2, final Point2 point2, final double n3) {
        if (CollectionUtil.isEmpty((Collection)this.controlPoints)) {
            return -1;
        }
        return Picker.findEdge(n, n2, this.toPoints(this.controlPoints), null, appearance2, n3);
    }

    @Override
    public PropertyMap copyState() {
        final PropertyMap snapshot = super.copyState();
        if (this.controlPoints == null) {
            return snapshot;
        }
        final ArrayList<Point3> list = new ArrayList<Point3>();
        for (int n = 0; n < this.controlPoints.size(); ++n) {
            list.add(new Point3(this.vertexAt(n)));
        }
        snapshot.put(QuadSurface.stringTable[71], list);
        return snapshot;
    }

    @Override
    public void applyTransform(final ItemState attributes, final Matrix4 matrix4) {
        if (matrix4 == null || attributes == null) {
            return;
        }
        final List<Point3> list = (List<Point3>)attributes.get(QuadSurface.stringTable[71]);
        if (list == null) {
            return;
        }
        for (int i = 0; i < this.controlPoints.size(); ++i) {
            final Point3 point3 = list.get(i);
            final Point3 point4 = new Point3(point3);
            matrix4.transform(point4);
            this.controlPoints.get(i).set(point4);
        }
        this.refreshView();
        this.rebuildGeometry();
        this.notifyListeners();
    }

    @Override
    public boolean hasSourceFrame() {
        return this.sourceFrame != null;
    }

    @Override
    public MatrixHelper getSourceFrame() {
        return this.sourceFrame;
    }

    @Override
    public void writeExternal(@NotNull final ExportContext exportContext) {
        super.writeExternal(exportContext);
        try {
            exportContext.getOutput().writeInt(this.layerCount);
            exportContext.getOutput().writeBoolean(this.closed);
        }
        catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    @Override
    public boolean readExternal(final DataInputStream dataInputStream, final String s, final String s2) {
        super.readExternal(dataInputStream, s, s2);
        String version;
        if (s != null) {
            version = s;
        }
        else {
            version = QuadSurface.stringTable[82];
        }
        version.trim().toLowerCase();
        try {
            this.layerCount = dataInputStream.readInt();
            this.closed = dataInputStream.readBoolean();
            this.initialize((Extras) null);
            this.rebuildGeometry();
            this.parseCorners();
            return true;
        }
        catch (Exception ex2) {
            Log.logger.debug(Log.describe(ex2));
            return false;
        }
    }

    @Override
    public Map<AttributeKey, String> getAttributeNames() {
        final Map<AttributeKey, String> keyNameMap = super.getAttributeNames();
        keyNameMap.put(PositionKey.CENTER_X, QuadSurface.stringTable[27]);
        keyNameMap.put(PositionKey.CENTER_Y, QuadSurface.stringTable[20]);
        keyNameMap.put(PositionKey.CENTER_Z, QuadSurface.stringTable[106]);
        keyNameMap.put(FrameKey.DIR_X_X, QuadSurface.stringTable[105]);
        keyNameMap.put(FrameKey.DIR_X_Y, QuadSurface.stringTable[97]);
        keyNameMap.put(FrameKey.DIR_X_Z, QuadSurface.stringTable[34]);
        keyNameMap.put(FrameKey.DIR_Y_X, QuadSurface.stringTable[99]);
        keyNameMap.put(FrameKey.DIR_Y_Y, QuadSurface.stringTable[114]);
        keyNameMap.put(FrameKey.DIR_Y_Z, QuadSurface.stringTable[10]);
        keyNameMap.put(FrameKey.DIR_Z_X, QuadSurface.stringTable[0]);
        keyNameMap.put(FrameKey.DIR_Z_Y, QuadSurface.stringTable[49]);
        keyNameMap.put(FrameKey.DIR_Z_Z, QuadSurface.stringTable[72]);
        keyNameMap.put(FrameKey.WIDTH, QuadSurface.stringTable[120]);
        keyNameMap.put(FrameKey.DEPTH, QuadSurface.stringTable[61]);
        keyNameMap.put(FrameKey.HEIGHT, QuadSurface.stringTable[69]);
        return keyNameMap;
    }

    @Override
    public Map<AttributeKey, String> getAttributeValues() {
        final Map<AttributeKey, String> keyValueMap = super.getAttributeValues();
        final MatrixHelper frameAt = this.getFrameAt(1);
        if (frameAt != null) {
            final Point3 center = frameAt.getPoint();
            final Vector32 transformPoint = this.getTransform().transform(center, true);
            final Vec right = frameAt.getAxisA();
            final Vec up = frameAt.getAxisB();
            final Vec forward = frameAt.getAxisC();
            final Vector3 transformVector = this.getTransform().transform(right, true);
            final Vector3 transformVector2 = this.getTransform().transform(up, true);
            final Vector3 transformVector3 = this.getTransform().transform(forward, true);
            ReportExporter.putFormatted(PositionKey.CENTER_X, transformPoint.x, keyValueMap);
            ReportExporter.putFormatted(PositionKey.CENTER_Y, transformPoint.y, keyValueMap);
            ReportExporter.putFormatted(PositionKey.CENTER_Z, transformPoint.z, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_X_X, transformVector.x, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_X_Y, transformVector.y, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_X_Z, transformVector.z, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_Y_X, transformVector2.x, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_Y_Y, transformVector2.y, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_Y_Z, transformVector2.z, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_Z_X, transformVector3.x, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_Z_Y, transformVector3.y, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DIR_Z_Z, transformVector3.z, keyValueMap);
            ReportExporter.putFormatted(FrameKey.WIDTH, this.sizeX, keyValueMap);
            ReportExporter.putFormatted(FrameKey.HEIGHT, this.sizeY, keyValueMap);
            ReportExporter.putFormatted(FrameKey.DEPTH, this.depth, keyValueMap);
        }
        return keyValueMap;
    }

    @Override
    public boolean trySnapToSeed() {
        final String kind = this.getKind();
        if (!QuadSurface.stringTable[28].equals(kind) && !QuadSurface.stringTable[25].equals(kind)) {
            return false;
        }
        if (!this.isEditable()) {
            return false;
        }
        if (this.frame == null) {
            return false;
        }
        final ImageSource imageSource = this.getImageSource();
        if (imageSource == null) {
            return false;
        }
        final MatrixHelper frame = this.createFrame();
        BufferedImage read = null;
        final String path = imageSource.path;
        if (path != null) {
            try {
                read = ImageIO.read(new File(path));
            }
            catch (IOException ex) {
                Log.logger.error(QuadSurface.stringTable[23] + path);
            }
        }
        if (read == null) {
            return false;
        }
        final int imageWidth = read.getWidth();
        final boolean mapping = createMapping(read, imageSource.pixelSize / imageWidth, frame, this.frame, this.controlPoints, this.sizeX, this.sizeY, kind);
        if (!mapping) {
            return false;
        }
        if (this.pointList != null && this.properties != null && this.getEdgeState() == 1) {
            final Point2 originPoint = this.frame.getOriginPoint();
            final Vector3 axisA = this.frame.getAxisX();
            final Vector3 axisA2 = frame.getAxisX();
            final List<Point3> list = new ArrayList<Point3>();
            for (final Point2 point5 : this.pointList) {
                list.add(new Point3(point5));
            }
            ProjectionSettings.projectPoints(axisA, originPoint, axisA2, list, this.firstEdge, this.secondEdge);
            this.pointList.clear();
            for (final Point3 point3 : list) {
                this.pointList.add(new Point2(point3));
            }
            // stored with x negated and y/z swapped, rounded to three decimals
            final double round = 1000.0;
            String string = "";
            for (final Point2 point4 : this.pointList) {
                final double n3 = Math.round(point4.x * round) / round;
                final double n4 = Math.round(point4.y * round) / round;
                final double n5 = Math.round(point4.z * round) / round;
                final String string2 = -n3 + " " + n5 + " " + n4;
                if (string.equals("")) {
                    string = string2;
                }
                else {
                    string = string + " " + string2;
                }
            }
            this.properties.put(QuadSurface.stringTable[80], string);
            this.parseCorners();
        }
        this.refreshView();
        this.rebuildGeometry();
        return true;
    }

    private static boolean createMapping(final BufferedImage bufferedImage, final double n, final MatrixHelper frame2, final MatrixHelper frame3, final List<Point3> list, final double n2, final double n3, final String s) {
        if (frame3 != null && frame2 != null && list != null && bufferedImage != null) {
            DoublePoint doublePoint;
            DoublePoint doublePoint2;
            if (QuadSurface.stringTable[25].equals(s)) {
                doublePoint = new DoublePoint(0.5 * n2 + Settings3.frameMargin + Settings3.frameGap, 0.5 * n3 + Settings3.frameMargin + Settings3.frameGap);
                doublePoint2 = new DoublePoint(0.5 * n2 + Settings3.frameMargin, 0.5 * n3 + Settings3.frameMargin);
            }
            else {
                if (n2 < 2.0 * Settings3.edgeMargin) {
                    return false;
                }
                if (n3 < 2.0 * Settings3.edgeMargin) {
                    return false;
                }
                doublePoint = new DoublePoint(0.5 * n2 - Settings3.edgeMargin, 0.5 * n3 - Settings3.edgeMargin);
                doublePoint2 = null;
            }
            return ProjectionSettings.mapImage(bufferedImage, n, frame2, Settings3.mappingTolerance, frame3, list, n2, n3, doublePoint, doublePoint2);
        }
        return false;
    }

    @Override
    @Deprecated
    public String getTypeName() {
        String kind = this.getKind();
        if (QuadSurface.stringTable[25].equals(kind) && Settings3.findSibling(this) != null) {
            kind = QuadSurface.stringTable[58];
        }
        return kind;
    }

    @Override
    public String getSummary() {
        final String typeName = this.getTypeName();
        switch (typeName.hashCode()) {
            case 2507666: {
                if (typeName.equals(QuadSurface.stringTable[25])) {
                    return QuadSurface.stringTable[1];
                }
                break;
            }
            case 93087508: {
                if (typeName.equals(QuadSurface.stringTable[28])) {
                    if (this.sizeX == this.sizeY) {
                        final int n = (int)Math.max(this.sizeX * 1000.0, this.sizeY * 1000.0);
                        return "" + String.valueOf(n);
                    }
                    final int n2 = (int)Math.min(this.sizeX * 1000.0, this.sizeY * 1000.0);
                    return QuadSurface.stringTable[63] + String.valueOf(n2);
                }
                break;
            }
            case 933019634: {
                if (typeName.equals(QuadSurface.stringTable[89])) {
                    return QuadSurface.stringTable[19];
                }
                break;
            }
        }
        return "";
    }

    @Override
    public String getAxisLabel() {
        final Vector3 normal = this.getNormal();
        if (normal == null) {
            return "";
        }
        if (normal.y > 0.9999) {
            return QuadSurface.stringTable[75];
        }
        if (normal.y < -0.9999) {
            return QuadSurface.stringTable[64];
        }
        return QuadSurface.stringTable[68];
    }

    @Override
    public Stream<AttributeKey> getAttributeKeys() {
        return Stream.concat(super.getAttributeKeys(), (Stream<? extends AttributeKey>)Stream.of(FrameKey.values()));
    }

    @Override
    public Object getAttribute(final AttributeKey key) {
        final FrameKey frameKey = key.as(FrameKey.class);
        if (frameKey == null) {
            return super.getAttribute(key);
        }
        Log.logger.error(QuadSurface.stringTable[109] + this.getClass().getSimpleName() + QuadSurface.stringTable[9] + key + "");
        return null;
    }

    @Override
    public boolean setAttribute(final AttributeKey key, final Object o, final boolean b) {
        final FrameKey frameKey = key.as(FrameKey.class);
        if (frameKey == null) {
            return super.setAttribute(key, o, b);
        }
        Log.logger.error(QuadSurface.stringTable[56] + this.getClass().getSimpleName() + QuadSurface.stringTable[42] + key + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> getInfoPairs(final String s) {
        final ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(new Pair<String, String>(QuadSurface.stringTable[14], this.getCaption()));
        final ArrayList<String> list2 = new ArrayList<String>();
        list2.add(QuadSurface.stringTable[59]);
        list2.add(QuadSurface.stringTable[32]);
        for (final String s4 : list2) {
            final String resolveText = this.lookupText(s4);
            list.add(new Pair<String, String>(s4, (resolveText != null) ? resolveText : ""));
        }
        list.add(new Pair<String, String>(QuadSurface.stringTable[78], this.getMinValue()));
        list.add(new Pair<String, String>(QuadSurface.stringTable[11], this.getMaxValue()));
        String string = "";
        final String kind = this.getKind();
        switch (kind.hashCode()) {
            case 2507666: {
                if (kind.equals(QuadSurface.stringTable[119])) {
                    string = "" + (int)(1000.0 * this.sizeX) + "" + (int)(1000.0 * this.sizeY) + "" + (int)(1000.0 * this.depth);
                }
                break;
            }
            case 93087508: {
                if (kind.equals(QuadSurface.stringTable[48])) {
                    string = "" + (int)(1000.0 * this.sizeX) + "" + (int)(1000.0 * this.sizeY);
                }
                break;
            }
        }
        list.add(new Pair<String, String>(QuadSurface.stringTable[86], string));
        list.add(new Pair<String, String>(QuadSurface.stringTable[16], this.lookupText(QuadSurface.stringTable[90])));
        final String kind2 = this.getKind();
        switch (kind2.hashCode()) {
            case 2507666: {
                if (kind2.equals(QuadSurface.stringTable[25])) {
                    list.add(new Pair<String, String>(QuadSurface.stringTable[26], this.lookupText(QuadSurface.stringTable[6])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[100], this.lookupText(QuadSurface.stringTable[44])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[83], this.lookupText(QuadSurface.stringTable[104])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[46], this.lookupText(QuadSurface.stringTable[51])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[115], this.lookupText(QuadSurface.stringTable[12])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[103], this.lookupText(QuadSurface.stringTable[15])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[107], this.lookupText(QuadSurface.stringTable[108])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[24], this.lookupText(QuadSurface.stringTable[39])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[116], this.lookupText(QuadSurface.stringTable[91])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[98], this.lookupText(QuadSurface.stringTable[62])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[81], this.lookupText(QuadSurface.stringTable[60])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[5], this.lookupText(QuadSurface.stringTable[93])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[50], this.lookupText(QuadSurface.stringTable[33])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[2], this.lookupText(QuadSurface.stringTable[47])));
                }
                break;
            }
            case 93087508: {
                if (kind2.equals(QuadSurface.stringTable[28])) {
                    list.add(new Pair<String, String>(QuadSurface.stringTable[4], this.lookupText(QuadSurface.stringTable[66])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[29], this.lookupText(QuadSurface.stringTable[21])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[95], this.lookupText(QuadSurface.stringTable[36])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[43], this.lookupText(QuadSurface.stringTable[118])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[7], this.lookupText(QuadSurface.stringTable[94])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[3], this.lookupText(QuadSurface.stringTable[40])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[79], this.lookupText(QuadSurface.stringTable[35])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[41], this.lookupText(QuadSurface.stringTable[54])));
                    list.add(new Pair<String, String>(QuadSurface.stringTable[31], this.lookupText(QuadSurface.stringTable[37])));
                }
                break;
            }
        }
        return list;
    }

    static {
        // decodes the string table: two XOR-masked blocks of length-prefixed segments
        final String[] strings = new String[121];
        int strInitCounter = 0;
        String s = "";
        int size = "".length();
        char c = '\u0006';
        int n = -1;
        int key = 73;
        boolean secondBlock = false;
        if (s.isEmpty()) java.util.Arrays.fill(strings, ""); else
        while (true) {
            ++n;
            final char[] chars = s.substring(n, n + c).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            strings[strInitCounter++] = new String(chars).intern();
            if ((n += c) < size) {
                c = s.charAt(n);
                continue;
            }
            if (secondBlock) {
                break;
            }
            s = "";
            size = "".length();
            c = '\u0004';
            n = -1;
            key = 24;
            secondBlock = true;
        }
        stringTable = strings;
    }
}
