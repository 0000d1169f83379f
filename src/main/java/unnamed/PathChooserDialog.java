/*
 * Shows a modal Swing dialog where the user picks an entry from a tree table built from the
 * application session. The dialog also has a read-only path field, a text search box, labels
 * describing the chosen entry and three radio buttons that set the row height. The constructor
 * only stores its dependencies; initialize() must run next, because it builds the tree table and
 * every widget the later methods use. showDialog() then restores the saved path and mode,
 * registers the dialog with the context and blocks until the dialog is disposed. Confirming or
 * cancelling saves the mode and state through the AppConfig and disposes the dialog, and
 * showDialog returns the table's selected result only if the confirmed flag is set at that point.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Listens to mouse events from its own tree table, but only mouseReleased does any work; the
 * KeyHandler side reports true for every key event.
 */
public class PathChooserDialog extends JDialog implements MouseListener, KeyHandler
{
    /**
     * Taken from slot 63 of the string table once decoding finishes; the same slot is later used
     * as the icon group for the action buttons.
     */
    private static final String   KEY_NAME;
    /**
     * Holds 71 entries that the rest of the class reads by fixed index for labels, layout
     * constraints, resource paths, mode keys and log messages.
     */
    private static final String[] strings;

    /**
     * Decodes the string table.
     */
    static
    {
        // The array size bounds the number of segments; count is incremented once per decoded
        // segment and must stay below 71.
        String[] decoded    = new String[71];
        int      count      = 0;
        String   encoded    = "";
        int      length     = encoded.length();
        // Length of the first segment; each later segment's length is read from the character that
        // follows the previous segment.
        char     partLength = '\u001a';
        // Starts at -1 so that the pre-increment in substring points at index 0 for the first
        // segment.
        int      offset     = -1;
        
        // When there is no encoded text, all 71 slots are filled with the empty string and
        // KEY_NAME is set directly, skipping the loop.
        if (encoded.isEmpty()) { Arrays.fill(decoded, ""); strings = decoded; KEY_NAME = strings[63]; } else
        decode:
        while (true)
        {
            // The first text is decoded with key 109; after it is exhausted the loop switches to a
            // second text with key 47.
            int    key   = 109;
            // The substring starts one past the previous length character, so the layout is
            // segment, length char, segment, length char and so on.
            String part  = encoded.substring(++offset, offset + partLength);
            // Phase -1 marks the first text and phase 0 the second; it chooses which branch of the
            // switch below handles the decoded value.
            int    phase = -1;
            
            while (true)
            {
                char[] chars = part.toCharArray();
                int    index = 0;
                
                // XOR each character with the key and a seven-step pattern
                do
                {
                    int mask;
                    
                    // The mask cycles every seven characters and is XORed with the key. For
                    // example, index 9 gives 9 % 7 = 2 and mask 42, so with key 109 the character
                    // is XORed with 109 ^ 42 = 71.
                    switch (index % 7)
                    {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 1;
                        break;
                    }
                    
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                while (index < chars.length);
                
                // Interning lets later equals and identity checks on these strings share one
                // instance.
                String value = new String(chars).intern();
                
                switch (phase)
                {
                case 0:
                    decoded[count++] = value;
                    
                    // Advances past the segment just read; if text remains, the character at the
                    // new offset is the next segment's length.
                    if ((offset += partLength) < length)
                    {
                        partLength = encoded.charAt(offset);
                        break;
                    }
                    
                    // Publishing the table and KEY_NAME only here ends the static initializer with
                    // both final fields assigned exactly once.
                    strings  = decoded;
                    KEY_NAME = strings[63];
                    break decode;
                default:
                    decoded[count++] = value;
                    
                    if ((offset += partLength) < length)
                    {
                        partLength = encoded.charAt(offset);
                        // Restarts the outer loop so the next segment of the first text is read
                        // with key 109 again.
                        continue decode;
                    }
                    
                    // The first text is exhausted, so the state is reset to read the second text
                    // from offset -1 with an initial segment length of 12.
                    encoded    = "";
                    length     = encoded.length();
                    partLength = '\f';
                    offset     = -1;
                    break;
                }
                
                // Reached only after the switch to the second text; the key and phase are set so
                // that every later segment goes through case 0.
                key   = 47;
                part  = encoded.substring(++offset, offset + partLength);
                phase = 0;
            }
        }
    }
    
    private static final long serialVersionUID       = 1L;
    
    // Localization Strings
    private static final String TITLE                    = strings[2];
    private static final String CONFIRM_LABEL            = strings[0];
    private static final String BROWSE_LABEL             = strings[36];
    

    // Model View
    @Nullable2
    protected TreeTable treeTable = null;
    
    /**
     * Key handler which accepts every key event.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent e)
    {
        // Returns true unconditionally, whatever the key.
        return true;
    }

    /**
     * Action listener for the Escape key.
     */
    ActionListener cancelAction = event -> cancel();
    
    private final AppContext context;
    private final Resources         fileIconService;
    private final AppConfig    location;

    /**
     * Compared against the entered path in loadEnteredPath to skip reloading; updateLabels
     * replaces it with the root path while it is still empty.
     */
    @NotNull
    private Path   currentPath    = Paths2.EMPTY;
    /**
     * Set by accept and by updateLabels when a result exists, cleared by cancel, by a label update
     * failure and at the start of showDialog; showDialog reads it after the modal loop returns.
     */
    private boolean confirmed      = false;
    private SearchPanel textSearchWidget = null;
    private JPanel      fileListPanel    = null;
    
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JLabel            objectIcon;
    private JLabel            objectName;
    private JLabel            objectPath;
    private JRadioButton      firstModeButton;
    private JRadioButton      secondModeButton;
    private JRadioButton      thirdModeButton;
    private JTextField        pathField;
    /**
     * Non-null when the dialog is opened with a default row; this decides whether a confirm button
     * is built and whether initialize preselects a node.
     */
    @Nullable2
    private Row       selection;
    
    

    /**
     * Construct a Path Chooser Dialog using the given context, parent Window and default selection. 
     * 
     * @param parent         the parent Window, or null
     * @param context        the application context
     * @param preferences    GUI preferences
     * @param resources      file icon service
     * @param selection      the default selection item
     */
    public PathChooserDialog(@Nullable2 Window parent, @NotNull AppContext context, @NotNull AppConfig preferences, @NotNull Resources resources, @Nullable2 Row selection)
    {
        // Application modality makes setVisible(true) in showDialog block until the dialog is
        // disposed.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        
        this.fileIconService = Objects.requireNonNull(resources);
        this.context    = Objects.requireNonNull(context);
        this.location   = Objects.requireNonNull(preferences);
        this.selection  = selection;
    }
    
    /**
     * The tree model is created first because createFooterPanel adds treeTable to the search
     * widget and the scroll pane. Returns this so it can be chained after the constructor.
     */
    public PathChooserDialog initialize()
    {
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(PathChooserDialog.class.getResource(strings[24])));
        this.setTitle(Localizer.get(TITLE));
        this.addWindowListener(new DialogWindowListener2(this));
        
        Session
                session  = context.getSession();
        Owner
                treeModel = createTreeModel(session);
        KeyStroke
                ks       = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        
        this.rootPane.registerKeyboardAction(cancelAction, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.setBounds(100, 100, 700, 600);
        this.getContentPane().setLayout(new MigLayout(strings[10], strings[65], strings[3]));
        this.getContentPane().add(createPathPanel(), strings[47]);
        this.getContentPane().add(createFooterPanel(), strings[53]);
        
        // The selected row's key is looked up in the session and the matching node is selected
        // before the labels are refreshed, so the labels show it at first display.
        if (selection != null)
        {
           Node model = treeModel.findNode(session.lookup(selection.getKey()), null);

            treeTable.selectNode(model);
            updateLabels();
        }
        
        return this;
    }

    /**
     * Initialize the top panel.
     * @return TOP PANEL
     */
    private JPanel createPathPanel()
    {
        // The browse button opens the path currently in the read-only text field, not a file
        // chooser.
        JButton  browseButton = null;
        JPanel panel = new JPanel();
        
        panel.setLayout(new MigLayout(strings[22], strings[43], strings[16]));
        
        pathField = new JTextField();
        pathField.setEditable(false);
        panel.add(pathField, strings[31]);
        browseButton = new JButton();
        browseButton.setIcon(IconLoader.getIcon(strings[64], strings[5], 24));
        browseButton.setMaximumSize(new Dimension(30, 30));
        // Paths.get throws InvalidPathException if the field text is not a valid path.
        browseButton.addActionListener(event -> ClassRef.open(getEnteredPath()));
        browseButton.setToolTipText(Messages.format(BROWSE_LABEL, new Object[] { }));
        panel.add(browseButton, strings[62]);
        
        return panel;
    }

    /**
     * Initialize the bottom panels.
     * @return BOTTOM PANEL
     */
    private JPanel createFooterPanel()
    {
        JPanel panel = new JPanel();
        
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout("", strings[33], strings[50]));
        panel.add(createInfoPanel(), strings[70]);
        // Must run before fileListPanel is added on the next line, since it assigns that field.
        createTablePanel();
        panel.add(fileListPanel, strings[14]);
        panel.add(createLabelPanel(), strings[4]);
        panel.add(createModePanel(), strings[67]);
        
        return panel;
    }

