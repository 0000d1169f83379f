/*
 * Builds a window for the active model that shows its shapes in five filtered table tabs, with a
 * structure view, a 3D view and a details tree beside them. It also drives export, import, refresh
 * and shape-creation work from a toolbar. The constructor fills Settings3.elementGroups with one
 * group per tab, and exports and refreshes later walk that list through forEachItem, so they only
 * see shapes once a window has been built. collectItems and loadItems hand the chosen shapes to a
 * task sequence built by TaskBuilder, and this window listens to it through onTaskUpdate to drive
 * the toolbar's progress bar. Picks in the 3D view feed whichever creation command activateCommand
 * last armed, and dispose clears the shared instance and group list.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * Acts as the task sequence's listener (onTaskUpdate), as a key handler (consumesKeyEvent) and as
 * a viewer that exposes its 3D view (getNodes, setDistance).
 */
public class MainFrame extends JFrame implements SequenceListener, KeyHandler, Viewer {

    /**
     * Returns the window built most recently; it is null again once that window has been disposed.
     */
    public static MainFrame getInstance() {
        return instance;
    }

    /**
     * Set by the constructor and cleared in dispose; importFiles and createDirectory use it as the
     * parent of their dialogs.
     */
    private static MainFrame instance;
    App context = null;
    StructureViewPanel dataView = null;
    private PropertyMap settings = null;
    /**
     * The sequence started by the latest loadItems; the next loadItems releases it before building
     * its replacement.
     */
    private TaskSequence exportTask = null;
    /**
     * Cleared and given a new start entry by each loadItems, then passed to TaskBuilder, so it
     * only holds the latest run's report.
     */
    Extras log = new Extras();
    private String projectName = "";
    /**
     * Added hidden to the toolbar; processItems shows it for the length of its loop, and task
     * updates drive it through queued actions.
     */
    ProgressDialog2 progressBar = new ProgressDialog2();
    DetailsPanel treeView = null;
    private PropertyMap config = new PropertyMap();
    private WalkView viewer;
    /**
     * Created on the first export and then kept, so the dialog and the options chosen in it
     * survive between exports.
     */
    private SelectionDialog exportHelper;
    /**
     * While true, consumesKeyEvent claims the six navigation keys; while false, it claims none.
     */
    boolean running = false;
    /**
     * Built in createToolBar; it starts selected only if the window is always on top, which the
     * constructor turns off before the toolbar is made.
     */
    JRadioButton modeButton = null;
    /**
     * Wall-clock milliseconds of the latest scanItems call.
     */
    long lastScanTime;
    /**
     * The export folder per model: filled on first use by resolveDirectory, then overwritten with
     * the folder of each file the user picks in the export dialog.
     */
    private Map<MapModel, Path> directoryCache = new HashMap<>();
    /** The command of the creation tools that takes the points picked in the 3D view (null: none), and the sphere tool started. */
    private Consumer<RouteNode> pickCommand;
    /**
     * Non-null only between the first and second activation of code 1; the second activation
     * builds the sphere and clears it.
     */
    private RouteTool sphereTool;
    /**
     * Raised before each fitting or detection job is started, so the jobs are numbered 1, 2, 3 and
     * so on within this window.
     */
    private int jobs;
    /** The lines of the creation tools (command, key, name, tip, code, extra, one character each, as the blank separator splits them): one a command of activateCommand. */
    static final List<String> COMMAND_LINES = java.util.stream.IntStream.rangeClosed(1, 7).mapToObj(code -> String.valueOf(code).repeat(6)).toList();

    /**
     * Assigned in the static block from entry 110 of the string table.
     */
    public static final String title;

    public App getContext() {
        return context;
    }

    public BaseShape getSelectedItem() {
        // Same result as selectedShape; null until the constructor has built the structure view.
        return dataView != null ? dataView.getSelected() : null;
    }

