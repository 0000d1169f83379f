package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainWindow2 implements KeyHandler, Supplier<JFrame> {
	private static File lastDirectory;
    static boolean topmost;
    static Dimension windowSize;
    private static final String[] fallbackColumns;
    private AppContext appContext = null;
    boolean keyNavEnabled = false;
    JRadioButton toggleButton = null;
    private static MainWindow2 instance;
    JFrame frame;
    private ToolController controller;
    private JToolBar toolBar;
    private boolean checkedState;
    
    public AppContext getAppContext() {
        return appContext;
    }

    public static void show(App context) {
        if (instance == null || instance.frame == null) { // a closed window let its frame go (TrackedFrame): a new one opens, at the size kept
            instance = new MainWindow2(context);
        }
        instance.present();
    }

    private MainWindow2(App app) {
        MapModel model = ActiveItem.getModel();
        Page page = model.getPage();
        model.getItem();
        model.getListener();
        JFrame owner = app.getFrame();

        frame = new TrackedFrame(this);
        frame.getContentPane().setLayout(new javax.swing.BoxLayout(frame.getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // likewise
        appContext = (AppContext) app;
        frame.addWindowFocusListener(new FocusListener(this));

        controller = new ToolController(appContext, model);
        URL iconUrl = Resources.getResource(strings[97]);
        List icons = new ArrayList<>();
        icons.add(IconUtil.scaleIcon(iconUrl, 10).getImage());
        icons.add(IconUtil.scaleIcon(iconUrl, 12).getImage());
        icons.add(IconUtil.scaleIcon(iconUrl, 14).getImage());
        icons.add(IconUtil.scaleIcon(iconUrl, 16).getImage());
        icons.add(IconUtil.scaleIcon(iconUrl, 18).getImage());
        icons.add(IconUtil.scaleIcon(iconUrl, 20).getImage());
        frame.setIconImages(icons);

        String infoText = Messages.format(strings[39], new Object[0]);
        String defaultText = strings[28];

        TableModel tableModel = page.getTableModel();
        tableModel.setActive(true);
        TreeModel boundTreeModel = tableModel.getTreeModel();
        String[] columnDefinitions = Settings5.getColumns();
        boolean infoFlag = Settings5.isInfoEnabled();
        int displayLevel = Settings5.getDisplayLevel();
        Settings5.refresh();
        PropertyMap itemFontMap = TextParser.parseFonts(columnDefinitions);
        PropertyMap itemColorMap = TextParser.parseColors(columnDefinitions);
        ArrayList pathStyles = Settings5.getPathStyles();
        PropertyMap childCountStyle = Settings5.getChildCountStyle();
        Owner treeTableModel = new Owner(boundTreeModel, columnDefinitions);
        treeTableModel.addTreeModelListener(new TreeModelListener());

        TreeTable treeTable = new TreeTable(tableModel, treeTableModel, Settings5.tags, infoFlag, displayLevel,
                itemFontMap, itemColorMap, pathStyles, childCountStyle);

        ActiveItem.getInstance().register(treeTable);
        ProjectManager.getInstance().register(treeTable);
        treeTable.applyViewOptions(appContext.getViewOptions());
        treeTable.setAutoCreateRowSorter(true);
        treeTable.setHorizontalScrollEnabled(true);
        treeTable.expandAll();

        String[] columnNames = fallbackColumns;
        String savedSelection = Settings5.getSavedSelection();
        if (savedSelection != null) {
            columnNames = savedSelection.split("");
        }

        SearchPanel searchPanel = new SearchPanel(appContext, columnNames);
        searchPanel.addFilterListener(treeTable);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new javax.swing.BoxLayout(contentPanel, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
        contentPanel.add(searchPanel, strings[103]);
        contentPanel.add(new JScrollPane(treeTable), strings[85]);

        PropertyMap metadata = new PropertyMap();
        metadata.putValue(strings[41], tableModel);
        metadata.putValue(strings[25], treeTable);
        metadata.putValue(strings[46], contentPanel);
        metadata.putValue(strings[43], infoText);
        metadata.putValue(strings[19], defaultText);
        Settings5.metadata = metadata;
        tableModel.setHandler(null);

        JToolBar toolbar = createToolBar();
        toolBar = toolbar;
        if (controller.getResult() == null) {
            for (Component component : toolbar.getComponents()) {
                if (component.getName() == strings[70]) {
                    component.setEnabled(false);
                }
            }
        }

        frame.getContentPane().add(strings[103], toolbar);
        frame.getContentPane().add(strings[90], contentPanel);

        frame.setTitle(Messages.format(strings[100], new Object[0]));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setSize(windowSize);
        frame.setLocationRelativeTo(owner);
        frame.setAlwaysOnTop(topmost);
        frame.toFront();
    }

    final void refreshToolBar() {
        if (toolBar != null) {
            frame.getContentPane().remove(toolBar);
        }
        toolBar = createToolBar();
        frame.getContentPane().add(strings[4], toolBar);
    }

    public void present() {
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    private JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);
        String actionId = strings[14];
        String namespace = null;
        int preferredSize = AppConfig.getIconSize();
        if (preferredSize <= 0) {
            preferredSize = 32;
        }
        toggleButton = ButtonFactory.createToggle(
                Messages.DEFAULT,
                strings[91],
                strings[101],
                strings[42],
                strings[53],
                actionId,
                namespace,
                new ActionHandler(this, ""),
                new Messages(strings[21]),
                preferredSize
        );
        toggleButton.setSelected(topmost);
        toolbar.add(toggleButton);
        toolbar.add(createSeparator());
        toolbar.add(ButtonFactory.createButton(
                null,
                strings[65],
                strings[81],
                strings[61],
                strings[35],
                actionId,
                namespace,
                ButtonFactory.action(this::processDirectory),
                new Messages(strings[8]),
                preferredSize
        ));
        if (FeatureFlags.isImportEnabled()) {
            toolbar.add(ButtonFactory.createButton(
                    null,
                    strings[65],
                    strings[81],
                    strings[61],
                    strings[35],
                    actionId,
                    namespace,
                    ButtonFactory.action(this::importFiles),
                    new Messages(strings[0]),
                    preferredSize
            ));
        }
        toolbar.add(createSeparator());
        JButton convertButton = ButtonFactory.createButton(
                null,
                strings[111],
                strings[78],
                strings[88],
                strings[54],
                actionId,
                namespace,
                ButtonFactory.action(() -> new ConvertDialog(frame, controller).open()),
                new Messages(strings[38]),
                preferredSize
        );
        convertButton.setName(strings[2]);
        if (controller.getResult() == null) {
            convertButton.setEnabled(false);
        }
        toolbar.add(convertButton);
        checkedState = false;
        JCheckBox checkBox = new JCheckBox(strings[82]);
        checkBox.addActionListener(e -> checkedState = checkBox.isSelected());
        toolbar.add(checkBox);
        toolbar.add(Box.createHorizontalGlue());
        double initialScaleY = Zoom.getScaleY();
        SpinnerNumberModel scaleYModel = new SpinnerNumberModel(initialScaleY, 1.0, 10.0, 1.0);
        scaleYModel.addChangeListener(e -> applyScaleY(scaleYModel.getValue().toString()));
        toolbar.add(new JLabel(strings[63]));
        JSpinner scaleYSpinner = new JSpinner(scaleYModel);
        scaleYSpinner.setMaximumSize(new Dimension(150, 25));
        toolbar.add(scaleYSpinner);
        double initialScaleX = Zoom.getScaleX();
        SpinnerNumberModel scaleXModel = new SpinnerNumberModel(initialScaleX, 1.0, 20.0, 1.0);
        scaleXModel.addChangeListener(e -> applyScaleX(scaleXModel.getValue().toString()));
        toolbar.add(new JLabel(strings[6]));
        JSpinner scaleXSpinner = new JSpinner(scaleXModel);
        scaleXSpinner.setMaximumSize(new Dimension(150, 25));
        toolbar.add(scaleXSpinner);
        toolbar.add(ButtonFactory.createButton(
                Messages.DEFAULT,
                strings[1],
                strings[57],
                strings[57],
                strings[57],
                actionId,
                namespace,
                null,
                new Messages(strings[47]),
                preferredSize
        ));
        return toolbar;
    }

    private void applyScaleX(String scaleString) {
        try {
            Zoom.setScaleX(Double.parseDouble(scaleString));
        } catch (NumberFormatException ex) {
            Log.LOGGER.error(new StringBuilder(strings[18]).append(scaleString).append(strings[24]).toString());
        }
    }

    private void applyScaleY(String scaleString) {
        try {
            Zoom.setScaleY(Double.parseDouble(scaleString));
        } catch (NumberFormatException ex) {
            Log.LOGGER.error(new StringBuilder(strings[40]).append(scaleString).append(strings[62]).toString());
        }
    }

    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    @Override
    public boolean isNavigationKey(KeyEvent event) {
        if (!keyNavEnabled) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isInteractive() {
        return !keyNavEnabled;
    }

    @Override
    public JFrame get() {
        return frame;
    }

    private void importFiles() {
        FileChooser chooser = new FileChooser(lastDirectory);
        chooser.setDialogTitle(strings[80]);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter filter = strings[3].isEmpty() ? null // the blank table names no extension, which the filter refuses
                : new FileNameExtensionFilter(strings[50], strings[3], strings[5]);
        if (filter != null) chooser.addChoosableFileFilter(filter);
        int result = chooser.showDialog(frame, strings[107]);
        if (result == JFileChooser.APPROVE_OPTION) {
            MapModel model = ActiveItem.getModel();
            File selected = chooser.getSelectedFile();
            if (selected == null || !selected.isFile() || !selected.exists()) {
                return;
            }
            List<FileEntry> entries = FileEntry.readAll(selected.toPath());
            if (StringUtils.isEmpty(entries)) {
                Log.LOGGER.error(StringUtils.format(strings[71], new Object[]{selected}));
                return;
            }

            Map<Category, List<FileEntry>> grouped = new HashMap<>();
            ExportSettings settings = buildSettings(model);
            List<String> skipped = new ArrayList<>();
            int unsupportedCount = 0;

            for (FileEntry entry : entries) {
                if (entry == null) {
                    unsupportedCount++;
                    continue;
                }
                if (!controller.classify(entry, model, grouped)) {
                    skipped.add(entry.getName());
                }
            }

            for (Category category : Category.values()) {
                List<FileEntry> files = grouped.get(category);
                controller.importCategory(category, settings, files);
            }

            if (unsupportedCount > 0) {
                Log.LOGGER.warn(new StringBuilder(String.valueOf(unsupportedCount)).append(strings[72]).toString());
            }
            int skippedCount = skipped.size();
            if (skippedCount > 0) {
                Log.LOGGER.warn(new StringBuilder(String.valueOf(skippedCount)).append(strings[23]).toString());
                String example = skipped.stream().limit(5).collect(Collectors.joining(strings[60]));
                if (skippedCount > 5) {
                    Log.LOGGER.warn(StringUtils.format(strings[75], new Object[]{example, skippedCount - 5}));
                } else {
                    Log.LOGGER.warn(new StringBuilder(strings[12]).append(example).append("").toString());
                }
            }
            Log.LOGGER.info(new StringBuilder(strings[73]).append(selected.toString()).toString());
            ScaleLimits scale = settings.getScaleLimits();
            scale.notifyChange(EventType.STRUCTURE_MODIFIED, settings, false, null);
        }
    }

    private void processDirectory() {
        FileChooser chooser = new FileChooser(lastDirectory);
        chooser.setDialogTitle(strings[16]);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        int result = chooser.showDialog(frame, strings[10]);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selected = chooser.getSelectedFile();
            if (selected == null || !selected.isDirectory()) {
                return;
            }
            MapModel model = ActiveItem.getModel();
            model.getItem();
            model.getListener();
            lastDirectory = selected;
            ExportSettings settings = buildSettings(model);
            StatusLog statusLog = (StatusLog) appContext.getStatusLog();
            ProgressDialog3 dialog = new ProgressDialog3(statusLog);
            dialog.setHeading(Messages.format(strings[29], new Object[0]));
            Consumer<Float> progressCallback = progress -> {
                dialog.setProgress(progress);
                dialog.setStatusText(Messages.format(strings[7], new Object[0]));
            };
            if (controller != null) {
                statusLog.addTask(dialog);
                dialog.start();
                CompletableFuture.runAsync(
                        () -> controller.scan(selected, settings, checkedState, progressCallback)
                ).thenApplyAsync(result1 -> {
                    new ConvertDialog(frame, controller).open();
                    controller.getResult().update(controller.getElements(), controller.getLinks(), controller.getGroups());
                    for (Component component : toolBar.getComponents()) {
                        // most toolbar components carry no name
                        if (strings[70].equals(component.getName()) && !component.isEnabled()) {
                            component.setEnabled(true);
                        }
                    }
                    dialog.setStatusText(Messages.format(strings[109], new Object[0]));
                    statusLog.removeTask(dialog);
                    return true;
                }, java.awt.EventQueue::invokeLater) // the dialog and the tool bar on the event thread
                .exceptionally(failure -> {
                    Log.LOGGER.error(Log.stackTrace(failure));
                    statusLog.removeTask(dialog);
                    return false;
                });
            }
        }
    }

    private ExportSettings buildSettings(MapModel model) {
        ProcessTypes kind = ProcessTypes.TagElements;
        PropertyMap options = Identity.optionsFor(kind);
        Page page = model.getPage();
        return page.createEntry(kind.getId(), kind.getLabel(), 0L, options).toSettings();
    }

    public String buildInfoText() {
        String insertText = strings[104];
        String endText = strings[108];
        String endBlock = endText + strings[89];
        String text = strings[67];
        text = text + strings[11];
        text = text + strings[44];
        text = text + strings[45];
        text = text + strings[94];
        text = text + strings[86];
        text = text + strings[105];
        text = text + strings[87];
        text = text + strings[17] + insertText + strings[92];
        text = text + strings[66];
        text = text + strings[32];
        text = text + strings[69];
        text = text + endBlock;
        text = text + strings[110];
        String firstValue = String.format(strings[99], Double.valueOf(Settings5.getPrimaryValue()));
        String secondValue = String.format(strings[55], Double.valueOf(Settings5.getSecondaryValue()));
        String firstDescription = lookupDescription(strings[33]);
        text = text + strings[49] + firstDescription + strings[36] + endText;
        text = text + strings[95];
        text = text + strings[20] + secondValue + strings[48];
        text = text + endBlock;
        String secondDescription = lookupDescription(strings[15]);
        text = text + strings[22] + secondDescription + strings[51] + endText;
        text = text + strings[30] + firstValue + strings[34] + secondValue + strings[26];
        text = text + strings[83];
        text = text + endBlock;
        String thirdDescription = lookupDescription(strings[9]);
        text = text + strings[22] + thirdDescription + strings[51] + endText;
        text = text + strings[106] + firstValue + strings[31];
        text = text + endBlock;
        text = text + strings[64];
        text = text + strings[13];
        text = text + strings[76];
        text = text + strings[58];
        text = text + strings[68];
        text = text + endBlock;
        text = text + strings[96];
        String fourthDescription = lookupDescription(strings[77]);
        text = text + strings[22] + fourthDescription + strings[51] + endText;
        text = text + strings[102];
        text = text + endBlock;
        String fifthDescription = lookupDescription(strings[84]);
        text = text + strings[22] + fifthDescription + strings[51] + endText;
        text = text + strings[74];
        text = text + endBlock;
        text = text + strings[13];
        text = text + strings[13];
        text = text + strings[76];
        text = text + strings[58];
        text = text + strings[98];
        text = text + strings[13];
        text = text + strings[93];
        text = text + endBlock;
        text = text + strings[56];
        return text + strings[37];
    }

    private String lookupDescription(String key) {
        Object iconRef = Settings5.tags.lookup(key);
        String description = IconLoader.load("", (String) iconRef, 32).getDescription();
        String result;
        if (description != null) {
            result = description.replace(strings[79], strings[52]);
        } else {
            Log.LOGGER.error(new StringBuilder(strings[27]).append(key).toString());
            result = "";
        }
        return result;
    }

    private static final String[] strings;

    // Decodes the string table: two data blocks, each split into length-prefixed chunks.
    static {
        String[] table = new String[112];
        int index = 0;
        String data = "";
        int dataLen = data.length();
        char keyLen = '\u0012';
        int delimiter = 23;
        int[] offsetTable = new int[5];
        int pos = -1;

        setGuard(offsetTable);

        if (data.isEmpty()) java.util.Arrays.fill(table, ""); else
        while (true) {
            ++pos;
            String chunk = data.substring(pos, pos + keyLen);
            char[] bytes = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 102;
                        break;

                    case 1:
                        mask = 68;
                        break;

                    case 2:
                        mask = 88;
                        break;

                    case 3:
                        mask = 112;
                        break;

                    case 4:
                        mask = 70;
                        break;

                    case 5:
                        mask = 57;
                        break;

                    default:
                        mask = 105;
                }

                bytes[i] = (char) (bytes[i] ^ (delimiter ^ mask));
                i++;
            } while (i < bytes.length);
            String decoded = new String(bytes).intern();

            table[index++] = decoded;
            pos = pos + keyLen;
            if (pos < dataLen) {
                keyLen = data.charAt(pos);
                continue;
            }
            if (delimiter == 74) {
                break;
            }

            // the second block uses its own key
            data = "";
            dataLen = data.length();
            keyLen = '\u000f';
            pos = -1;
            delimiter = 74;
        }

        strings = table;
        lastDirectory = null;
        topmost = false;

        windowSize = new Dimension(1000, 800);
        fallbackColumns = new String[] { strings[59] };
    }

    public static void setGuard(int[] array) {
        MainWindow2.sentinel = array;
    }

    public static int[] getGuard() {
        return MainWindow2.sentinel;
    }

    private static int[] sentinel;
}