    /**
     * Create the panel with text search.
     * @return TEXT SEARCH PANEL
     */
    private JPanel createInfoPanel()
    {
        JPanel panel = new JPanel();
        
        panel.setLayout(new MigLayout(strings[22], strings[69], strings[20]));
        // Registers treeTable as a filter listener, so the table must already exist when this
        // runs.
        textSearchWidget = new SearchPanel(context, TreeTable.SEARCH_MODE);
        textSearchWidget.addFilterListener(treeTable);
        panel.add(textSearchWidget, strings[56]);
        
        return panel;
    }

    /**
     * Create the panel with the scrolled file tree.
     */
    private void createTablePanel()
    {
        fileListPanel = new JPanel();
        
        fileListPanel.setLayout(new MigLayout(strings[22], strings[42],
                strings[61]));
        
        JScrollPane
                scrollPane = new JScrollPane(treeTable);
        
        treeTable.setHorizontalScrollEnabled(true);
        fileListPanel.add(scrollPane, strings[70]);
        // The table gets this extra listener in addition to the dialog itself, which
        // createTreeModel registers for mouse releases.
        treeTable.addMouseListener(new TableMouseListener(this));
    }

    /**
     * Create footer labels.
     * @return LABEL PANEL
     */
    private JPanel createLabelPanel()
    {
        JPanel panel = new JPanel();
        
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout(strings[22], strings[61],
                strings[26]));
        