    public PropertyMap getConfig() {
        return config;
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Set in the static block by comparing a shape's type name, kind or a property with table
     * entries. Five of them pick the table tabs; the exportable, gb and scan filters pick what an
     * export writes.
     */
    private static final Predicate<BaseShape> exportableFilter,
            gbFilter,
            pendingFilter,
            activeFilter,
            scanFilter,
            unverifiedFilter,
            verifiedFilter,
            ownerFilter,
            nonDefaultFilter;
    public static final int MODE_NONE = 0;

    /**
     * Each filter is null when its extension entry in the table is empty.
     */
    static final FileFilter imageFilter,
            archiveFilter;

    /**
     * Nine column names given to a tab's search panel when that tab has no raw setting of its own.
     */
    private static final String[] defaultColumns;

    /**
     * Builds the tabs first, then the structure view, the 3D view and the layout. The selection
     * listener added to each table reads dataView only when a row is selected, so it sees the
     * panel assigned after the loop.
     */
    public MainFrame(App context, PropertyMap settings, String projectName, PropertyMap config) {

        // The page of the document active at construction; every tab's group is attached to it.
        Page page = ActiveItem.currentDocument().getPage();
        instance = this;
        this.config = config;
        setAlwaysOnTop(false);

        this.context = context;
        this.projectName = projectName;
        this.settings = settings;

        addWindowFocusListener(new WindowFocusHandler(this));

        setIconImage(
                Toolkit.getDefaultToolkit().getImage(ResourceLoader.getResource(strings[59])));

        // The filters, names, tabs and help lists are parallel: index i gives tab i its predicate,
        // settings key, title and tooltip, so all four must keep the same length (five).
        List<Predicate<BaseShape>> filters = new ArrayList<>();

        filters.add(pendingFilter);
        filters.add(activeFilter);
        filters.add(nonDefaultFilter);
        filters.add(ownerFilter);
        filters.add(scanFilter);

        List<String> names = new ArrayList<>();
        names.add(strings[123]);
        names.add(strings[14]);
        names.add(strings[101]);
        names.add(strings[17]);
        names.add(strings[70]);

        List<String> tabs = new ArrayList<>();
        tabs.add(Messages.get(strings[72], new Object[0]));
        tabs.add(Messages.get(strings[32], new Object[0]));
        tabs.add(Messages.get(strings[12], new Object[0]));
        tabs.add(Messages.get(strings[44], new Object[0]));
        tabs.add(Messages.get(strings[97], new Object[0]));

        List<String> help = new ArrayList<>();

        help.add(Messages.get(strings[4], new Object[0]));
        help.add(Messages.get(strings[75], new Object[0]));
        help.add(Messages.get(strings[38], new Object[0]));
        help.add(Messages.get(strings[73], new Object[0]));
        help.add(Messages.get(strings[104], new Object[0]));

        JTabbedPane tabbedPane = new JTabbedPane();

        for (int i = 0; i < filters.size(); i++) {
            ElementGroup elementGroup = new ElementGroup(context, this, filters.get(i));

            // The group is registered with the app and the project manager so that model and
            // project changes reach its rows.
            context.addElement(elementGroup);

            ProjectManager.current().addListener(elementGroup);
            elementGroup.attachPage(page);

            Listener treeModel = elementGroup.getListener();

            String name = names.get(i);

            // Every per-tab setting below is looked up by the tab's name.
            String[] fields = java.util.Objects.requireNonNullElse(Settings3.getCbNamesFor(name), new String[0]); // no column names set: none
            boolean hideEmpty = Settings3.isEnabledFor(name);
            int maxEntries = Settings3.getSampleCountFor(name);

            // The same field list is parsed twice: once into the column map and once into the
            // sort-order map.
            PropertyMap dataColumns = TextParser.parseObjectMap(fields);
            PropertyMap sortOrder = TextParser
                    .parseIntMap(fields);
            ArrayList<PropertyMap> allowedValues = Settings3.getEntriesFor(name);
            PropertyMap uiSettings = Settings3.getSettingsFor(name);

            // Wraps the group's listener as the tree model, with the fields as its columns.
            Owner dataModel = new Owner(treeModel, fields);

            dataModel.addTreeModelListener(new TreeUpdateListener());

            DataTable table = new DataTable(elementGroup, dataModel, Settings3.rawSettings,
                    hideEmpty, maxEntries, dataColumns, sortOrder, allowedValues, uiSettings);

            // Links the group and its table both ways; the table is also registered with the
            // active item.
            elementGroup.attachTable(table);
            ActiveItem.current().register(table);
            table.addTreeSelectionListener(e -> dataView.setSelected(table.getSelectedValue() instanceof BaseShape shape ? shape : null)); // the shape of the row selected is the structure view's

            table.setOptions(context.getSettings());
            // Lets clicks on a column header sort the rows.
            table.setAutoCreateRowSorter(true);

            // Uses the default columns unless the tab has a raw setting; when it does, that
            // setting is split to give the column names.
            String[] columns = defaultColumns;
            String raw = Settings3.getRawSettingFor(name);

            if (raw != null) {
                columns = raw.split("");
            }
            SearchPanel helperBar = new SearchPanel((AppContext) this.context, columns);

            // The table listens to the search bar, so typing in the bar filters its rows.
            helperBar.addFilterListener(table);
            JPanel elementPanel = new JPanel(new BorderLayout());
            elementPanel.setLayout(new javax.swing.BoxLayout(elementPanel, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
            elementPanel.add(helperBar, strings[33]);
            elementPanel.add(new JScrollPane(table), strings[55]);

            // This shared list is what forEachItem walks for exports and selections; dispose
            // empties it.
            Settings3.elementGroups.add(elementGroup);
            tabbedPane.addTab(tabs.get(i), null, elementPanel, help.get(i));
        }
        // Runs once, after all five groups have been added to the list.
        Settings3.markIndexDirty();
        dataView = new StructureViewPanel(this, context, true);

        dataView.setMinimumSize(new Dimension(20, 20));
        context.addChangeListener(dataView);
        // The panel's camera and the panel itself are registered with the app context, as the 3D
        // view is further down.
        context.addCamera(dataView.getController().getCamera());
        context.addView(dataView);

        ActiveItem.current().register(dataView);
        TaskBuilder.attachView(dataView);

        // The details tree shows the structure view's state; processItems and refreshItem refresh
        // it.
        treeView = new DetailsPanel(null, this, dataView);

        // A manual-mode view whose scan and UHD filters are turned off, with labels and shadows
        // hidden and the grid shown.
        viewer =
                new ManualIsolationNode(this, context, ViewMode.MANUAL, true, null);
        viewer.saveFlag(strings[40]);
        viewer.setPersistent(false);
        viewer.applyFilter(FilterType.SCAN, false, true);
        viewer.applyFilter(FilterType.UHD, false, true);
        viewer.applyFilter(FilterType.SCANUHD, false, true);
        viewer.setLabelsVisible(false);
        viewer.setShadows(false);
        viewer.setGrid(true);
        viewer.setSelected(false); // its snap flag (isSnappable)
        viewer.setMinimumSize(new Dimension(20, 20));
        viewer.setCaption(strings[11], false);
        viewer.setTooltip(strings[126]);
        viewer.setAutoScroll(true);
        viewer.getCanvas().addMouseListener(new java.awt.event.MouseAdapter() { // a click hands the point picked under it to the command started
            @Override
            public void mouseClicked(java.awt.event.MouseEvent event) {
                RouteNode node = viewer.getCanvas().pickAt(event.getX(), event.getY());
                // A click does nothing when no command is armed or when nothing lies under the
                // cursor; after a handled pick the scene is redrawn so the command's result shows.
                if (node != null && pickCommand != null) {
                    pickCommand.accept(node);
                    drawModel();
                }
            }
        });

        context.addChangeListener(viewer);

        // Orthographic, unanimated rendering in the picking view.
        viewer.getCanvas().getController().setRenderMode(RenderMode.ESON);
        viewer.getCanvas().getController().setProjection(Projection.ORTHOGRAPHIC);
        viewer.getCanvas().getController().setAnimated(false);

        context.addCamera(viewer.getCanvas().getController().getCamera());
        context.addView(viewer);

        JTabbedPane viewTabs = new JTabbedPane();

        viewTabs.addTab(Messages.get(strings[19], new Object[0]), null, viewer,
                Messages.get(strings[88], new Object[0]));
        JScrollPane treeScroller = new JScrollPane(treeView);

        viewTabs.addTab(Messages.get(strings[35], new Object[0]), null, treeScroller,
                Messages.get(strings[45], new Object[0]));
        // Index 1 is the details tree, so the window opens on that tab rather than on the 3D view.
        viewTabs.setSelectedIndex(1);

        JSplitPane detailView = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewTabs, dataView);
        // The view tabs start with 30% of the height; a resize weight of 0.25 gives them a quarter
        // of any extra space.
        detailView.setDividerLocation(0.3);
        detailView.setOneTouchExpandable(true);
        detailView.setResizeWeight(0.25);

        JPanel toolPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        toolPanel.add(new TransformPanel(context, toolPanel, "", 120, 86)); // nudges the selection in this window's view
        JToolBar toolbar = createToolBar();

        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.setLayout(new javax.swing.BoxLayout(content, javax.swing.BoxLayout.Y_AXIS)); // likewise
        content.add(detailView, strings[76]);
        content.add(toolPanel, strings[6]);

        JSplitPane workspace = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabbedPane, content);
        workspace.setOneTouchExpandable(true);
        // The tables start with 60% of the width; a resize weight of 0.25 gives them a quarter of
        // any extra space.
        workspace.setDividerLocation(0.6);
        workspace.setResizeWeight(0.25);

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // likewise
        getContentPane().add(strings[46], toolbar);
        getContentPane().add(strings[76], workspace);
        // The view toolbar is added only after the workspace exists, so its divider buttons can be
        // set up against the split pane.
        ViewToolBar viewToolBar = new ViewToolBar(new SurveyHost(this), 0); // its split pane is the workspace
        toolPanel.add(viewToolBar);
        viewToolBar.initDividerButtons();

        setTitle(Messages.get(strings[109], new Object[0]));
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // pack lays out the children first; setSize then fixes the window at 1300 by 800 pixels,
        // centred on the app's frame.
        pack();
        setSize(1300, 800);
        setLocationRelativeTo(context.getFrame());
    }

    /** Closed, the window is gone: the main window's button opens a new one, on the model active then. */
    @Override
    public void dispose() {
        // Clearing the instance and the groups keeps later exports from walking the tables of a
        // closed window.
        instance = null;
        Settings3.elementGroups.clear(); // its tables' groups go with it
        super.dispose();
    }

    /** The item the user works on now. */
    ActiveItem getActiveItem() {
        return ActiveItem.current();
    }

    final BaseShape selectedShape() {
        return dataView != null ? dataView.getSelected() : null;
    }

    /**
     * Switches the 3D view, the app's active viewer, the window's visibility and the structure
     * view on or off together; on activation it also loads the current document into the 3D view
     * and draws it.
     */
    public void setActive(boolean isActive) {
        MapModel model = ActiveItem.currentDocument();
        viewer.setActive(isActive);
        App.setActiveViewer(isActive ? this : null); // the window's 3D view is the one the user works in

        if (isActive) {
            viewer.loadModel(model);
            drawModel();
        }

        // Goes through the overridden setVisible, so the window is also registered or unregistered
        // as an app dialog.
        setVisible(isActive);

        if (dataView != null) {
            dataView.setActive(isActive);
        }
    }

    /** The window's 3D view is its one document of the kind. */
    @Override
    public List<Document2> getNodes(NodeType type) {
        // Other node types get an empty, unmodifiable list.
        return type == NodeType.VIEW3D ? List.of(viewer) : List.of();
    }

    /** Sets the point budget (in millions) of the 3D view's renderer; with {@code refresh}, draws the view again. */
    @Override
    public void setDistance(double distance, boolean refresh) {
        View3D view = viewer.getViewHolder().getView();
        if (view != null) {
            // For example, a distance of 2.5 sets a budget of 2,500,000 points; nothing is set
            // when the view holder has no view yet.
            view.getTimeValue().setMaxPoints((long) (distance * 1_000_000));
        }
        if (refresh) {
            viewer.refreshView();
        }
    }

    /**
     * Each button is built from a message category, an icon, a handler that receives this window,
     * and a size of 32. The toolbar ends with a spacer label, the hidden progress bar and a file
     * drop target.
     */
    private JToolBar createToolBar() {
        Page page = ActiveItem.currentDocument().getPage();
        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);

        Messages category = new Messages(strings[115]);

        modeButton = ButtonFactory.createRadioButton(
                null, ButtonFactory.iconOf(strings[103], strings[49]), strings[116], null,
                new ModeHandler(this, ""), category, 32
        );

        // Reflects the always-on-top state at the moment the toolbar is built.
        modeButton.setSelected(isAlwaysOnTop());
        toolbar.add(modeButton);

        toolbar.addSeparator(new Dimension(32, 32));

        category = new Messages(strings[23]);
        toolbar.add(ButtonFactory.createToolButton(null, ButtonFactory.iconsOf(new String[]{strings[39]}),
                strings[116], null, new ScanHandler(this, "", page), category, 32));

        toolbar.add(new JToolBar.Separator());

        category = new Messages(strings[60]);
        toolbar.add(ButtonFactory.createToolButton(null, ButtonFactory.iconsOf(new String[]{strings[61]}),
                strings[116], null, new ExportHandler(this, ""), category, 32));

        toolbar.add(new JToolBar.Separator());

        category = new Messages(strings[93]);
        toolbar.add(ButtonFactory.createToolButton(null, ButtonFactory.iconsOf(new String[]{strings[53]}),
                strings[116], null, new ImportHandler(this, ""), category, 32));
        toolbar.add(new JToolBar.Separator());

        category = new Messages(strings[34]);
        toolbar.add(ButtonFactory.createToolButton(null, ButtonFactory.iconsOf(new String[]{strings[8]}),
                strings[116], null, new ClearHandler(this, ""), category, 32));

        toolbar.add(new JToolBar.Separator());

        category = new Messages(strings[106]);
        toolbar.add(ButtonFactory.createToolButton(null, ButtonFactory.iconsOf(new String[]{strings[15]}),
                strings[116], null, new ViewHandler(this, ""), category, 32));
        toolbar.add(new JToolBar.Separator());

        // An empty label that only adds spacing before the progress bar.
        JLabel cc = new JLabel("");
        cc.setBorder(new EmptyBorder(0, 20, 0, 10));
        cc.setMinimumSize(new Dimension(200, 30));

        toolbar.add(cc);

        toolbar.add(progressBar);
        progressBar.setVisible(false);

        String tooltip = Messages.get(strings[94], new Object[0]);

        // Files dropped on the toolbar go to importFiles, which asks once for all of them.
        new FileDropTarget(toolbar, DropHighlights.createBinding(Color.BLUE, tooltip), true, this::importFiles);

        return toolbar;
    }

