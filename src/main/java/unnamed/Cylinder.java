package unnamed;

import geometry.DoublePoint;
import c.Matrix4;
import geometry.Point3;
import Geometry3.Vector3;
import Geometry3.Vector32;

import annotations.Tag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Cylinder extends BaseShape {

    public static final int TYPE_CODE = 3504;
    private static final float SIZE_FACTOR = 0.15F;
    // segments of the circle outlines
    public static final int SEGMENT_COUNT = 32;
    private static final String DEFAULT_KIND;
    public static final String CYLINDER_KIND;
    public static final String KIND_NAME;
    private List<Point3> basePoints = new ArrayList<>();

    @Override
    public List<Point3> getSecondaryVertices() {
        return this.basePoints;
    }

    private List<Point3> topPoints = new ArrayList<>();

    @Override
    public List<Point3> getPrimaryVertices() {
        return this.topPoints;
    }

    // bounding used for picking
    private Bounding bounds;
    private double scaledLengthU;
    private double scaledLengthV;
    private static final Map<String, String> reversibleKeys;
    private static final Map<String, String> renameMap;
    private static final String[] STRINGS;
    private Folder geometry = null;
    private String label = null; // cache for #getName()

    public Cylinder() {
    }

    public Cylinder(App app, MapModel mdl) {
        super(app, mdl);
    }

    @Override
    public void loadFrom(App app, MapModel mdl) {
        super.loadFrom(app, mdl);
    }

    @Override
    public void initialize(Extras cfg) {
        var handlingFlags = FlowFlags.get();
        super.initialize(cfg);
        if (this.properties == null) {
            return;
        }
        this.geometry = null;
        var bot = this.sourceFrame.transform(0.0, 0.0, -this.sizeZ);
        var top = this.sourceFrame.transform(0.0, 0.0, 0.0);
        var cylinderKind = this.getFormatted(STRINGS[117]).equals(Cylinder.CYLINDER_KIND);
        if (cylinderKind) {
            var ob = new BoxShape(null, this.getTransform());
            this.geometry = ob;
            ob.setBox(this.sourceFrame, -this.sizeX / 2.0, -this.sizeY / 2.0, -this.sizeZ, this.sizeX / 2.0,
                    this.sizeY / 2.0, 0.0);
            ob.setOpenSides(new boolean[]{true, true, false, true, false, true});
            ob.setVisible(true, false);
            this.basePoints = this.sourceFrame.rectanglePoints(0.0, 0.0, 0.0, this.sizeX, this.sizeY);
            this.bounds = new RectBounding(this.basePoints.get(0), this.basePoints.get(1),
                    this.basePoints.get(2));
        }
        if (!cylinderKind || (handlingFlags != null)) {
            var ob1 = new LineShape(null, this.getTransform());
            this.geometry = ob1;
            ob1.setAxis(bot, top, this.sizeX * 0.5);
            ob1.setCaps(new boolean[2]);
            ob1.recompute();
            ob1.setVisible(true, false);
            this.basePoints = Arrays.asList(Geometry2.circlePoints(this.sourceFrame, this.sizeX * 0.5, Cylinder.SEGMENT_COUNT));
            this.bounds = new PolygonBounding(this.basePoints, false);
        }
        if (this.geometry != null) {
            this.geometry.setStyle(STRINGS[143], false);
            this.geometry.setColor(Color.YELLOW, false, false);
            this.geometry.setTitle(STRINGS[81]);
        }
        var type = (String) this.properties.get(STRINGS[97]);
        if ((this.getName() == null) || "".equals(this.getName())) {
            this.setName(type, false);
        }
        this.label = type;
    }

    @Override
    public PropertyMap createProperties() {
        var desc = new PropertyMap();
        this.fillProperties(desc, -1, super.getKind(), this.sourceFrame, this.sizeX, this.sizeY, this.frame,
                this.getTransform());
        var sibling = Settings3.findSibling(this);
        var sop = sibling != null ? sibling.getFrameAt(1) : (MatrixHelper) null;
        if ((sop != null) && (this.frame != null)) {
            var v1 = this.isReversed() ? this.frame.getOrigin() : sop.getOrigin();
            var v2 = this.isReversed() ? sop.getOrigin() : this.frame.getOrigin();
            var ref = this.isReversed() ? this.sourceFrame : sibling.sourceFrame;
            var axis = VectorMath.difference(v1, v2);
            axis = ref.toLocal(axis.x, axis.y, axis.z);
            var ax = Math.abs(axis.x);
            var ay = Math.abs(axis.y);
            desc.putValue(AngleSpec.buildKey(STRINGS[114], -1, -1, false, false, false, false, false), ax);
            desc.putValue(AngleSpec.buildKey(STRINGS[93], -1, -1, false, false, false, false, false), ay);
        }
        return desc;
    }

    @Override
    public double getLimit() {
        if ((this.frame == null) || (this.sourceFrame == null)) {
            return 0.0;
        }
        var sibling = Settings3.findSibling(this);
        if (sibling == null) {
            return 0.0;
        }
        var other = sibling != null ? sibling.getFrameAt(1) : (MatrixHelper) null;
        if (other == null) {
            return 0.0;
        }
        var v1 = this.isReversed() ? this.frame.getOrigin() : other.getOrigin();
        var v2 = this.isReversed() ? other.getOrigin() : this.frame.getOrigin();
        var ref = this.isReversed() ? this.sourceFrame : sibling.sourceFrame;
        var dir = VectorMath.difference(v1, v2);
        dir = ref.toLocal(dir.x, dir.y, dir.z);
        var height = Math.abs(dir.z);
        return Math.min(Settings3.maxRatio * height, Settings3.maxLimit);
    }

    @Override
    public boolean canSelect(AxisGizmo z, Appearance2 appearance) {
        return !this.isHidden();
    }

    @Override
    public boolean handleDrag(AxisGizmo z, Appearance2 appearance, Label handlePos, int mouseX, int mouseY,
                           Vector32 handle, boolean keyMod, DataRow comparator) {
        var outcome = false;
        var op = new ViewState(appearance);
        var axisInfo = FlowFlags.get();
        var mode = op.mode;
        var props = op.isReady() ? op.resolveFrame(this) : this.frame;
        var ray = new PickRay(appearance, new DoublePoint(mouseX, mouseY),
                new DoublePoint(handlePos.posX, handlePos.posY), this.getTransform());
        var rayOrigin = ray.getOrigin();
        var rayDir = ray.getDirection();
        var secondPass = true;
        if (mode == 2) {
            if (this.getFormatted(STRINGS[9]).equals(STRINGS[88])) {
                outcome = this.moveHandle(z, props, rayOrigin, rayDir, false);
            }
            secondPass = axisInfo != null;
        }
        if (secondPass) {
            if (this.getFormatted(STRINGS[117]).equals(Cylinder.CYLINDER_KIND)) {
                outcome = this.moveHandle(z, props, rayOrigin, rayDir, z.constrained);
                if (axisInfo != null) {
                    outcome = this.dragHandle(z, props, rayOrigin, rayDir);
                }
            } else {
                outcome = this.dragHandle(z, props, rayOrigin, rayDir);
            }
        }
        if (outcome) {
            this.markChanged(true);
            this.invalidateCache();
            this.rebuildGeometry();
        }
        return outcome;
    }

    @Override
    public ToolMode[] getHandles(Appearance2 appearance) {
        return ToolModes.NONE;
    }

    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        this.frame = null;
        var handlingFlags = FlowFlags.get();
        this.topPoints = null;
        // nothing to fit without fitted control points
        if ((this.controlPoints == null) || (!this.fitted)) {
            return;
        }
        var normal = PlaneFit.normal(this.controlPoints);
        Vector3 xDir = null;
        Vector3 yDir = null;
        Point3 orig = null;
        var cylHandler = this.getFormatted(STRINGS[117]);
        if (cylHandler.equals(Cylinder.CYLINDER_KIND)) {
            if (this.controlPoints.size() != 4) {
                return;
            }
            this.scaledLengthU = VectorMath.distance(this.controlPoints.get(0), this.controlPoints.get(1));
            this.scaledLengthV = VectorMath.distance(this.controlPoints.get(1), this.controlPoints.get(2));
            orig = VectorMath.midpoint(this.controlPoints.get(0), this.controlPoints.get(2));
            var fromFirst =
                    VectorMath.direction(this.controlPoints.get(0), this.controlPoints.get(1));
            var fromSecond =
                    VectorMath.direction(this.controlPoints.get(1), this.controlPoints.get(2));
            xDir = VectorMath.cross(fromFirst, normal, false);
            xDir.normalize();
            yDir = VectorMath.cross(fromSecond, normal, false);
            yDir.normalize();
        } else {
            if (this.controlPoints.size() <= 2) {
                return;
            }
            // circle through the first three control points
            orig =
                    new Point3(SampleData.circumcenter(this.controlPoints.get(0), this.controlPoints.get(1),
                            this.controlPoints.get(2)));
            this.scaledLengthU = 2.0F * VectorMath.distance(orig, this.controlPoints.get(0));
            this.scaledLengthV = this.scaledLengthU;
            xDir = VectorMath.cross(this.sourceFrame.getAxisX(), normal, false);
            xDir.normalize();
            yDir = VectorMath.cross(this.sourceFrame.getAxisY(), normal, false);
            yDir.normalize();
        }
        this.frame = new MatrixHelper();
        this.frame.setOrigin((Tuple3f) orig);
        this.frame.setAxes(xDir, yDir, false, false);
        var topOp = this.getFormatted(STRINGS[117]);
        if (topOp.equals(Cylinder.CYLINDER_KIND)) {
            this.topPoints = this.controlPoints;
            if (handlingFlags != null) {
                this.topPoints =
                        Arrays.asList(Geometry2.circlePoints(this.frame, this.getLengthU() / 2.0, Cylinder.SEGMENT_COUNT));
            }
        } else {
            this.topPoints =
                    Arrays.asList(Geometry2.circlePoints(this.frame, this.getLengthU() / 2.0, Cylinder.SEGMENT_COUNT));
        }
        this.scale = Cylinder.SIZE_FACTOR * (float) Math.max(this.scaledLengthU, this.scaledLengthV);
        this.updateScale();
    }

    @Override
    public Folder getGeometry() {
        return this.geometry;
    }

    @Override
    public void render(BranchGroup scene, Appearance2 appearance, NodeResult res) {
        var handlingFlags = FlowFlags.get();
        var stencilLevel = this.computeState(true);
        var modelFactor = this.resolveKey(appearance.getName());
        var operation = new ViewState(appearance);
        if (operation.isReady()) {
            this.drawSegments(scene, this.getPrimaryVertices(), this.getSecondaryVertices(), this.sourceFrame, appearance,
                    Settings3.showGeometry, false, false, true,
                    this.isFilled(), "", true, this.isSelected(), this.getLabelText(), stencilLevel,
                    this.getBaseColor(), -1);
            if (handlingFlags == null) {
                this.drawChildren(scene, appearance);
                return;
            }
        }
        var normalKey = stencilLevel == 1 ? STRINGS[14] : stencilLevel == 0 ? STRINGS[110] : STRINGS[11];
        var minValue = Selection2.UNSELECTED;
        var color = AppearanceCache.toVector(Appearance2.lookup(minValue, normalKey, null, appearance));
        if (Settings3.showGeometry && (this.geometry != null)) {
            var geometry = this.geometry.render(appearance, this);
            var shape = geometry.node;
            if (shape != null) {
                scene.addChild(shape);
            }
            LineDrawer.drawPolyline(scene, this.getSecondaryVertices(), color, STRINGS[41], true, false, 0.0F, false,
                    appearance, this.isSelected(), this.isHighlighted(), modelFactor);
            var csize = 0.3 * Math.min(this.getExtentU(), this.getExtentV());
            this.addAxes(scene, appearance, this.sourceFrame, csize, 1, STRINGS[132], this.getBaseColor(),
                    this.isSelected(), this.isHighlighted(), modelFactor);
        }
        if (this.fitted && (this.getPrimaryVertices() != null) && (this.getPrimaryVertices().size() >= 3)) {
            LineDrawer.drawPolyline(scene, this.getPrimaryVertices(), color, normalKey, true, false, 0.0F, false,
                    appearance, this.isSelected(), this.isHighlighted(), modelFactor);
        }
        this.drawChildren(scene, appearance);
    }

    @Override
    public void paintOverlay(Appearance2 appearance, Graphics2D g2d) {
        var color = Appearance2.findColor(Selection2.SELECTED_VERTEX, "", this.getBaseColor(), null,
                appearance);
        var axisInfo = FlowFlags.get();
        var projectedPoints = this.toPoints(this.controlPoints);
        if (StringUtils.isEmpty(projectedPoints) || (this.sourceFrame == null) || (this.getPoints().size() <= 1)) {
            this.paintLabels(appearance, g2d);
            return;
        }
        final var operation = new ViewState(appearance);
        if (!operation.isReady() && !this.isSelected()) {
            this.paintLabels(appearance, g2d);
            return;
        }
        for (var pointIndex = 0; pointIndex < projectedPoints.size(); pointIndex++) {
            var penWidth = pointIndex != this.getSelectedIndex() ? 6 : 12;
            var blendComposite = pointIndex != this.getSelectedIndex() ? AppearanceCache.halfAlphaComposite
                    : AppearanceCache.fifthAlphaComposite;
            LineDrawer.drawPoint(projectedPoints.get(pointIndex), penWidth, appearance, g2d,
                    this.getBaseColor(), color, true, true, blendComposite);
        }
        this.paintLabels(appearance, g2d);
    }

    @Override
    public java.util.List<String> getInfoLines() {
        return super.getInfoLines();
    }

    @Override
    public void parseLines(java.util.List<String> props, Session2 mapStatus) {
        super.parseLines(props, mapStatus);
        // final adapt and rebuild
        this.initialize((Extras) null);
        this.rebuildGeometry();
        this.refreshView();
    }

    @Override
    public int getTypeId() {
        return Cylinder.TYPE_CODE;
    }

    @Override
    public double distanceFrom(double x, double y, double z) {
        var handlingFlags = FlowFlags.get();
        var mop = this.fitted ? this.frame : this.sourceFrame;
        // result value
        double d = Double.POSITIVE_INFINITY;
        var cylDistOp =
                this.getFormatted(STRINGS[117]);
        if (cylDistOp.equals(Cylinder.CYLINDER_KIND)) {
            // get distance to bounding box
            var cbox = this.fitted && (this.fitBounding != null) ? this.fitBounding : this.bounds;
            if ((cbox != null) && cbox.isValid()) {
                d = cbox.distance(x, y, z);
                if (handlingFlags != null) {
                    d = Math.abs(SampleData.circleDistance(mop.localX(x, y, z), mop.localY(x, y, z), 0.0, 0.0,
                            this.getLengthU() / 2.0));
                }
            }
        } else {
            // get distance to the circle
            d = Math.abs(SampleData.circleDistance(mop.localX(x, y, z), mop.localY(x, y, z), 0.0, 0.0,
                    this.getLengthU() / 2.0));
        }
        // has geometry?
        if (this.geometry != null) {
            var radius = this.geometry.distance(x, y, z);
            if (Math.abs(radius) < Math.abs(d)) {
                d = radius;
            }
        }
        return d;
    }

    @Override
    public Bounds getBounds() {
        var ret = new Bounds();
        if (this.geometry != null) {
            ret.include(this.geometry.getBoundingBox());
        }
        if (StringUtils.isEmpty(this.getPrimaryVertices())) {
            return ret;
        }
        ret.include(BoundsUtil.of(this.getPrimaryVertices()));
        return ret;
    }

    @Override
    public java.util.List<Vector32> getNearestPoints(Vector32 anchorPoint) {
        return null;
    }

    @Override
    public String getName() {
        if (StringUtils.isEmpty(this.aliases)) {
            return (this.label != null) ? this.label : "";
        }
        return this.aliases.get(0);
    }

    @Override
    public int getMatchLevel() {
        var pseudoProvision = this.matchKey(AngleSpec.of(STRINGS[103]));
        if (pseudoProvision != 1) {
            return pseudoProvision;
        }
        var archClosure =
                this.matchKey(AngleSpec.of(STRINGS[113]));
        if (archClosure != 1) {
            return archClosure;
        }
        var extractSubtree =
                this.matchKey(AngleSpec.of(STRINGS[57]));
        if (extractSubtree != 1) {
            return extractSubtree;
        }
        var graphPattern = this.matchKey(AngleSpec.of(STRINGS[141]));
        if (graphPattern != 1) {
            return graphPattern;
        }
        var boundaryIndex = this.matchKey(AngleSpec.of(STRINGS[127]));
        if (boundaryIndex != 1) {
            return boundaryIndex;
        }
        var styleRank = this.matchKey(AngleSpec.of(STRINGS[53]));
        if (styleRank != 1) {
            return styleRank;
        }
        var kindRank = this.matchKey(AngleSpec.of(STRINGS[39]));
        if (kindRank != 1) {
            return kindRank;
        }
        return 1;
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    @Deprecated
    public String getKind() {
        String stored = this.getFormatted(STRINGS[27]);
        if ((stored != null) && (STRINGS[148].equalsIgnoreCase(stored))) {
            return STRINGS[125];
        }
        stored = this.getFormatted(STRINGS[117]);
        if (STRINGS[137].equalsIgnoreCase(stored)) {
            return Cylinder.KIND_NAME;
        }
        if (Cylinder.CYLINDER_KIND.equalsIgnoreCase(stored)) {
            return Cylinder.CYLINDER_KIND;
        }
        return super.getKind();
    }

    @Override
    public Date getStartDate() {
        return this.isLinked() && this.isReversed() ? new Date() : null;
    }

    @Override
    public Date getEndDate() {
        return this.isLinked() && !this.isReversed() ? new Date() : null;
    }

    public boolean isReversed() {
        return this.getKey().endsWith(STRINGS[73]);
    }

    @Override
    protected AngleSpec mapKey(AngleSpec key) {
        if (key == null) {
            return null;
        }
        final boolean isReverse = this.isReversed();
        AngleSpec ret = key;
        // replace key or return null
        var t = Cylinder.renameMap.get(key.baseName);
        if (t != null) {
            ret = !isReverse ? new AngleSpec(key.text.replace(key.baseName, t)) : null;
        } else if (Cylinder.reversibleKeys.containsKey(key.baseName)) {
            ret = isReverse ? ret : null;
        }
        return ret != null ? ret : null;
    }

    @Override
    public String getStartValue() {
        var sibling = Settings3.findSibling(this);
        return Cylinder
                .joinValues(this.getSummary(), sibling != null ? sibling.getSummary() : (String) null,
                        this.isReversed(), STRINGS[104]);
    }

    @Override
    public String getNote() {
        final boolean isReverse = this.isReversed();
        var sibling = Settings3.findSibling(this);
        var handlingFlags = FlowFlags.get();
        String k1;
        String k2;
        if (isReverse) {
            k1 = this.getComment();
            k2 = sibling != null ? sibling.getComment() : (String) null;
        } else {
            k1 = sibling != null ? sibling.getComment() : (String) null;
            k2 = this.getComment();
        }
        if ((k1 == null) && (k2 == null)) {
            return null;
        }
        if ("".equals(k1) && "".equals(k2)) {
            return "";
        }
        // gather desc
        var ret = !StringUtils.isBlank(k1) ? k1 : "";
        if (!StringUtils.isBlank(k2)) {
            if (!StringUtils.isBlank(ret)) {
                ret = ret + "\n" + k2;
                if (handlingFlags == null) {
                    return ret;
                }
            }
            ret = k2;
        }
        return ret;
    }

    @Override
    public String getCaption() {
        var sibling = Settings3.findSibling(this);
        return Cylinder.joinValues(this.getLabelText(),
                sibling != null ? sibling.getLabelText() : (String) null, this.isReversed(), "");
    }

    /**
     * Joins two values with a separator.
     *
     * @param k1        first value
     * @param k2        second value
     * @param reverse   if set, k1 comes first, otherwise k2
     * @param separator text put between both values
     * @return null if both values are null, "" if both are empty, else the joined
     * values with blank ones as ""
     */
    private static String joinValues(
            String k1, String k2, boolean reverse, String separator) {
        String k;
        String k_other;
        if (reverse) {
            k = k1;
            k_other = k2;
        } else {
            k = k2;
            k_other = k1;
        }
        if ((k == null) && (k_other == null)) {
            return null;
        }
        if (("".equals(k)) && ("".equals(k_other))) {
            return "";
        }
        if (StringUtils.isBlank(k)) {
            k = "";
        }
        if (StringUtils.isBlank(k_other)) {
            k_other = "";
        }
        // join
        return k + separator + k_other;
    }

    @Override
    @Tag
    public String getTypeName() {
        return STRINGS[130];
    }

    /**
     * Creates a human readable version of info kind
     *
     * @return localized info kind
     */
    @Override
    @Tag
    public String getLocalizedKind() {
        String shapeType = getKind();
        String ret;
        if (shapeType.equals(STRINGS[146])) {
            ret = Messages.get(STRINGS[64], new Object[0]);
        } else if (shapeType.equals(Cylinder.KIND_NAME)) {
            ret = Messages.get(STRINGS[22], new Object[0]);
        } else if (shapeType.equals(Cylinder.CYLINDER_KIND)) {
            ret = Messages.get(STRINGS[79], new Object[0]);
        } else {
            ret = Messages.get(STRINGS[118], new Object[0]);
        }
        return ret;
    }

    @Override
    public PropertyMap populateProperties(String label, PropertyMap pers) {
        if (this.sourceFrame == null) {
            return null;
        }
        // persist basics
        pers = super.populateProperties(label, pers);
        var objKey = STRINGS[124];
        var shapeDesc = ((HandleProps) pers.get(objKey));
        shapeDesc.enabled = true;
        var descFolder =
                Paths.get(AppConfig2.getInstance().getDataDir(), Long.toString(this.getId()));
        shapeDesc.outputPath = descFolder;
        shapeDesc.format = STRINGS[76];
        shapeDesc.basePath = descFolder;
        // move the origin to mid-height
        var datSelect =
                new MatrixHelper(this.sourceFrame);
        datSelect.moveTo((Tuple3d) this.sourceFrame.transform(0.0, 0.0, -0.5 * this.sizeZ));
        shapeDesc.setMatrix(datSelect);
        shapeDesc.setFrame(datSelect, this.getTransform());
        shapeDesc.setResolution(Settings3.exportResolution);
        shapeDesc.setTolerance(Settings3.exportTolerance);
        shapeDesc.setSmoothing(Settings3.exportSmoothing);
        shapeDesc.setQuality(Settings3.exportQuality);
        shapeDesc.includeMesh = true;
        shapeDesc.includeTextures = this.isLinked() ? Settings3.exportTextures : false;
        shapeDesc.includeNormals = Settings3.exportNormals;
        shapeDesc.includeColors = Settings3.exportColors;
        shapeDesc.includeLabels = Settings3.exportLabels;
        shapeDesc.version = 2;
        return pers;
    }

    /**
     * Places initial control points from the image matrix, fits them to the
     * image and marks the shape as built.
     *
     * @return true if the control points were placed
     */
    @Override
    public boolean reloadFrame() {
        final var handlingFlags = FlowFlags.get();
        // paranoia
        if (this.sourceFrame == null) {
            return false;
        }
        var procedure = this.createFrame();
        if (procedure == null) {
            return false;
        }
        var cylSampleOp = this.getFormatted(STRINGS[117]);
        var cylinderKind = cylSampleOp.equals(Cylinder.CYLINDER_KIND);
        if (cylinderKind) {
            this.controlPoints = procedure.rectanglePoints(0.0, 0.0, 0.0, this.sizeX, this.sizeY);
        }
        if (!cylinderKind || (handlingFlags != null)) {
            // three points on the circle
            var radius = 0.5 * this.sizeX;
            this.controlPoints = new ArrayList<>();
            var angle = 0.0;
            this.controlPoints.add(new Point3(
                    procedure.transform(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
            angle = (2.0 * Math.PI / 3);
            this.controlPoints.add(new Point3(
                    procedure.transform(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
            angle = (4.0 * Math.PI / 3);
            this.controlPoints.add(new Point3(
                    procedure.transform(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
        }
        this.fitted = true;
        this.rebuildGeometry();
        // measure
        this.trySnapToSeed();
        // rebuild
        this.rebuildGeometry();
        this.fitRevision = this.revision;
        this.fitted = true;
        this.setState((byte) 2);
        return true;
    }

    @Override
    public boolean trySnapToSeed() {
        // flow guards
        var handlingFlags = FlowFlags.get();
        if (!this.isLinked()) {
            return false;
        }
        if (this.frame == null) {
            return false;
        }
        // we need an image mapping to this section
        var mapping = this.getImageSource();
        if (mapping == null) {
            return false;
        }
        // we need a matrix from image-space to scene
        var imageMatrix = this.createFrame();
        // open image
        BufferedImage image = null;
        var imagePath = mapping.path;
        if (imagePath != null) {
            try {
                image = ImageIO.read(new File(imagePath));
            } catch (IOException e) {
                Log.logger.error(STRINGS[55] + imagePath);
            }
        }
        if (image == null) {
            return false;
        }
        // calc image-space/scene ratio
        var width = image.getWidth();
        var scaleFactor = mapping.pixelSize / width;
        List candidatePoints;
        var contourOp = this.getFormatted(STRINGS[117]);
        if (contourOp.equals(Cylinder.CYLINDER_KIND)) {
            // add some margin around the box
            var latticeCrossOp =
                    new DoublePoint(this.sizeX + 2.0 * Settings3.scanMargin,
                            this.sizeY + 2.0 * Settings3.scanMargin);
            candidatePoints =
                    ContourScanner.scanBox(image, scaleFactor, imageMatrix, Settings3.scanThreshold, null,
                            latticeCrossOp, null);
        } else {
            // add some margin around the radius
            var baseMetrics = 0.5 * this.sizeX + Settings3.scanMargin;
            candidatePoints =
                    ContourScanner.scanCircle(image, scaleFactor, imageMatrix, Settings3.scanThreshold, null,
                            baseMetrics, 0.0);
        }
        // anything found?
        if (StringUtils.isEmpty(candidatePoints)) {
            return false;
        }
        var cluster = SeedResult.find(candidatePoints, Config.fitMode, true);
        // eval result: data-validity
        if (cluster.residual > 1.0E-5) {
            return false;
        }
        if (cluster.normal == null) {
            return false;
        }
        // project the control points onto the fitted plane
        var sideRecall = new ArrayList<Point3>();
        for (var point : this.controlPoints) {
            var crossPoint = VectorMath.projectOnPlane(cluster.point, cluster.normal, point,
                    cluster.normal);
            if (crossPoint == null) {
                return false;
            }
            sideRecall.add(new Point3(crossPoint));
        }
        this.controlPoints = sideRecall;
        this.rebuildGeometry();
        this.fitRevision = this.revision;
        this.fitted = true;
        this.setState((byte) 2);
        this.invalidateCache();
        return true;
    }

    @Override
    public int hitTest(int x, int y, Appearance2 appearance, Vector32 refPoint,
                           double maxDist) {
        return (StringUtils.isEmpty(this.controlPoints)) ? -1
                : Picker.findVertex(x, y, this.toPoints(this.controlPoints), null,
                true, appearance, maxDist);
    }

    @Override
    public PropertyMap copyState() {
        var ret = super.copyState();
        var handlingFlags = FlowFlags.get();
        var pts = new ArrayList<Point3>(this.controlPoints.size());
        for (var p : this.controlPoints) {
            // DEEP_COPY
            pts.add(new Point3(p));
        }
        ret.put(STRINGS[10], pts);
        var instancedh = this.getImageSource();
        if (instancedh != null) {
            ret.put(STRINGS[45], instancedh.path);
        }
        return ret;
    }

    @Override
    public void applyTransform(ItemState change, Matrix4 mat) {
        // paranoia
        if ((mat == null) || (change == null)) {
            return;
        }
        var grDel = (ArrayList) change.get(STRINGS[138]);
        if (grDel == null) {
            return;
        }
        var distX = 0;
        var distY = change.getInt(STRINGS[80], -1);
        var newPts = change;
        change.reset();
        if (change.getValue() == null) {
            return;
        }
        var mapped = PointEditor.apply(grDel, mat, distY, -1,
                !newPts.locked, null, this.controlPoints);
        if (mapped) {
            this.invalidateCache();
            this.rebuildGeometry();
            this.markChanged(true);
        }
    }

    @Override
    public boolean hasSourceFrame() {
        return this.sourceFrame == null ? false : true;
    }

    @Override
    public MatrixHelper getSourceFrame() {
        return this.sourceFrame;
    }

    @Override
    public boolean readExternal(DataInputStream in, String tag, String filePath) {
        super.readExternal(in, tag, filePath);
        (tag != null ? tag : STRINGS[24]).trim().toLowerCase();
        try {
            this.initialize((Extras) null);
            this.rebuildGeometry();
            this.refreshView();
            return true;
        } catch (Exception e) {
            Log.logger
                    .debug(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public Map<AttributeKey, String> getAttributeNames() {
        var attr = super.getAttributeNames();
        attr.put(CylinderAttribute.CENTER_X, STRINGS[49]);
        attr.put(CylinderAttribute.CENTER_Y, STRINGS[83]);
        attr.put(CylinderAttribute.CENTER_Z, STRINGS[2]);
        attr.put(CylinderAttribute.LENGTH_U, STRINGS[61]);
        attr.put(CylinderAttribute.LENGTH_V, STRINGS[16]);
        attr.put(CylinderAttribute.DIR_X_X, STRINGS[29]);
        attr.put(CylinderAttribute.DIR_X_Y, STRINGS[42]);
        attr.put(CylinderAttribute.DIR_X_Z, STRINGS[43]);
        attr.put(CylinderAttribute.DIR_Y_X, STRINGS[108]);
        attr.put(CylinderAttribute.DIR_Y_Y, STRINGS[8]);
        attr.put(CylinderAttribute.DIR_Y_Z, STRINGS[66]);
        attr.put(CylinderAttribute.DIR_Z_X, STRINGS[62]);
        attr.put(CylinderAttribute.DIR_Z_Y, STRINGS[34]);
        attr.put(CylinderAttribute.DIR_Z_Z, STRINGS[123]);
        return attr;
    }

    @Override
    public Map<AttributeKey, String> getAttributeValues() {
        var attr = super.getAttributeValues();
        var coord = this.getTransform();
        var props =
                this
                        .getFrameAt(1);
        if (props != null) {
            var base = coord.transform(props.getPoint(), true);
            var xAx = props.getAxisA();
            var yAx = props.getAxisB();
            var zAx = props.getAxisC();
            var x = coord.transform(xAx, true);
            var y = coord.transform(yAx, true);
            var z = coord.transform(zAx, true);
            ReportExporter.putFormatted(ShapeAttribute.CENTER_X, base.x, attr);
            ReportExporter.putFormatted(ShapeAttribute.CENTER_Y, base.y, attr);
            ReportExporter.putFormatted(ShapeAttribute.CENTER_Z, base.z, attr);
            ReportExporter.putFormatted(CylinderAttribute.LENGTH_U, this.scaledLengthU, attr);
            ReportExporter.putFormatted(CylinderAttribute.LENGTH_V, this.scaledLengthV, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_X_X, x.x, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_X_Y, x.y, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_X_Z, x.z, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_Y_X, y.x, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_Y_Y, y.y, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_Y_Z, y.z, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_Z_X, z.x, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_Z_Y, z.y, attr);
            ReportExporter.putFormatted(CylinderAttribute.DIR_Z_Z, z.z, attr);
        }
        return attr;
    }

    @Override
    public String getAxisLabel() {
        var dir = this.getDirection();
        if (dir == null) {
            return "";
        }
        return (dir.y > 0.9999) ? STRINGS[82]
                : (dir.y < -0.9999) ? STRINGS[106] : STRINGS[122];
    }

    @Override
    public java.util.stream.Stream<AttributeKey> getAttributeKeys() {
        return java.util.stream.Stream.concat(
                super.getAttributeKeys(), java.util.stream.Stream.of(CylinderAttribute.values()));
    }

    @Override
    public Object getAttribute(AttributeKey key) {
        CylinderAttribute attr = null;
        if ((attr = key.as(CylinderAttribute.class)) == null) {
            return super.getAttribute(key);
        }
        Log.logger
                .error(STRINGS[69] + this.getClass().getSimpleName()
                        + STRINGS[94] + key + "");
        return null;
    }

    @Override
    public boolean setAttribute(AttributeKey key, Object value, boolean userSource) {
        CylinderAttribute attr = null;
        if ((attr = key.as(CylinderAttribute.class)) == null) {
            return super.setAttribute(key, value, userSource);
        }
        Log.logger.error(STRINGS[70] + this.getClass().getSimpleName()
                + STRINGS[32] + key + "");
        return false;
    }

    @Override
    public Solid createShape(
            final boolean includeRw, final boolean lowRes,
            final double height, final int rw, final double rc, final boolean adjust,
            final boolean includeArc) {
        return ShapeFactory.extrude(
                this.getPrimaryVertices() != null ? this.getPrimaryVertices() : this.getSecondaryVertices(), null);
    }

    public Solid createPrimaryShape() {
        var frame = this.isLinked() ? this.getFrameAt(0) : this.getDefaultMatrix();
        var cuboidOp = this.getFormatted(STRINGS[117]);
        if (cuboidOp.equals(Cylinder.CYLINDER_KIND)) {
            return ShapeFactory.box(frame, this.getLengthU(),
                    this.getLengthV());
        }
        return ShapeFactory.cylinder(frame, this.getLengthU() / 2.0);
    }

    public Solid createJoinShape() {
        final BaseShape rel = Settings3.findSibling(this);
        if (!(rel instanceof Cylinder)) {
            return null;
        }
        final Cylinder cylinder = (Cylinder) rel;
        // coordinates
        var primary = new MatrixHelper(this.frame != null ? this.frame : this.sourceFrame);
        var secondary = new MatrixHelper(
                cylinder.frame != null ? cylinder.frame : cylinder.sourceFrame);
        secondary.invert();
        var cuboidOp = this.getFormatted(STRINGS[117]);
        if (cuboidOp.equals(Cylinder.CYLINDER_KIND)) {
            return ShapeFactory.boxJoin(primary, this.getLengthU(),
                    this.getLengthV(), secondary, cylinder.getLengthU(),
                    cylinder.getLengthV(), false);
        }
        return ShapeFactory.cylinderJoin(primary, this.getLengthU() / 2.0,
                secondary, cylinder.getLengthU() / 2.0, false);
    }

    public double getLengthU() {
        return this.fitted ? this.scaledLengthU : this.sizeX;
    }

    public double getLengthV() {
        return this.fitted ? this.scaledLengthV : this.sizeY;
    }

    @Override
    public java.util.List<Pair<String, String>> getInfoPairs(String notion) {
        final var handlingFlags = FlowFlags.get();
        final BaseShape sibling = Settings3.findSibling(this);
        this.getKind();
        final List<Pair<String, String>> ret = new ArrayList<>();
        ret.add(new Pair<>(STRINGS[25], this.getDisplayName()));
        ret.add(new Pair<>(STRINGS[117], this.getFormatted(STRINGS[117])));
        ret.add(new Pair<>(STRINGS[19], this.getFormatted(STRINGS[19])));
        ret.add(new Pair<>(STRINGS[107], this.getNote()));
        var l = (int) (1000.0 * this.sizeZ);
        var r = (int) (1000.0 * this.sizeX);
        var fig = String.valueOf(l) + "" + r;
        ret.add(new Pair<>(STRINGS[109], fig));
        var disp = this.getFormatted(STRINGS[128]);
        if ((!this.fitted && notion.equals(""))
                || ((sibling != null) && !sibling.isLinked()
                && notion.equals(STRINGS[96]))) {
            disp = "";
        }
        ret.add(new Pair<>(STRINGS[105], disp));
        var siblingValues = false;
        if (notion.equals("")) {
            ret.add(new Pair<>(STRINGS[102], this.getSummary()));
            ret.add(new Pair<>(STRINGS[144], this.getFormatted(STRINGS[90])));
            ret.add(new Pair<>(STRINGS[26], this.getFormatted(STRINGS[46])));
            ret.add(new Pair<>(STRINGS[133], this.getFormatted(STRINGS[95])));
            ret.add(new Pair<>(STRINGS[30], this.getFormatted(STRINGS[135])));
            ret.add(new Pair<>(STRINGS[145], this.getFormatted(STRINGS[1])));
            ret.add(new Pair<>(STRINGS[65], this.getFormatted(STRINGS[23])));
            ret.add(new Pair<>(STRINGS[3], this.getFormatted(STRINGS[51])));
            if (handlingFlags == null) {
                return ret;
            }
            siblingValues = true;
        } else if (notion.equals(STRINGS[72])) {
            siblingValues = true;
        } else if (!notion.equals(STRINGS[21])) {
            return ret;
        }
        if (siblingValues) {
            // values of the sibling shape
            ret.add(new Pair<>(STRINGS[56], sibling != null ? sibling.getSummary() : ""));
            ret.add(new Pair<>(STRINGS[134], sibling != null ? sibling.getFormatted(STRINGS[98]) : ""));
            ret.add(new Pair<>(STRINGS[140], sibling != null ? sibling.getFormatted(STRINGS[17]) : ""));
            ret.add(new Pair<>(STRINGS[99], sibling != null ? sibling.getFormatted(STRINGS[119]) : ""));
            ret.add(new Pair<>(STRINGS[58], sibling != null ? sibling.getFormatted(STRINGS[12]) : ""));
            ret.add(new Pair<>(STRINGS[5], sibling != null ? sibling.getFormatted(STRINGS[142]) : ""));
            ret.add(new Pair<>(STRINGS[48], sibling != null ? sibling.getFormatted(STRINGS[52]) : ""));
            ret.add(new Pair<>(STRINGS[4], sibling != null ? sibling.getFormatted(STRINGS[33]) : ""));
            if (handlingFlags == null) {
                return ret;
            }
        }
        if (Settings3.isAllowedForElement(STRINGS[129], this)
                || Settings3.isAllowedForElement(STRINGS[100], this)) {
            ret.add(new Pair<>(STRINGS[56], this.getStartValue()));
            if (Settings3.isAllowedForElement(STRINGS[129], this)) {
                ret.add(new Pair<>(STRINGS[101], this.getFormatted(STRINGS[77])));
            }
            if (Settings3.isAllowedForElement(STRINGS[100], this)) {
                ret.add(new Pair<>(STRINGS[85], this.getFormatted(STRINGS[40])));
            }
        }
        return ret;
    }

    @Override
    public Intersection intersect(final Vector32 pos, final Vector3 edir) {
        if (!this.isPickable()) {
            return null;
        }
        Intersection geoIx = null;
        if (this.geometry != null) {
            geoIx = this.geometry.intersect(pos, edir);
        }
        return geoIx;
    }

    static {
        String[] decoded_b = new String[149];
        int decodedIndex_b = 0;
        String chunk = "";
        int split_index = "".length();
        char partition_chunk_size = '\u0003';
        int k = -1;
        int key = 35;
        boolean secondBlock = false;
        if (chunk.isEmpty()) java.util.Arrays.fill(decoded_b, ""); else
        while (true) {
            k++;
            char[] chunk_block = chunk.substring(k, k + partition_chunk_size).toCharArray();
            int d = 0;
            do {
                int mask;
                switch (d % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chunk_block[d] = (char) (chunk_block[d] ^ (key ^ mask));
                d++;
            } while (d < chunk_block.length);
            decoded_b[decodedIndex_b++] = new String(chunk_block).intern();
            if ((k += partition_chunk_size) < split_index) {
                partition_chunk_size = chunk.charAt(k);
                continue;
            }
            if (secondBlock) {
                break;
            }
            chunk = "";
            split_index = "".length();
            partition_chunk_size = '\u0004';
            k = -1;
            key = 108;
            secondBlock = true;
        }
        STRINGS = decoded_b;
        DEFAULT_KIND = STRINGS[38];
        CYLINDER_KIND = STRINGS[126];
        KIND_NAME = STRINGS[67];

        reversibleKeys = new HashMap<String, String>();
        reversibleKeys.put(STRINGS[0], STRINGS[20]);
        reversibleKeys.put(STRINGS[59], STRINGS[35]);
        reversibleKeys.put(STRINGS[13], STRINGS[36]);
        reversibleKeys.put(STRINGS[37], STRINGS[47]);
        reversibleKeys.put(STRINGS[54], STRINGS[115]);
        reversibleKeys.put(STRINGS[136], STRINGS[18]);
        reversibleKeys.put(STRINGS[84], STRINGS[78]);
        reversibleKeys.put(STRINGS[116], STRINGS[147]);
        reversibleKeys.put(STRINGS[111], STRINGS[63]);
        reversibleKeys.put(STRINGS[60], STRINGS[31]);

        renameMap = new HashMap<String, String>();
        renameMap.put(STRINGS[120], STRINGS[50]);
        renameMap.put(STRINGS[139], STRINGS[86]);
        renameMap.put(STRINGS[91], STRINGS[75]);
        renameMap.put(STRINGS[87], STRINGS[74]);
        renameMap.put(STRINGS[71], STRINGS[112]);
        renameMap.put(STRINGS[89], STRINGS[28]);
        renameMap.put(STRINGS[92], STRINGS[68]);
        renameMap.put(STRINGS[121], STRINGS[44]);
        renameMap.put(STRINGS[6], STRINGS[7]);
        renameMap.put(STRINGS[15], STRINGS[131]);
    }
}
