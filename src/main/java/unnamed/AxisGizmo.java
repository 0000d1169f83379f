package unnamed;

import org.jetbrains.annotations.NotNull;

import geometry.Matrix42;
import geometry.Point2;
import geometry.Point3;
import geometry.Vec;
import Geometry3.Vector3;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Group;

public class AxisGizmo {
   
    private boolean highlighted = false;
    private boolean selected = false;
    private boolean hidden = false;
    private Folder pickInfo = null;
    private Object userData = null;
    private PropertyMap cache = new PropertyMap();
    private boolean locked = false;
    private boolean dirty = false;
    private boolean frozen = false;
    
    private boolean measuring = false;
    
    private Point2 origin = null;
    
    public Label label = null;
    public int segments = 0;
    public int vertices = 0;
    public boolean snapEnabled = false;
    public boolean showLabels = false;
    public boolean showNormals = false;
    public boolean constrained = false;
    public boolean reversed = false;
    
    private boolean pending = false;
    private boolean flagged = false;
    
    private Overlay overlay;
    
    public static final PropertyMap sharedList = new PropertyMap();
    
    public Point2 getOrigin() {
        return origin;
    }

    public void setOrigin(Point2 origin) {
        this.origin = origin;
    }

    public boolean isFlagged() {
        return flagged;
    }
   
    public void setFlaggedWithLabel(boolean toggleState, Coordinates firstNodeCs, Coordinates nodeCs) {
        if(flagged != toggleState) {
            App.getView().removeOverlay(overlay);
        }
        flagged = toggleState;
        if(flagged && (overlay == null || App.getView().getOverlay() != overlay)) {
            String overlayText = Messages.format(strings[26], nodeCs.getLabel(), firstNodeCs.getLabel());
            TextOverlay textOverlay = new TextOverlay(overlayText, 100, 15);
            textOverlay.setColor(Color.red.darker());
            overlay = textOverlay;
            App.getView().addOverlay(overlay);
        }
    }

    public boolean isTransforming() {
        if(mode == null) {
            return false;            
        }
        switch (mode) {
            case TRANSLATE:
            case ROTATE:
                return true;
        }
        return false;
    }
    
    public boolean isMeasuring() {
        return measuring;
    }

    public void setMeasuring(boolean measuring) {
        this.measuring = measuring;
    }    
    
    public boolean isPending() {
        return pending;
    }
    
    public void setPending(boolean pending) {
        this.pending = pending;
    }
    
    public boolean isHighlighted() {
        return highlighted;
    }
    public boolean isSelected() {
        return selected;
    }
    
    public boolean isHidden(){
        return hidden;
    }
    