        objectName = new JLabel(strings[6]);
        objectName.setFont(new Font(strings[21], Font.BOLD, 11));
        panel.add(objectName, strings[17]);
        objectPath = new JLabel(strings[46]);
        objectPath.setFont(new Font(strings[59], Font.ITALIC, 10));
        panel.add(objectPath, strings[51]);
        objectIcon = new JLabel(Messages.format(strings[38], new Object[] { }));
        objectIcon.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(objectIcon, strings[19]);
        panel.add(createActionPanel(), strings[9]);
        
        return panel;
    }

    /**
     * Create action buttons.
     * @return ACTION PANEL
     */
    private JPanel createActionPanel()
    {
        JPanel panel = new JPanel();
        
        panel.setLayout(new MigLayout(strings[68], strings[48],
                strings[44]));
        
        // Whether a selection exists is checked at build time, so the cancel button's label and
        // icon are fixed for the life of the dialog.
        JButton button = new JButton(Messages.format(hasSelection() ? strings[18] : PathChooserDialog.strings[52], new Object[] { }));
        
        if (hasSelection())
        {
            button.setIcon(IconLoader.getIcon(strings[63], strings[58], 16));
        }
        
        panel.add(button, strings[39]);
        button.addActionListener(event -> cancel());
        button.setActionCommand(strings[35]);
        
        // Without a default selection there is no confirm button, and Enter has no default button
        // to press.
        if (hasSelection())
        {
            JButton    confirmButton = new JButton(Messages.format(CONFIRM_LABEL, new Object[] { }));
            confirmButton.setIcon(IconLoader.getIcon(strings[63], strings[54], 16));
            panel.add(confirmButton, strings[55]);
            confirmButton.addActionListener(event -> accept());
            confirmButton.setActionCommand(strings[32]);
            // Making confirm the default button lets Enter call accept.
            getRootPane().setDefaultButton(confirmButton);
        }
        
        return panel;
    }

    /**
     * Create the row height mode panel.
     * @return MODE PANEL
     */
    private JPanel createModePanel()
    {
        JPanel panel = new JPanel();
        
        panel.setLayout(new MigLayout(strings[27], strings[25],
                strings[29]));
        panel.add(new JLabel(Localizer.get(strings[28])), strings[30]);
        
        // The first button starts selected, but restoreSelection later overrides it from the saved
        // mode before the dialog is shown.
        firstModeButton = new JRadioButton(Localizer.get(strings[7]));
        // Each mode button reapplies the row height as soon as it is chosen, without waiting for
        // confirmation.
        firstModeButton.addActionListener(event -> updateRowHeight());
        firstModeButton.setSelected(true);
        modeGroup.add(firstModeButton);
        panel.add(firstModeButton, strings[8]);
        secondModeButton = new JRadioButton(Localizer.get(strings[34]));
        secondModeButton.addActionListener(event -> updateRowHeight());
        modeGroup.add(secondModeButton);
        panel.add(secondModeButton, strings[15]);
        thirdModeButton = new JRadioButton(Localizer.get(strings[45]));
        thirdModeButton.addActionListener(event -> updateRowHeight());
        modeGroup.add(thirdModeButton);
        panel.add(thirdModeButton, strings[1]);
        
        return panel;
    }
    
    final boolean hasSelection()
    {
        return this.selection != null;
    }
    
    /**
     * Show the dialog and return the selected result if it was confirmed,
     * or null otherwise.
     * 
     * @return DIALOG RESULT
     */
    final public DialogResult showDialog()
    {
        // Any exception during setup is logged and the method still returns based on the confirmed
        // flag, which was reset to false first.
        try
        {
            confirmed = false;
            updateSelection();
            loadEnteredPath();
            setLocationRelativeTo(getParent());
            // Paired with unregister in dispose, which every close path reaches.
            context.register(this);
            fileListPanel.requestFocus();
            // Blocks here because the dialog is application modal; execution continues only after
            // accept, cancel or a window close disposes it.
            setVisible(true);
        }
        catch (Exception e)
        {
            Log.LOGGER.error(strings[11], e.getMessage());
        }
        
        return confirmed ? getResult() : null;
    }
    
    public boolean isConfirmed()
    {
        return confirmed;
    }

    public DialogResult getResult()
    {
        return treeTable.getSelectedResult();
    }
    
    @NotNull
    protected Path getEnteredPath()
    {
        // An empty field yields an empty relative path, not null.
        return Paths.get(pathField.getText());
    }

    private boolean setPathText(@Nullable2 String path)
    {
        if (path == null)
        {
            return false;
        }
        
        pathField.setText(path);
        
        return true;
    }
    
    /**
     * Returns true without reloading when the entered path equals currentPath, false when the file
     * does not exist, and otherwise the result of loadPath.
     */
    public boolean loadEnteredPath()
    {
        Path path = getEnteredPath();
        
        if (path.equals(currentPath))
        {
            return true;
        }

        File file = path.toFile();
        
        if (file.exists())
        {
            return loadPath(file.toPath());
        }
        
        return false;
    }

    /**
     * The wait cursor is shown only while selectPath writes the formatted path; the method returns
     * true in every case.
     */
    public boolean loadPath(final Path path)
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectPath(path);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        return true;
    }

    /**
     * Restore the saved path and mode, then apply the row height.
     */
    private void updateSelection()
    {
        // Restoring comes first so that updateRowHeight reads the radio button chosen from the
        // saved mode.
        try
        {
            restoreSelection();
            updateRowHeight();
        }
        catch (Exception e)
        {
            Log.LOGGER.error(strings[41], e.getMessage());
        }
    }

    private String getSelectedMode()
    {
        // The second mode is the fallback when neither the first nor the third button is selected.
        return firstModeButton.isSelected() ? strings[37]
                : (thirdModeButton.isSelected() ? strings[60] : PathChooserDialog.strings[13]);
    }

    private void saveMode()
    {
        String mode = getSelectedMode();
        location.setMode(mode);
    }

    /**
     * Update tree table row height.
     */
    private void updateRowHeight()
    {
        // Base heights are 16, 20 or 26 for the first, second and third mode. The applied height
        // adds half of that with integer division, so 16 becomes 24, 20 becomes 30 and 26 becomes
        // 39.
        int rowHeight = firstModeButton.isSelected()
                ? 16
                : (thirdModeButton.isSelected() ? 26 : 20);
        
        treeTable.setRowHeight(rowHeight + rowHeight / 2);
    }

    /**
     * Restore the saved path text and mode.
     */
    private void restoreSelection()
    {
        Coordinates                
        coordinates = ProjectManager.getInstance().getCoordinates();
        
        // The saved path text depends on the current project coordinates; a null text leaves the
        // field unchanged because setPathText ignores it.
        setPathText(location.getPathText(coordinates));
        
        String mode = location.getMode();
        
        // Any saved mode that matches neither key selects the second button.
        if (mode.equals(strings[57]))
        {
            this.firstModeButton.setSelected(true);
        }
        else if (mode.equals(strings[49]))
        {
            thirdModeButton.setSelected(true);
        }
        else
        {
            secondModeButton.setSelected(true);
        }
    }

    @Override
    public void dispose()
    {
        // Unregisters before the window is released; this also runs when the window is closed
        // through the title bar, since the close operation is DISPOSE_ON_CLOSE.
        context.unregister(this);
        super.dispose();
    }

    /**
     * Sets confirmed first, then saves the mode and state and disposes. The later updateLabels
     * call can still reset confirmed to false if refreshing the labels throws.
     */
    final void accept()
    {
        confirmed = true;

        String mode = getSelectedMode();
        location.setMode(mode);

        Coordinates
                coordinates = ProjectManager.getInstance().getCoordinates();
        
        location.saveState(coordinates);
        
        dispose();
        textSearchWidget.reset();
        updateLabels();
    }

    public void selectPath(final Path path)
    {
        // The context's formatting of the path decides the text shown; a null result leaves the
        // field as it was.
        setPathText(context.formatPath(path));
    }

    /**
     * Create the tree model and, on first use, the tree table.
     */
    private Owner createTreeModel(final Session session)
    {
        String[] columnNames = new String[]{strings[23]};
        String[] operationNames = new String[] { strings[40] };
        Listener rootNode = session.getRoot();
        Owner treeModel = new Owner(rootNode, Arrays.asList(columnNames), Arrays.asList(operationNames));
        // The renderer uses 32 and a new table starts at 37 pixels per row, but updateRowHeight
        // replaces this when the dialog is shown.
        int rowHeight = 32;
        List columnFormats;
        NodeCellRenderer treeCellRenderer;
        
        treeModel.addTreeModelListener(new TreeModelListener());
        columnFormats = new ArrayList<>();
        columnFormats.add(strings[66]);
        treeCellRenderer = new NodeCellRenderer(
                columnFormats,
                strings[12],
                500,
                rowHeight);
        
        // The first call builds and configures the table; later calls reuse it and only swap in
        // the new model and renderer, so the listeners and session registration are not repeated.
        if (this.treeTable == null)
        {
            treeTable = new TreeTable(treeModel, treeCellRenderer, rowHeight + 5);
            treeTable.setSortable(true);
            treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            treeTable.setRowHeight(rowHeight + 5);
            session.registerTreeTable(treeTable);
            treeTable.applyViewOptions(context.getTableSettings());
            // Registers the dialog itself, so mouse releases in the table call updateLabels.
            treeTable.addMouseListener(this);
            
            return treeModel;
        }
        
        treeTable.setTreeTableModel(treeModel);
        treeTable.setTreeCellRenderer(treeCellRenderer);
        treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        
        return treeModel;
    }
    
    /**
     * Cancelling also saves the selected mode and the state, so mode changes persist even without
     * confirming.
     */
    final void cancel()
    {
        confirmed = false;

        saveMode();

        Coordinates coordinates = ProjectManager.getInstance().getCoordinates();
        location.saveState(coordinates);
        textSearchWidget.reset();
        dispose();
    }

    private void updateLabels()
    {
        try
        {
            Coordinates                
            coordinates = ProjectManager.getInstance().getCoordinates();
            // Root path for the current project coordinates, used to make the full path shown in
            // the tooltips.
            Path             pathKey = location.getRootPath(coordinates);
            
            if (StringUtils.isEmpty(currentPath))
            {
                this.currentPath = pathKey;
            }

            DialogResult result = getResult();
            // With no selected result all three labels are hidden and confirmed is left unchanged.
            boolean      hasResult = result != null;
            
            objectName.setVisible(hasResult);
            objectPath.setVisible(hasResult);
            objectIcon.setVisible(hasResult);
            
            if (hasResult)
            {
                Path   namePath = result.getPath();
                // Resolves the result's relative path against the root. For example, root /data
                // and name path a/b.txt give /data/a/b.txt.
                String fullPath    = pathKey
                        .resolve(namePath)
                        .toString();
                
                objectName.setText(result.getName());
                objectPath.setText(namePath.toString());
                objectPath.setToolTipText(fullPath);
                objectIcon.setText("");
                objectIcon.setIcon(result.getIcon());
                objectIcon.setToolTipText(fullPath);
                // Any update that finds a selected result marks the dialog as confirmed.
                this.confirmed = true;
            }
        }
        catch (Exception e0)
        {
            Log.LOGGER.debug(Log.getStackTrace(e0));
            // A failure is logged only at debug level and clears confirmed, so showDialog then
            // returns null.
            this.confirmed = false;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Fires after each click or drag in the table, so the labels follow the current selection.
        updateLabels();
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }


}