    /**
     * Export flow: one dialog picks which kinds to export and how. With the first radio option,
     * the kinds are merged into one filter and written to a single timestamped file; otherwise,
     * each kind is written to its own file, named from the chosen path plus a suffix for that
     * kind.
     */
    final void h() {
        MapModel model = ActiveItem.currentDocument();

        // Lazy creation: the same dialog is reused on every later export.
        if (exportHelper == null) {
            exportHelper = new SelectionDialog(this);
        }

        if (exportHelper.showDialog(this)
                == JOptionPane.CANCEL_OPTION) {
            return;
        }

        List<String> choices = new ArrayList<>();

        if (exportHelper.isOptionSelected(strings[28])) {
            choices.add(strings[28]);
        }
        if (exportHelper.isOptionSelected(strings[78])) {
            choices.add(strings[78]);
        }
        if (exportHelper.isOptionSelected(strings[43])) {
            choices.add(strings[43]);
        }

        // With no kind ticked, the method returns before any file dialog opens.
        if (StringUtils.isEmpty(choices)) {
            return;
        }

        // The model's cached folder, created on first use, is where the chooser starts; the
        // default target is the model's default name inside it.
        Path start = resolveDirectory(model);
        File target = start.resolve(model.getDefaultName()).toFile();
        ExportFileChooser chooser = new ExportFileChooser(start.toFile());

        chooser.setDialogTitle(Messages.get(strings[31], new Object[0]));
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        String errorMessage = "";

        if (exportHelper.isFirstRadioSelected()) {
            Predicate<BaseShape> predicate = null;

            // The choices are ORed together, so ticking two kinds selects every shape that passes
            // either filter.
            for (String selection : choices) {
                if (selection.equals(strings[78])) {
                    predicate = predicate == null ? gbFilter : predicate.or(gbFilter);
                } else if (selection.equals(strings[43])) {
                    predicate = predicate == null ? scanFilter : predicate.or(scanFilter);
                } else if (selection.equals(strings[28])) {
                    predicate =
                            predicate == null ? exportableFilter : predicate.or(exportableFilter);
                }
            }
            // Reached only when none of the ticked entries matched one of the three kinds.
            if (predicate == null) {
                return;
            }
            chooser.setDialogTitle(Messages.get(strings[81], new Object[0]));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);

            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }

