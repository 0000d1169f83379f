package unnamed;

import geometry.DoublePoint;
import geometry.Matrix3;
import geom.Matrix32;
import c.Matrix4;
import geometry.Point2;
import geometry.Point3;
import geometry.Vec;
import Geometry3.Vector32;

import annotations.Tag;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimelineClip extends Element2 implements Comparable<TimelineClip> {

    public static final long timeStep = 10;

    private EditableObject item;
    private long startTime;
    private long endTime;
    private Layer timing;
    protected String label;
    private int index;

    public EditableObject getItem() {
        return item;
    }
    public AssemblyItem getAssemblyItem() {
        return item instanceof AssemblyItem assembly ? assembly : null;
    }
    public void setItem(EditableObject item) {
        this.item = item;
    }

    @Tag
    public String getItemName() {
        return item != null ? item.getName() : "";
    }

    public long getStartTime() {
        return startTime;
    }
    public long getEndTime() {
        return endTime;
    }

    @Tag
    public String getStatus() {
        return flagged ? strings[60] : strings[23];
    }

    public Layer getTiming() {
        return timing;
    }
    public void setTiming(Layer timing) {
        this.timing = timing;
    }

    @Tag
    public String getTimingLabel() {
        return timing != null ? timing.getLabel() : "";
    }

    public int getIndex() {
        return index;
    }

    private ArrayList<TimelineClip> children;

    public void setChildren(ArrayList<TimelineClip> children) { this.children = children; }
    public ArrayList<TimelineClip> getChildren() { return children; }

    private TimelineClip parent;

    public void setParent(TimelineClip parent) {
        if(this.parent != null) {
            if(this.parent.getChildren() != null) {
                this.parent.getChildren().remove(this);
            }
        }
        this.parent = parent;
    }
    public TimelineClip getParent() { return parent; }

    private TimelineClip previous;
    public void setPrevious(TimelineClip previous) { this.previous = previous; }
    public TimelineClip getPrevious() { return previous; }

    public Matrix4 localTransform;

    public void setLocalTransform(Matrix4 localTransform) {
        this.localTransform = localTransform;
    }
    public Matrix4 getLocalTransform() {
        return localTransform;
    }

    public Matrix4 baseTransform;

    public void setBaseTransform(Matrix4 baseTransform) {
        this.baseTransform = baseTransform;
    }
    public Matrix4 getBaseTransform() {
        return baseTransform;
    }

    private Matrix4 offsetTransform;

    public void setOffsetTransform(Matrix4 offsetTransform) {
        this.offsetTransform = offsetTransform;
    }
    public Matrix4 getOffsetTransform() {
        return offsetTransform;
    }

    private TrackLayer segment;

    public TrackLayer getSegment() {
        return segment;
    }
    public void setSegment(TrackLayer segment) { this.segment = segment; }

    private ArrayList<TrackLayer> segments;

    public ArrayList<TrackLayer> getSegments() { return segments; }

    public TrackLayer findSegment(String name) {
        for(TrackLayer segment : segments) {
            if(segment.getName().equals(name)) {
                return segment;
            }
        }
        return null;
    }
    public void removeSegment(TrackLayer segment) {
        if(segments.contains(segment)) {
            segments.remove(segment);
            renumberSegments();
        }
    }
    private void renumberSegments() {
        int index = 0;
        for(TrackLayer segment : segments) {
            segment.setName(index + "");
            index++;
        }
    }

    private ArrayList<Entry> conditions;

    public ArrayList<Entry> getConditions() { return conditions; }

    private ArrayList<Marker> markers;

    public ArrayList<Marker> getMarkers() { return markers; }

    @Tag
    public String getDescription() {
        return "";
    }

    @Override
    public Calendar getEndCalendar() {
        long duration = timing != null ? timing.getDuration() : 0;
        long time = startCalendar != null ? startCalendar.getTimeInMillis() : 0;
        endCalendar.setTimeInMillis(time + duration);
        return endCalendar;
    }

    private long offset;

    public long getOffset() {
        return offset;
    }
    public void setOffset(long offset) {
        this.offset = offset;
        recalculate();
    }
    public void addOffset(long durationMillis) {
        this.offset += durationMillis;
        recalculate();
    }
    public String getOffsetText() {
        return FormUtils.formatDuration(offset);
    }

    public void setMatrix(Matrix32 matrix) {
        localMatrix = matrix;
        pose.set(matrix);
        updateWorldMatrix();
    }

    public void updateWorldMatrix() {
        Matrix32 matrix = new Matrix32(timeline.getWorldMatrix());
        matrix.mul(localMatrix);
        worldMatrix = matrix;
    }

    // Builds a matrix whose rows are the given axes, translated so that eye becomes the origin.
    public static Matrix32 buildViewMatrix(Vec xAxis, Vec yAxis, Vec zAxis, Point3 eye) {
        Matrix32 matrix = new Matrix32();
        matrix.setIdentity();
        matrix.m00 = xAxis.x;
        matrix.m01 = xAxis.y;
        matrix.m02 = xAxis.z;
        matrix.m10 = yAxis.x;
        matrix.m11 = yAxis.y;
        matrix.m12 = yAxis.z;
        matrix.m20 = zAxis.x;
        matrix.m21 = zAxis.y;
        matrix.m22 = zAxis.z;
        Vec position = new Vec(eye.x, eye.y, eye.z);
        matrix.m03 = -position.dot(xAxis);
        matrix.m13 = -position.dot(yAxis);
        matrix.m23 = -position.dot(zAxis);
        return matrix;
    }

    private boolean flagged;

    public FrameSchedule getOwnerSchedule() {
        return timeline != null ? timeline.getSchedule() : null;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
    public boolean isFlagged() {
        return flagged;
    }

    private PropertyMap bindings;

    public PropertyMap getBindings() {
        return bindings;
    }
    public void setBindings(PropertyMap bindings) {
        this.bindings = bindings;
    }
    public void updateBindings() {
        if(pose == null) {
            return;
        }
        PropertyMap map = null;
        if(getItem() instanceof Folder || getItem() instanceof Document2) {
            map = new PropertyMap();
            map.put(strings[1], pose);
        }
        else {
            map = getItem().getBindings();
            if(map != null) {
                Set<Map.Entry<Object, PropertyMap>> set = map.entrySet();
                if(set.size() > 1) {
                    System.err.println(strings[22]);
                }
                for (Map.Entry<Object, PropertyMap> entry : set) {
                    PropertyMap mapping = entry.getValue();
                    if (mapping != null) {
                        mapping.put(strings[51], pose);
                    }
                    break;
                }
            }
        }
        bindings = map;
    }
    geometry.Matrix42 pose = new geometry.Matrix42();

    /** The placement of the clip's item ({@link #setMatrix}; written into its bindings by {@link #updateBindings}). */
    public geometry.Matrix42 getPose() {
        return pose;
    }

    private PropertyMap lookup;

    public PropertyMap getLookup() {
        return lookup;
    }
    public void setLookup(PropertyMap lookup) {
        this.lookup = lookup;
    }
    private Matrix32 inverseMatrix;

    public Matrix32 getInverseMatrix() {
        return inverseMatrix;
    }

    public void setInverseMatrix(Matrix32 inverseMatrix) {
        this.inverseMatrix = inverseMatrix;
    }

    private boolean[] changed = { false };

    private Material style;

    public void setStyle(Material style) {
        this.style = style;
    }
    public Material getStyle() { return style; }

    @Tag
    public String getStyleName() {
        return style != null ? style.getName() : "";
    }

    private Vector32 origin;

    public void setOrigin(Vector32 origin) {
        this.origin = origin;
        setAnchor(origin);
    }
    public Vector32 getOrigin() { return origin; }

    private Vector32 anchor;

    public void setAnchor(Vector32 anchor) {
        this.anchor = anchor;
    }

    public Vector32 getAnchor() { return anchor; }

    public Matrix32 buildAnchorMatrix() {
        Matrix32 matrix = new Matrix32();
        matrix.setIdentity();
        matrix.setTranslation(new Vec(anchor));
        return matrix;
    }

    @Override
    @Tag
    public String getPositionText() {
        StringBuilder builder = CoordinateConverter.formatPoint(anchor.x, anchor.y, anchor.z);
        return builder.toString();
    }

    private long lastUpdate;

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    public long getLastUpdate() {
        return lastUpdate;
    }

    private Extras extras;

    public Extras getExtras() { return extras; }

    ArrayList<Matrix3> rotations = new ArrayList<>();
    ArrayList<Point3> positions = new ArrayList<>();
    ArrayList<Point3> steps = new ArrayList<>();
    ArrayList<Matrix3> stepRotations = new ArrayList<>();
    ArrayList<Point3> extraPoints = new ArrayList<>();
    ArrayList<Point3> stepOffsets = new ArrayList<>();
    ArrayList<Long> times = new ArrayList<>();
    private boolean sampled = false;

    public ArrayList<Matrix3> getPathPoints() { return rotations; }
    public ArrayList<Point3> getPathOffsets() { return positions; }
    public ArrayList<Long> getTimes() { return times; }

    private List<Matrix32> samples;

    public TimelineClip(Element2 owner, Settings4 context) {
        super(owner, context);

        index = -1;
        label = "";

        endTime = startTime = -1;

        localTransform = null;
        baseTransform = null;
        offsetTransform = null;

        children = new ArrayList<>();
        parent = null;
        previous = null;

        segment = null;
        segments = new ArrayList<>();
        conditions = new ArrayList<>();
        markers = new ArrayList<>();

        attached = true;
        offset = 0;

        origin = new Vector32();
        anchor = new Vector32();
        style = new Material();
        extras = new Extras();

        samples = null;
        sampled = false;

        changed[0] = false;

        Matrix32 matrix = new Matrix32();
        matrix.setIdentity();
        setMatrix(matrix);
    }

    public void recalculate() {
        if(getOwnerSchedule() == null) {
            return;
        }

        ensurePath();

        clearSamples();

        Calendar calendar = getStartCalendar();

        if(targetRefs.size() > 0) {
            calendar.setTimeInMillis(getBaseCalendar().getTimeInMillis() + getOffset());
        }
        else {
            calendar.setTimeInMillis(getOwnerSchedule().getStartCalendar().getTimeInMillis() + getOffset());
        }
        Layer timing = getTiming();

        getEndCalendar().setTimeInMillis(getBaseCalendar().getTimeInMillis() + getOffset() + (timing != null ? timing.getDuration() : 0));
        getTempCalendar();

        setStart(getStartCalendar());
        setEnd(getEndCalendar());
        setSnapshot(getTempCalendar());
    }

    @Override
    public boolean setPosition(int value) {
        position = value;
        return true;
    }

    public boolean validate() {
        warnings.clear();
        if (getOwnerSchedule() != null && timeline.getMode() == 0) {
            boolean tooEarly = false;
            if (startCalendar != null && getOwnerSchedule() != null) {
                tooEarly = startCalendar.compareTo(getOwnerSchedule().getStartCalendar()) < 0;
            }
            boolean tooLate = false;
            if (getEndCalendar() != null && getOwnerSchedule() != null) {
                tooLate = getEndCalendar().compareTo(getOwnerSchedule().getEndCalendar()) > 0;
            }
            if (tooEarly) {
                String context = strings[10] + DateFormats.format(startCalendar.getTime(), strings[56]) +
                        strings[45] + DateFormats.format(getOwnerSchedule().getStartCalendar().getTime(), strings[26]);
                warnings.add(strings[15], context);
            }
            if (tooLate) {
                String context = strings[19] + DateFormats.format(getEndCalendar().getTime(), strings[26]) +
                        strings[20] + DateFormats.format(getOwnerSchedule().getEndCalendar().getTime(), strings[26]);
                warnings.add(strings[48], context);
            }
            return tooEarly || tooLate;
        }
        return false;
    }

    private static final String[] strings;

    // The string table is stored masked in two parts, each with its own key.
    static {
        String[] decoded = new String[64];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        int key = 78;
        boolean lastPart = false;
        if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 100;
            lastPart = true;
        }
        strings = decoded;
    }

    @Override
    public boolean drawBar(boolean alpha, Point2 scale, Graphics2D graphics, Calendar offset, ViewState viewState, SelectionState state, int color) {
        Color fillColor = new Color(0, 0, 200);
        Color border = new Color(0, 0, 200);
        Stroke stroke = null;
        Stroke borderStroke = new BasicStroke(2);
        Composite fillComposite = null;
        Composite borderComposite = null;
        AffineTransform transform = new AffineTransform();
        transform.setToIdentity();
        Bounds bounds = getBounds();
        int iconColumn = bounds.iconColumn;
        int leftOffset = bounds.leftInset;

        boolean visible = false;
        Color background = new Color(0xFF, 0xFF, 0xFF);
        Color textShadow = new Color(0x0, 0x0, 0x0);
        Color textColor;
        if (selected) {
            textColor = new Color(200, 100, 0);
        }
        else if(isInvalid()) {
            textColor = new Color(0xFF, 0, 0);
        }
        else {
            textColor = new Color(0, 0, 0);
        }
        int barHeight = 30;
        if(state.selectedItem == this) {
            background = highlighted ? new Color(200, 200, 200) : new Color(200, 200, 200);
        }
        if (LineDrawer.draw(alpha, scale, graphics, new DoublePoint(barHeight, this.position), leftOffset - barHeight, iconColumn, FillStyle.FILLED, background, border, stroke, borderStroke, fillComposite, borderComposite)) {
            visible = true;
            state.hoverItem = this;
            if (state.eventId == MouseEvent.MOUSE_CLICKED && state.clickCount == 1) {
                state.selectedItem = this;
            }
        }
        int xOffset = 0;
        if (alpha) {
            String caption = "";
            int icon_width = bounds.iconSize;
            int icon_height = icon_width;
            String iconPath = strings[17];
            int leftMargin = 0;

            if(getOwnerSchedule() == null) {
                iconPath = "";
            }
            else {
                if (flagged) {
                    iconPath = strings[31];
                } else {
                    iconPath = strings[7];
                }
                if(((Folder2) timeline).hasLabelSpace()) {
                    xOffset = 30;
                }
            }
            BufferedImage icon = iconPath != null ? ConfigLoader.loadImage(iconPath) : null;
            if (icon != null) {
                graphics.drawImage(icon, xOffset + leftMargin, (int) (this.position + 0.5 * (double) iconColumn - 0.5 * icon_width), icon_width, icon_height, null);
            }
            String text = name + "";

            Font labelFont = new Font(strings[29], Font.PLAIN, 14);
            LineDrawer.drawText(graphics, text, new DoublePoint(xOffset + leftMargin + barHeight, this.position + 0.5 * iconColumn + 0.5 * labelFont.getSize()),
                    labelFont, false, textColor, textColor, 2.0f, 0.5f, transform);
        }
        return visible;
    }

    @Override
    public boolean drawBarIfVisible(boolean alpha, Point2 scale, Graphics2D graphics, Calendar offset, ViewState viewState, SelectionState state, int color) {
        if (getOwnerSchedule() == null) {
            return false;
        }
        boolean visible = false;
        int xOffset = getBounds().leftInset;
        if (drawHedgedBar(alpha, scale, graphics, state, offset, viewState, color - xOffset)) {
            visible = true;
            state.hoverItem = this;
            if (state.eventId == MouseEvent.MOUSE_CLICKED && state.clickCount == 1) {
                state.selectedItem = this;
            }
        }
        return visible;
    }

    public boolean drawHedgedBar(boolean alpha, Point2 scale, Graphics2D graphics, SelectionState state, Calendar offset, ViewState viewState, int color) {
        boolean hover = state.hoverItem == this;
        boolean selection = state.selectedItem == this;
        Bounds bounds = getBounds();
        int iconColumn = bounds.iconColumn;
        int leftOffset = bounds.leftInset;
        Color edgeColor = new Color(0x0, 0x0, 0xC8);
        final Color pastColor = new Color(0xC8, 0x0, 0x0);
        Stroke stroke = null;
        Stroke normalStroke = new BasicStroke(1);
        Stroke hoverStroke = new BasicStroke(1);
        if (hover) {
            normalStroke = new BasicStroke(4);
            hoverStroke = new BasicStroke(8);
        }
        else if (selection) {
            normalStroke = new BasicStroke(2);
            hoverStroke = new BasicStroke(4);
        }
        else {
            normalStroke = new BasicStroke(1);
            hoverStroke = new BasicStroke(2);
        }
        Composite fillComposite = !hover && !selection ? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f) : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
        Composite borderComposite = null;
        Color fillColor = new Color(0x0, 0x0, 0xFF);
        Color borderColor = new Color(0x0, 0x0, 0x64);
        if (this.highlighted) {
            fillColor = hover ? new Color(0x0, 0x0, 0xFF) : new Color(0x0, 0x0, 0xC8);
            borderColor = hover ? new Color(0x0, 0x0, 0x64) : new Color(0x0, 0x0, 0x64);
        }
        else {
            fillColor = hover ? new Color(0x78, 0x78, 0x78) : new Color(0x64, 0x64, 0x64);
            borderColor = hover ? new Color(0x3C, 0x3C, 0x3C) : new Color(0x32, 0x32, 0x32);
        }

        if(isInvalid()) {
            fillColor = hover ? new Color(0xFF, 0x0, 0x0) : new Color(0xFF, 0x0, 0x0);
            edgeColor = new Color(0xFF, 0x0, 0x0);
        }
        int padding = 10;
        int barHeight = !hover && !selection ? iconColumn - 2 * padding : (int) (1.5 * (iconColumn - 2 * padding));
        int barY = (int) (this.position + 0.5f * iconColumn - 0.5 * barHeight);
        double maximumStart = 0.0;
        double minimumEnd = color;
        double scaledStart = FieldKeys.toPixelX(startCalendar, offset, viewState.timeScale, color);
        double scaledEnd = FieldKeys.toPixelX(getEndCalendar(), offset, viewState.timeScale, color);
        double itemScaledStart = 0.0;
        double itemScaledEnd = 0.0;
        if (getOwnerSchedule() != null) {
            itemScaledStart = FieldKeys.toPixelX(getOwnerSchedule().getStartCalendar(), offset, viewState.timeScale, color);
            itemScaledEnd = FieldKeys.toPixelX(getOwnerSchedule().getEndCalendar(), offset, viewState.timeScale, color);
        }
        double visibleStart = Math.max(scaledStart, maximumStart);
        double visibleEnd = Math.min(scaledEnd, minimumEnd);
        boolean visible = false;
        if (visibleEnd - visibleStart < 0.0) {
            return visible;
        }

        double barX = leftOffset + scaledStart - maximumStart;
        double barWidth = leftOffset + scaledEnd - maximumStart - barX;
        double scheduleWidth = itemScaledEnd - (leftOffset + itemScaledStart - maximumStart);

        if (LineDrawer.draw(alpha, scale, graphics, new DoublePoint(barX, barY), (int) barWidth, barHeight, FillStyle.FILLED_AND_HEDGE, fillColor, edgeColor, stroke, hoverStroke, fillComposite, borderComposite)) {
            visible = true;
        }
        return visible;
    }

    public boolean drawSpanBar(boolean alpha, Point2 scale, Graphics2D graphics, TimeSpan item, SelectionState state, Calendar offset, ViewState viewState, int color, Calendar minimum, Calendar maximum) {
        if (getOwnerSchedule() == null) {
            return false;
        }
        boolean selection = state.selection != null ? state.selection.contains(item) : false;
        Color border = new Color(0, 0, 0);
        Stroke stroke = null;
        Stroke normalStroke = selection ? new BasicStroke(3) : new BasicStroke(1);
        Composite fillComposite = null;
        Composite borderComposite = null;
        Color fillColor = selection ? new Color(0xFA, 0x96, 0x0) : new Color(200, 100, 0);
        int padding = 10;
        int iconColumn = getBounds().iconColumn;
        int barHeight = selection ? (int) (1.5 * (iconColumn - 2 * padding)) : iconColumn - 2 * padding;
        int barY = (int) (this.position + 0.5f * iconColumn - 0.5 * barHeight);

        double maximumStart = 0.0;
        double minimumEnd = color - getBounds().leftInset;
        double scaledStart = FieldKeys.toPixelX(minimum, offset, viewState.timeScale, color - getBounds().leftInset);
        double scaledEnd = FieldKeys.toPixelX(maximum, offset, viewState.timeScale, color - getBounds().leftInset);
        double visibleStart = Math.max(scaledStart, maximumStart) - maximumStart;
        double visibleEnd = Math.min(scaledEnd, minimumEnd) - maximumStart;

        boolean visible = false;
        if (visibleEnd - visibleStart < 0.0) {
            return visible;
        }

        DoublePoint barPosition = new DoublePoint(getBounds().leftInset + scaledStart - maximumStart, barY);
        if (LineDrawer.draw(alpha, scale, graphics, barPosition, (int) (scaledEnd - scaledStart), barHeight, FillStyle.FILLED_AND_HEDGE, fillColor, border, stroke, normalStroke, fillComposite, borderComposite)) {
            visible = true;
        }
        return visible;
    }

    @Override
    public boolean writeHeader(DataOutputStream out) {
        if (!selected) {
            return false;
        }
        try {
            out.writeBytes("");
        } catch (Exception e) {
            Log.logger.debug(e.toString());
        }
        return true;
    }

    public void setPlaying(boolean play) {
        if (!(item instanceof Folder)) {
            if (item instanceof AssemblyItem) {
                ExportSettings settings = ((AssemblyItem) item).getSettings();
                if (play) {
                    settings.start();
                } else {
                    settings.stop();
                }
            }
            return;
        }
        Folder folder = (Folder) item;
        if (play) {
            folder.expand();
        } else {
            folder.collapse();
        }
    }

    public void ensurePath() {
        if (timing != null && StringUtils.isEmpty((Collection) rotations) && StringUtils.isEmpty((Collection) positions)) { // the path follows the timing's points
            rebuildPath();
        }
    }

    public void saveWithItems(DataOutputStream out, String path, boolean selectedOnly, ArrayList<EditableObject> items, Path basePath) {
        ensurePath();
        try {
            super.writeTo(out, path, selectedOnly, basePath);

            String itemName = item != null ? item.getName() : "";
            out.writeUTF(itemName);

            boolean hasTiming = timing != null;
            out.writeBoolean(hasTiming);
            if (hasTiming) {
                timing.save(out, path, selectedOnly, basePath);
            }

            out.writeLong(offset);

            out.writeFloat(worldMatrix.m00);
            out.writeFloat(worldMatrix.m01);
            out.writeFloat(worldMatrix.m02);
            out.writeFloat(worldMatrix.m03);
            out.writeFloat(worldMatrix.m10);
            out.writeFloat(worldMatrix.m11);
            out.writeFloat(worldMatrix.m12);
            out.writeFloat(worldMatrix.m13);
            out.writeFloat(worldMatrix.m20);
            out.writeFloat(worldMatrix.m21);
            out.writeFloat(worldMatrix.m22);
            out.writeFloat(worldMatrix.m23);
            out.writeFloat(worldMatrix.m30);
            out.writeFloat(worldMatrix.m31);
            out.writeFloat(worldMatrix.m32);
            out.writeFloat(worldMatrix.m33);

            int count = segments != null ? segments.size() : 0;
            out.writeInt(count);
            if (segments != null && segments.size() > 0) {
                for (TrackLayer segment : segments) {
                    segment.writeTo(out, path, selectedOnly, basePath);
                }
            }
            extras.write(out, path, selectedOnly, basePath);

            Matrix32 transform = FormUtils.extractTransform(getBindings(), item);
            out.writeBoolean(transform != null);
            if (transform != null) {
                out.writeFloat(transform.m00);
                out.writeFloat(transform.m01);
                out.writeFloat(transform.m02);
                out.writeFloat(transform.m03);
                out.writeFloat(transform.m10);
                out.writeFloat(transform.m11);
                out.writeFloat(transform.m12);
                out.writeFloat(transform.m13);
                out.writeFloat(transform.m20);
                out.writeFloat(transform.m21);
                out.writeFloat(transform.m22);
                out.writeFloat(transform.m23);
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void save(DataOutputStream out, String path, boolean selectedOnly, Path basePath) {
        ensurePath();
        super.save(out, path, selectedOnly, basePath);

        try {
            out.writeInt(index);
            if (path.equals(strings[53]) || path.equals(strings[13])) {
                out.writeInt((int) endTime);
            }
            out.writeLong(startTime);
            out.writeLong(offset);
            out.writeFloat(worldMatrix.m00);
            out.writeFloat(worldMatrix.m01);
            out.writeFloat(worldMatrix.m02);
            out.writeFloat(worldMatrix.m03);
            out.writeFloat(worldMatrix.m10);
            out.writeFloat(worldMatrix.m11);
            out.writeFloat(worldMatrix.m12);
            out.writeFloat(worldMatrix.m13);
            out.writeFloat(worldMatrix.m20);
            out.writeFloat(worldMatrix.m21);
            out.writeFloat(worldMatrix.m22);
            out.writeFloat(worldMatrix.m23);
            out.writeFloat(worldMatrix.m30);
            out.writeFloat(worldMatrix.m31);
            out.writeFloat(worldMatrix.m32);
            out.writeFloat(worldMatrix.m33);

            out.writeDouble(anchor.x);
            out.writeDouble(anchor.y);
            out.writeDouble(anchor.z);

            if (path.equals(strings[58]) || path.equals(strings[49]) ||
                    path.equals(strings[53]) || path.equals(strings[13])) {
                int count = segments != null ? segments.size() : 0;
                out.writeInt(count);
                if (segments != null && segments.size() > 0) {
                    for (TrackLayer segment : segments) {
                        segment.save(out, path, selectedOnly, basePath);
                    }
                }
            }
            if (path.equals(strings[49]) || path.equals(strings[53]) || path.equals(strings[13])) {
                extras.save(out, path, selectedOnly, basePath);
            }
            if (path.equals(strings[53]) || path.equals(strings[13])) {
                Matrix32 transform = FormUtils.extractTransform(getBindings(), item);
                out.writeBoolean(transform != null);
                if (transform != null) {
                    out.writeFloat(transform.m00);
                    out.writeFloat(transform.m01);
                    out.writeFloat(transform.m02);
                    out.writeFloat(transform.m03);
                    out.writeFloat(transform.m10);
                    out.writeFloat(transform.m11);
                    out.writeFloat(transform.m12);
                    out.writeFloat(transform.m13);
                    out.writeFloat(transform.m20);
                    out.writeFloat(transform.m21);
                    out.writeFloat(transform.m22);
                    out.writeFloat(transform.m23);
                }
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void load(DataInputStream in, String path) {
        super.load(in, path);
        try {
            if (in == null) {
                return;
            }
            index = in.readInt();
            if (path.equals(strings[53]) || path.equals(strings[13])) {
                endTime = in.readInt();
            }
            startTime = in.readLong();
            offset = in.readLong();

            worldMatrix.m00 = in.readFloat();
            worldMatrix.m01 = in.readFloat();
            worldMatrix.m02 = in.readFloat();
            worldMatrix.m03 = in.readFloat();
            worldMatrix.m10 = in.readFloat();
            worldMatrix.m11 = in.readFloat();
            worldMatrix.m12 = in.readFloat();
            worldMatrix.m13 = in.readFloat();
            worldMatrix.m20 = in.readFloat();
            worldMatrix.m21 = in.readFloat();
            worldMatrix.m22 = in.readFloat();
            worldMatrix.m23 = in.readFloat();
            worldMatrix.m30 = in.readFloat();
            worldMatrix.m31 = in.readFloat();
            worldMatrix.m32 = in.readFloat();
            worldMatrix.m33 = in.readFloat();

            anchor.x = in.readDouble();
            anchor.y = in.readDouble();
            anchor.z = in.readDouble();

            if (path.equals(strings[58]) || path.equals(strings[49]) ||
                    path.equals(strings[53]) || path.equals(strings[13])) {
                int count = in.readInt();
                for (int i = 0; i < count; ++i) {
                    TrackLayer layer = new TrackLayer();
                    layer.load(in, path);
                    segments.add(layer);
                }
            }
            if (path.equals(strings[49]) || path.equals(strings[53]) || path.equals(strings[13])) {
                extras.load(in, path);
            }
            if (path.equals(strings[53]) || path.equals(strings[13])) {
                boolean hasTransform = in.readBoolean();
                if (hasTransform) {
                    pose.m00 = in.readFloat();
                    pose.m01 = in.readFloat();
                    pose.m02 = in.readFloat();
                    pose.m03 = in.readFloat();
                    pose.m10 = in.readFloat();
                    pose.m11 = in.readFloat();
                    pose.m12 = in.readFloat();
                    pose.m13 = in.readFloat();
                    pose.m20 = in.readFloat();
                    pose.m21 = in.readFloat();
                    pose.m22 = in.readFloat();
                    pose.m23 = in.readFloat();

                    pose.m30 = 0;
                    pose.m31 = 0;
                    pose.m32 = 0;
                    pose.m33 = 1;
                }
            }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public String getDisplayText() {
        String entry = strings[41] + name + strings[35];
        entry += strings[5];

        if (getEndCalendar() != null && startCalendar != null) {
            String itemStart = DateFormats.format(startCalendar.getTime(), strings[63]);
            String itemEnd = DateFormats.format(getEndCalendar().getTime(), strings[44]);
            entry += strings[62] + itemStart + strings[39] + itemEnd + strings[38];
        }
        entry += strings[21] + getDurationText() + strings[8];

        if (sourceRefs != null && sourceRefs.size() > 0) {
            entry += strings[54];
            for (Element2 source : getSourceRefs()) {
                entry += strings[57] + source.name + strings[8];
            }
        }
        if (targetRefs != null && targetRefs.size() > 0) {
            entry += strings[9];
            for (Element2 target : getTargetRefs()) {
                entry += strings[61] + target.name + strings[8];
            }
        }
        if (item != null) {
            entry += strings[6];
            entry += strings[33] + item.getName() + strings[8];
        }
        if (timing != null) {
            entry += strings[28];
            entry += strings[33] + timing.getLabel() + strings[8];
        }
        entry += strings[55];
        entry += strings[33] + FormUtils.formatDuration(offset) + strings[8];

        entry += strings[42];
        entry += strings[33] +
                anchor.toString() + strings[8];

        if (isInvalid()) {
            entry += strings[11];
            entry += getFormatter().format(strings[43], true);
        }
        return entry;
    }

    @Override
    public List<MenuItemSpec> buildContextMenu(final PointerEvent event) {
        final MainFrame2 context = getParentTree().getContext();
        final Settings4 settings = context.getController();

        if(Feature2.MY4D_EXTENDED.isEnabled()) {
            if (event.component instanceof ItemMenus) {
                return buildExtendedMenu();
            }
        }
        List<MenuItemSpec> items = new ArrayList<>();
        String itemName = "";
        String menuLabel;
        Runnable action;

        menuLabel = strings[4];
        action = () -> {
            NodeActions.apply(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[34];
        action = () -> {
            NodeActions.showElement(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[36];
        action = () -> {
            NodeActions.attachItem(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = "";
        action = () -> {
            NodeActions.unlinkItem(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[24];
        action = () -> {
            TrajectoryActions.apply(settings, timing);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[27];
        action = () -> {
            NodeActions.openPropertiesPanel(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[32];
        action = () -> {
            NodeActions.removeItem(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[25];
        action = () -> {
            NodeActions.openModulePanel(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        if(Feature2.MY4D_EXTENDED.isEnabled()) {
            if (item instanceof Folder || item instanceof AssemblyItem) {
                menuLabel = strings[0];
                action = () -> {
                    NodeActions.openItemEditDialog(context, this);
                };
                items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

                menuLabel = strings[3];
                action = () -> {
                    NodeActions.openInfoDialog(context, this);
                };
                items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));
            }
        }
        return items;
    }

    private List<MenuItemSpec> buildExtendedMenu() {
        List<MenuItemSpec> items = new ArrayList<>();
        final MainFrame2 context = getParentTree().getContext();
        final ItemMenus menus = new ItemMenus();
        String menuLabel;
        Runnable action;
        String itemName = "";
        PropertyMap properties;

        menuLabel = strings[40];
        properties = new PropertyMap();
        properties.put(strings[47], this);
        action = () -> {
            menus.editClip(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        action = () -> {
            menus.placeClip(context, this); // the sliders of the same placement
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[46];
        properties = new PropertyMap();
        properties.put(strings[30], this);
        action = () -> {
            menus.removeClip(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[37];
        action = () -> {
            NodeActions.openModulePanel(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        menuLabel = strings[50];
        action = () -> {
            NodeActions.removeItem(context, this);
        };
        items.add(Editor.createMenuItem(menuLabel, itemName, true, false, action));

        return items;
    }

    @Override
    public int compareTo(TimelineClip e) {
        if (startCalendar != null && e.getStartCalendar() != null) {
            return startCalendar.compareTo(e.getStartCalendar());
        }
        return 0;
    }

    public void updateMatrixCache() {
        bindings = item != null ? item.getBindings() : null;
        inverseMatrix = bindings != null ? item.computeInverse(anchor) : null;
    }

    @Override
    public String getTypeName() {
        return strings[18];
    }

    private Matrix4 computeLocalTransform(long time, boolean[] flags) {
        Matrix4 local;
        if (time >= endCalendar.getTimeInMillis() && time <= timeline.getEndCalendar().getTimeInMillis()) {
            int size = timing.getPoints().size();
            local = timing.evaluate(size - 1, getPathPoints(), getPathOffsets(), buildAnchorMatrix(), 1.0f);
            return local;
        }
        if(segment != null && segment.isBlended()) {
            Matrix32 blend = FormUtils.computeBlendTransform(segment.getStartPoint(), segment.getEndPoint(),
                    new Vec(0.0f, 0.0f, 1.0f), new Vec(0.0f, 1.0f, 0.0f),
                    segment.getStartWeight(), parent.getTiming().getLength(), segment.isReversed());
            return new Matrix4(blend);
        }
        local = timing.evaluate(getStartCalendar().getTimeInMillis(), time, getTimes(), getPathPoints(), getPathOffsets(), buildAnchorMatrix(), flags);
        return local;
    }

    private Matrix4 computeParentTransform(long time, boolean[] flags) {
        if (parent == null) {
            return null;
        }
        Matrix4 parentTransform = new Matrix4();
        parentTransform.setIdentity();
        Matrix4 gp = parent.computeWorldTransform(time, flags);
        if(gp != null) {
            Matrix4 gpClone = new Matrix4(gp);
            parentTransform.mul(gpClone);
        }
        return parentTransform;
    }

    public Matrix4 computeWorldTransform(long time, boolean[] flags) {
        Matrix4 transform = new Matrix4();
        transform.setIdentity();
        Matrix4 parentWorld = computeParentTransform(time, flags);
        Matrix4 local = computeLocalTransform(time, flags);
        Matrix32 parentMatrix = null;
        if (parent != null) {
            parentMatrix = FormUtils.extractTransform(parent.getBindings(), parent.getItem());
        }
        Matrix32 lookupMatrix = null;
        lookupMatrix = FormUtils.extractTransform(getLookup(), item);

        Matrix32 segmentPose = null;
        Matrix32 segmentOffset = null;
        if(segment != null && segment.hasPose()) {
            segmentPose = segment.getPose();
            segmentOffset = segment.getPoseOffset();
        }

        if (parentWorld != null) {
            Matrix4 parentWorldClone = new Matrix4(parentWorld);
            Matrix4 parentInverse = null;
            if (parentMatrix != null) {
                parentInverse = new Matrix4(parentMatrix);
                parentInverse.invert();
                if (parentInverse != null) {
                    parentWorldClone.mul(parentInverse);
                }
            }
            if(segment != null && segment.isBlended()) {
                Matrix4 zeroMatrix = new Matrix4();
                zeroMatrix.setIdentity();
                transform.mul(new Matrix4(parentWorldClone));
            }
            else {
                transform.mul(new Matrix4(parentWorldClone));
            }
            if (parentMatrix != null) {
                transform.mul(new Matrix4(parentMatrix));
            }
        }
        if(segment != null && segment.hasPose() && segmentPose != null) {
            Matrix4 pose = new Matrix4(segmentPose);
            transform.mul(pose);
        }
        if(segment != null && !segment.hasPose()) {
            if (parentMatrix != null) {
                Matrix4 parentInverse = new Matrix4(parentMatrix);
                parentInverse.invert();
                transform.mul(parentInverse);
            }
            if (localTransform != null) {
                Matrix4 localInverse = new Matrix4(localTransform);
                localInverse.invert();
                transform.mul(localInverse);
            }
        }
        if(segment == null || !segment.hasPose()) {
            if(lookupMatrix != null) {
                transform.mul(new Matrix4(lookupMatrix));
            }
        }
        if(local != null) {
            Matrix4 offset = new Matrix4();
            offset.setIdentity();
            if(segment != null && segment.isBlended()) {
                Matrix32 blend = FormUtils.computeBlendTransform(segment.getStartPoint(), segment.getEndPoint(),
                        new Vec(0.0f, 0.0f, 1.0f), new Vec(0.0f, 1.0f, 0.0f),
                        segment.getStartWeight(), parent.getTiming().getLength(), segment.isReversed());
                if(baseTransform != null && !segment.isReversed()) {
                    offset.mul(baseTransform);
                }
                offset.mul(new Matrix4(blend));
            }
            else {
                offset.mul(local);
            }
            if(segment == null || (segment != null && !segment.isReversed())) {
                if (offsetTransform != null) {
                    Matrix4 offsetInverse = new Matrix4(offsetTransform);
                    offsetInverse.invert();
                    offset.mul(offsetInverse);
                }
            }
            if(segment != null && segment.hasPose() && segmentOffset != null) {
                Matrix4 offsetClone = new Matrix4(segmentOffset);
                offset.mul(offsetClone);
            }
            Matrix4 composed = new Matrix4(offset);
            transform.mul(composed);
        }
        return transform;
    }

    public void rebuildPath() {
        rotations.clear();
        positions.clear();
        stepRotations.clear();
        steps.clear();
        stepOffsets.clear();
        times.clear();

        Matrix3 identity = new Matrix3();
        identity.setIdentity();
        rotations.add(identity);
        positions.add(new Point3());
        steps.add(new Point3());

        Matrix3 step = new Matrix3();
        step.setIdentity();
        stepRotations.add(step);
        stepOffsets.add(new Point3());
        times.add(0L);

        long timeOffset = 0;
        for (int index = 1; index <= getTiming().getPoints().size(); ++index) {
            unnamed.Point2 waypoint = getTiming().getPoints().get(index - 1);
            Matrix3 rotation = waypoint.getMatrix(1);
            stepRotations.add(rotation);
            Matrix3 cumulative = new Matrix3(rotation);
            Matrix3 previous = rotations.get(index - 1);
            cumulative.mul(previous);
            rotations.add(cumulative);
            Point3 previousPoint = positions.get(index - 1);
            Vector32 scaledPoint = Layer.computeStep(previous, previousPoint, buildAnchorMatrix(), waypoint, 1);
            steps.add(new Point3(scaledPoint));
            Vector32 sum = new Vector32();
            Matrix3 accumulator = new Matrix3();
            accumulator.setIdentity();
            for (int k = 0; k < index; ++k) {
                Vector32 point = new Vector32(steps.get(index - k));
                accumulator.transform(point);
                sum.add(point);
                accumulator.mul(stepRotations.get(index - k));
            }
            positions.add(new Point3(sum));
            timeOffset += waypoint.getTime();
            times.add(timeOffset);
        }
    }

    public boolean advanceSamples(long time) {
        if (samples == null || !sampled) {
            return false;
        }
        int count = samples.size();
        Folder2 owner = (Folder2) getParentFolder();
        if (owner == null) {
            return false;
        }
        if (owner.getStartCalendar() == null) {
            return false;
        }
        double sampleIndex = (double) (time - owner.getStartCalendar().getTimeInMillis()) / (double) 10;
        int ia = (int) sampleIndex;
        double t = sampleIndex - (double) ia;
        int ib = ia + 1;
        if (ia < 0) {
            int n;
            ib = n = 0;
            ia = n;
        }
        if (ia >= count) {
            int n;
            ib = n = count - 1;
            ia = n;
        }
        if (ib >= count) {
            ib = count - 1;
        }

        Matrix32 lowerSample = samples.get(ia);
        Matrix32 upperSample = samples.get(ib);
        Matrix4 matrix = new Matrix4(lowerSample);
        item.applyTransform(matrix, lookup, false, true, true, true);
        return true;
    }

    public boolean updatePose(long baseTime, long time, DataOutputStream out, boolean cache) {
        if (timing == null || item == null) {
            return false;
        }
        if (cache || !sampled) {
            updateAttachment(time);
            Matrix4 transform = computeWorldTransform(time, changed);

            Matrix32 lookupMatrix = null;

            if(segment != null) {
                if(segment.hasPose()) {
                    lookupMatrix = item.applyTransform(transform, lookup, false, true, true, true);
                }
                else {
                    lookupMatrix = item.applyTransform(transform, lookup, false, true, true, true);
                }
            }
            else {
                lookupMatrix = item.applyTransform(transform, lookup, false, true, true, true);
            }
            Matrix32 source = lookupMatrix != null ? lookupMatrix : item.getTransform();
            if (out != null) {
                AngleConverter.write(source, out, strings[49], "");
            }
            if(cache) {
                addSample(source);
            }
            return true;
        } else {
            return advanceSamples(time);
        }
    }

    private boolean checkConstraints(long time) {
        boolean state = false;
        for (Entry condition : conditions) {
            state = condition.isActive(time);
            if (state) {
                break;
            }
        }
        return !state;
    }

    private boolean attached = true;

    private void updateAttachment(long time) {
        if (!(item instanceof WrapperItem)) {
            return;
        }
        boolean hidden = checkConstraints(time);
        if (attached == !hidden) {
            ((WrapperItem) item).setHidden(hidden, true);
            attached = hidden;
        }
    }

    public boolean advance(long time, long baseTime) {

        if(segments.size() == 0) {
            if(parent != null) {
                parent.getChildren().remove(this);
                parent = null;
                segment = null;
            }
            return false;
        }
        if(segment != null && segment.contains(baseTime)) {
            return true;
        }
        if(segment != null) {
            offsetTransform = computeLocalTransform(baseTime, changed);
            lookup = getItem().getBindings();
        }

        for(TrackLayer segment : segments) {
            if(segment.contains(baseTime)) {
                if(name.equals(strings[2])) {
                    System.out.println("");
                }
                if(parent != null) {
                    parent.getChildren().remove(this);
                }
                this.segment = segment;
                this.parent = (TimelineClip) this.segment.owner;
                previous = parent;
                Matrix32 transform = null;
                transform = FormUtils.extractTransform(parent.getBindings(), parent.getItem());
                Matrix32 ti = new Matrix32(transform);
                ti.invert();
                localTransform = parent.computeWorldTransform(baseTime, changed);
                localTransform.mul(new Matrix4(ti));
                baseTransform = computeLocalTransform(baseTime, changed);

                parent.getChildren().add(this);
                return true;
            }
        }
        if(parent != null) {
            parent.getChildren().remove(this);
            localTransform = null;
            baseTransform = null;
            offsetTransform = computeLocalTransform(baseTime, changed);
            lookup = getItem().getBindings();
        }
        parent = null;
        segment = null;
        return false;
    }

    public void clearSamples() {
        samples = null;
        sampled = false;
    }

    public void addSample(Matrix32 transform) {
        if (samples == null) {
            samples = new ArrayList<>();
        }
        samples.add(transform);
    }

    public void markSampled() {
        sampled = true;
    }
}
