package unnamed;

import geometry.DoublePoint;
import geom.Matrix32;
import Geometry3.Matrix4;
import geometry.Point3;
import geom.PointSink;
import geom.Tuple;
import Geometry3.Vector3;
import Geometry3.Vector32;

import org.jetbrains.annotations.NotNull;
import annotations.Tag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A prism surface built from a base polygon and a top polygon offset along the base normal.
 */
public class ThickPolygonSurface extends PolygonSurface {
  
  public final static int TYPE_ID = 3419;
  
  public final static int KIND_ONE = 1;
  
  public final static int KIND_TWO = 2;
    
  private float thickness = 0.0f;
  
  private List<Point3> baseVertices;
  
  private List<Point3> topVertices;
  
  private List<Vector32> basePoints;
  
  private List<Vector32> topPoints;
  
  private List<List<Point3>> sideQuads;
  
  private List<List<Vector32>> sidePoints;
  
  private List<LocalFrame> sideFrames;
  
  // encoded string table, decoded once on class load
  private static final String[] STRINGS;
  
  static {
    String[] decoded = new String[152];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0004';
    int position = -1;
    int key = 60;
    boolean lastPart = false;
    if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      // a single character is decoded before the length check
      boolean checkLength = chars.length > 1;
      int index = 0;
      while (!checkLength || index < chars.length) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 3;
            break;
          case 1:
            mask = 87;
            break;
          case 2:
            mask = 73;
            break;
          case 3:
            mask = 116;
            break;
          case 4:
            mask = 55;
            break;
          case 5:
            mask = 50;
            break;
          default:
            mask = 75;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
        checkLength = true;
      }
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\b';
      position = -1;
      key = 65;
      lastPart = true;
    }
    STRINGS = decoded;
  }

  @Override
  public boolean hasAreaProperty() 
  {
    return false;
  }
  
  @Override
  public boolean hasVolumeProperty()
  {
    return false;
  }
  
  @Override
  public boolean hasDensityProperty()
  {
    return false;
  }
  
  @Override
  public boolean hasComponents() {
    return false;
  }
  
  @Override
  public boolean isClosedShape() {
    return true;
  }
  
  /**
   * @param bLocal  true for the unscaled value
   */
  public float getThickness(boolean bLocal)
  {
    return thickness * (bLocal ? 1.0f : getScale());    
  }
  
  @Override
  public void rebuildGeometry()
  {
    // needs complete update
    invalidateCache();
    
    rebuildCache();
    
    setCreated(true);
  }

  public ThickPolygonSurface()
  {
    initFlags();
  }
  
  /**
   * @param env  the app
   * @param idx  the model the prism is in
   */
  public ThickPolygonSurface(App env, MapModel idx)
  {
    super(env, idx);
    
    initFlags();
  }

  private void initFlags()
  {
    closed = true;
    
    editable = true;
    
    solid = true;
    watertight = true;
    
    flat = false;
  }
  
  public void setGeometry(List<Point3> bounds, List<OffsetGroup> offsets, Tuple normal, double thick, boolean bFlip)
  {
    if (CollectionHelper.isEmpty(bounds)) {
      return;
    }

    ConvexPolygon poly = new ConvexPolygon(bounds, false);
    List<Integer> hullIndices = poly.getHullIndices();
    LocalFrame frame = poly.getFrame();    
    
    if (CollectionHelper.isEmpty(hullIndices) || frame == null) {
      return;
    }
    
    // compute the new vertex order
    List<Point3> hull = new ArrayList<Point3>();
    for (Integer index : hullIndices) {
      hull.add(bounds.get(index));
    }
    
    // the plane normal is flipped for a negative thickness
    Tuple polyNormal = frame.getNormal();    
    Tuple planeNormal = normal != null ? new Tuple(normal) : new Tuple(polyNormal);
    if (thick < 0) {
      planeNormal.negate();
    }
    
    List<OffsetGroup> offsetGroups = offsets;
    
    // reverse the winding when the polygon normal and the plane normal are opposite
    if (VectorMath.dot(polyNormal, planeNormal) < 0) {
      hull = PolygonMath.reverse(hull, 0);
      if (!CollectionHelper.isEmpty(offsetGroups)) {
        List<OffsetGroup> revOffsets = new ArrayList<OffsetGroup>();
        for (OffsetGroup group : offsetGroups) {
          List<Point3> vec = PolygonMath.reverse(group.getPoints(), 0);
          revOffsets.add(new OffsetGroup(vec));
        }
        offsetGroups = revOffsets;
      }
    }
    
    super.setBounds(hull, offsetGroups);
    
    if (ShapeTest.isRectangle(hull, Tolerance.EPSILON) && bFlip) {
      rectangle = true;
    }
    
    thickness = (float) Math.max(Math.abs(thick), Tolerance.EPSILON) / getScale();
  }

  @Override
  @Deprecated
  public boolean applyProperties(String props)
  {
    if (props == null || "".equals(props)) {
      return true;
    }
    
    PropertyMap keys = GeometryUtils.parseProperties(props);
    if (keys == null) {
      return true;
    }
    
    boolean ok = true;
    float h = Float.NEGATIVE_INFINITY;
    float topA = Float.NEGATIVE_INFINITY;
    float midA = Float.NEGATIVE_INFINITY;
    
    for (Object item : keys.entries()) {
      Map.Entry entry = (Map.Entry) item;
      String key = (String) entry.getKey();
      String valueStr = (String) entry.getValue();
      
      String lowerKey = key.toLowerCase();
      if (lowerKey.equals(STRINGS[141])) {
        h = Float.parseFloat(valueStr);
      }
      else if (lowerKey.equals(STRINGS[131])) {
        topA = Float.parseFloat(valueStr);
      }
      else if (lowerKey.equals(STRINGS[66])) {
        midA = Float.parseFloat(valueStr);
      }
      else {
        ok = false;
      }
    }
    
    // apply only when all three values are given
    if (h != Float.NEGATIVE_INFINITY && topA != Float.NEGATIVE_INFINITY && midA != Float.NEGATIVE_INFINITY) {
      super.setAreaValues(Math.max(Math.abs(topA), Tolerance.EPSILON) / getScale(),
          Math.max(Math.abs(midA), Tolerance.EPSILON) / getScale());
      this.thickness = Math.max(Math.abs(h), Tolerance.EPSILON) / getScale();
    }
    
    return ok;
  }
  
  /**
   * @param sideIndex
   * @param localCoords  if false, the stored vertices are transformed to world coordinates
   * @return  the side quad
   */
  private List<Point3> getSideQuad(int sideIndex, boolean localCoords)
  {
    List<Point3> pbv = baseVertices;
    List<Point3> ptv = topVertices;
    if (pbv == null || sideIndex >= pbv.size()) {
      return null;
    }
    
    if (ptv == null || sideIndex >= ptv.size()) {
      return null;
    }

    int n = pbv.size();

    // sides are indexed in reverse vertex order
    List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < n; ++i) {
      order.add(n - 1 - i);
    }
    
    int baseVertexIndex = sideIndex;
        
    List<Point3> side = new ArrayList<Point3>();
    
    // a (copies: the world transform below leaves the stored vertices)
    side.add(new Point3(ptv.get(order.get(baseVertexIndex))));
    // b
    side.add(new Point3(pbv.get(order.get(baseVertexIndex))));
    // c
    side.add(new Point3(pbv.get(order.get((baseVertexIndex + 1) % n))));
    // d
    side.add(new Point3(ptv.get(order.get((baseVertexIndex + 1) % n))));
    
    Matrix32 localToWorld = getLocalToWorld();
    if (!localCoords) {
      for (Point3 p : side) {
        localToWorld.transform(p);
      }
    }
    
    return side;
  }

  /**
   * @param sideIndex
   * @param bLocal  true for the unscaled value
   */
  private double getSideArea(int sideIndex, boolean bLocal)
  {
    if (basePolygon == null) {
      return 0;
    }
    
    int n = baseVertices.size();
    
    // sides are indexed in reverse vertex order
    List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < n; ++i) {
      order.add(n - 1 - i);
    }
    
    int baseVertexIndex = order.get((sideIndex + 1) % n);
    
    return basePolygon.getEdgeLength(baseVertexIndex) * (bLocal ? 1.0f : getScale());
  }

  private LocalFrame getSideFrame(int sideIndex)
  {
    if (sideFrames == null) {
      return null;
    }
    
    int n = baseVertices.size();
    
    // sides are indexed in reverse vertex order
    List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < n; ++i) {
      order.add(n - 1 - i);
    }
    
    int baseVertexIndex = sideIndex; // the frames are kept in side order (rebuildCache)
    return sideFrames.get(baseVertexIndex);
  }

  @Override
  public Availability getAvailability(AttributeKey param, Object context)
  {
    SurfaceProperty key = param.as(SurfaceProperty.class);

    if (key != null) {
      switch (key) {
        case AREA:
        case AREAUV:
        case VOLUME:
          return Availability.READ_ONLY;

        default:
          break;
      }
      
      return isReadOnly() ? Availability.READ_ONLY : Availability.ENABLED;
    }

    return super.getAvailability(param, context);
  }

  @Override
  public java.util.stream.Stream<AttributeKey> getAttributeKeys()
  {
    return Stream.concat(
      super.getAttributeKeys(),
      Stream.of(SurfaceProperty.values()));
  }
  
  @Override
  public Object getAttribute(AttributeKey prop)
  {
    SurfaceProperty connector = prop.as(SurfaceProperty.class);
    if (connector == null) {
      return super.getAttribute(prop);
    }
    
    switch (connector) {
        
      case TOP_VERTEX_TABLE:
      {
        Matrix32 localToWorld = getLocalToWorld();
        
        List<Point3> pts = new ArrayList<Point3>();
        for (Point3 p : topVertices) {
          Point3 w = p != null ? new Point3(p) : null;
          if (w != null && localToWorld != null) {
            localToWorld.transform(w);
          }
          pts.add(w);
        }
        
        VertexList vertsList = new VertexList<>(pts, getSelectedTopIndex());
        
        return new VertexEdit(EditType.FULL_LIST, vertsList);
      }

      case HEIGHT:
      {
        return new Quantity<>(LengthUnit.METRE, thickness);
      }

      case VOLUME:
      {
        return new Quantity<>(VolumeUnit.METRE3, getVolume());
      }
      
      case AREAUV:
      {
        return new Quantity<>(AreaUnit.METRE2, getBaseArea());
      }

      case AREA:
      {
        return new Quantity<>(AreaUnit.METRE2, getArea());
      }
      
      default:
        break;
    }
    
    Log.LOGGER.error(STRINGS[52] + getClass().getSimpleName() + STRINGS[85] + prop + "");
    
    return null;
  }
  
  @Override
  public boolean setAttribute(AttributeKey prop, Object value, boolean bFireEvent)
  {
    SurfaceProperty connector = prop.as(SurfaceProperty.class);
    if (connector == null) {
      return super.setAttribute(prop, value, bFireEvent);
    }
    
    Object backup = getAttribute(prop);
        
    switch (connector) {
        
      case TOP_VERTEX_TABLE:
      {
        if (!applyValue(value)) {
          return false;
        }
        break;
      }
      
      case HEIGHT:
      {
        if (!(value instanceof Quantity)) {
          return false;
        }
        Quantity depthParam = (Quantity) value;
        if (!depthParam.is(Quantity.LENGTH)) {
          return false;
        }
        
        setThickness(depthParam.to(LengthUnit.METRE).doubleValue(), bFireEvent);
        break;
      }

      case AREAUV:
      case AREA:
      case VOLUME:
      {
        return false;
      }
      
      default:
        Log.LOGGER.error(STRINGS[88] + getClass().getSimpleName() + STRINGS[138] + prop + "");
        return false;
    }
    
    firePropertyChange(prop, backup, true, bFireEvent, bFireEvent);
    return true;
  }  

  private boolean applyValue(Object value)
  {
    if (value instanceof VertexList) {
      VertexList newVerts = (VertexList) value;

      // the given points are the top vertices
      List<Point3> bounds = new ArrayList<Point3>();
      for (Object item : newVerts) {
        Point3 p = (Point3) item;
        Point3 basePoint = baseFrame != null ? VectorMath.offset(p, baseFrame.getNormal(), -thickness) : new Point3(p);
        bounds.add(basePoint);
      }

      setGeometry(bounds, null, null, thickness, true);
    }
    else if (value instanceof VertexEdit) {
      VertexEdit vertexSelection = (VertexEdit) value;

      switch (vertexSelection.getType()) {
        case SELECT_INDEX:
          selectVertex(mapIndexA(vertexSelection.getIndex()) + baseVertices.size(), true);
          break;

        default:
          Log.LOGGER.error(STRINGS[63] + vertexSelection.getType());
          break;
      }
    }
    else {
      return false;
    }
    
    if (hasComponents()) {
      notifyChanged((AttributeKey) NodeProperty.COMPONENTS, null);
    }
    
    // resets area
    if (hasAreaProperty()) {
      notifyChanged((AttributeKey) NodeProperty.AREA, null);
    }
    
    return true;
  }
  
  /**
   * Updates the cached top vertices, bounds, render points and side frames.
   */
  @Override
  public void rebuildCache()
  {
    super.updateBase(false);
    
    if (thickness <= 0.0f) {
      thickness = Math.max(Math.abs(thickness), Tolerance.EPSILON / getScale());
    }
    
    baseVertices = table.getPoints(STRINGS[8], (Matrix32) null);
    if (baseVertices == null || baseVertices.size() < 3) {
      return;
    }
    
    Matrix32 localToWorld = getLocalToWorld();
    
    topVertices = new ArrayList<Point3>();
    Point3 p = new Point3();
    
    // bounds are collected in local and in world coordinates
    for (Point3 v : baseVertices) {
      localBounds.include((PointSink) v);
      p.set(v);
      if (localToWorld != null) {
        localToWorld.transform(p);
      }
      worldBounds.include((PointSink) p);
      
      Point3 topPoint = baseFrame != null ? VectorMath.offset(v, baseFrame.getNormal(), thickness) : new Point3(v);
      topVertices.add(topPoint);
      
      localBounds.include((PointSink) topPoint);
      p.set(topPoint);
      if (localToWorld != null) {
        localToWorld.transform(p);
      }
      worldBounds.include((PointSink) p);
    }
    
    Matrix32[] texTransforms = computeTextureTransforms(localToWorld, localBounds);
    if (texTransforms != null) {
      this.textureBase = texTransforms[0];
      this.orientation = texTransforms[1];
      this.inverseOrientation = texTransforms[2];
    }
        
    Matrix4 localToSurface = getLocalToSurface();
    
    basePoints = toSurfacePoints(baseVertices, localToSurface);
    topPoints = toSurfacePoints(topVertices, localToSurface);

    // build objects and cache
    int n = baseVertices.size();
    this.sideQuads = new ArrayList<List<Point3>>(n);
    this.sidePoints = new ArrayList<List<Vector32>>(n);
    this.sideFrames = new ArrayList<LocalFrame>(n);
    
    List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < n; ++i) {
      order.add(n - 1 - i);
    }
    
    for (int i = 0; i < n; ++i) {
      List<Point3> vertexSide = getSideQuad(i, true);
      sideQuads.add(vertexSide);
      
      // side points are given in surface coordinates for rendering
      List<Vector32> renderPoints = new ArrayList<Vector32>();
      for (Point3 p0 : vertexSide) {
        Vector32 p1 = new Vector32(p0);
        if (localToSurface != null) {
          localToSurface.transform(p1);
        }
        renderPoints.add(p1);
      }
      sidePoints.add(renderPoints);
      
      LocalFrame localFrame = null;
      Tuple a10 = VectorMath.unitDirection(vertexSide.get(2), vertexSide.get(1)); // c - b
      if (a10 != null && baseFrame != null) {
        Tuple baseU = baseFrame.getNormal();
        
        localFrame = new LocalFrame();
        localFrame.setOrigin(vertexSide.get(1)); // b
        localFrame.setDiagonal((Tuple3f) VectorMath.vectorBetween(vertexSide.get(0), vertexSide.get(2))); // a - c
        localFrame.setAxes(a10, baseU, false, false);
      }
      sideFrames.add(localFrame);      
    }
    
    updateGeometry();
  }
  
  @Override
  public BranchGroup buildRenderGroup(Appearance2 appearanceParams)
  {
    if (appearanceParams == null) {
      return null;
    }
    
    setDirty(false);
    
    AxisGizmo manip = AxisGizmo.getInstance();
    ToolMode toolMode = manip.mode;
    
    boolean highlight = isHighlighted();
    boolean selected = isSelected();
    
    Pick pl = null;
    if (highlight && (manip == null || manip.isTransforming() || toolMode == ToolMode.DEFAULT)) {
      pl = getPick();
    }
    
    Color selectFillColor = null;
    
    // geometries are built from existing points for best runtime
    ThickPolygonSurface that = this;
    List<Point3> pbv = baseVertices;
    List<Point3> ptv = topVertices;
    
    BranchGroup group = new BranchGroup();
    
    int n = pbv.size();
    
    String styleKey = getStyle(appearanceParams.getContext());
    
    // edges
    
    for (int i = 0; i < n; ++i) {
      Point3 p0, p1;

      // vertical edge
      p0 = pbv.get(i);
      p1 = ptv.get(i);
      String selectStyle = (pl != null && pl.type == PickType.EDGE &&
          pl.index != -1 && i == pl.index) ? STRINGS[9] : "";
      
      Shape3D edge = GeometryUtils.createLine(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, 
          getBaseColor(), selectStyle, isPickable(), 0.0f, true, appearanceParams, highlight, selected,
          styleKey);
      if (edge != null) {
        group.addChild(edge);
      }
      
      // base polygon
      p0 = pbv.get(i);
      p1 = pbv.get((i + 1) % n);
      selectStyle = (pl != null && pl.type == PickType.EDGE &&
          pl.index != -1 && i + n == pl.index) ? STRINGS[2] : "";
      
      edge = GeometryUtils.createLine(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, 
          getBaseColor(), selectStyle, isPickable(), 0.0f, true, appearanceParams, highlight, selected,
          styleKey);
      if (edge != null) {
        group.addChild(edge);
      }
      
      // top polygon
      p0 = ptv.get(i);
      p1 = ptv.get((i + 1) % n);
      selectStyle = (pl != null && pl.type == PickType.EDGE &&
          pl.index != -1 && i + 2 * n == pl.index) ? STRINGS[2] : "";
      
      edge = GeometryUtils.createLine(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, 
          getBaseColor(), selectStyle, isPickable(), 0.0f, true, appearanceParams, highlight, selected,
          styleKey);
      if (edge != null) {
        group.addChild(edge);
      }      
    }
      
    String plAppKey = STRINGS[12];
    
    // surface
    
    List<Integer> topIndices = new ArrayList<Integer>();
    List<Integer> sideIndices = new ArrayList<Integer>();

    n = pbv.size();
    
    final int inSide = pl != null && pl.type == PickType.FACE ? pl.index : -1;
    
    if (inSide != -1) {
      for (int k = 0; k < 2 + n; ++k) {
        if (k != inSide) {
          topIndices.add(k);
        }
        else {
          sideIndices.add(k);
        }
      }
    }
    else {
      topIndices = null;
      sideIndices = null;
    }

    Appearance shaderAppearance = Appearance2.create(plAppKey, 
        highlight, selected, getOpacity(), 
        styleKey, selectFillColor, getBaseColor(), appearanceParams,
        true);
    
    Shape3D surf = new Shape3D();
    
    ShapeFactory.setGeometries(surf, buildGeometries(topIndices));
    
    surf.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
    surf.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    surf.setUserData(that);
    surf.setPickable(isPickable());
    surf.setAppearance(shaderAppearance);
    
    group.addChild(surf);
    
    // picked face
    
    if (!CollectionHelper.isEmpty(sideIndices)) {
      Appearance sideAppearance = Appearance2.create(STRINGS[65], 
          highlight, selected, getOpacity(), 
          styleKey, selectFillColor, getBaseColor(), appearanceParams,
          true);
      
      Shape3D sides = new Shape3D();
      
      ShapeFactory.setGeometries(sides, buildGeometries(sideIndices));
      
      sides.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      sides.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      sides.setUserData(that);
      sides.setPickable(isPickable());
      sides.setAppearance(sideAppearance);
      
      group.addChild(sides);      
    }
    
    Matrix32 sceneTransform = getLocalToWorld();
    Matrix32 inverse = new Matrix32(sceneTransform);
    inverse.invert();
    AxisGizmo.drawAllAxes(group, appearanceParams, highlight, selected, styleKey, getBaseColor(),
        new geometry.Matrix42(inverse), null);
    
    return group;
  }

  /**
   * @return  the geometry to be both rendered and exported
   */
  @Override
  public Object getGeometries()
  {
    return buildGeometries(null);
  }
  
  private List<Geometry> buildGeometries(List<Integer> smoothNormalGroups)
  {
    List<Geometry> geoms = ShapeFactory.buildPrism(getSideVertices(0, true), getOffsetGroups(true), getThickness(true),
        smoothNormalGroups);
    return geoms;
  }
  
  @Override
  public List<String> getInfoLines()
  {
    List<String> lines = super.getInfoLines();
      
    lines.add(STRINGS[92] + thickness);

    return lines;
  }

  @Override
  public void parseLines(List<String> lines, Session2 session)
  {
    super.parseLines(lines, session);
    
    String key;
    String value;
    
    for (String line : lines) {
      
      String[] result = line.split(STRINGS[89]);
          
      key = result[0];
      if (result.length == 2) {
        value = result[1];
      }
      else {
        value = "";
      }
      
      if (key.equals(STRINGS[117])) {
        thickness = Float.parseFloat(value.trim());
      }
    }
    
    rebuildCache();
  }

  @Override
  public String getTypeName()
  {
    if (getProperty(STRINGS[133]) != null) {
      return STRINGS[28];
    }
    
    return STRINGS[18];
  }
  
  @Override
  public String getDisplayName()
  {
    return getTypeName();
  }

  @Override
  @Tag
  public String getGeometryId()
  {    
    return getGeometryName(getTypeId());
  }
  
  /**
   * Get a scalar distance to a 3D coordinate.
   * 
   * @param x  world coordinate
   * @param y  world coordinate
   * @param z  world coordinate
   */
  @Override
  public double distanceFrom(double x, double y, double z)
  {
    if (thickness == 0) {
      return super.distanceFrom(x, y, z);
    }
    
    if (baseFrame == null) {
      return Double.POSITIVE_INFINITY;    
    }

    if (basePolygon == null) {
      return Double.POSITIVE_INFINITY;    
    }
    
    Matrix32 localFrame = getWorldToLocal();
    double uvX = AngleConverter.toLocalX(x, y, z, 1.0, (Matrix4f) localFrame);
    double uvY = AngleConverter.toLocalY(x, y, z, 1.0, localFrame);
    double uvZ = AngleConverter.toLocalZ(x, y, z, 1.0, localFrame);
    
    // need to clamp into range of prism height
    final double height = Math.abs(thickness);    
    final double uvH = baseFrame.height(uvX, uvY, uvZ);    
    final double uvA = basePolygon.distanceTo(uvX, uvY, uvZ);
    
    double uvHClamped = 0;
    
    if (uvH < 0 || uvH > height) {
      // distance to the nearer end cap
      final Point3 planePoint = uvH > height ? topVertices.get(0) : baseVertices.get(0);
      final Tuple planeNormal = baseFrame.getNormal();
      final double t = VectorMath.planeDistance(uvX, uvY, uvZ, planePoint.x, planePoint.y, planePoint.z, 
          planeNormal.x, planeNormal.y, planeNormal.z);
      uvHClamped = t;
    }

    return Math.sqrt(uvA * uvA + uvHClamped * uvHClamped) * getScale();
  }

  /**
   * Returns the hit closest to the origin of the ray.
   * 
   * @param rayOrigin  the origin of the ray in world coordinates
   * @param rayDirection  the direction vector of the ray in world coordinates
   */
  @Override
  public Intersection intersect(Vector32 rayOrigin, Vector3 rayDirection)
  {
    List<Pair<Integer, Intersection>> hits = collectHits(rayOrigin, rayDirection, true);
    if (CollectionHelper.isEmpty(hits)) {
      return null;
    }
    
    Intersection result = null;
    double minDist = Double.POSITIVE_INFINITY;
    for (Pair<Integer, Intersection> entry : hits) {
      Intersection hit = entry.getValue();
      if (hit == null) {
        continue;
      }
      double distance = VectorMath.distance(hit.getPoint(), rayOrigin);
      if (distance < minDist) {
        minDist = distance;
        result = hit;
      }
    }
    
    if (result == null) {
      return null;
    }
    
    // use object color
    result.setColor(getBaseColor() != null ? getBaseColor().getRGB() : 0);
    
    return result;
  }

  /**
   * Returns the hits of a ray on base, sides and top, keyed by face index.
   * 
   * @param rayOrigin  the start point of the ray in world coordinates
   * @param rayDirection  the direction vector of the ray in world coordinates
   */
  private List<Pair<Integer, Intersection>> collectHits(Vector32 rayOrigin, Vector3 rayDirection, boolean bLimit)
  {
    if (!isVisible()) {
      return null;
    }
    
    if (!editable || baseVertices == null || topVertices == null) {
      return null;
    }
    
    int n = baseVertices.size();

    Matrix32 worldToLocal = getWorldToLocal();
    double rLx = AngleConverter.toLocalX(rayOrigin.x, rayOrigin.y, rayOrigin.z, 1.0, (Matrix4f) worldToLocal);
    double rLy = AngleConverter.toLocalY(rayOrigin.x, rayOrigin.y, rayOrigin.z, 1.0, worldToLocal);
    double rLz = AngleConverter.toLocalZ(rayOrigin.x, rayOrigin.y, rayOrigin.z, 1.0, worldToLocal);
    
    double rLdx = AngleConverter.toLocalX(rayDirection.x, rayDirection.y, rayDirection.z, 0.0, (Matrix4f) worldToLocal);
    double rLdy = AngleConverter.toLocalY(rayDirection.x, rayDirection.y, rayDirection.z, 0.0, worldToLocal);
    double rLdz = AngleConverter.toLocalZ(rayDirection.x, rayDirection.y, rayDirection.z, 0.0, worldToLocal);
    
    Vector32 rOrigin = new Vector32(rLx, rLy, rLz);
    Vector3 rDir = new Vector3(rLdx, rLdy, rLdz);
    
    List<Pair<Integer, Intersection>> hits = new ArrayList<Pair<Integer, Intersection>>();

    // bottom : local coordinates
    Intersection intersection = basePolygon.intersect(rOrigin, rDir, bLimit, Double.POSITIVE_INFINITY);
    if (intersection != null) {
      Tuple localNormal = intersection.getNormal();
      if (localNormal != null) {
        localNormal.negate();
        intersection.setNormal(Rounding.round(localNormal.x, localNormal.y, localNormal.z, 10));
      }
      
      // world coordinates
      intersection.transform(getLocalToWorld());
      hits.add(new Pair<Integer, Intersection>(0, intersection));
    }
    
    // sides
    for (int sideIndex = 0; sideIndex < n; ++sideIndex) {
      double uA = getSideArea(sideIndex, true);
      
      LocalFrame frame = getSideFrame(sideIndex);
      
      if (frame != null) {
        intersection = frame.intersectSide(rOrigin, rDir, bLimit, uA, thickness);
        if (intersection != null) {
          // world coordinates
          intersection.transform(getLocalToWorld());
          
          hits.add(new Pair<Integer, Intersection>(1 + sideIndex, intersection));
        }
      }
    }

    // top : local coordinates
    rOrigin = VectorMath.offsetPoint(rOrigin, baseFrame.getNormal(), -thickness);
    intersection = basePolygon.intersect(rOrigin, rDir, bLimit, Double.POSITIVE_INFINITY);
    
    if (intersection != null) {
      Vector32 pLocal = intersection.getPoint();
      pLocal = VectorMath.offsetPoint(pLocal, baseFrame.getNormal(), thickness);
      intersection.setPoint(pLocal);
      
      // world coordinates
      intersection.transform(getLocalToWorld());
      hits.add(new Pair<Integer, Intersection>(n + 1, intersection));
    }
    
    return hits;
  }
  
  @Override
  public boolean containsBox(Bounds bounds) 
  {
    if (thickness == 0) {
      return super.containsBox(bounds);
    }
    
    if (baseFrame == null) {
      return false;
    }
    
    if (basePolygon == null) {
      return false;
    }

    // area bounds
    if (worldBounds != null && worldBounds.isSet()) {
      return worldBounds.contains(bounds);
    }
    
    return false;
  }
  
  /**
   * Tests if the coordinates are located inside the prism.
   * 
   * @param x  the world coordinate
   * @param y  the world coordinate
   * @param z  the world coordinate
   */
  @Override
  public boolean containsCoordinate(double x, double y, double z)
  {
    if (thickness == 0) {
      return super.containsCoordinate(x, y, z);
    }
    
    if (baseFrame == null) {
      return false;
    }
    
    if (basePolygon == null) {
      return false;
    }
    
    final double height = Math.abs(thickness);
    
    // convert to UV coordinates
    final Matrix32 localFrame = getWorldToLocal();
    final double uvX = AngleConverter.toLocalX(x, y, z, 1.0, (Matrix4f) localFrame);
    final double uvY = AngleConverter.toLocalY(x, y, z, 1.0, localFrame);
    final double uvZ = AngleConverter.toLocalZ(x, y, z, 1.0, localFrame);

    final double uvH = baseFrame.height(uvX, uvY, uvZ);    
    if (uvH < 0 || uvH > height) {
      return false;
    }
    
    return basePolygon.contains(uvX, uvY, uvZ);
  }

  /**
   * @param thickness  the thickness of the prism
   * @param bFireEvent
   */
  public void setThickness(double thickness, boolean bFireEvent)
  {
    if (this.getBoundsCount() < 3) {
      return;
    }
    
    Quantity oldHeight = new Quantity<>(LengthUnit.METRE, this.thickness);
    Quantity oldTopArea = new Quantity<>(LengthUnit.METRE, getArea());
    Quantity oldMidArea = new Quantity<>(LengthUnit.METRE, getBaseArea());
    Quantity oldVolume = new Quantity<>(LengthUnit.METRE, getVolume());
    
    this.thickness = (float) Math.max(Math.abs(thickness), Tolerance.EPSILON) / getScale();
    
    notifyChanged((AttributeKey) SurfaceProperty.AREA, oldTopArea);
    notifyChanged((AttributeKey) SurfaceProperty.AREAUV, oldMidArea);
    notifyChanged((AttributeKey) SurfaceProperty.VOLUME, oldVolume);
    
    firePropertyChange((AttributeKey) SurfaceProperty.HEIGHT, oldHeight, true, bFireEvent, bFireEvent);
  }
  
  public double getVolume()
  {
    return computeVolume();
  }

  @Override
  public double computeVolume()
  {
    return getScale() * Math.abs(thickness) * getBaseArea();
  }
  
  @Override
  public double getArea() 
  { 
    return computeArea();
  }
  
  @Override
  public double computeArea()
  {
    if (thickness == 0 || this.baseVertices == null) {
      return super.computeArea();
    }
        
    double area = 2 * getBaseArea();
    double height = getScale() * Math.abs(thickness);
    int n = this.baseVertices.size();
    for (int i = 0; i < n; ++i) {
      area += height * (getScale() * VectorMath.length(baseVertices.get(i), baseVertices.get((i + 1) % n)));
    }
    return area;
  }
  
  public double getBaseArea()
  {
    return super.computeArea();
  }

  /**
   * Returns whether the given oriented box intersects this prism.
   * 
   * @param obb  an oriented bounding box
   */
  @Override
  public boolean intersectsVolume(OrientedBox obb) 
  { 
    if (thickness == 0) {
      return super.intersectsVolume(obb);
    }
    
    if (obb.intersectsPolygon(basePoints, true)) {
      return true;
    }
    if (obb.intersectsPolygon(topPoints, true)) {
      return true;
    }
    
    for (int i = 0; i < basePoints.size(); ++i) {
      
      if (obb.intersectsSegment(basePoints.get(i), topPoints.get(i))) {
        return true;
      }
    }
    
    return false;
  }

  @Override
  public Map<AttributeKey, String> getAttributeNames()
  {
    Map<AttributeKey, String> list = super.getAttributeNames();
    
    list.put(NodeProperty.NUM_POINTS, Messages.get(STRINGS[151], new Object[0]));
    list.put(SurfaceProperty.HEIGHT, Messages.get(STRINGS[148], new Object[0]));
    
    list.put(SurfaceProperty.AREAUV, Messages.get(STRINGS[139], new Object[0]));
    list.put(SurfaceProperty.VOLUME, Messages.get(STRINGS[104], new Object[0]));
    
    return list;
  }

  @Override
  public Map<AttributeKey, String> getAttributeValues()
  {
    Map<AttributeKey, String> list = super.getAttributeValues();

    ReportExporter.putFormatted(NodeProperty.NUM_POINTS, getBoundsCount(), list);
    ReportExporter.putFormatted(SurfaceProperty.HEIGHT, getThickness(false), list);
    
    ReportExporter.putFormatted(SurfaceProperty.AREAUV, getBaseArea(), list);
    ReportExporter.putFormatted(SurfaceProperty.VOLUME, getVolume(), list);
    
    return list;
  }
  
  @Override
  public int getVertexCount()
  {
    return 2 * getBoundsCount();
  }

  @Override
  public int getIndexCount()
  {
    // faces convex polygons, base and top
    int faces = 2 * (getBoundsCount() - 2);
    // 2 triangles per side
    int sides = 2 * getBoundsCount();
    
    return faces + sides;
  }
  
  @Override
  public int getNormalCount() 
  { 
    return getVertexCount();
  }

  @Override
  public int getTexCoordCount()
  {
    int faces = 2 * (getBoundsCount() - 2);
    int sides = 2 * getBoundsCount();
    
    return faces + sides;
  }

  @Override
  public int getTypeId() 
  { 
    return TYPE_ID; 
  }
  
  @Override
  public int mapIndexA(int index) 
  {
    return index;
  }

  @Override
  public int mapIndexB(int index) 
  {
    return index;
  }
  
  @Override
  public int getSelectedIndex()
  {
    return getSelectedVertex();
  }
  
  /**
   * @return  the selected vertex index within the top vertices, or -1
   */
  public int getSelectedTopIndex()
  {
    int n = baseVertices.size();
    int i = getSelectedVertex();
    if (i < n) {
      return -1;
    }
    return i - n;
  }

  @Override
  public int findVertexAt(int newCoordX, int newCoordY, Appearance2 appearance, Vector32 worldNormal, 
      double vertexScale)
  {
    return VertexPicker.pickSegment(newCoordX, newCoordY, buildSideSegments(getLocalToSurface()), null/*colors*/, appearance, vertexScale);
  }
  
  /**
   * @param localToSurface
   * @return  the vertical side segments
   */
  private List<Pair<Vector32, Vector32>> buildSideSegments(Matrix4 localToSurface)
  {
    List<Vector32> itemBaseVertices = toSurfacePoints(baseVertices, null);
    List<Vector32> itemTopVertices = toSurfacePoints(topVertices, null);
    
    if (CollectionHelper.isEmpty(itemBaseVertices) || CollectionHelper.isEmpty(itemTopVertices)) {
      return null;
    }

    int n = itemBaseVertices.size();
    
    List<Pair<Vector32, Vector32>> pairs = new ArrayList<Pair<Vector32, Vector32>>();
    for (int i = 0; i < n; ++i) {
      Vector32 v0 = itemBaseVertices.get(i);
      Vector32 v1 = itemTopVertices.get(i);
      
      if (localToSurface != null) {
        // use a new instance for local to surface transformed points
        v0 = new Vector32(v0);
        localToSurface.transform(v0);
        
        // use a new instance for local to surface transformed points
        v1 = new Vector32(v1);
        localToSurface.transform(v1);
      }
      Pair<Vector32, Vector32> p = new Pair<Vector32, Vector32>(v0, v1);
      pairs.add(p);
    }
    
    return pairs;
  }
  
  @Override
  public int findVertexIndex(int newCoordX, int newCoordY, Appearance2 appearance, Vector32 worldNormal,
      double vertexScale)
  {
    Matrix4 localToSurface = getLocalToSurface();
    
    List<Vector32> itemBaseVertices = toSurfacePoints(baseVertices, localToSurface);
    List<Vector32> itemTopVertices = toSurfacePoints(topVertices, localToSurface);
    
    if (itemBaseVertices == null || itemTopVertices == null) {
      return -1;
    }

    int n = itemBaseVertices.size();
    if (n == 0) {
      return -1;
    }

    int indexBase = VertexPicker.pickVertex(newCoordX, newCoordY, itemBaseVertices, null/*colors*/, appearance, vertexScale);
    if (indexBase != -1) {
      return indexBase;
    }
      
    int indexTop = VertexPicker.pickVertex(newCoordX, newCoordY, itemTopVertices, null/*colors*/, appearance, vertexScale);
    if (indexTop != -1) {
      return n + indexTop;
    }
    
    return -1;
  }
  
  /**
   * @param vertexIndex  the accumulated base and top vertex index
   * @param localCoords  if false, the result is transformed to world coordinates
   */
  @Override
  public Point3 getVertex(int vertexIndex, boolean localCoords)
  {
    if (baseVertices == null || topVertices == null) {
      return null;
    }
    
    int n = baseVertices.size();
    if (n == 0) {
      return null;
    }
    
    Point3 result = new Point3();
    
    if (vertexIndex < n) {
      result.set(baseVertices.get(vertexIndex));
    }
    else {
      result.set(topVertices.get(vertexIndex - n));
    }
    
    if (!localCoords) {
      final Matrix32 localToWorld = getLocalToWorld();
      localToWorld.transform(result);
    }
    
    return result;
  }
  
  @Override
  public int hitTest(int appWindowPointX, int appWindowPointY, 
      Appearance2 appearanceParams, Vector32 planePoint, double pickPrecision)
  {
    PickRay pr = new PickRay(appearanceParams, null, new DoublePoint(appWindowPointX, appWindowPointY),
        getTransform());
    
    final Vector32 origin = pr.origin;

    List<Pair<Integer, Intersection>> hits = collectHits(origin, pr.direction, true);
    if (CollectionHelper.isEmpty(hits)) {
      return -1;
    }

    // get closest face hit 
    
    double minDist = Double.POSITIVE_INFINITY;
    int result = -1;

    for (Pair<Integer, Intersection> item : hits) {
      int pickId = item.getKey();
      Intersection hit = item.getValue();
      if (hit == null) {
        continue;
      }
      
      double distance = VectorMath.distanceBetween((Tuple3d) origin, (Tuple3d) hit.getHitPoint());
      if (distance < minDist) {
        minDist = distance;
        result = pickId;
      }
    }
    
    return result;
  }
  
  /**
   * @return  true, if the entity was modified
   */
  @Override
  public boolean dragVertex(AxisGizmo manip, Appearance2 appearanceParams, 
      PointerEvent event, int prevWorldX, int prevWorldY, Vector32 planePoint, 
      boolean bDefaultRotation, DataRow store)
  {
    VertexList<Point3> vertices = getVertexList(false);
    
    Pick l = getPick();
    if (l == null || l.type != PickType.VERTEX || l.space != PickSpace.SCENE ||
        l.index == -1) {
      return false;
    }
    
    // vertex index
    int vertexIndex = l.index;

    final ToolMode editMode = manip.mode;
    
    DragContext.getInstance().begin(editMode, null, this, manip.getOrigin());
    
    PropertyMap range = DragContext.getInstance().getRange();
    
    PickRay pr = new PickRay(appearanceParams, new DoublePoint(prevWorldX, prevWorldY),
        new DoublePoint(event.x, event.y), getTransform());
    
    boolean bChanged = moveSelectedVertex(vertexIndex, range, pr.origin, pr.direction, pr.up);
    if (bChanged) {
      onVerticesChanged(vertices);
    }
    return bChanged;
  }
  
  /**
   * Reset depending components.
   */
  @Override
  protected void onVerticesChanged(VertexList<Point3> oldCoords)
  {
    super.onVerticesChanged(oldCoords);

    notifyChanged((AttributeKey) SurfaceProperty.AREA, null);
    notifyChanged((AttributeKey) SurfaceProperty.AREAUV, null);
    notifyChanged((AttributeKey) SurfaceProperty.VOLUME, null);
  }

  /**
   * @return  true, if the entity was modified
   */
  @Override
  public boolean dragEdge(AxisGizmo manip, Appearance2 appearanceParams, 
      PointerEvent event, int prevWorldX, int prevWorldY, Vector32 planePoint, 
      boolean bDefaultRotation, DataRow store)
  {
    VertexList<Point3> vertices = getVertexList(false);
    
    Pick l = getPick();
    if (l == null || l.type != PickType.EDGE || l.space != PickSpace.SCENE ||
        l.index == -1) {
      return false;
    }
    
    // edge index
    int edgeIndex = l.index;
    if (edgeIndex == -1) {
      return false;
    }

    final ToolMode editMode = manip.mode;
    
    DragContext.getInstance().begin(editMode, null, this, manip.getOrigin());
    
    PropertyMap range = DragContext.getInstance().getRange();
    
    PickRay pr = new PickRay(appearanceParams, new DoublePoint(prevWorldX, prevWorldY),
        new DoublePoint(event.x, event.y), getTransform());

    boolean bChanged = dragVertexPoint(edgeIndex, range, pr.origin, pr.direction, pr.up);
    if (bChanged) {
      onVerticesChanged(vertices);
    }
    return bChanged;
  }
  
  /**
   * @return  true, if the entity was modified
   */
  @Override
  public boolean dragFace(AxisGizmo manip, Appearance2 appearanceParams, 
      PointerEvent event, int prevWorldX, int prevWorldY, Vector32 planePoint, 
      boolean bDefaultRotation, DataRow store)
  {
    VertexList<Point3> vertices = getVertexList(false);
    
    Pick l = getPick();
    if (l == null || l.type != PickType.FACE || l.space != PickSpace.SCENE ||
        l.index == -1) {
      return false;
    }
    
    // face index
    int faceIndex = l.index;
    if (faceIndex == -1) {
      return false;
    }
    
    final ToolMode editMode = manip.mode;
    
    DragContext.getInstance().begin(editMode, null, this, manip.getOrigin());
    
    PropertyMap range = DragContext.getInstance().getRange();
    
    PickRay pr = new PickRay(appearanceParams, new DoublePoint(prevWorldX, prevWorldY),
        new DoublePoint(event.x, event.y), getTransform());
    
    boolean bChanged = dragFacePoint(faceIndex, range, pr.origin, pr.direction, pr.up);
    if (bChanged) {
      onVerticesChanged(vertices);
    }
    return bChanged;
  }

  /**
   * @param vertexIndex  the accumulated index of top and base vertices
   * @param currPos  the current world coordinates of the mouse position
   */
  private boolean moveSelectedVertex(int vertexIndex, PropertyMap range, Vector32 currPos,
      Vector3 viewVector, Vector3 upVector)
  {
    if (vertexIndex != -1 && range != null && baseVertices != null) {
      return dragVertexPoint(vertexIndex % baseVertices.size(), range, currPos, viewVector, upVector);
    }
    
    return false;
  }
  
  /**
   * Removes a vertex; the polygon keeps 3 vertices at least.
   * 
   * @param manip
   * @param vertexIndex  the vertex to be removed by index
   * @param bFireEvent
   */
  @Override
  public void removeVertex(AxisGizmo manip, int vertexIndex, boolean bFireEvent)
  {
    if (rectangle || fixedShape) {
      return;
    }
    
    if (baseVertices == null) {
      return;
    }
    
    // needs to stay 3 points at least
    int n = baseVertices.size();
    if (n <= 3) {
      return;
    }
    
    // store old values for undo
    VertexList<Point3> oldVerts = getVertexList(false);
    
    int index = vertexIndex % n;
    
    // create new vertices
    List<Point3> vertices = new ArrayList<Point3>();
    vertices.addAll(baseVertices);
    vertices.remove(index);
    
    setGeometry(vertices, getOffsetGroups(true), null/*normal*/, thickness, true);

    firePropertyChange(NodeProperty.VERTEX_TABLE, oldVerts, true, false, false);
  }
  
  @Override    
  public void tryRemoveVertex(AxisGizmo manip, int vIndex, boolean bFireEvent)
  {
    if (rectangle || fixedShape) {
      return;
    }
    
    if (baseVertices == null) {
      return;
    }
    
    // needs to stay 3 points at least
    int n = baseVertices.size();
    if (n <= 3) {
      return;
    }
    
    if (vIndex < n) {
      removeVertex(manip, vIndex, bFireEvent);
    }
  }
  
  /**
   * Drags a base vertex or, for indices beyond the vertex count, an edge.
   * 
   * @param vIndex  the vertex or edge index
   * @param Ps  drag point, world coordinates
   * @param V  view vector, world coordinates
   * @param U  up vector, world coordinates
   */
  private boolean dragVertexPoint(int vIndex, PropertyMap range, Vector32 Ps, Vector3 V, Vector3 U)
  {
    boolean bChanged = false;
    
    if (vIndex == -1) {
      return false;
    }
    
    if (range == null || U == null || V == null || Ps == null) {
      return false;
    }
    
    List<Point3> vector = (List<Point3>) range.get(STRINGS[149]);
    if (vector == null) {
      return false;
    }
    int n = vector.size();
    
    if (!editable) {
      return false;
    }
    if (vector.size() < 3) {
      return false;
    }
    
    Vector3 planeNormal = (Vector3) range.get(STRINGS[11]);
    if (planeNormal == null) {
      return false;
    }
    Tuple N = new Tuple(planeNormal);
    
    Matrix32 Mw2b = (Matrix32) range.get(STRINGS[51]);
    if (Mw2b == null) {
      return false;
    }
    
    Matrix32 Mw2a = (Matrix32) range.get(STRINGS[39]);
    if (Mw2a == null) {
      return false;
    }
    
    Point3 M = new Point3(Ps);
    Mw2a.transform(M);

    // view vector
    Tuple Vt = new Tuple(V);
    Mw2a.transform(Vt);
    
    // up vector
    Tuple Ut = new Tuple(U);
    Mw2a.transform(Ut);
    
    if (vIndex < n) {
      // vertex drag
      Point3 m = vector.get(vIndex);
      Tuple dragNormal = new Tuple(N);
      
      Point3 Pi = VectorMath.closestPoint(M, Ut, m, dragNormal, false);
      Point3 Ms = VectorMath.intersectPlane(Pi, dragNormal, M, Vt);
      if (Pi != null && Ms != null) {
        PropertyMap moves = VertexTable.constrainMove(vector, vIndex, new Vector32(Ms), rectangle, editable, dragNormal, null);
        if (moves != null) {
          List<Point3> newPts = new ArrayList<Point3>();
          newPts.addAll(vector);
          
          for (Object item : moves.entries()) {
            Map.Entry entry = (Map.Entry) item;
            int index = (Integer) entry.getKey();
            Point3 value = (Point3) entry.getValue();
            if (value != null && index != -1) {
              newPts.set(index, value);
            }
          }
          
          // test for inverted normal
          Vector3 oldNormal = PolygonMath.normal(vector);
          Vector3 newNormal = PolygonMath.normal(newPts);
          if (oldNormal != null && newNormal != null && VectorMath.dotVec(oldNormal, newNormal) > 0.0) {
            Point3 p = new Point3(Ms);
            Mw2b.transform(p);
            this.table.moveVertex(vIndex, new Vector32(p), getLocalToWorld(), getBaseTransform(), fixedShape, rectangle,
                editable, baseFrame);
            bChanged = true;
          }
          return bChanged;
        }
        return bChanged;
      }
      return false;
    }
    
    // edge drag: both edge vertices move along the edge plane normal
    int mInd = vIndex % n;
    int pInd = (mInd + 1) % n;
    
    Point3 m = vector.get(mInd);
    Point3 p = vector.get(pInd);
    
    final Tuple a10 = VectorMath.cross(N, VectorMath.unitDirection(m, p));
    
    Point3 Ms = VectorMath.intersectPlane(m, a10, M, Ut);
    double l = VectorMath.dot(VectorMath.subtract(Ms, VectorMath.closestPoint(M, Vt, Ms, a10, false)), a10);

    VertexTable vTable = this.table;
    
    vTable.setEntry(mInd, STRINGS[126], (Point3) null, (Matrix32) null, (String) null);
    
    Point3 mNew = VectorMath.offset(m, a10, l);

    this.table.setEntry(mInd, STRINGS[82], mNew, null, null);
    
    this.table.setEntry(pInd, STRINGS[42], (Point3) null, (Matrix32) null, (String) null);
    
    Point3 pNew = VectorMath.offset(p, a10, l);
    
    this.table.setEntry(pInd, STRINGS[8], pNew, null, null);
    
    invalidateCache();

    bChanged = true;
    return bChanged;
  }
  
  /**
   * @param faceIndex  prism face indices are : base [0], sides [1..n], top [n + 1]
   * @param range  the coordinate range for the hit face
   * @return  true, if the entity was modified
   */
  private boolean dragFacePoint(int faceIndex, PropertyMap range, Vector32 Ps, Vector3 V, Vector3 U)
  {
    boolean bChanged = false;
    
    if (faceIndex == -1) {
      return false;
    }
    
    if (range == null) {
      return false;
    }
    
    List<Point3> vector = (List<Point3>) range.lookup(STRINGS[149]);
    if (vector == null) {
      return false;
    }
    if (!editable) {
      return false;
    }
    if (vector.size() < 3) {
      return false;
    }
    
    Vector3 planeNormal = (Vector3) range.lookup(STRINGS[11]);
    if (planeNormal == null) {
      return false;
    }
    Tuple N = new Tuple(planeNormal);
    
    double depth = range.getDouble(STRINGS[31], 0.0);
    
    if ((Matrix32) range.lookup(STRINGS[106]) == null) {
      return false;
    }
    
    Matrix32 Mw2a = (Matrix32) range.lookup(STRINGS[56]);
    if (Mw2a == null) {
      return false;
    }
    
    Point3 M = new Point3(Ps);
    Mw2a.transform(M);

    // view vector
    Tuple Vt = new Tuple(V);
    Mw2a.transform(Vt);
    
    // up vector
    Tuple Ut = new Tuple(U);
    Mw2a.transform(Ut);
    
    Point3 Pl;  // point on line
    Tuple Dl; // line direction
    
    int n = vector.size();
    
    if (faceIndex == 0) {
      Dl = N;
      Pl = vector.get(0);
    }
    else if (faceIndex == n + 1) {
      // top
      Dl = N;
      Pl = VectorMath.offset(vector.get(0), N, depth);
    }
    else {
      List<Point3> sideVertices = getSideVertices(faceIndex, true);
      Vector3 sideNormal = PolygonMath.normal(sideVertices);
      if (sideNormal == null) {
        return false;
      }
      
      Dl = new Tuple(sideNormal);
      Dl.normalize();
      
      Pl = sideVertices.get(0);
    }
    
    Point3 Pi = VectorMath.intersectPlane(Pl, Dl, M, Ut);
    Point3 Ph = VectorMath.closestPoint(M, Vt, Pi, Dl, false/*constrainDirection*/);
    if (Pi == null || Ph == null) {
      return false;
    }

    double drag = VectorMath.dot(VectorMath.subtract(Pi, Ph), Dl);
    
    if (faceIndex == 0) {
      
      double newDepth = depth - drag;
      if (newDepth < Tolerance.EPSILON) {
        // clamp depth above zero
        newDepth = Tolerance.EPSILON;
        drag = depth - newDepth;
      }
           
      List<Point3> newPoly = new ArrayList<Point3>();
      for (int i = 0; i < n; ++i) {
        newPoly.add(VectorMath.offset(vector.get(i), N, drag));
      }
      
      setGeometry(newPoly, getOffsetGroups(true), null/*normal*/, newDepth, true);
      
      bChanged = true;
      return bChanged;
    }
    
    if (faceIndex == n + 1) {
      
      double newDepth = depth + drag;
      if (newDepth < Tolerance.EPSILON) {
        // clamp depth above zero
        newDepth = Tolerance.EPSILON;
      }
      
      setGeometry(vector, getOffsetGroups(true), null/*normal*/, newDepth, true);
      
      bChanged = true;
      return bChanged;
    }
    
    // side face: both side vertices move along the side normal
    int k0 = faceIndex - 1;
    
    // sides are indexed in reverse vertex order
    List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < n; ++i) {
      order.add(n - 1 - i);
    }
    
    int i1 = order.get(k0);
    int i2 = order.get((k0 + 1) % n);
    
    Point3 mo = vector.get(i1);
    Point3 mc = vector.get(i2);
    
    Point3 qo = VectorMath.offset(mo, Dl, drag);
    Point3 qc = VectorMath.offset(mc, Dl, drag);
    
    // test for inverted normal
    List<Point3> newPts = new ArrayList<Point3>();
    newPts.addAll(vector);
    newPts.set(i1, qo);
    newPts.set(i2, qc);
    
    Vector3 oldNormal = PolygonMath.normal(vector);
    Vector3 newNormal = PolygonMath.normal(newPts);
    if (oldNormal != null && newNormal != null && VectorMath.dotVec(oldNormal, newNormal) > 0.0) {
      VertexTable dv = this.table;
      dv.setEntry(i1, STRINGS[42], (Point3) null, (Matrix32) null, (String) null);
      this.table.setEntry(i1, STRINGS[8], qo, null, null);
      
      this.table.setEntry(i2, STRINGS[42], (Point3) null, (Matrix32) null, (String) null);
      this.table.setEntry(i2, STRINGS[8], qc, null, null);

      invalidateCache();
      bChanged = true;
    }
    
    return bChanged;
  }

  @Override
  public PropertyMap serialize() 
  {
    PropertyMap store = super.serialize();
    
    List<Point3> ptBV = baseVertices;
    List<Point3> ptTV = topVertices;
    
    if (CollectionHelper.isEmpty(ptBV) || CollectionHelper.isEmpty(ptTV)) {
      return store;
    }
    
    Vector3 baseNormal = new Vector3(baseFrame.getNormal());
    int n = ptBV.size();

    List<Point3> bounds = new ArrayList<Point3>();
    List<Point3> heights = new ArrayList<Point3>();
    
    for (int i = 0; i < n; ++i) {
      bounds.add(new Point3((Tuple3f) ptBV.get(i)));
      heights.add(new Point3((Tuple3f) ptTV.get(i)));
    }

    store.put(STRINGS[125], bounds);
    store.put(STRINGS[14], heights);
    store.put(STRINGS[44], baseNormal);
    store.put(STRINGS[116], Float.valueOf(Math.abs(thickness)));
    
    return store;
  }

  /**
   * @param vertexIndex  [0..n: vertical edges | n..2n: base edges | 2n..3n: top edges]
   * @param localCoords  if false, the result is transformed to world coordinates
   */
  @Override
  public Point3[] getEdgeVertices(int vertexIndex, boolean localCoords)
  {
    if (vertexIndex == -1) {
      return null;
    }
    
    if (baseVertices == null || topVertices == null) {
      return null;
    }
    
    int n = baseVertices.size();
    if (n == 0) {
      return null;
    }
    
    Point3[] result = new Point3[2];
    
    result[0] = new Point3();
    result[1] = new Point3();
    
    label:
    {
      if (vertexIndex < n) {
        // vertical edge
        result[0].set(baseVertices.get(vertexIndex));
        result[1].set(topVertices.get(vertexIndex));
        break label;
      }
      else if (vertexIndex < n + n) {
        // base edge
        result[0].set(baseVertices.get(vertexIndex - n));
        result[1].set(baseVertices.get((vertexIndex - n + 1) % n));
        break label;
      }
      else {
        // top edge
        result[0].set(topVertices.get(vertexIndex - n - n));
        result[1].set(topVertices.get((vertexIndex - n - n + 1) % n));
      }
    }

    if (!localCoords) {
      final Matrix32 localToWorld = getLocalToWorld();
      localToWorld.transform(result[0]);
      localToWorld.transform(result[1]);
    }
    
    return result;
  }
  
  /**
   * @param index  [0: base polygon | 1..n: sides | n+1: top polygon]
   * @param localCoords  if false, the result is transformed to world coordinates
   */
  @Override
  public List<Point3> getSideVertices(int index, boolean localCoords)
  {
    if (!editable) {
      return null;
    }
    
    if (baseVertices == null || baseVertices.size() < 3) {
      return null;
    }
    
    if (topVertices == null || topVertices.size() < 3) {
      return null;
    }
    
    int n = baseVertices.size();
    if (index < 0 || index > n + 1) {
      return null;
    }
        
    final Matrix32 localToWorld = getLocalToWorld();
    
    List<Point3> result;
    
    if (index == 0 || index == n + 1) {
      List<Point3> list = index == 0 ? baseVertices : topVertices;
      result = new ArrayList<Point3>();
      for (Point3 p : list) {
        Point3 p0 = new Point3(p);
        if (!localCoords) {
          localToWorld.transform(p0);
        }
        result.add(p0);
      }
    }
    else {
      result = getSideQuad(index - 1, localCoords);
    }
    
    return result;
  }
  
  /**
   * Paints the vertex markers and outline edges.
   * 
   * @param appearance
   * @param g2d
   */
  @Override
  public void paintOverlay(Appearance2 appearance, Graphics2D g2d)
  {    
    if (CollectionHelper.isEmpty(baseVertices) || CollectionHelper.isEmpty(topVertices)) {
      super.paintOverlay(appearance, g2d);
      return;
    }
        
    ActiveItem editMode = ActiveItem.getInstance();
        
    boolean bCreate = isCreating(appearance.getContext(), false, true);

    Color selectVertexOutlineColor = Appearance2.findColor(Selection2.SELECTED_VERTEX, "", 
        getBaseColor(), null, appearance);
    
    Color primaryFillColor = Color.DARK_GRAY;
    Color secondaryOutistyleColor = Color.WHITE;
    
    if (bCreate) {
      secondaryOutistyleColor = getBaseColor();
      primaryFillColor = selectVertexOutlineColor;
    }
    
    int selectedIndex = getSelectedVertex();

    int n = baseVertices.size();
    Vector32 item = new Vector32();
    Vector32 vp = new Vector32();
    
    AxisGizmo iman = AxisGizmo.getInstance();
    if (showsOutline() && getBoundsCount() > 1) {
      
      if (!iman.isHidden()) {
        
        for (int i = 0; i < n; ++i) {
          item = basePoints.get(i);
          if (i != selectedIndex) {
            LineDrawer.drawVertex(item, 1 + 5, appearance, g2d, 
                secondaryOutistyleColor, primaryFillColor, true, 
                true, MarkerShape.SMALL);
          }
          else {
            LineDrawer.drawVertex(item, 1 + 11,  appearance, g2d, 
                secondaryOutistyleColor, primaryFillColor, true, 
                true, MarkerShape.LARGE);
          }
        }
        
        for (int i = 0; i < n; ++i) {
          vp = topPoints.get(i);
          if (i + n != selectedIndex) {
            LineDrawer.drawVertex(vp, 1 + 5, appearance, g2d, 
                secondaryOutistyleColor, primaryFillColor,
                true, true, MarkerShape.SMALL);
          }
          else {
            LineDrawer.drawVertex(vp, 1 + 11, appearance,
                g2d, secondaryOutistyleColor, primaryFillColor,
                true, true, MarkerShape.LARGE);
          }
        }
      }

      if (rectangle) {

        if (n == 4) {
          // find the base vertex closest to the click point
          Vector32 baseRotPoint = appearance.getFocus(null);
          int baseRotIndex = -1;
          double minRotDistance = Double.POSITIVE_INFINITY;
          for (int i = 0; i < n; ++i) {
            double len = VectorMath.distanceTo(baseRotPoint, (Tuple3d) basePoints.get(i));
            if (len < minRotDistance) {
              minRotDistance = len;
              baseRotIndex = i;
            }
          }

          item = basePoints.get(baseRotIndex);

          LineDrawer.drawLine(item, basePoints.get((baseRotIndex + 1) % n),
              0.01, Color.white, appearance, g2d);
          LineDrawer.drawLine(item, basePoints.get((baseRotIndex + 3) % n),
              0.01, Color.white, appearance, g2d);
          
          // find top rot point
          
          int topRotIndex = -1;
          double minTopRotDistance = Double.POSITIVE_INFINITY;
            
          for (int i = 0; i < n; ++i) {
            double len = VectorMath.distanceTo(baseRotPoint, (Tuple3d) topPoints.get(i));
            if (len < minTopRotDistance) {
              minTopRotDistance = len;
              topRotIndex = i;
            }
          }
          
          if (topRotIndex != -1) {
            LineDrawer.drawLine(basePoints.get(topRotIndex), topPoints.get(topRotIndex),
                0.01, Color.cyan, appearance, g2d);
          }
        }
      }
      else {
        for (int i = 0; i < n - 1; ++i) {
          LineDrawer.drawLine(basePoints.get(i), basePoints.get((i + 1) % n),
              0.01, Color.white, appearance, g2d);
        }
        
        if (closed) {
          LineDrawer.drawLine(basePoints.get(n - 1), basePoints.get(0),
              0.01, Color.white, appearance, g2d);
        }
      }
      
      // mark selected vertex with highlight color
      final int vertexIndex = getSelectedVertex();
      if (vertexIndex != -1) {
        LineDrawer.drawMarker(getVertexAt(getSelectedVertex()), null/*axisVector*/, 
            editMode.getMarkerSize(), getStateColor(Selection2.SELECTED), 
            appearance, g2d);
      }
    }
    
    super.paintOverlay(appearance, g2d);
  }

  @Override
  public int getSnapType()
  {
    if (!editable) {
      return -1;
    }
    if (!rectangle) {
      return 1 + 2 + 8;
    }
    return 2;
  }
  
  /**
   * @return  the local transform, or null if there is none
   */
  @Override
  public Matrix32 getLocalTransform()
  {
    if (!editable) {
      return null;
    }
    
    if (!rectangle) {
      return getLocalToWorld();
    }
    
    LocalFrame frame = new LocalFrame();
    
    Vector32 translation = getSnapSegment().getStart();
    if (translation == null) {
      return null;
    }
    
    frame.set(baseFrame);
    frame.setOrigin((Tuple3d) translation);

    return frame.toMatrix();
  }
  
  @Override
  public List<String> getInfoText()
  {
    if (!editable) {
      return null;
    }
    
    List<String> infoLines = new ArrayList<String>();
    
    if (rectangle) {
      double leg1 = getLengthU(false) * 1000.0f;
      double leg2 = getLengthV(false) * 1000.0f;
      double edge0 = getThickness(false) * 1000.0f;
      infoLines.add(STRINGS[129] + String.format(Locale.US, STRINGS[105], Double.valueOf(leg1)) 
          + STRINGS[3] + String.format(Locale.US, STRINGS[54], Double.valueOf(leg2)) 
          + STRINGS[0] + String.format(Locale.US, STRINGS[54], Double.valueOf(edge0)));
      
      return infoLines;
    }
    
    SceneItem superObj = getParentItem();
    if (superObj != null) {
      infoLines = superObj.getInfoText();
    }
    
    return infoLines;
  }
  
  /**
   * Writes a presence flag and the thickness after the base data.
   */
  @Override
  public void writeExternal(@NotNull ExportContext context)
  {
    super.writeExternal(context);
    
    try {
      context.getStream().writeBoolean(true);
      context.getStream().writeFloat(thickness);
    } catch (Exception e) {
      Log.LOGGER.error(Log.format(e));
    }
  }
  
  @Override
  public boolean readExternal(DataInputStream stream, String connectorId, String connectorType)
  {
    super.readExternal(stream, connectorId, connectorType);
    
    try {
      thickness = 0;
      boolean bHasThickness = stream.readBoolean();
      if (bHasThickness) {
        thickness = stream.readFloat();
      }
      
      rebuildCache();
      return true;
    } catch (Exception e) {
      Log.LOGGER.debug(Log.format(e));
      return false;
    }
  }
  
  @Override
  public Mesh buildMesh(boolean bTexCoords, boolean bFaces, double scale, int decimals, double offset,
      boolean bNormals, boolean bColors)
  {
    List<Point3> baseVertices = this.baseVertices;
    List<Point3> topVertices = this.topVertices;
    
    if (baseVertices == null || baseVertices.size() < 3) {
      return null;
    }
    
    if (topVertices == null || topVertices.size() < 3) {
      return null;
    }
    
    if (baseFrame == null) {
      return null;
    }
    
    String materialName = getMaterial() != null ? getMaterial().getName() : "";
    List materials = MaterialLibrary.getMaterials();
    
    int n = baseVertices.size();
    
    Mesh mesh = new Mesh(null);
    mesh.vertices = new Vector32[2 * n];
    int texIndex = 0;
    if (bTexCoords) {
      mesh.texCoords = new TexCoord2f[2 * n + n * 4];
    }
    
    Matrix32 localToWorld = getLocalToWorld();
    mesh.setTransform(new Matrix4(localToWorld));
    
    // base vertices first, then top vertices
    for (int i = 0; i < n; ++i) {
      mesh.vertices[i] = new Vector32((Tuple3f) baseVertices.get(i));
      mesh.vertices[n + i] = new Vector32((Tuple3f) topVertices.get(i));
    }
    
    for (int i = 0; i < n; ++i) {
      List<Point3> quad = new ArrayList<Point3>();
      quad.add(baseVertices.get(i));
      quad.add(baseVertices.get((i + 1) % n));
      quad.add(topVertices.get((i + 1) % n));
      quad.add(topVertices.get(i));
    }
    
    mesh.groups = new ArrayList<>();
    MeshGroup group = new MeshGroup("");
    mesh.groups.add(group);
    
    // side faces
    for (int i = n - 1; i >= 0; --i) {
      MeshFace face = new MeshFace();
      group.addFace(face);
      face.addIndex(i);
      face.addIndex((i + 1) % n);
      face.addIndex(n + (i + 1) % n);
      face.addIndex(n + i);
    }
    
    // top face
    MeshFace top = new MeshFace();
    group.addFace(top);
    for (int i = 0; i < n; ++i) {
      top.addIndex(n + i);
    }
    
    // bottom face
    MeshFace bottom = new MeshFace();
    group.addFace(bottom);
    for (int i = 0; i < n; ++i) {
      bottom.addIndex(n - 1 - i);
    }
    
    if (bFaces) {
      for (Object item : group.faces) {
        MeshFace face = (MeshFace) item;
        String faceName = STRINGS[150] + String.valueOf(Log.nextId());
        texIndex = mesh.appendFace(face, getTransform(), materialName, faceName, texIndex, materials, bFaces, scale,
            offset, decimals, false, null);
      }
    }
    
    mesh.finish();
    return mesh;
  }
  
  @Override
  public boolean isPrism()
  {
    return true;
  }
    
  @Override
  public boolean isFillable()
  {
    return true;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }
  
  /**
   * Returns the size of the serialized entity.
   */
  @Override
  public int getSerializedSize()
  {
    List<Point3> side = baseVertices;
    if (CollectionHelper.isEmpty(side)) {
      return 0;
    }
    
    int n = side.size();
    
    return 1 + 2 * (17 + 7 * n) + n * 45;
  }
  
  /**
   * Writes the thickness, base and top vertices and the side quads.
   * 
   * @param buf
   */
  @Override
  public boolean writeToBuffer(ByteBuffer buf)
  {
    List<Point3> baseVertices = this.baseVertices;
    int n = baseVertices.size();
    
    ConvexPolygon hull = new ConvexPolygon(baseVertices, false);
    if (!hull.isValid()) {
      return false;
    }
    
    // thickness
    buf.putFloat(Math.abs(thickness));
    
    ConvexPolygon.write(buf, baseVertices);
    ConvexPolygon.write(buf, topVertices);
    
    for (int i = 0; i < n; ++i) {
      ConvexPolygon.write(buf, getSideQuad(i, true));
    }
    
    return true;
  }

  /**
   * @return  the help text to be displayed in the entity property editor
   */
  public static String getHelpText()
  {
    List<String> list = new ArrayList<String>();
    
    list.addAll(getHelpLines());

    list.add(STRINGS[45]);
    list.add("");
    list.add(STRINGS[81]);
    list.add(STRINGS[135]);
    list.add(STRINGS[143]);
    list.add(STRINGS[134]);
    list.add(STRINGS[59]);
    list.add(STRINGS[15]);
    list.add(STRINGS[140]);
    list.add(STRINGS[111]);

    list.add("");
    list.add("");
    list.add("");
    
    return String.join("\n", list);
  }
  
  public static List<String> getHelpLines()
  {
    List<String> list = new ArrayList<String>();
    
    list.add(STRINGS[107]);
    list.add("");
    list.add(STRINGS[120]);
    list.add(STRINGS[7]);
    list.add(STRINGS[38]);
    list.add(STRINGS[98]);
    list.add(STRINGS[10]);
    list.add(STRINGS[4]);
    list.add(STRINGS[60]);
    list.add(STRINGS[67]);
    list.add(STRINGS[73]);
    list.add(STRINGS[64]);
    list.add(STRINGS[147]);
    list.add(STRINGS[84]);
    list.add(STRINGS[53]);
    list.add(STRINGS[32]);
    list.add(STRINGS[74]);
    list.add(STRINGS[142]);
    list.add(STRINGS[80]);
    list.add(STRINGS[101]);
    list.add(STRINGS[112]);
    list.add(STRINGS[127]);
    list.add(STRINGS[16]);
    list.add(STRINGS[86]);
    list.add(STRINGS[26]);
    list.add(STRINGS[5]);
    list.add(STRINGS[21]);
    list.add(STRINGS[96]);
    list.add(STRINGS[143]);
    list.add(STRINGS[61]);
    list.add(STRINGS[109]);
    list.add(STRINGS[69]);
    list.add(STRINGS[77]);
    list.add(STRINGS[103]);
    list.add(STRINGS[76]);
    list.add(STRINGS[55]);
    list.add(STRINGS[40]);
    list.add(STRINGS[93]);
    list.add(STRINGS[41]);
    list.add(STRINGS[144]);
    list.add(STRINGS[37]);
    list.add(STRINGS[118]);
    list.add(STRINGS[62]);
    list.add(STRINGS[22]);
    list.add(STRINGS[130]);
    list.add(STRINGS[48]);
    list.add(STRINGS[114]);
    list.add(STRINGS[34]);
    list.add(STRINGS[100]);
    list.add(STRINGS[78]);
    list.add(STRINGS[35]);
    list.add(STRINGS[49]);
    list.add(STRINGS[122]);
    list.add(STRINGS[94]);
    list.add(STRINGS[6]);
    list.add(STRINGS[97]);
    list.add(STRINGS[137]);
    list.add(STRINGS[136]);
    list.add(STRINGS[79]);
    list.add(STRINGS[43]);
    list.add(STRINGS[123]);
    list.add(STRINGS[132]);
    list.add(STRINGS[57]);
    list.add(STRINGS[13]);
    list.add(STRINGS[46]);
    list.add(STRINGS[33]);
    list.add(STRINGS[71]);
    list.add(STRINGS[115]);
    list.add(STRINGS[72]);
    list.add(STRINGS[30]);
    list.add("");
    return list;
  }

  public static List<String> getTipLines()
  {
    List<String> list = new ArrayList<String>();
    
    list.add(STRINGS[19]);
    list.add("");
    list.add(STRINGS[87]);
    list.add(STRINGS[25]);
    list.add(STRINGS[119]);
    list.add(STRINGS[47]);
    list.add(STRINGS[95]);
    list.add(STRINGS[36]);
    list.add(STRINGS[124]);
    list.add(STRINGS[145]);
    list.add(STRINGS[1]);
    list.add(STRINGS[113]);
    list.add(STRINGS[23]);
    list.add(STRINGS[99]);
    list.add(STRINGS[72]);
    list.add(STRINGS[17]);
    list.add(STRINGS[20]);
    list.add(STRINGS[24]);
    list.add(STRINGS[110]);
    list.add(STRINGS[145]);
    list.add(STRINGS[146]);
    list.add(STRINGS[108]);
    list.add(STRINGS[29]);
    list.add(STRINGS[99]);
    list.add(STRINGS[72]);
    list.add(STRINGS[58]);
    list.add(STRINGS[68]);
    list.add(STRINGS[70]);
    list.add(STRINGS[145]);
    list.add(STRINGS[75]);
    list.add(STRINGS[90]);
    list.add(STRINGS[108]);
    list.add(STRINGS[121]);
    list.add(STRINGS[83]);
    list.add(STRINGS[102]);
    list.add(STRINGS[128]);
    list.add(STRINGS[99]);
    list.add(STRINGS[91]);
    list.add(STRINGS[50]);
    list.add(STRINGS[72]);
    list.add(STRINGS[27]);
    list.add("");
    
    return list;
  }
  
  @Override
  public List<DoublePoint> getOutlinePoints()
  {
    List<DoublePoint> points = new ArrayList<DoublePoint>();
    
    Matrix32 localToWorld = getLocalToWorld();
    
    for (Point3 p : baseVertices) {
      Point3 p2 = new Point3(p);
      localToWorld.transform(p2);
      
      points.add(new DoublePoint(p2.x, p2.z));
    }
    for (Point3 p : topVertices) {
      Point3 p2 = new Point3(p);
      localToWorld.transform(p2);
      
      points.add(new DoublePoint(p2.x, p2.z));
    }
    
    return Outline.convexHull(points);
  }

  @Override
  public Matrix32 getOrientation()
  {
    return orientation;
  }
  
  /**
   * @param transform  the new orientation
   */
  @Override
  public void setOrientation(Matrix32 transform)
  {
    orientation.set(transform);
    inverseOrientation.set(orientation);
    inverseOrientation.invert();
    
    final Matrix32 tBackup = new Matrix32(orientation);
    tBackup.mul(textureBase);
    applyTransform(tBackup);
  }
  
  @Override
  public boolean isLocked()
  {
    return false;
  }
}