    public boolean isLocked(){
        return locked;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isFrozen() {
        return frozen;
    }
    
    public void setHighlighted(boolean value){
        this.highlighted = value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void setHidden(boolean flag){
        this.hidden = flag;
    }
    
    public void setLocked(boolean flag){
        this.locked = flag;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    
    public void setFrozen(boolean frozen){
        this.frozen = frozen;
    }    
    
    public Folder getPickInfo() {
        return pickInfo;
    }

    public void setPickInfo(Folder pickInfo) {
        this.pickInfo = pickInfo;
    }        

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public PropertyMap getCache() {
        return cache;
    }

    public Controller getDefaultTransform() {
        return App2.getController();
    }

    public ToolMode mode = ToolMode.DEFAULT;    
    
    private static AxisGizmo instance;
    @NotNull
    public static AxisGizmo getInstance(){
        if(instance == null) {
            instance = new AxisGizmo();
        }
        return instance;
    }

    public static ToolMode getDefaultMode() {
        return AxisGizmo.getInstance().mode;
    }
       
    public AxisGizmo(){
       Log.logger.debug(strings[17]);
    }
    
    public void reset(){
        highlighted = false;
        selected = false;
        hidden = false;
        pickInfo = null;
        userData = null;
        cache.clear();
        setFlaggedWithLabel(false, null, null);
    }

    public void drawSegmentLabel(Path2 path, int index, boolean dir, Group g, Color color, Appearance2 ap){            
        List<Point3> coordinates =  path.getPoints(strings[30], (Matrix42) null);

        if(index >= 0 && index < coordinates.size() && !dir){
            if(index == 0 || index == coordinates.size() - 1){
                Point3 leftEndPoint = coordinates.get(index);
                int vertIdx = index == 0 ? index : Math.max(0, coordinates.size() - 2);
                Vec segmentDirection = path.getSegmentDirection(strings[19], vertIdx, null);  
                AxisGizmo.drawLineFromX(g, leftEndPoint, segmentDirection, AppearanceCache.yellowColor, strings[35], ap, true, true, "");
            }
        }
    }            
       
    /**
     * Draws all axes (x, y, z) from the cache.
     */   
    public static void drawAllAxes(Group g, Appearance2 ap, boolean highlighted, boolean selected, String highlightAxesPrefix, Color color, Matrix42 rotationMatrix, Coordinates pointerJitter){
        if(sharedList == null || sharedList.size() == 0){
            return;
        }
        
        MatrixHelper h3 = App2.getFrame(pointerJitter);
        Vec xHatCopy = h3.getXAxis();
        Vec yHatCopy = h3.getYAxis();
        Vec zHatCopy = h3.getZAxis();
        
        if(rotationMatrix != null){
            xHatCopy = new Vec(xHatCopy);
            rotationMatrix.transform(xHatCopy);
            yHatCopy = new Vec(yHatCopy);
            rotationMatrix.transform(yHatCopy);
            zHatCopy = new Vec(zHatCopy);
            rotationMatrix.transform(zHatCopy);    
        }        
                
        String keys = strings[2];
        for(int i = 0; i < sharedList.size(); i++){
            String k = (String) sharedList.keyAt(i);
            keys += k + strings[39];
            
            if (strings[22].equals(k) || strings[12].equals(k) || strings[7].equals(k)) {
                Point3 center = (Point3) sharedList.get(k);
                if (center == null) {
                    continue;
                }
                String name;
                String n = strings[7];
                if(strings[12].equals(k)){
                    name = strings[8];
                } else if (n.equals(k)) {
                    name = strings[1];
                } else {
                    name = strings[24];                        
                }
                
                final Vec unit;
                String u = strings[12];
                if(u.equals(k)){
                    unit = xHatCopy;
                } else if (n.equals(k)){
                    unit = yHatCopy;                            
                } else {
                    unit = zHatCopy;
                }
                if(rotationMatrix != null) {
                    center = new Point3(center);
                    rotationMatrix.transform(center);
                }                    
                
                AxisGizmo.drawLineFromX(g, center, unit, color, name, ap, highlighted, selected, highlightAxesPrefix);
                
            } else if (strings[31].equals(k) || strings[23].equals(k) || strings[3].equals(k)) {
                Point3[] centers = (Point3[]) sharedList.get(k);
                if(centers == null){
                    continue;
                }
                
                String name;
                String n = strings[18];
                if(strings[23].equals(k)){
                    name = n;
                } else if (strings[3].equals(k)){
                    name = n;                            
                } else {
                    name = strings[1];
                }

                String labelForEndPoint;
                String l = strings[1];
                String e = strings[37];
                if(strings[23].equals(k)){
                    labelForEndPoint = e;
                } else if (strings[3].equals(k)){
                    labelForEndPoint = l;                            
                } else {
                    labelForEndPoint = e;                            
                }                    
                
                final Vec unitA;
                String m = strings[23];
                if(m.equals(k)){
                    unitA = xHatCopy;
                } else if (strings[3].equals(k)){
                    unitA = xHatCopy;                            
                } else {
                    unitA = yHatCopy;
                }
                
                final Vec unitB;
                if(m.equals(k)){
                    unitB = zHatCopy;
                } else if (strings[3].equals(k)){
                    unitB = yHatCopy;
                } else {
                    unitB = zHatCopy;
                }
                
                Point3 p0 = centers[0];
                Point3 pN = centers[1];
                
                if(rotationMatrix != null) {
                    p0 = new Point3(centers[0]);
                    rotationMatrix.transform(p0);

                    pN = new Point3(centers[1]);
                    rotationMatrix.transform(pN);                        
                }
                
                AxisGizmo.drawDoubleArrow(g, p0.x, p0.y, p0.z, pN.x, pN.y, pN.z, unitA.x, unitA.y, unitA.z, unitB.x, unitB.y, unitB.z, color, name, labelForEndPoint, ap, highlighted, selected, highlightAxesPrefix);                    
            }
        }
    }
    
    public static void drawLineFromW(Group g, Point2 w, Vector3 v, Color color, String highlighter, NodeType nodeType, Appearance2 ap, boolean highlighted, boolean selected, String highlightAxesPrefix){
        if(w != null && v != null){
            drawSegment(g, w.x, w.y, w.z, v.x, v.y, v.z, color, highlighter, ap, highlighted, selected, highlightAxesPrefix);
        }
    }    
        
    public static void drawLineFromX(Group g, Point3 x, Vec xHatCopy, Color color, String highlighter, Appearance2 ap, boolean highlighted, boolean selected, String highlightAxesPrefix){
        if(x != null && xHatCopy != null){
            drawSegment(g, x.x, x.y, x.z, xHatCopy.x, xHatCopy.y, xHatCopy.z, color, highlighter, ap, highlighted, selected, highlightAxesPrefix);
        }
    }    
    
    public static void drawLineFromWVector(Group g, Point2 w, Vec xHatCopy, Color color, String highlighter, Appearance2 ap, boolean highlighted, boolean selected, String highlightAxesPrefix){
        if(w != null && xHatCopy != null){
            drawSegment(g, w.x, w.y, w.z, xHatCopy.x, xHatCopy.y, xHatCopy.z, color, highlighter, ap, highlighted, selected, highlightAxesPrefix);
        }
    }   
    
    public static void drawLineFromXVector(Group g, Point3 x0, Vector3 xHatCopy, Color color, String highlighter, Appearance2 ap, boolean highlighted, boolean selected, String highlightAxesPrefix){
        if(x0 != null && xHatCopy != null){
            drawSegment(g, x0.x, x0.y, x0.z, xHatCopy.x, xHatCopy.y, xHatCopy.z, color, highlighter, ap, highlighted, selected, highlightAxesPrefix);
        }
    }           
    
    public static void drawSegment(Group g, double x0, double y0, double z0, double xHat, double yHat, double zHat, Color color, String highlighter, Appearance2 ap, boolean highlighted, boolean selected, String highlightAxesPrefix){
        double lineLength = 1000;
        double x1 = x0 - lineLength * xHat;
        double y1 = y0 - lineLength * yHat;
        double z1 = z0 - lineLength * zHat;

        double x2 = x0 + lineLength * xHat;
        double y2 = y0 + lineLength * yHat;
        double z2 = z0 + lineLength * zHat;
        
        LineBuilder.drawLine(g, x1, y1, z1, x2, y2, z2, color, highlighter, false, 0f, true, ap, highlighted, selected, highlightAxesPrefix);
    }       
        
    public static void drawArrowPair(Group g, Point3 origin, Point3 p0, Vec xHat1, Vec xHat2, Color color, String highlighter1, String highlighter2, Appearance2 ap, boolean highlighted, boolean selected, String highlightAxesPrefix){            
        if(origin != null && p0 != null && xHat1 != null && xHat2 != null){
            AxisGizmo.drawLineFromX(g, origin, xHat1, color, highlighter1, ap, highlighted, selected, highlightAxesPrefix);                    
            AxisGizmo.drawLineFromX(g, origin, xHat2, color, highlighter2, ap, highlighted, selected, highlightAxesPrefix);                    
                    
            Vec projection = VectorMath.difference(origin, p0);
               
            float t1 = VectorMath.dot(projection, xHat1);
            float t2 = VectorMath.dot(projection, xHat2);
               
            Point3 p1 = new Point3(
                   origin.x + t1 * xHat1.x, 
                   origin.y + t1 * xHat1.y, 
                   origin.z + t1 * xHat1.z);
               
            Point3 p2 = new Point3(
                   origin.x + t2 * xHat2.x, 
                   origin.y + t2 * xHat2.y, 
                   origin.z + t2 * xHat2.z);
               
            LineBuilder.drawLine(g, p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, color, strings[29], false, 0f, true, ap, highlighted, selected, highlightAxesPrefix);        
            LineBuilder.drawLine(g, p0.x, p0.y, p0.z, p2.x, p2.y, p2.z, color, strings[29], false, 0f, true, ap, highlighted, selected, highlightAxesPrefix);                            
            
            List<Point3> quad = new ArrayList<Point3>();
            
            quad.add(new Point3(origin));
            quad.add(p1);
            quad.add(p0);
            quad.add(p2);

            LineBuilder.drawPolyline(g, quad, color, strings[0], false, true, ap, highlighted, selected, highlightAxesPrefix);
        }
    }
    
    public static void drawDoubleArrow(Group g, double x0, double y0, double z0, double x1, double y1, double z1, double xHat1, double yHat1, double zHat1, double xHat2, double yHat2, double zHat2, Color color, String label1, String label2, Appearance2 ap, boolean highlighted, boolean selected, String highlightAxesPrefix){
        AxisGizmo.drawSegment(g, x0, y0, z0, xHat1, yHat1, zHat1, color, label1, ap, highlighted, selected, highlightAxesPrefix);                        
        AxisGizmo.drawSegment(g, x0, y0, z0, xHat2, yHat2, zHat2, color, label2, ap, highlighted, selected, highlightAxesPrefix);
           
        double norm1 = Math.sqrt(xHat1*xHat1 + yHat1*yHat1 + zHat1*zHat1);
        double norm2 = Math.sqrt(xHat2*xHat2 + yHat2*yHat2 + zHat2*zHat2);
       
        xHat1/=norm1;
        yHat1/=norm1;
        zHat1/=norm1;
        
        xHat2/=norm2;
        yHat2/=norm2;
        zHat2/=norm2;
        
        double dx = x1 - x0;
        double dy = y1 - y0;
        double dz = z1 - z0;
           
        double dot1 = VectorMath.dotProduct(dx, dy, dz, xHat1, yHat1, zHat1);
        double dot2 = VectorMath.dotProduct(dx, dy, dz, xHat2, yHat2, zHat2);
           
        double px1 = x0 + dot1 * xHat1;
        double py1 = y0 + dot1 * yHat1;
        double pz1 = z0 + dot1 * zHat1;
        
        double px2 = x0 + dot2 * xHat2;
        double py2 = y0 + dot2 * yHat2;
        double pz2 = z0 + dot2 * zHat2;
                
        LineBuilder.drawLine(g, x1, y1, z1, px1, py1, pz1, color, strings[28], false, 0f, true, ap, highlighted, selected, highlightAxesPrefix);        
        LineBuilder.drawLine(g, x1, y1, z1, px2, py2, pz2, color, strings[29], false, 0f, true, ap, highlighted, selected, highlightAxesPrefix);                    
            
        List<Point3> quad = new ArrayList<Point3>();
            
        quad.add(new Point3((float) x0, (float) y0, (float) z0));
        quad.add(new Point3((float) px1, (float) py1, (float) pz1));
        quad.add(new Point3((float) x1, (float) y1, (float) z1));
        quad.add(new Point3((float) px2, (float) py2, (float) pz2));

        LineBuilder.drawPolyline(g, quad, color, strings[21], false, true, ap, highlighted, selected, highlightAxesPrefix);                               
    }    
    
    public Point2[] computeEndpoints(Point3 start, Point3 end, Point2 anchorPoint, Vector3 anchorAxis, Point2 pickPoint, Coordinates pointerJitter){
        MatrixHelper h3 = App2.getFrame(pointerJitter);
        Vector3 dragAxis;
        Vector3 delta = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
        dragAxis = new Vector3(delta);
        if(delta.lengthSquared() != 0.0){
            dragAxis.normalize();
        } else {
            dragAxis = new Vector3(1.0, 0.0, 0.0);
        }
        Vec xHatCopy = h3.getXAxis();
        Vec yHatCopy = h3.getYAxis();
        Vec zHatCopy = h3.getZAxis();
        
        Point2 p3;
        Point2 p4;
                
        if(pickPoint != null){
            p3 = VectorMath.projectOntoLine(pickPoint, start, dragAxis, false);
            if (VectorMath.offsetBetween(start, p3) != null) {
                boolean measuring = isMeasuring();
                boolean locked = measuring ? false : isLocked();
                boolean dirty = measuring ? false : isDirty();
                boolean frozen = measuring ? false : isFrozen();
                // only the first enabled axis lock applies
                if(locked){
                    p3 = VectorMath.snapToAxis(p3, xHatCopy, start, xHatCopy);
                    sharedList.put(strings[34], new Point3(start));
                } else if(dirty){
                    p3 = VectorMath.snapToAxis(p3, yHatCopy, start, yHatCopy);
                    sharedList.put(strings[40], new Point3(start));
                } else if(frozen){
                    p3 = VectorMath.snapToAxis(p3, zHatCopy, start, zHatCopy);
                    sharedList.put(strings[32], new Point3(start));
                }                
            }
            p4 = new Point2(p3.x + delta.x, p3.y + delta.y, p3.z + delta.z);
        } else {
            p4 = VectorMath.intersectLines(end, dragAxis, anchorPoint, anchorAxis);
            p3 = VectorMath.translate(p4, delta, -1.0);            
        }

        return new Point2[]{p4, p3};
    }    

    @Deprecated
    public Point2 computeIntersection(Point3 cen, Point3 pick, Coordinates pointerJitter) {
        return computeClosestPoint(cen, pick, App2.getFrame(pointerJitter), isLocked(), isDirty(), isFrozen(), isMeasuring());
    }

    public static Point2 computeClosestPoint(Point3 cen, Point3 pick, MatrixHelper h3, boolean locked, boolean dirty, boolean frozen, boolean measuring) {
        final double TOL = 0.1;
        
        Point3 r = cen;
       
        Vec xHatCopy = h3 != null ? h3.getXAxis() : new Vec(VectorMath.unitX());
        Vec yHatCopy = h3 != null ? h3.getYAxis() : new Vec(VectorMath.unitY());
        Vec zHatCopy = h3 != null ? h3.getZAxis() : new Vec(VectorMath.unitZ());
              
        Vector3 u = VectorMath.directionBetween(pick.x, pick.y, pick.z, cen.x, cen.y, cen.z);
        
        sharedList.clear();
        if(u == null){
            return new Point2(r);
        }
        
        if(measuring){
            locked = false;
            dirty = false;
            frozen = false;
        }
        
        final boolean lockXY;
        final boolean lockXZ;
        final boolean lockYZ;               
        
        boolean pinX = locked;
        boolean pinY = dirty;
        boolean pinZ = frozen;
        
        lockXY = pinX && pinY;
        if(lockXY){
            pinX = false;
            pinY = false;
            pinZ = false;
        }
        
        lockXZ = pinX && pinZ;
        if(lockXZ){
            pinX = false;
            pinY = false;
            pinZ = false;
        }
        
        lockYZ = pinY && pinZ;
        if(lockYZ){
            pinX = false;
            pinY = false;
            pinZ = false;
        }

        double cosThetaX = Math.abs(VectorMath.cosAngle(cen.x, cen.y, cen.z, pick.x, pick.y, pick.z, xHatCopy.x, xHatCopy.y, xHatCopy.z));
        double cosThetaY = Math.abs(VectorMath.cosAngle(cen.x, cen.y, cen.z, pick.x, pick.y, pick.z, yHatCopy.x, yHatCopy.y, yHatCopy.z));
        double cosThetaZ = Math.abs(VectorMath.cosAngle(cen.x, cen.y, cen.z, pick.x, pick.y, pick.z, zHatCopy.x, zHatCopy.y, zHatCopy.z));
        
        if(pinX){
            r = VectorMath.snapPointToAxis(cen, xHatCopy, pick, xHatCopy);
            sharedList.put(strings[12], pick);
        } else if(pinY){
            r = VectorMath.snapPointToAxis(cen, yHatCopy, pick, yHatCopy);
            sharedList.put(strings[7], pick);
        } else if(pinZ){
            r = VectorMath.snapPointToAxis(cen, zHatCopy, pick, zHatCopy);
            sharedList.put(strings[22], pick);
        } else if(lockXY){
            // falls back to a single axis when the pick is nearly perpendicular to it
            if(cosThetaY < TOL){
                r = VectorMath.snapPointToAxis(cen, yHatCopy, pick, yHatCopy);
                sharedList.put(strings[7], pick);
            } else if(cosThetaX < TOL){
                r = VectorMath.snapPointToAxis(cen, xHatCopy, pick, xHatCopy);
                sharedList.put(strings[12], pick);
            } else {
                r = VectorMath.projectOntoPlane(cen, pick, zHatCopy, false);
                sharedList.put(strings[20], new Point3[]{pick, new Point3(r)});
            }
        } else if(lockXZ){
            if(cosThetaX < TOL){
                r = VectorMath.snapPointToAxis(cen, xHatCopy, pick, xHatCopy);
                sharedList.put(strings[12], pick);
            } else if(cosThetaZ < TOL){
                r = VectorMath.snapPointToAxis(cen, zHatCopy, pick, zHatCopy);
                sharedList.put(strings[22], pick);
            } else {
                r = VectorMath.projectOntoPlane(cen, pick, yHatCopy, false);
                sharedList.put(strings[33], new Point3[]{pick, new Point3(r)});
            }
        } else if(lockYZ){
            if(cosThetaY < TOL){
                r = VectorMath.snapPointToAxis(cen, yHatCopy, pick, yHatCopy);
                sharedList.put(strings[7], pick);
            } else if(cosThetaZ < TOL){
                r = VectorMath.snapPointToAxis(cen, zHatCopy, pick, zHatCopy);
                sharedList.put(strings[22], pick);
            } else {
                r = VectorMath.projectOntoPlane(cen, pick, xHatCopy, false);
                sharedList.put(strings[15], new Point3[]{pick, new Point3(r)});
            }
        }
 
        return new Point2(r);
    }       
    
    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        for(Field f : AxisGizmo.class.getDeclaredFields()) {
            String val = fieldValueOf(f.getName());
            if(val != null) {
                output.append("\n").append(f.getName()).append(strings[16]).append(val);
            }
        }
        return output.toString();
    }
    
    private String fieldValueOf(String fieldName){
        if(fieldName != null) {
            if(strings[42].equals(fieldName)) {
                return Boolean.toString(highlighted);
            } else if(strings[41].equals(fieldName)) {
                return Boolean.toString(selected);
            } else if(strings[5].equals(fieldName)) {
                return Boolean.toString(showLabels);
            } else if(strings[4].equals(fieldName)) {
                return Boolean.toString(showNormals);
            } else if(strings[13].equals(fieldName)) {
                return Boolean.toString(hidden);
            } else if(strings[14].equals(fieldName)) {
                return Boolean.toString(reversed);
            } else if(strings[27].equals(fieldName)) {
                return Boolean.toString(snapEnabled);
            } else if(strings[38].equals(fieldName)) {
                return (pickInfo != null) ? pickInfo.toString() : strings[25];
            } else if(strings[10].equals(fieldName)) {
                return Integer.toString(segments);
            } else if(strings[6].equals(fieldName)) {
                return Integer.toString(vertices);
            } else if(strings[36].equals(fieldName)) {
                return (label != null) ? label.toString() : strings[9];
            } else if(strings[11].equals(fieldName)) {
                return Boolean.toString(constrained);
            }
        }
        return null;
    }
    
    private static final String strings[];
    public static final String axisKeyF2;
    public static final String altAxisKeyA;
    public static final String axisKeyF;
    public static final String axisKeyF1;
    public static final String altAxisKeyB;
    public static final String altAxisKeyC;
    // Decodes the packed string table: two blocks of length-prefixed parts, each XOR-masked.
    static {
        String[] decoded = new String[43];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0007';
        int position = -1;
        int key = 76;
        boolean firstBlock = true;
        if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
            } else if (firstBlock) {
                packed = "";
                packedLength = "".length();
                partLength = '\u0014';
                position = -1;
                key = 3;
                firstBlock = false;
            } else {
                break;
            }
        }
        strings = decoded;
        axisKeyF2 = strings[22];
        altAxisKeyA = strings[3];
        axisKeyF = strings[12];
        axisKeyF1 = strings[7];
        altAxisKeyB = strings[23];
        altAxisKeyC = strings[31];
    }
}
