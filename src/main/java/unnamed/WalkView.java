package unnamed;

import c.Color3f;
import geom.Matrix32;
import Geometry3.Matrix4;
import geometry.Point3;
import geom.Position2;
import geometry.Vec;
import Geometry3.Vector3;
import Geometry3.Vector32;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;
import annotations.Tag;

import guard.GuardFactory;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WalkView extends Document2 implements ActionListener, EditableObject, ViewComponent, ChangeListener2 {
  private Color3f color;
  
  private int[] location = new int[2];
  
  private int width = 500;
  
  private int height = 500;
  
  private double[] scale = { 2.0D, 2.0D, 2.0D };
  
  private String label = "";
  
  List<Point3> items = new ArrayList<>();
  
  private PropertyMap settings = new PropertyMap();
  
  private static final List<Tool> tools = new ArrayList<>();
  
  private boolean enabled = false;
  
  private MoveMode mode;
  
  private static final String[] strings;
    
  static {
    // Decodes the packed string table.
    String[] decoded = new String[42];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0019';
    int key = 35;
    int offset = -1;
    boolean lastTable = false;
    if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 18;
            break;
          case 1:
            mask = 102;
            break;
          case 2:
            mask = 4;
            break;
          case 3:
            mask = 97;
            break;
          case 4:
            mask = 65;
            break;
          case 5:
            mask = 88;
            break;
          default:
            mask = 85;
            break;
        } 
        chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += partLength) < packedLength) {
        partLength = packed.charAt(offset);
        continue;
      } 
      if (lastTable)
        break; 
      lastTable = true;
      packed = "";
      packedLength = "".length();
      partLength = '\u0006';
      key = 121;
      offset = -1;
    } 
    strings = decoded;
    tools.add(Tool.MOVE_AROUND);
    tools.add(Tool.MOVE_LEGACY);
    tools.add(Tool.FLY_WALK);
    tools.add(Tool.HUMAN_HEIGHT);
    tools.add(Tool.PROJECTION_CAMERA);
    tools.add(Tool.RESET_VIEW);
    tools.add(Tool.SEPARATOR);
    tools.add(Tool.DISPLAY_POINT_CLOUD);
    tools.add(Tool.DISPLAY_STATIONS);
    tools.add(Tool.DISPLAY_AUTOLOAD);
    tools.add(Tool.SCREENSHOT); // the view's picture, into the image editor
  }

  
  public void setEnabledFlag(boolean enabled_) {
    this.enabled = enabled_;
    if (isDisplayed())
      Navigator.setRunning(false); 
  }
  
  @Override
  public boolean isEnabledFlag() {
    return this.enabled;
  }
  
  private final java.util.Map<FilterType, Boolean> filters = new java.util.EnumMap<>(FilterType.class);

  private boolean selectable = true;

  private boolean legendVisible = true;

  /** Shows or hides the scans of a type; with refresh, draws again. */
  public void applyFilter(FilterType type, boolean shown, boolean refresh) {
    this.filters.put(type, Boolean.valueOf(shown));
    if (refresh)
      repaint(); 
  }

  /** Whether a click selects what the view shows. */
  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  public void setLegendVisible(boolean visible) {
    this.legendVisible = visible;
  }

  public void saveFlag(String flag) {
    this.settings.put(flag, Boolean.valueOf(true));
  }
  
  @Override
  public String getLabel() {
    return this.label;
  }
  
  @Override
  @Tag
  public String getKind() {
    return strings[31];
  }
  
  /**
   * Its placement, under the key its transform is read by (FormUtils.extractTransform) where a clip keeps and saves
   * it; that key is blank, as is the key of the scene's tag, which its own properties hold (getProperty).
   */
  @Override
  public PropertyMap getProperties() {
    PropertyMap placed = new PropertyMap();
    placed.put("", getWorldTransform());
    return placed;
  }
  
  @Override
  public PropertyMap getBindings() {
    return getProperties();
  }
  
  @Override
  public void setActive(boolean active) {
    if (this.overlay != null)
      this.overlay.setActive(false); 
    super.setActive(active);
  }
  
  @Override
  public boolean accepts(Document2 d) {
    if (!AppSettings.autoSave)
      return false; 
    if (!isDisplayed())
      return false; 
    if (!super.accepts(d) && 
      d.getNodeType() != NodeType.TOP_VIEW)
      return false; 
    return true;
  }
  
  @Override
  public BranchGroup buildBranch(Document2 info, BranchGroup parent) {
    if (info instanceof ImageDocument)
      return buildScene((ImageDocument)info, parent); 
    return null;
  }
  
  public BranchGroup buildScene(ImageDocument frame, BranchGroup parent) {
    boolean isInSelection;
    ViewConfig config = frame.getViewConfig();
    if (config == null)
      return null; 
    if (!accepts(frame))
      return null; 
    boolean autoSave = AppSettings.autoSave;
    if ((getProjection() == Projection.ORTHOGRAPHIC) || 
      (isVisible()) || !isSuppressed()) {
      isInSelection = true;
    } else {
      isInSelection = false;
    } 
    if (!autoSave || !isInSelection)
      return null; 
    double orientDist = FiredEvent.getSettings().getDouble(strings[22], 25.0D);
    if (config.getOrientDistance() != -1.0F)
      orientDist = config.getOrientDistance(); 
    Vec camZDir = VectorMath.zAxis();
    int w = getCanvas().getWidth();
    int h = getCanvas().getHeight();
    if (w == 0 || h == 0)
      return null; 
    BranchGroup bg = new BranchGroup();
    bg.setCapability(BranchGroup.ALLOW_DETACH);
    Vector3 start = new Vector3();
    Vector32 end = new Vector32();
    Vector3 oldCamPos = new Vector3();
    getCanvas().getCamera(start, end, oldCamPos, null);
    double cylinderWidth = getCanvas().getMarkerSize();
    Vector3 offset = new Vector3(0.0D, 0.0D, orientDist);
    offset.normalize();
    Vector3 offsetLeft = VectorMath.cross(camZDir, offset);
    Color camColor = Color.yellow;
    Color backColor = new Color(255, 255, 0);
    Appearance axisApp = Appearance2.createAppearance(Selection2.UNSELECTED, strings[33], "", null, camColor, frame.getCanvas(), true);
    Appearance backApp = Appearance2.createAppearance(Selection2.UNSELECTED, strings[38], "", null, backColor, frame.getCanvas(), true);
    Appearance camApp = Appearance2.createAppearance(Selection2.UNSELECTED, "", "", null, camColor, frame.getCanvas(), false);
    Point3[] points = Geometry2.createArc(new Point3(), true, new Vec(offset), new Vec(offsetLeft), (float)(cylinderWidth * 0.5D), (float)orientDist, 180);
    if (points == null)
      return null; 
    Shape3D axisCyl = ShapeFactory.createShape(ShapeFactory.load(strings[7]), backApp);
    TransformGroup camCircTr = new TransformGroup();
    camCircTr.addChild(axisCyl);
    Transform3D camCircScale = new Transform3D();
    camCircScale.setScale(0.25D);
    camCircTr.setTransform(camCircScale);
    Shape3D backCyl = new Shape3D();
    GeometryInfo geoInfo = new GeometryInfo(5);
    geoInfo.setCoordinates(points);
    int[] stripCount = { points.length };
    geoInfo.setStripCounts(stripCount);
    (new Triangulator()).triangulate(geoInfo);
    (new NormalGenerator()).generateNormals(geoInfo);
    (new Stripifier()).stripify(geoInfo);
    backCyl.addGeometry(geoInfo.getGeometryArray());
    backCyl.setAppearance(axisApp);
    Shape3D axisShape = new Shape3D(Geometry2.createLines(points, true, new Color3f(camColor), 0.0F));
    axisShape.setAppearance(camApp);
    Vector3 delta = VectorMath.subtract(oldCamPos, start);
    MatrixHelper orient = new MatrixHelper();
    orient.setPosition((Tuple3d)new Vector32(end.x, end.y + 100.0D, end.z));
    orient.lookAt(delta, oldCamPos, false, false);
    Matrix32 transform32 = new Matrix32(orient.getMatrix());
    TransformGroup axisTG = new TransformGroup();
    axisTG.setTransform(new Transform3D(transform32));
    axisTG.addChild(backCyl);
    axisTG.addChild(axisShape);
    axisTG.addChild(camCircTr);
    axisTG.setUserData(this);
    bg.setPickable(true);
    bg.addChild(axisTG);
    if (showTargetMarker) {
      Renderer sys = FiredEvent.getRenderer();
      Vector32 unitCombo = Preferences.mapPanel.unitCombo;
      if (Preferences.mapPanel.markerVisible)
        bg.addChild(sys.createMarker(camColor, getCanvas().getViewTransform(null), unitCombo)); 
    } 
    return bg;
  }
  
  public WalkView(App app, ViewMode focusController, boolean anaglyphMode, String label) {
    super(app, false, anaglyphMode, NodeType.VIEW3D);
    this.color = new Color3f(1.0F, 1.0F, 1.0F);
    getCanvas().setAutoRender(true);
    setDocked(false);
    this.focusController = focusController;
    this.label = label;
    PropertyMap map = (app != null) ? getApp().getSettings() : new PropertyMap();
    if (map.contains(strings[15]))
      this.color = map.get(strings[35], Color3f.class); 
    if (map.contains(strings[29]))
      this.location = map.get(strings[0], int[].class); 
    if (map.contains(strings[21]))
      this.scale = map.get(strings[14], double[].class); 
    if (map.contains(strings[30]))
      setLinked(((Boolean)map.get(strings[32])).booleanValue()); 
    this.width = map.getInt(strings[39], 500);
    this.height = map.getInt(strings[3], 500);
    double keepHeightMeter = map.getDouble(strings[11], 500.0D);
    getCanvas().setKeepHeight(keepHeightMeter);
    getCanvas().getController().setActive(false);
    double walkingHeight = map.get(strings[1], double.class, Double.valueOf(1.6D)).doubleValue();
    getCanvas().setEyeHeight(walkingHeight);
    getCanvas().setMinEyeHeight(walkingHeight);
    getCanvas().setCollision(false);
    setShowToolbar(true);
    setShowStatus(true);
    setEditable(false);
    setClosable(false);
    setCameraAction(CameraAction.CHANGE_CAMERA_POSITION);
    getCanvas().setShowGrid(false);
    getCanvas().setShowGrid(false);
    initView();
    setBounds(this.location[0], this.location[1], this.width, this.height);
    setMode(MoveMode.FLY);
    if (Counter.getCount() != 0)
      Guard.setCounters(new Counter[4]); 
  }
  
  @Override
  protected List<Tool> getTools() {
    return tools;
  }
  
  private void initView() {
    getCanvas().setShowAxes(false);
    getCanvas().initialize();
    BorderLayout layout = new BorderLayout();
    setLayout(layout);
    add(getCanvas()); // its region name is blank: the canvas fills the view
    this.overlay = NavigationOverlay.createPanel(this, getTools());
    add(this.overlay, BorderLayout.WEST); // the navigation buttons beside the heavyweight canvas
    getToolbar().add(new NavigationPanel(javax.swing.BoxLayout.X_AXIS, getApp(), this)); // the view's button bar
    add(getToolbar(), BorderLayout.NORTH);
    if (getToolbar() != null)
      getToolbar().setVisible(false); 
    com.jogamp.opengl.GL col = null;
    try {
      col = GLContext.getCurrentGL();
    } catch (GLException ex) {
      // No current GL context; logged as null below.
    } 
    GraphicsContext3D ctx = getCanvas().getGraphicsContext3D();
    Log.logger.debug(new StringBuilder(strings[20]).append(ctx).append(strings[28]).append(col).toString());
  }
  
  @Override
  public Vector3 getUpVector() {
    return new Vector3(0.0D, 1.0D, 0.0D);
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {}
  
  @Override
  protected boolean acceptsInput(Guard guard) {
    return (super.acceptsInput(guard) || ScaleController.getInstance().isActive()) | 
      Navigator.canHandle(GuardFactory.current());
  }
  
  public void load(Element element, @Nullable2 Payload attachments) {
    if (element == null)
      return; 
    String visible = DomHelper.getChildText(element, strings[4]);
    if (visible != null)
      setActive(visible.equals(strings[41])); 
    String label = DomHelper.getChildText(element, strings[16]);
    if (label != null)
      setCaption(label, true); 
    String coordinate = DomHelper.getChildText(element, strings[6]);
    Vector3 dir = null;
    if (coordinate != null) {
      String[] split = coordinate.split(" ");
      double x = -Double.parseDouble(split[0].trim());
      double y = Double.parseDouble(split[2].trim());
      double z = Double.parseDouble(split[1].trim());
      if (Math.abs(y) > 0.99D) {
        y = 0.8999999761581421D;
        z = Math.sqrt(1.0D - y * y);
      } 
      dir = new Vector3(x, y, z);
      dir.normalize();
    } 
    coordinate = DomHelper.getChildText(element, strings[25]);
    Vector32 at = null;
    if (coordinate != null) {
      String[] arrayOfString = coordinate.split(" ");
      double x = -Double.parseDouble(arrayOfString[0].trim());
      double y = Double.parseDouble(arrayOfString[2].trim());
      double z = Double.parseDouble(arrayOfString[1].trim());
      at = new Vector32(x, y, z);
    } 
    if (at != null && dir != null) {
      Vector32 eye = new Vector32(at.x + dir.x, at.y + dir.y, at.z + dir.z);
      getCanvas().setCamera(at, null, eye, null, 
          true, true);
    } 
    coordinate = DomHelper.getChildText(element, strings[19]);
    if (coordinate != null) {
      String[] res = coordinate.split(" ");
      double sx = -Double.parseDouble(res[0].trim());
      double sy = Double.parseDouble(res[2].trim());
      double sz = Double.parseDouble(res[1].trim());
      getCanvas().setFocus(sx, sy, sz, null);
    } 
    coordinate = DomHelper.getChildText(element, strings[9]);
    if (coordinate == null)
      return; 
    try {
      getCanvas().setKeepHeight((float)Double.parseDouble(coordinate.trim()));
    } catch (NumberFormatException ne) {
      Log.logger.error(strings[18]);
      Log.logger.error(Log.stackTrace(ne));
    } 
  }
  
  public void save(Document plan, Element elem) {
    Element l = plan.createElement(strings[34]);
    Counter[] counters = Guard.getCounters();
    elem.appendChild(l);
    Element indexNode = plan.createElement(strings[37]);
    indexNode.appendChild(plan.createTextNode(String.valueOf(this.viewIndex)));
    l.appendChild(indexNode);
    if (getLabel() != null && !getLabel().equals("")) {
      String labelNode = strings[12];
      Element eLab = plan.createElement(labelNode);
      eLab.appendChild(plan.createTextNode(String.valueOf(getLabel())));
      l.appendChild(eLab);
    } 
    String icon;
    if (isDisplayed()) {
      icon = strings[40];
      if (counters != null) {
        int camOrient = Counter.getCount();
        Counter.setCount(++camOrient);
        icon = strings[13];
      } 
    } else {
      icon = strings[13];
    } 
    Element e = plan.createElement(strings[26]);
    e.appendChild(plan.createTextNode(icon));
    l.appendChild(e);
    Vector3 oldCamPos = new Vector3();
    Vector3 dir = new Vector3();
    Vector32 at = new Vector32();
    getCanvas().getCamera(oldCamPos, at, dir, null);
    float xt = Math.round(oldCamPos.x * 1000.0D) / 1000.0F;
    float yt = Math.round(oldCamPos.y * 1000.0D) / 1000.0F;
    float zt = Math.round(oldCamPos.z * 1000.0D) / 1000.0F;
    if (Math.abs(yt) > 0.99D) { // nearly along the up axis (y): tilt it off, up or down as it was
      yt = Math.copySign(0.9F, yt);
      zt = (float)Math.sqrt(1.0F - yt * yt);
    } 
    String outPerspective = String.valueOf(-xt) + " " + String.valueOf(zt) + " " + 
      String.valueOf(yt);
    Element cameraDirection = plan.createElement(strings[24]);
    cameraDirection.appendChild(plan.createTextNode(outPerspective));
    l.appendChild(cameraDirection);
    xt = Math.round(at.x * 1000.0D) / 1000.0F;
    yt = Math.round(at.y * 1000.0D) / 1000.0F;
    zt = Math.round(at.z * 1000.0D) / 1000.0F;
    outPerspective = String.valueOf(-xt) + " " + 
      String.valueOf(zt) + " " + 
      String.valueOf(yt);
    cameraDirection = plan.createElement(strings[36]);
    cameraDirection.appendChild(plan.createTextNode(outPerspective));
    l.appendChild(cameraDirection);
    Vector32 oldFocus = getCanvas().getFocus((FocusFilter)null);
    if (oldFocus != null) {
      xt = Math.round(oldFocus.x * 1000.0D) / 1000.0F;
      yt = Math.round(oldFocus.y * 1000.0D) / 1000.0F;
      zt = Math.round(oldFocus.z * 1000.0D) / 1000.0F;
      outPerspective = String.valueOf(-xt) + " " + 
        String.valueOf(zt) + " " + 
        String.valueOf(yt);
      cameraDirection = plan.createElement(strings[2]);
      cameraDirection.appendChild(plan.createTextNode(outPerspective));
      l.appendChild(cameraDirection);
    } 
    String keepHeight = String.valueOf(Math.round(getCanvas().getKeepHeight() * 1000.0D) / 1000.0F);
    Element keepHRightEl = plan.createElement(strings[10]);
    keepHRightEl.appendChild(plan.createTextNode(keepHeight));
    l.appendChild(keepHRightEl);
  }
  
  @Override
  public boolean hasSetting(String name) {
    if (this.settings == null)
      return false; 
    return this.settings.getBoolean(name, false);
  }
  
  @Override
  public List<MenuItemSpec> pick(PointerEvent e) {
    Point point = new Point();
    point.setLocation(getMousePosition());
    e.location = point;
    Editor editor = FiredEvent.getEditor();
    if (editor != null) {
      Reflect helper = new Reflect(strings[23], editor);
      if (helper.find(editor, e) != null)
        return (List)helper.invoke(e); 
    } 
    return null;
  }
  
  public boolean isWalking() {
    return (this.mode == MoveMode.WALK);
  }
  
  public boolean isFlying() {
    return !isWalking();
  }
  
  public void toggleMode() {
    Counter[] counters = Guard.getCounters();
    if (isWalking()) {
      setMode(MoveMode.FLY);
      if (counters == null)
        return; 
    } 
    setMode(MoveMode.WALK);
  }
  
  public boolean supportsFly() {
    return false;
  }
  
  public static boolean isGlobalFlag() {
    return AppSettings.autoSave;
  }
  
  public static void setGlobalFlag(boolean globalFlag) {
    AppSettings.autoSave = globalFlag;
    App.forEach((Consumer<App>)app -> {
          app.forEachView(doc -> doc.handleEvent(EventType2.EVT_TYPE_ORIENT_CHANGE), true);
          AppConfig.getInstance().refresh();
        });
  }
  
  public void applyMode() {
    Navigator.setAnimating(false);
    Counter[] counters = Guard.getCounters();
    this.cameraAction = CameraAction.CHANGE_CAMERA_POSITION;
    if (isWalking()) {
      super.setNavigationMode(MoveMode.WALK);
      if (counters != null)
        super.setNavigationMode(MoveMode.FLY); 
    } else {
      super.setNavigationMode(MoveMode.FLY);
    } 
    Navigator.setDistance((float)Navigator.getDefaultDistance());
    Vector3 oldCamPos = new Vector3();
    Vector32 at = new Vector32();
    Navigator.getCamera(oldCamPos, at, null, null);
    Vector32 p = VectorMath.offset(at, oldCamPos, Navigator.getDistance());
    Navigator.setFocus(p.x, p.y, p.z, null);
    Navigator.setSpeed(getCanvas().getSpeed());
    refreshView();
  }
  
  public void setMode(MoveMode mode) {
    if (mode != MoveMode.FLY && mode != MoveMode.WALK)
      throw new UnsupportedOperationException(strings[17]); 
    this.mode = mode;
    applyMode();
  }
  
  public boolean snapToGround() {
    Appearance2 view = getCanvas();
    Matrix4 m = view.getViewMatrix();
    Vector32 pos = AngleConverter.getTranslation(m);
    Float height = findGroundHeight(pos, view);
    if (height == null)
      return false; 
    float keepHeightMeter = AppConfig.getKeepHeight();
    AngleConverter.setTranslation(m, (Position2)VectorMath.offset(new Vector32(pos.x, height.floatValue(), pos.z), new Vector3(
          0.0D, 1.0D, 0.0D), keepHeightMeter));
    view.setViewMatrix(m, null, true);
    return true;
  }
  
  public static Float findGroundHeight(@NotNull Vector32 position, @NotNull Appearance2 view) {
    Vector3 groundDir = new Vector3(0.0D, -1.0D, 0.0D);
    RouteNode groundFound = view.getRouteIndex().findHit(position, groundDir);
    Float routeHeight = (groundFound != null) ? new Float(groundFound.getNode().getPosition().y) : null;
    Float groundHeight = castHeight(position, groundDir, view);
    if (groundHeight == null && routeHeight == null) {
      Log.logger.warn(new StringBuilder(strings[5]).append(CoordinateConverter.format(position)).toString());
      return null;
    } 
    Float bestGround = null;
    if (groundHeight == null) {
      bestGround = routeHeight;
    } else if (routeHeight == null) {
      bestGround = groundHeight;
    } else {
      bestGround = (Math.abs(groundHeight.floatValue() - position.y) < 
        Math.abs(routeHeight.floatValue() - position.y)) ? groundHeight : routeHeight;
    } 
    Log.logger.debug(String.format(strings[8], new Object[] { bestGround }));
    return bestGround;
  }
  
  @Override
  protected void focusOn(Vector32 co, Controller option, boolean anim) {
    Counter[] counters = Guard.getCounters();
    super.focusOn(co, null, false);
    if (anim) {
      if (option == null) {
        Vector3 oldAt = VectorMath.directionTo(co, getCanvas().getEyePosition());
        oldAt.scale(1.5D);
        Vector32 eye = VectorMath.add(co, oldAt);
        getCanvas().setCamera(eye, null, co, null, 
            false, false);
      } 
      if (option != null || counters != null)
        getCanvas().moveTo(option.getPosition(), option.getRotation(), false); 
    } 
    getCanvas().setFocusPoint(co, null);
  }
  
  @Nullable2
  public static Float castHeight(@NotNull Vector32 position, @NotNull Vector3 direction, @NotNull Appearance2 view) {
    boolean ignoreOverdrawRanks = false;
    float totalDist = 0.0F;
    int count = 0;
    float aperture = 0.15F;
    // Averages the hits of a 3 x 3 grid of rays around the position.
    for (int i = -1; i < 2; i++) {
      for (int j = -1; j < 2; j++) {
        Vector32 probe = new Vector32(position.x + (i * aperture), position.y, position.z + (j * aperture));
        PickRay ray = new PickRay(probe, direction);
        RouteNode pick = view.pick(ray, 2, false, 0, 
            ignoreOverdrawRanks);
        if (pick != null && pick.getHitPoint() != null) {
          totalDist += pick.getHitPoint().getHeight();
          count++;
        } 
      } 
    } 
    if (count == 0)
      return null; 
    return Float.valueOf(totalDist / count);
  }
  
  @Override
  protected boolean handleDrop(DropTargetDropEvent dtde) {
    ItemTransferable item;
    Transferable item_ = dtde.getTransferable();
    try {
      item = (ItemTransferable)item_.getTransferData(ItemTransferable.flavor);
    } catch (Exception e) {
      Log.logger.debug(Log.stackTrace(e));
      return false;
    } 
    if (!item.hasItem())
      return false; 
    App info = App.getCurrent();
    if (info == null)
      return false; 
    Item data = item.getItem();
    if (data instanceof Scene2) {
      Scene2 scene = (Scene2)data;
      scene.dropOnto(this);
    } 
    return true;
  }

  private boolean persistent = true;
  private boolean labelsVisible = true;
  private boolean shadows = true;
  private boolean autoScroll;

  /** Whether the view's settings are kept with the program's (a view of a window of its own is not). */
  public void setPersistent(boolean persistent) {
    this.persistent = persistent;
  }

  public void setLabelsVisible(boolean visible) {
    this.labelsVisible = visible;
  }

  public void setShadows(boolean shadows) {
    this.shadows = shadows;
  }

  public void setGrid(boolean grid) {
    getCanvas().setShowGrid(grid);
  }

  public void setTooltip(String tooltip) {
    setToolTipText(tooltip);
  }

  /** Whether the view follows what it is attached to. */
  public void setAutoScroll(boolean autoScroll) {
    this.autoScroll = autoScroll;
  }

  /** Shows the model: the view is attached to it, with no folder picked out. */
  public void loadModel(MapModel model) {
    attach(new java.util.HashSet<>(), model, false);
  }

  /** Attaches the folders of the map to the view (see {@link Navigator#attach}). */
  public void attach(java.util.Set<Folder> folders, MapModel map, boolean hasTerm) {
    Navigator.attach(folders, map, hasTerm);
    Navigator.setBusy(false);
  }

  /** The view is its own, as the survey window adds it. */
  @Override
  public ViewComponent getView() {
    return this;
  }

  /** The view as the screen shows it (the renderer draws the canvas, which paint leaves out). */
  @Override
  public java.awt.image.BufferedImage toImage() {
    try {
      return new java.awt.Robot().createScreenCapture(new java.awt.Rectangle(getLocationOnScreen(), getSize()));
    } catch (java.awt.AWTException e) {
      return ViewComponent.super.toImage();
    }
  }

  /** The view picks no item. */
  @Override
  public SelectedItem getSelectedItem() {
    return null;
  }
}
