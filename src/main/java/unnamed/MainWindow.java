/*
 * A main Swing frame that shows a presenter's tree table, a summary panel and a toolbar, with an
 * optional side panel in a split pane beside the table. The constructor wires the AppContext
 * model, Presenter, document listener and table together, and stores itself as the static current
 * window. When the document's selection changes, onViewEvent calls setSelection, which calls
 * updateSearchScope to send the selected element and its related element to the side panel, as the
 * show flags allow. onProgress reads sequence progress from an event's property map and queues UI
 * tasks on the event dispatch thread. The static filters array changes the layout, the progress
 * handling and the registration done in setVisible.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainWindow extends JFrame implements SequenceListener, KeyHandler, ViewEventListener, TaskListener {
    public static final double HALF_VALUE = 0.5;
    public static final String LABEL;
    public static final int DEFAULT_MODE = 0;
    /**
     * Set by each constructor, so getInstance returns the most recently built window, or null
     * before any is built.
     */
    private static MainWindow current;
    private BaseNode sidePanel;
    private Element2 selection;
    /**
     * Always derived from selection in setSelection; null whenever selection is null.
     */
    private Element2 relatedSelection;
    public Presenter presenter;
    AppContext context = null;
    ExportWriter store = new ExportWriter();
    private String sourcePath = "";
    Cancellation observer = new Cancellation();
    /**
     * When true, consumeNavigationKey swallows the Home, End and arrow keys.
     */
    boolean navigationKeys = false;
    long timestamp;
    private PropertyMap options = new PropertyMap();
    private JRadioButton firstButton = null;
    private JRadioButton secondButton;
    private JRadioButton thirdButton;
    private boolean showFirst;
    private boolean showSecond;
    private boolean showThird;
    /**
     * Static and shared by every window; the static initializer clears it to null when the class
     * loads.
     */
    private static Counter2[] filters;
    private static final String[] STRINGS;

    public static MainWindow getInstance() {
        return current;
    }

    public Element2 getSelection() {
        return selection;
    }

    public Element2 getRelatedSelection() {
        return relatedSelection;
    }

    public AppContext getModel() {
        return context;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public boolean isShowFirst() {
        return showFirst;
    }

    public boolean isShowSecond() {
        return showSecond;
    }

    public boolean isShowThird() {
        return showThird;
    }

    public void setShowFirst(boolean value) {
        showFirst = value;
    }

    public void setShowSecond(boolean value) {
        showSecond = value;
    }

    public void setShowThird(boolean value) {
        showThird = value;
    }

    public MainWindow(AppContext context, PropertyMap options, String sourcePath, PropertyMap labels) {
        super();
        // This local copy shadows the static field but holds the same array.
        Counter2[] filters = MainWindow.getFilters();
        showFirst = true;
        showSecond = true;
        showThird = true;
        Layer layer = App2.getDocument().getRootLayer();
        Log.logger.info(STRINGS[22]);
        // The window is published before the presenter and listeners are created, so code they run
        // during construction can already reach it through getInstance.
        current = this;
        setAlwaysOnTop(false);
        this.context = context;
        this.sourcePath = sourcePath;
        this.options = options;
        addWindowFocusListener(new FocusHandler(this));
        URL iconUrl = Resources.getResource(STRINGS[3]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));
        presenter = new Presenter(this.context, this);
        this.context.addListener(presenter);
        AppContext2.getProjectManager().register((PresenterListener)presenter);
        App2.getDocument().addListener(this); // it follows the selection of the document it shows
        presenter.setOwner(this);
        presenter.setLayer(layer);
        TreeNode rootNode = presenter.getRootNode();
        String[] headers = Options.loadNames();
        String headerText = "";
        if (headers != null) {
            // Each header name is followed by a newline, so {"A","B"} logs "A\nB\n", and null
            // headers log an empty suffix.
            for (String header : headers) {
                headerText += header + "\n";
            }
        }
        Log.logger.info(STRINGS[25] + headerText);
        boolean sortEnabled = Options.isAutoSort();
        int pageSize = Options.getPageSize();
        PropertyMap rendererOptions = TextParser.parseObjectMap(headers);
        PropertyMap modelData = TextParser.parseIntMap(headers);
        ArrayList extensions = Options.getExtraColumns();
        PropertyMap columnSettings = Options.getColumnOptions();
        TreeTableModel model = new TreeTableModel(rootNode, headers);
        model.addTreeModelListener(new TreeModelListener());
        RowTable table = new RowTable(presenter, model, this.options, sortEnabled, pageSize, rendererOptions, modelData, extensions, columnSettings);
        presenter.setTable(table);
        App2.getCurrent().register(table);
        table.setDataSource(this.context.getData());
        table.setAutoCreateRowSorter(true);
        String[] columnNames = this.context.getColumnNames();
        String split = Options.getSplitText();
        // Splitting on the empty pattern yields one column name per character, so "abc" replaces
        // the model's names with a, b and c.
        if (split != null) {
            columnNames = split.split("");
        }
        SummaryPanel panel = new SummaryPanel(this.context, columnNames);
        panel.setTable(table);
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new javax.swing.BoxLayout(tablePanel, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // likewise
        // BoxLayout ignores the constraint strings, so the order of the add calls sets the
        // top-to-bottom order: summary panel, then the scrolling table.
        tablePanel.add(panel, STRINGS[6]);
        tablePanel.add(new JScrollPane(table), STRINGS[5]);
        JToolBar toolbar = createToolBar();
        // The toolbar is added before the table area, so it sits at the top of the content pane.
        getContentPane().add(STRINGS[10], toolbar);
        if (Options.sidePanelVisible) {
            // Must run before the split pane is built, because sidePanel is null until
            // initSidePanel assigns it.
            initSidePanel();
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, sidePanel);
            splitPane.setOneTouchExpandable(true);
            splitPane.setDividerLocation(0.6);
            // The table side receives a quarter of any extra width when the frame is resized.
            splitPane.setResizeWeight(0.25);
            getContentPane().add(STRINGS[21], splitPane);
            if (filters != null) {
                // A component has only one parent, so adding tablePanel here moves it out of the
                // split pane into the content pane.
                getContentPane().add(STRINGS[21], tablePanel);
            }
        }
        else {
            getContentPane().add(STRINGS[21], tablePanel);
        }
        setTitle(Messages2.format(STRINGS[24]));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        // The fixed size replaces the size that pack computed, and the window is centred over the
        // context's window.
        setSize(1300, 800);
        setLocationRelativeTo(context.getWindow());
    }

    private void initSidePanel() {
        sidePanel = new ViewerSelectionPanel(this, context, LoadPolicy.MANUAL, true, null);
        sidePanel.setCaption(STRINGS[0]);
        sidePanel.saveFlag(false);
        sidePanel.applyFilter(FilterType.SCAN, false, true);
        sidePanel.applyFilter(FilterType.UHD, false, true);
        sidePanel.applyFilter(FilterType.SCANUHD, false, true);
        sidePanel.setGridVisible(false);
        sidePanel.setMeasureVisible(false);
        sidePanel.setAutoScale(true);
        sidePanel.setLegendVisible(false);
        // The small minimum size lets the split divider shrink the panel almost completely.
        sidePanel.setMinimumSize(new Dimension(20, 20));
        sidePanel.setLabel(STRINGS[20]);
        sidePanel.setHint(STRINGS[9]);
        sidePanel.setEnabledFlag(true);
        // The panel is registered with the context both as a change listener and as a component,
        // together with its display-settings panel.
        context.addChangeListener(sidePanel);
        sidePanel.getDisplaySettings().setRenderMode(RenderMode.ESON);
        sidePanel.getDisplaySettings().setLocked(false);
        context.addComponent(sidePanel.getDisplaySettings().getPanel());
        context.addComponent(sidePanel);
    }

    public void applyQuery(Query query) {
        // sidePanel is null when the side panel option is off, so the query is then dropped.
        if (sidePanel != null) {
            sidePanel.applyQuery(query);
        }
    }

    public void showWindow(boolean value) {
        Document2 document = App2.getDocument();
        // Only showing the window activates the panel and loads the current document into it;
        // hiding leaves the panel as it is.
        if (value && sidePanel != null) {
            sidePanel.setActive(value);
            sidePanel.applyDocument(document);
        }
        setVisible(value);
    }

    private JToolBar createToolBar() {
        // Orientation 0 is SwingConstants.HORIZONTAL.
        JToolBar toolbar = new JToolBar(0);
        toolbar.setFloatable(false);
        String eyeIcon = STRINGS[17];
        Messages2 group = null;
        int iconSize = 26;
        JToolBar firstBar = new JToolBar();
        firstBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        JRadioButton radio1 = ButtonFactory.createRadioButton(Messages2.group, STRINGS[4], STRINGS[8], STRINGS[8], STRINGS[8], eyeIcon, null, new FirstButtonAction(this, ""), group, iconSize);
        firstBar.add(radio1);
        firstButton = radio1;
        // Each radio button starts in the state of its matching show flag, and all three flags are
        // true after construction.
        firstButton.setSelected(isShowFirst());
        JRadioButton radio2 = ButtonFactory.createRadioButton(Messages2.group, STRINGS[26], STRINGS[26], STRINGS[26], STRINGS[26], eyeIcon, null, new SecondButtonAction(this, ""), group, iconSize);
        firstBar.add(radio2);
        secondButton = radio2;
        secondButton.setSelected(isShowSecond());
        JRadioButton radio3 = ButtonFactory.createRadioButton(Messages2.group, STRINGS[1], STRINGS[12], STRINGS[13], STRINGS[18], eyeIcon, null, new ThirdButtonAction(this, ""), group, iconSize);
        firstBar.add(radio3);
        thirdButton = radio3;
        thirdButton.setSelected(isShowThird());
        toolbar.add(firstBar);
        toolbar.addSeparator();
        JToolBar secondBar = new JToolBar();
        secondBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        ToggleAction toggle = new ToggleAction(this, "");
        // The single toggle button sits in its own etched group, separated from the radio buttons.
        secondBar.add(ButtonFactory.createButton(null, ButtonFactory.createLabels(new String[] { STRINGS[14] }), eyeIcon, null, toggle, group, iconSize));
        toolbar.add(secondBar);
        toolbar.addSeparator();
        toolbar.invalidate();
        return toolbar;
    }

    @Override
    public void onProgress(SequenceEvent e) {
        PropertyMap info = e.getProperties();
        TaskSequence sequence = (TaskSequence)info.get(STRINGS[2]);
        // Every value read here is unboxed, so a missing or differently typed entry throws instead
        // of being skipped.
        int sign = (Integer)info.get(STRINGS[23]);
        Counter2[] countedItems = MainWindow.getFilters();
        int sequenceStep = (Integer)info.get(STRINGS[19]);
        int sequenceStepCount = (Integer)info.get(STRINGS[16]);
        double sequenceProgress = (Double)info.get(STRINGS[15]);
        if (observer != null) {
            // At step 3 a reset is queued, and with no filters set the method stops there, without
            // queuing the hide and progress tasks.
            if (sequenceStep == 3) {
                SwingUtilities.invokeLater(new ResetTask(this));
                if (countedItems == null) {
                    info.put(STRINGS[7], sequenceProgress);
                    return;
                }
            }
            SwingUtilities.invokeLater(new HideTask(this));
            // Tasks queued with invokeLater run in order, so the hide runs before the progress
            // update; progress 0.375 becomes 37 percent because the cast truncates.
            SwingUtilities.invokeLater(new ProgressTask(this, (int)((double)100 * sequenceProgress)));
        }
        // The progress is written back to the map on every path, including the early return.
        info.put(STRINGS[7], sequenceProgress);
    }

    @Override
    public void setVisible(boolean value) {
        Counter2[] countedItems = MainWindow.getFilters();
        // When filters are set, showing registers and then at once unregisters the window, so it
        // ends up unregistered, just as hiding leaves it.
        if (value) {
            AppContext.getInstance().register(this);
            if (countedItems != null) {
                AppContext.getInstance().unregister(this);
            }
        }
        else {
            AppContext.getInstance().unregister(this);
        }
        super.setVisible(value);
    }

    @Override
    public boolean consumeNavigationKey(KeyEvent e) {
        if (navigationKeys) {
            switch (e.getKeyCode()) {
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    return true;
            }
        }
        return false;
    }

    public void setSelection(Element2 value) {
        // Null or invalid elements both clear the selection, and the related element is then
        // cleared as well.
        selection = value != null && !value.isInvalid() ? value : null;
        relatedSelection = selection != null ? selection.getRelated() : null;
        updateSearchScope(true);
    }

    public void updateSearchScope(boolean refresh) {
        if (sidePanel == null) {
            return;
        }
        // A HashSet keeps one entry when the related element equals the selection.
        Set<Element2> collection = new HashSet<Element2>();
        if (selection != null) {
            // showFirst decides whether the selection itself is sent, and showThird whether its
            // related element is sent; with no selection the set stays empty.
            if (showFirst) {
                collection.add(selection);
            }
            if (showThird && relatedSelection != null) {
                collection.add(relatedSelection);
            }
        }
        // Uses the selected element's document, or the application's current document when nothing
        // is selected.
        Document2 value = selection != null ? selection.getDocument() : App2.getDocument();
        sidePanel.applySelection(collection, value, false);
        if (refresh) {
            sidePanel.getDisplaySettings().setDirty(true);
        }
    }

    @Override
    public void onViewEvent(ViewEvent e) {
        ViewEventKind eventKind = e.getKind();
        switch (eventKind) {
            case SELECTION_CHANGED: {
                // Only the first target becomes the selection; any other event kind is ignored.
                setSelection((Element2) CollectionUtil.first(e.getTargets()));
                break;
            }
        }
    }

    @Override
    public void onStart(TaskEvent e) {
    }

    @Override
    public void onUpdate(TaskEvent e) {
    }

    @Override
    public void onSuccess(TaskEvent e) {
    }

    @Override
    public void onFailure(TaskEvent e) {
    }

    @Override
    public void onCancel(TaskEvent e) {
    }

    public static void setFilters(Counter2[] value) {
        filters = value;
    }

    public static Counter2[] getFilters() {
        return filters;
    }

    // Decodes the string table: two length-prefixed blocks, XOR-masked with key 6 and then key 27.
    static {
        // Twenty-seven slots, one for each index from 0 to 26 used in this class.
        String[] strings = new String[27];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int key = 6;
        // The filters array starts out null every time the class loads.
        setFilters(null);
        int position = -1;
        // With no encoded data, every slot becomes an empty string and the decode loop does not
        // run.
        if (data.isEmpty()) java.util.Arrays.fill(strings, ""); else
        while (true) {
            // The pre-increment skips the length character, so the first chunk covers characters 0
            // to 11, and the next chunk starts at 13 with the length stored at 12.
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // The character right after a chunk gives the next chunk's length; reaching the end of
            // the data ends the current block.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // After the first block, the loop starts a second block with key 27 and a first chunk
            // of 35 characters; it stops when that block ends.
            if (key == 27) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 35;
            position = -1;
            key = 27;
        }
        STRINGS = strings;
        // LABEL is read from slot 11, so it can only be set once the table is filled.
        LABEL = STRINGS[11];
    }
}