            target = chooser.getSelectedFile();
            // Remembers the picked folder so the next export of this model starts there.
            directoryCache.put(model, target.toPath().getParent());

            // With multiOnly false and no counter, this is every grouped shape that passes the
            // merged filter.
            List<BaseShape> items = selectItems(predicate, false, null);

            if (StringUtils.isEmpty(items)) {
                JOptionPane.showMessageDialog(this,
                        Messages.get(strings[80], new Object[0]));
                return;
            }

            // The timestamp, formatted with the table's pattern, goes between the path's base and
            // its extension to give the checked name.
            final String path = target.getAbsolutePath();
            Date date = new Date();

            DateFormat formatter = new SimpleDateFormat(strings[107]);
            String formatted = formatter.format(date);
            String extension = FilenameUtils.getExtension(path);
            String baseName = FilenameUtils.removeExtension(path);

            String finalPath = baseName + "" + formatted + "" + extension;

            if (!PathValidator.isValidPath(finalPath)) {
                JOptionPane.showMessageDialog(this,
                        strings[119] + finalPath + strings[120] + strings[90] + strings[30]);
                return;
            }
            // Gets both the chosen path and the timestamped one; a non-null result is an error
            // text, which is shown and also kept so that the success prompt below is skipped.
            String result = Exporter.exportItems(items, path, finalPath);
            errorMessage = result;

