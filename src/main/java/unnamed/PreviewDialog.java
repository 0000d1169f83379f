package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

/**
 * Dialog showing a 3D view of a scene next to a searchable table.
 */
public class PreviewDialog extends JDialog implements DataChangeListener, SceneObserver, PropertyChangeListener {
     private boolean dirty = false;
     private AppContext app = null;
     private AppConfig2 sceneSource;
     boolean suppressChanges = false;
     private PathChooser pathChooser;
     JPanel infoPanel;
     private UnitPanel sceneList;
     private Path currentPath = Paths2.NONE;
     protected ScenePanelHost scenePanelHost = null;
     private Scene2 scene = null;
     private boolean loaded = false;
     private SearchPanel detailsPanel = null;
     private JPanel tablePanel = null;
     private Document2 viewer;
     private JRadioButton radioButton = null;
     private ViewSettings viewSettings = new ViewSettings();
     private AssemblyItem sceneData;
     
     static Resources sharedContext;

     private static final long serialVersionUID = 1L;

     ActionListener escapeAction = this::onEscape;
     
     public static final String title;
     private static final String[] strings;
     static {
          // Decodes the string table
          String[] decoded = new String[17];
          int count = 0;
          String packed = "";
          int packedLength = packed.length();
          char chunkLength = '\u000f';
          int offset = -1;
          int key = 59;
          boolean secondBlock = false;
          if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
          while (true) {
               offset++;
               char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
               int index = 0;
               do {
                    int mask;
                    switch (index % 7) {
                         case 0:
                              mask = 30;
                              break;
                         case 1:
                              mask = 20;
                              break;
                         case 2:
                              mask = 126;
                              break;
                         case 3:
                              mask = 17;
                              break;
                         case 4:
                              mask = 35;
                              break;
                         case 5:
                              mask = 23;
                              break;
                         default:
                              mask = 70;
                              break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
               } while (index < chars.length);
               decoded[count++] = new String(chars).intern();
               if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
               }
               if (secondBlock) {
                    break;
               }
               packed = "";
               packedLength = packed.length();
               chunkLength = '%';
               offset = -1;
               key = 52;
               secondBlock = true;
          }
          strings = decoded;
          title = PreviewDialog.strings[5];
     }
     
     /**
      * Class constructor for PreviewDialog.
      */
     public PreviewDialog(Window owner, AppContext appCtx, AppConfig2 configPanel, Resources ctx) {
          super(owner, ModalityType.MODELESS);
          setIconImage(Toolkit.getDefaultToolkit().getImage(PreviewDialog.class.getResource(strings[15])));
          addWindowListener(new WindowCloseHandler(this));
          addComponentListener(new PreviewVisibilityListener(this));
          PreviewDialog.sharedContext = ctx;
          app = appCtx;
          sceneSource = configPanel;
          KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
          rootPane.registerKeyboardAction(escapeAction, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
          setTitle(strings[11]);
          scenePanelHost = appCtx.getScenePanelHost();
          scenePanelHost.addObserver(this);

          // Build viewer
          viewer = buildViewer(); app.setViewer(viewer);
          
          // Build table panel
          JPanel tablePanel = buildTablePanel();
          
          // Build unit panel
          sceneList = new UnitPanel(this);
          
          // Wrap in a split pane
          JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer, sceneList);
          splitPane.addPropertyChangeListener(strings[0], new OwnerPropertyListener(this));
          splitPane.setOneTouchExpandable(true);
          splitPane.setContinuousLayout(true);
          
          // Wrap in a split pane
          JSplitPane splitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, splitPane);
          splitPane2.addPropertyChangeListener(strings[12], new OwnerPropertyChangeListener(this));
          splitPane2.setOneTouchExpandable(true);
          splitPane2.setContinuousLayout(true);
          splitPane2.setDividerLocation(0.6);
          splitPane2.setResizeWeight(0.25);
                    
          // Add to content pane
          getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
          getContentPane().add(strings[7], splitPane2);

          // Size the dialog
          setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); // closeDialog disposes it, unless the user cancels
          pack();
          setSize(800, 500);
          setLocationRelativeTo(appCtx.getWindow());
     }
     
     private JPanel buildTablePanel() {     
          int flag = Flags.get();
          
          // Build table
          RowTable table2 = app.getTable();
          
          // Container panel
          JPanel panel = new JPanel();
          panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
          if (table2 == null) {
               Log.logger.error(strings[10]);                    
               if (flag == 0) {
                    return panel;
               }
          }
          
          // Panel table model
          table2.setDataSource(app.getData());
          table2.setAutoCreateRowSorter(true);
          
          // Add table as scrollable
          String[] sortableFields = app.getColumnNames();
          SummaryPanel searchPanel = new SummaryPanel(app, sortableFields);
          searchPanel.setTable(table2);
          panel.add(searchPanel, strings[14]);
          panel.add(new JScrollPane(table2), strings[1]);
          return panel;
     }
     
     /**
      * Create and configure the 3D view.
      */
     private Document2 buildViewer() {
          WalkView document = new HiddenNode(this, app, ViewMode.MANUAL, true, null);
          document.saveFlag(strings[6]);
          document.setSelectable(false);
          document.applyFilter(FilterType.SCAN, false, true);
          document.applyFilter(FilterType.UHD, false, true);
          document.applyFilter(FilterType.SCANUHD, false, true);
          document.getCanvas().setShowGrid(false);
          document.getCanvas().setShowAxes(false);
          document.setShowStatus(false);
          document.setLegendVisible(false);
          document.setMinimumSize(new Dimension(300, 300));
          document.setName(strings[8]);
          document.setCaption(strings[16], false);
          document.setShowToolbar(false);

          // Make overlay
          Consumer fitAction = (Consumer<Label>)(e) -> {
               Bounds bounds = scene.getBounds();
               if (!Bounds.isValid(bounds)) {
                    return;
               }
               viewer.getCanvas().zoomTo(bounds, sceneData.getTransform(), true);
          };
          NavigationOverlay navigationOverlay = NavigationOverlay.withButton(null, document, strings[2], strings[4], strings[3], fitAction);
          navigationOverlay.setShown(true);
          
          // Render settings
          document.getCanvas().getController().setRenderMode(RenderMode.ESON);
          document.getCanvas().setPickingEnabled(false);

          // Return document
          return document;
     }
     
     public void refreshSelection() {
          if (scene == null) return;
          if (sceneData == null) return;
          scene.setChecked(sceneList.isChecked());
          scene.setUnitId(sceneList.selectedUnitId());
          scene.setScale(sceneList.selectedScale());
          applyFilter(true);
     }
     
     private void applyFilter(boolean zoomTo) {
          var branchGroups = new HashSet<BranchGroup>();
          if (sceneData != null) {
               sceneData.forEachElement((folder) -> {
                    NodeResult result = NodeLookup.find(folder, viewer.getCanvas());
                    if (result == null) return;
                    if (result.branchGroup == null) return;
                    branchGroups.add(result.branchGroup);
               });
          }
          applyCollection(branchGroups, scene.isConverted() ? null : CoordinateConverter.TRANSFORM, zoomTo);
     }
     
     private void applyCollection(Collection<BranchGroup> branchGroups, Geometry.Matrix2 matrix, boolean zoomTo) {
          viewer.getCanvas().getSceneGraph().show(branchGroups, matrix);
          if (zoomTo) {
               Bounds bounds = scene.getBounds();
               if (!Bounds.isValid(bounds)) return;
               viewer.getCanvas().zoomTo(bounds, sceneData.getTransform(), true);
          }     
     }
     
     public boolean isLoaded() {
          return loaded;
     }
     
     public Scene2 getScene() {
          return scene;
     }
     
     @Override public void propertyChange(PropertyChangeEvent event) {
     }
     
     public void checkPathChanged() {
          if (!pathChooser.getPath().equals(currentPath)) {
               currentPath = pathChooser.getPath();
               setPath(currentPath);
          }
     }
     
     public void setPath(Path path) {
          app.setPath(path);
     } 
     
     @Override public void onPathChanged(DataChangeEvent event) {
          if (!suppressChanges) dirty = true;
          checkPathChanged();
     }
     
     final void reload() {
          try {
               suppressChanges = true;
               dirty = false;
               pathChooser.setEditable(false);
               pathChooser.setPath(sceneSource.getScenePath().toString());
               suppressChanges = false;
          } catch (Exception e) {
               Log.logger.debug(Log.format(e));
          }
     }
     
     final void closeDialog() {
          int confirm = 0;
          if (dirty) {
               confirm = JOptionPane.showConfirmDialog(this, strings[9], strings[13], JOptionPane.CANCEL_OPTION);
          }
          if (confirm == 0) {
               dirty = false;
               loaded = false;
               if (infoPanel != null) infoPanel.setVisible(false);
               sceneSource.apply(ProjectManager.getInstance().getState());    
               if (detailsPanel != null) detailsPanel.reset();
               setDisplayed(false);
               app.closePreview();
               dispose();
          }
     }
     
     public void setDisplayed(boolean value) {
          viewer.setActive(value);
          setVisible(value);
     }
     
     private void loadScene(Scene2 scene2) {
          try {
               Path _path = sceneSource.getScenePath();
               try {
                    if (currentPath.equals(Paths2.NONE)) {
                         currentPath = _path;
                    }
               } catch (Exception e) {
                    throw wrapException(e);
               }
               AssemblyItem _data;
               try {
                    scene = scene2;
                    sceneList.update(scene);
                    _data = (scene == null ? null : scene2.getAssemblyItem());
               } catch (Exception e) {
                    throw wrapException(e);
               }
               this.sceneData = _data;
               loaded = true;
          } catch (Exception e) {
               Log.logger.debug(Log.format(e));
               loaded = false;
          }
     }
     
     @Override public void onSceneLoaded(SceneEventSource source) {
          loadScene((Scene2) source.getScene());
          applyFilter(true);
     }
     
     @Override public void onSceneError(SceneEventSource source) {
     }
     
     @Override public void onSceneClosed(SceneEventSource source) {
     }
     
     private static Exception wrapException(Exception e) {
          return e;
     }
     
     private void onEscape(ActionEvent e) {
          closeDialog();
     }
}