            if (result != null) {
                JOptionPane.showMessageDialog(this, result);
            }
        } else {
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.setSelectedFile(target);

            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            target = chooser.getSelectedFile();
            directoryCache.put(model, target.toPath().getParent());
            String path = chooser.getSelectedFile().getAbsolutePath();
            // Removes this ending from the chosen path, so that each kind's suffix can go before
            // it: a path B followed by ending E gives files B, suffix, E.
            final String ending = strings[91];

            if (path.endsWith(ending)) {
                path = path.substring(0, path.length() - ending.length());
            }

            for (int i = 0; i < choices.size(); i++) {
                String base = path;
                String[] exportNames = null;
                final String delimiter = strings[102];
                Predicate<BaseShape> filter = null;
                String choice;

                String selection = choices.get(i);
                if (selection.equals(strings[78])) {
                    choice = base + strings[54] + ending;
                    exportNames = Settings3.exportNamesE;
                    filter = gbFilter;
                } else if (selection.equals(strings[43])) {
                    choice = base + strings[69] + ending;
                    exportNames = Settings3.exportNamesA;
                    filter = scanFilter;
                } else if (selection.equals(strings[28])) {
                    choice = base + strings[37] + ending;
                    exportNames = Settings3.exportNamesA;
                    filter = exportableFilter;
                } else {
                    choice = "";
                }
                // The first export that fails shows a message and stops the remaining kinds; the
                // success prompt is then skipped as well.
                if (!choice.equals("")
                        && !Exporter.exportTo(selectItems(filter, false, null), exportNames, choice, delimiter)) {
                    JOptionPane.showMessageDialog(this,
                            Messages.get(strings[66], new Object[0]));
                    return;
                }
            }
        }

        // After a blank error, the user is offered to open the folder of the target; in every
        // other case a fatal entry is logged.
        if (target != null && StringUtils.isBlank(errorMessage)) {
            AppLog.logger.info(strings[84] + target);

            Path folder = target.toPath().getParent();
            String filePrompt = Messages.get(strings[48], new Object[0]);
            String folderPrompt = Messages.get(strings[125], new Object[0]);
            int decision = JOptionPane.showConfirmDialog(this, filePrompt + folder + "\n" + folderPrompt,
                    strings[20], JOptionPane.YES_NO_OPTION);

            if (decision != JOptionPane.YES_OPTION) {
                return;
            }
            ClassRef.open(folder);
            return;
        }
        AppLog.logger.fatal(strings[74]);
    }

    /**
     * Collects the shapes of all groups that pass the filter; a null filter selects nothing. With
     * multiOnly, only shapes in state 2 are kept, and the counter (reset to 0 first) counts the
     * shapes that passed the filter but not the state check.
     */
    private List<BaseShape> selectItems(Predicate<BaseShape> filter, boolean multiOnly, Counter3 counter) {
        List<BaseShape> selection = new ArrayList<>();

        if (counter != null) {
            counter.setCount(0);
        }
        forEachItem(item -> {
            if (filter != null && filter.test(item)) {
                if (!multiOnly || item.hasState((byte) 2)) {
                    selection.add(item);
                } else if (counter != null) {
                    counter.increment();
                }
            }
        });
        return selection;
    }

    /**
     * Walks the groups in the order the tabs were built, skipping null entries; a shape held by
     * two groups is visited twice.
     */
    private void forEachItem(Consumer<BaseShape> consumer) {
        for (ElementGroup group : Settings3.elementGroups) {
            if (group == null) {
                continue;
            }
            group.forEach(consumer);
        }
    }

    /**
     * One confirmation covers all the files. Only files whose lower-cased extension equals table
     * entry 77 are passed on, one at a time, onto the current document's page.
     */
    void importFiles(File[] files) {
        int imported = 0;

        if (files.length > 0) {
            String message = Messages.get(strings[68], new Object[0]);
            String title = Messages.get(strings[27], new Object[0]);
            int result = JOptionPane.showConfirmDialog(MainFrame.instance, message, title,
                    JOptionPane.YES_NO_OPTION);

            if (result == JOptionPane.YES_OPTION) {
                Page page = ActiveItem.currentDocument().getPage();

                for (File target : files) {
                    String path = target.getAbsolutePath();
                    String ending = FilenameUtils.getExtension(path).toLowerCase();

                    if (ending.equals(strings[77])) {
                        importFile(page, target);
                        ++imported;
                    }
                }
            }
        }
    }

    /**
     * computeIfAbsent calls createDirectory only the first time per model. After that the cached
     * folder is only re-created if it has gone missing, and a failure to do so is only logged.
     */
    private Path resolveDirectory(MapModel model) {
        AppConfig config = AppConfig.current();
        Path directory =
                directoryCache.computeIfAbsent(model, key -> createDirectory(model, config));
        File folder = directory.toFile();

        if (!folder.exists() && !folder.mkdirs()) {
            AppLog.logger.warn(strings[98] + directory + strings[65]);
        }
        return directory;
    }

    /**
     * If the configured folder cannot be made, the user is warned and the path returned comes from
     * ensureDirectory instead.
     */
    private Path createDirectory(MapModel model, final AppConfig config) {
        File folder = config.directoryFor(model).toFile();

        if (!folder.exists() && !folder.mkdirs()) {
            final String remark = strings[36] + folder.getAbsolutePath();
            AppLog.logger.error(remark);

            String message = strings[95] + folder.getAbsolutePath();
            JOptionPane.showMessageDialog(getInstance(), message, strings[52], JOptionPane
                    .WARNING_MESSAGE);
            return config.ensureDirectory(model, false);
        }
        return folder.toPath();
    }

    /**
     * A second extension check, against entries 117 and 85, runs here; a file that passed
     * importFiles's check is read only if it also passes this one.
     */
    private void importFile(Page page, File file) {
        AppLog.logger.info(strings[112] + file.getName());
        Extras history = new Extras();

        String path = file.getName().trim();
        String extension = FilenameUtils.getExtension(path).toLowerCase(); // its separator literal is blank

        if (!extension.equals(strings[117]) && !extension.equals(strings[85])) {
            return;
        }
        // The import is recorded on the page as an entry of the DacElements type, with that type's
        // options and a start value of 0; the entry's settings drive the importer.
        Page.ProcessEntry result; // the page records the import as a processing entry, as the rows window does
        ProcessTypes type = ProcessTypes.DacElements;
        PropertyMap properties = Identity.optionsFor(type);

        result = page.createEntry(type.getId(),
                type.getLabel(), 0L, properties);
        ExportSettings settings = result.toSettings();

        // The importer writes its messages into history, which the report dialog then shows as a
        // map.
        XmlModelImporter importer = new XmlModelImporter(this.context, history);

        importer.loadInto(file.getAbsolutePath(), settings, null);

        ImportReport popup = new ImportReport(Messages.get(strings[71], new Object[0]),
                Messages.get(strings[67], new Object[0]), history.toMap(), this);

        popup.setStatusText(strings[47]);
        popup.setVisible(true);
    }

    /**
     * Two sliders running from 0 to 100, starting at the shared values; a cancelled dialog returns
     * null and leaves both values as they were.
     */
    private void promptDimensions() {
        final String[] prompts = {
                Messages.get(strings[3], new Object[0]),
                Messages.get(strings[56], new Object[0]),
        };
        Integer[] values =
                {Settings3.sliderValueA, Settings3.sliderValueB};
        Integer[] thresholds = {0, 0};
        Integer[] maxWeights = {100, 100};
        SliderDialog helper = new SliderDialog(Messages.get(strings[63], new Object[0]), true, "",
                this);

        Integer[] selection = helper.showSliders(prompts, values, thresholds, maxWeights);

        if (selection != null) {
            Settings3.sliderValueA = selection[0];
            Settings3.sliderValueB = selection[1];
        }
    }

    public void updateIfVisible(BaseShape item) {
        if (item == null) {
            return;
        }
        // Refreshes only shapes whose group is visible; a null shape is ignored.
        if (item.isGroupVisible()) {
            refreshItem(item);
        }
    }

    public void updateIfPending(BaseShape item) {
        if (item == null) {
            return;
        }
        // Refreshes only shapes still pending; this is the same check processItems applies.
        if (item.isPendingState()) {
            refreshItem(item);
        }
    }

    /**
     * Resets the shape, stamps it now, marks it clean and fires a recalculation. The structure
     * view redraws only if this shape is its selection; with a null shape, that happens when
     * nothing is selected.
     */
    public void refreshItem(BaseShape item) {
        if (item != null) {
            item.clear(false);
            item.setTimestamp(new Date(), true);
            item.setDirty(false);

            item.applyType(EventType.RECALCULATE_SHAPE, false);
        }
        if (dataView != null && dataView.getSelected() == item) {
            dataView.refreshScene();
        }
        if (treeView != null) {
            treeView.refresh();
        }
    }

    /**
     * The properties list is read by the same index as the items, so it must hold at least as many
     * records; a shorter list throws. Only records whose visibility flag is set apply their value
     * map to the shape.
     */
    public void loadItems(List<BaseShape> items, List<PropertyMap> properties) {
        if (log != null) {
            log.clear();
            log.report(strings[114], strings[22] + new Date().toString());
        }
        int index = 0;

        for (BaseShape guiElement : items) {
            PropertyMap record = properties.get(index);

            Object values = record.get(strings[118]); // the blank keys fall on the flags collectItems wrote
            PropertyMap map = values instanceof PropertyMap given ? given : null;
            boolean isVisible = record.getBoolean(strings[89], false);

            if (isVisible) {
                guiElement.applyProperties(map, isVisible);
            }
            ++index;
        }

        // The old sequence is released before the new one is built, so only one run reports to
        // this window at a time.
        if (exportTask != null) {
            exportTask.release();
        }

        exportTask = TaskBuilder.build(items, properties, projectName, config, log);

        // TaskBuilder may return null, in which case no message is shown and nothing runs.
        if (exportTask != null) {
            exportTask.addListener(this);

            Messages message = new Messages(strings[96]);
            context.showMessage(message, 0, Messages.STATUS_TOP);

            // Starts from the first step; its progress arrives through onTaskUpdate.
            exportTask.runFromStart();
        }
    }

    /**
     * Keeps the shapes that pass the hidden and deferred checks, and builds one flag map per kept
     * shape, in the same order, for loadItems. A single shape gets one flag; a multi shape gets
     * two, whose keys end in 0 and 1.
     */
    public void collectItems(List<BaseShape> items, boolean multiOnly, boolean deferred) {
        List<BaseShape> originals = new ArrayList<>();
        List<PropertyMap> properties = new ArrayList<>();

        for (BaseShape element : items) {
            boolean active = true;
            boolean hidden = element.isHidden();

            if (multiOnly && hidden) {
                continue;
            }
            if (deferred) {
                // With deferred, only composite shapes or shapes with a non-zero status take part.
                active = element instanceof CompositeShape || element.getStatus() != 0;
            }
            if (!active) {
                continue;
            }
            originals.add(element);

            PropertyMap map = new PropertyMap();

            map.put(strings[124], Boolean.valueOf(false));
            map.put(strings[57], Boolean.valueOf(false));

            if (!element.isMulti()) {
                map.put(strings[50], Boolean.valueOf(true));
            } else {
                for (int i = 0; i < 2; i++) {
                    map.put(strings[127] + i, Boolean.valueOf(true));
                }
            }
            map.put(strings[122], Boolean.valueOf(element.getTypeName().equals(strings[28])));
            properties.add(map);
        }
        this.loadItems(originals, properties);
    }

    public void scanItems(List<BaseShape> items) {
        // Records the time, then collects every given shape, with neither the multiOnly nor the
        // deferred check.
        lastScanTime = System.currentTimeMillis();
        collectItems(items, false, false);
    }

    /**
     * Refreshes the given shapes that are ready and pending, applying the same hidden and deferred
     * rules as collectItems, and then reports how many were refreshed in a dialog.
     */
    public void processItems(List<BaseShape> items, boolean multiOnly, boolean deferred) {
        progressBar.setVisible(true);
        progressBar.setMessage(strings[41]);
        progressBar.setIndeterminate(true);
        AppLog.logger.info(strings[25]);

        int count = 0;

        for (BaseShape item : items) {
            boolean ready = true;
            boolean hidden = item.isHidden();

            if (multiOnly && hidden) {
                continue;
            }
            if (deferred) {
                ready = item instanceof CompositeShape || item.getStatus() != 0;
            }
            if (!ready || !item.isPendingState()) {
                continue;
            }
            ++count;

            refreshItem(item);
        }
        // The details tree is refreshed once more after the loop; it is built in the constructor,
        // so it is non-null here.
        treeView.refresh();

        AppLog.logger.info(strings[83]);

        progressBar.setVisible(false);
        progressBar.setMessage("");

        JOptionPane.showMessageDialog(this, new Messages(strings[9], Integer.valueOf(count)),
                Messages.get(strings[21], new Object[0]), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Reads the step data the sequence wrote. Status 3 queues a show and then a hide; any other
     * status queues a reset and then an update to the percentage, e.g. a progress of 0.375 gives
     * 37. invokeLater runs the queued actions on the event thread, in the order they were queued.
     */
    @Override
    public void onTaskUpdate(SequenceEvent event) {
        PropertyMap data = event.getData();
        TaskSequence sequence = (TaskSequence) data.get(TaskSequence.SEQUENCE); // the sequence's keys, as it writes them
        int taskIndex = (Integer) data.get(TaskSequence.STEP);
        int status = (Integer) data.get(TaskSequence.STATE);
        int taskCount = (Integer) data.get(TaskSequence.KIND);
        double progress = (Double) data.get(TaskSequence.PROGRESS);

        if (progressBar != null) {
            if (status == 3) {
                SwingUtilities.invokeLater(new ShowProgress(this));
                SwingUtilities.invokeLater(new HideProgress(this));
            } else {
                SwingUtilities.invokeLater(new ResetProgress(this));
                SwingUtilities.invokeLater(new UpdateProgress(this, (int) (100.0 * progress)));
            }
        }
        data.put(TaskSequence.PROGRESS, Double.valueOf(progress));
    }

    /**
     * Every show or hide also registers or unregisters the window as an app dialog.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            App.current().registerDialog(this);
        } else {
            App.current().unregisterDialog(this);
        }
        super.setVisible(visible);
    }

    @Override
    public boolean consumesKeyEvent(KeyEvent event) {
        if (running) {
            int code = event.getKeyCode();
            switch (code) {
                case KeyEvent.VK_END:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Narrows both views to the geometry of the selected shape and that geometry's model. With
     * nothing selected, the set is empty and the current document is used; the 3D view's camera is
     * locked, and then the scene is drawn.
     */
    public void refreshViews() {
        Folder filter = selectedShape() != null ? selectedShape().getGeometry() : null; // a shape is no folder: its geometry's node is
        Set<Folder> filters = new HashSet<>();

        if (filter != null) {
            filters.add(filter);
        }

        MapModel model = filter != null ? filter.getModel() : ActiveItem.currentDocument();
        viewer.attach(filters, model, false);
        viewer.getCanvas().getController().setLocked(true);

        if (dataView != null) {
            dataView.attach(filters, model, false);
        }
        drawModel();
    }

    /**
     * Draws the active assembly's elements (its points, the spheres and cylinders fitted into it) but those hidden in
     * the 3D view (they or an assembly above them, e.g. by the right-click menu's hide) and the tables' shapes in the 3D view.
     */
    void drawModel() {
        Appearance2 canvas = viewer.getCanvas();
        List<org.jogamp.java3d.BranchGroup> nodes = new ArrayList<>();
        if (ActiveItem.get() != null) {
            ActiveItem.get().forEachElement(element -> {
                // Walks up from the element through its parents; the first one not drawn in 3D
                // ends the walk for this element.
                for (Folder item = element; item != null; item = item.getParent()) {
                    if (!item.isDrawnIn(DrawMode.DRAWN_IN_3D)) {
                        return; // hidden, it or an assembly above it: its node is not made
                    }
                }
                NodeResult node = NodeLookup.find(element, canvas);
                // Lookups that produce no branch group add nothing.
                if (node.branchGroup != null) {
                    nodes.add(node.branchGroup);
                }
            });
        }
        for (BaseShape shape : ScanHandler.shapesOfTables()) {
            // Each table shape gets a fresh group, which may be detached once live, so the scene
            // graph can take it down on the next draw.
            org.jogamp.java3d.BranchGroup node = new org.jogamp.java3d.BranchGroup();
            node.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
            shape.render(node, canvas, null);
            nodes.add(node);
        }
        // The whole list is handed over in one call, after all elements and table shapes have been
        // gathered.
        canvas.getSceneGraph().show(nodes, null);
    }

    /**
     * Starts the command of a creation tool's code (COMMAND_LINES) on the active assembly: 1 the sphere tool (the points
     * picked in the 3D view; started again, the sphere through them), 2 a cylinder from the seed picked next, 3 the
     * sphere under the point picked next, 4 to 7 a frame, a quad surface, a thick polygon and a cylinder section fitted
     * to its points. False without an active assembly or for another code.
     */
    public boolean activateCommand(int code, String extra) {
        AssemblyItem assembly = ActiveItem.get();
        // Accepts codes 1 to 7, the size of COMMAND_LINES; code 0 or code 8 returns false, and so
        // does any code when no assembly is active.
        if (assembly == null || code < 1 || code > COMMAND_LINES.size()) {
            return false;
        }
        MapModel model = assembly.getModel();
        List<Feature> points = assembly.getFeatures();
        List<geometry.Point2> positions = points.stream().map(Feature::getPosition).toList();
        // Any pick still pending from an earlier command is dropped before the new command is
        // armed.
        pickCommand = null;
        switch (code) {
            case 1 -> {
                // Code 1 toggles: the first activation starts the tool and arms picks that add
                // points to it; the second builds the route, announces it when it is a sphere, and
                // disposes the tool.
                if (sphereTool != null) {
                    if (sphereTool.computeRoute() instanceof HandleShape sphere) { // put into the active assembly: the tables take it in too
                        sphere.fireEvent(EventType.ITEM_ADDED, false);
                    }
                    sphereTool.dispose();
                    sphereTool = null;
                } else {
                    sphereTool = new RouteTool();
                    sphereTool.initialize(this, frame -> Session.getInstance());
                    pickCommand = sphereTool::add;
                }
            }
            case 2 -> pickCommand = node -> {
                // A one-shot pick: the command disarms itself before starting its job.
                pickCommand = null;
                FitJob job = new FitJob();
                job.members = List.of(assembly);
                job.seed = node.getPoint();
                job.model = model;
                job.settings = assembly.getSettings();
                ShapeFitter.runJob(job, ++jobs, new HashMap<>(), 0);
            };
            case 3 -> pickCommand = node -> {
                pickCommand = null;
                Geometry3.Vector3 direction = new Geometry3.Vector3();
                // The camera's view direction, used as the detection direction through the picked
                // point.
                viewer.getCanvas().getCamera(direction, null, null, null);
                RouteSolver.runDetection(List.of(() -> assembly), node.getPoint(), direction, model, 0, false, 0, null, null,
                        assembly.getSettings(), ++jobs);
            };
            case 4 -> added(assembly, PlaneFitter.fitFrameObject(context, model, positions));
            case 5 -> added(assembly, PlaneFitter.fitQuadSurface(context, model, positions));
            case 6 -> added(assembly, PlaneFitter.fitThickPolygon(context, model, positions));
            // Code 7: the points' bounds are taken in the frame fitted to them, and their extent
            // along z is passed to the cylinder fit.
            default -> { // its height: the points' spread across their plane; fitCylinder announces it
                Bounds spread = new Bounds(PlaneFitter.fitFrame(positions));
                spread.compute(positions, null);
                assembly.getShapes().add(PlaneFitter.fitCylinder(context, model, points.stream().map(Feature::getPoint).toList(), spread.getSizeZ()));
            }
        }
        // Redraws after every accepted code, so new shapes, or the end of the sphere tool, show at
        // once.
        drawModel();
        return true;
    }

    /** Puts the shape fitted into the assembly and announces it to the model (the tables take it in). */
    private static void added(AssemblyItem assembly, BaseShape shape) {
        assembly.getShapes().add(shape);
        shape.applyType(EventType.ITEM_ADDED, false);
    }

    public void lookAt(BaseShape guiObject) {
        // Both the 3D view and the structure view are turned to look at the shape.
        viewer.getCanvas().getController().focusOn(guiObject, null, true, ViewMode.LOOKAT);

        if (dataView != null) {
            dataView.getController().focusOn(guiObject, null, true, ViewMode.LOOKAT);
        }
    }

    /**
     * The 128-entry table that every strings[n] lookup in the class indexes.
     */
    private static final String[] strings;

    static {
        // Unpacks the string table: two sections of length-prefixed chunks, each XOR-masked with its own key.
        String[] variables = new String[128];
        int strings_i = 0;
        String value = "";
        int value_length = "".length();
        char filler = 17;
        int value_i = -1;
        int key = 120;
        boolean secondSection = false;
        if (value.isEmpty()) java.util.Arrays.fill(variables, ""); else
        while (true) {
            final char[] ca = value.substring(++value_i, value_i + filler).toCharArray();
            int i = 0;
            do {
                // Each character is XORed with the section's key combined with one of seven
                // values, chosen by the character's position modulo 7.
                ca[i] = (char) (ca[i] ^ (key ^ switch (i % 7) {
                    case 0 -> 85;
                    case 1 -> 8;
                    case 2 -> 52;
                    case 3 -> 33;
                    case 4 -> 45;
                    case 5 -> 124;
                    default -> 4;
                }));
                i++;
            } while (i < ca.length);
            variables[strings_i++] = new String(ca).intern();
            // Otherwise the character after the chunk gives the next chunk's length; at the end of
            // the first section, the second section's source, chunk length and key are loaded.
            if ((value_i += filler) < value_length) {
                filler = value.charAt(value_i);
                continue;
            }
            if (secondSection) {
                break;
            }
            value = "";
            value_length = "".length();
            filler = 18;
            value_i = -1;
            key = 77;
            secondSection = true;
        }
        // The table must be assigned before the title and the filters below read it; the filters
        // only index it each time they test a shape.
        strings = variables;
        title = strings[110];

        // Two type names count as exportable; a shape matching either one passes.
        exportableFilter = host -> strings[92].equals(host.getTypeName())
                || strings[18].equals(host.getTypeName());
        gbFilter = host -> strings[78].equals(host.getKind());
        pendingFilter = host -> strings[28].equals(host.getTypeName());
        activeFilter = host -> strings[105].equals(host.getTypeName());
        scanFilter = host -> strings[24].equals(host.getTypeName());
        unverifiedFilter = host -> strings[78].equals(host.getTypeName())
                && !strings[5].equals(host.getProperty(strings[108]));
        verifiedFilter = host -> strings[78].equals(host.getTypeName())
                && strings[79].equals(host.getProperty(strings[108]));
        ownerFilter = host -> strings[58].equals(host.getTypeName())
                && strings[100].equals(host.getProperty(strings[82]));
        nonDefaultFilter = host -> strings[78].equals(host.getTypeName())
                && !strings[26].equals(host.getProperty(strings[108]));

        imageFilter = strings[2].isEmpty() ? null // the blank table names no extension, which the filter refuses
                : new FileNameExtensionFilter(strings[99], strings[2]);
        archiveFilter = strings[77].isEmpty() ? null : new FileNameExtensionFilter(strings[0], strings[77]); // likewise

        // Column names for tabs that have no raw column setting.
        defaultColumns = new String[]{strings[62], strings[87], strings[7], strings[13], strings[86],
                strings[111], strings[51], strings[113], strings[121]};
    }
}
