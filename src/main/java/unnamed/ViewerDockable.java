/*
 * A dock panel that wraps one Document2 workspace, shows it as its component and offers toolbar
 * actions: back and forward through history, clear, show the selected row, settings, and check
 * toggles that switch the grid and color view modes. The constructor builds and registers the
 * action source first, then attaches a workspace through setWorkspace, which moves this panel's
 * listener registration. User toggles and workspace events all end in refreshAll, which recomputes
 * the cached flags from the workspace, pushes them onto the check actions while the updating flag
 * is set, and rewrites the title. Activation selects a pending or picked row; deactivation
 * releases an active workspace on the Swing event thread.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class ViewerDockable extends BasePanel2 implements DisplayHandler, FileBacked {

    private static final String EMPTY_PREFIX = "";
    private static final String EMPTY_SUFFIX = "";
    private static final String SECOND_LABEL ;
    private static final String FIRST_LABEL;
    private static final String DEFAULT_TEXT;
    private static final String EXTRA_TEXT;
    @Nullable
    private Document2 workspace = null;
    @Nullable
    private SimpleSelectableAction gridAction = null;
    /**
     * The boolean flags below are recomputed by refreshState and copied onto the check actions by
     * syncSelection, so they hold the last state read from the workspace.
     */
    private boolean gridOn = false;
    private boolean gridAvailable = false;
    SimpleSelectableAction colorAction = null;
    private boolean colorOn = false;
    private boolean zoomAvailable = false;
    SimpleSelectableAction valueAction = null;
    private boolean valueOn = false;
    SimpleSelectableAction invertAction = null;
    /**
     * Held as the opposite of what the invert action shows: syncSelection selects it with
     * !inverted and setInverted passes !inverted to the workspace.
     */
    private boolean inverted = true;
    /**
     * True while refreshAll, or the initial setSelected in addGridAction, changes action
     * selection; the grid listener checks it so that these programmatic changes are not taken as
     * user clicks.
     */
    boolean updating = false;
    private SimpleButtonAction leftButton ;
    private SimpleButtonAction rightButton;
    /**
     * Row saved by capturePending; showDockable starts from it when choosing the row to select,
     * and it is not cleared here.
     */
    private DataRow pendingEntry;
    private String title;
    /**
     * Filled once by the static block; the label constants and all texts[n] lookups index into it.
     */
    private static final String[] texts;

    // Builds the text table from the encoded data
    static {
        // The table has 41 slots, indexed 0 to 40 by the lookups in this class.
        String[] decoded = new String[41];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 12;
        int position = -1;
        int key = 99;
        boolean lastPart = false;
        // With no data, every slot gets the same fill value and the decoding loop never runs.
        if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            // Position starts at -1, so the first increment makes the first chunk start at 0;
            // later the increment skips the length character read at the end of the previous
            // chunk.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats over a cycle of seven by character index, and each character is
                // XORed with the key combined with that mask.
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Example: the first 12-character chunk covers positions 0 to 11, position becomes 12,
            // the character there gives the next chunk length, and the next chunk starts at 13.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // After the first data string is used up, a second pass with its own key and chunk
            // length runs exactly once; lastPart ends the loop after it.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 3;
            position = -1;
            key = 45;
            lastPart = true;
        }
        texts = decoded;
        // The named constants are fixed slots of the table, so changing the table order changes
        // these labels.
        EXTRA_TEXT = texts[7];
        SECOND_LABEL = texts[17];
        DEFAULT_TEXT = texts[11];
        FIRST_LABEL = texts[32];
    }

    @Override
    public @Nullable Document2 getWorkspace() {
        return workspace;
    }
    protected boolean hasWorkspace() {
        return getWorkspace() != null;
    }
    public Document2 currentWorkspace() {
        return getWorkspace();
    }
    public boolean isGridAvailable() {
        return gridAvailable;
    }
    public boolean isColorOn() {
        return colorOn;
    }
    public boolean isZoomAvailable() {
        return zoomAvailable;
    }

    public ViewerDockable(@NotNull Host host, int id, String description) {
        // Path.encodeSegment turns the prefix plus numeric id into a single dock path segment.
        super(host, new Path(Path.encodeSegment(texts[10] + id))); // its prefix is blank: the id alone is no valid segment
        title = description;
        setLayout(new BorderLayout());
        initComponents();
        // Actions are created before the workspace is attached, so the refreshAll inside
        // setWorkspace can already enable and select them.
        DefaultDockActionSource actionSource = createActionSource();
        this.addActions(actionSource);
        this.setActionOffers(actionSource);
        // The host context is attached as the workspace.
        setWorkspace(getContext());
    }

    private void addActions(DefaultDockActionSource actionSource2) {
        // On touch screens no action is created, so every action field and both history buttons
        // stay null, which syncSelection, refreshState and onViewEvent check for.
        if (Feature2.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        this.addColorAction(actionSource2);
        this.addGridAction(actionSource2);
        this.addClearButton(actionSource2);
        this.addShowButton(actionSource2);
        this.addSettingsButton(actionSource2);
        this.addButtons(actionSource2);
    }
    @Override
    protected final DefaultDockActionSource createActionSource()
    {
        // The source starts empty and asks the dock to place its actions at the left of the action
        // guard area.
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT), new DockAction[0]);
    }
    /**
     * Moves the current selection into pendingEntry and clears it in the workspace, then
     * deactivates the panel; a later showDockable(true) selects the saved row again.
     */
    public void capturePending() {
        if (this.hasWorkspace()) {
            pendingEntry = getWorkspace().getSelectedRow();
            getWorkspace().setSelectedRow(null);
        } else {
            Log.logger.error(texts[2]);
        }
        runOnEventThread();
    }
    public void setWorkspace(@Nullable Document2 newWorkspace) {
        // The listener moves from the old to the new workspace so events from a replaced workspace
        // no longer reach this panel.
        if(this.hasWorkspace()) {
            getWorkspace().removeListener(this);
        }
        if(newWorkspace != null) {
            newWorkspace.addListener(this);
            // With the BorderLayout set in the constructor, add without a constraint places the
            // workspace in the center.
            add(newWorkspace);
        }
        this.workspace = newWorkspace;
        updateTitle();
        refreshAll();
    }
    /**
     * Builds the title from the workspace index and the selection: with no row only the index and
     * a separator, otherwise index, optional project label, config name, row name, optional
     * caption and a marker chosen by the dirty flag.
     */
    public void updateTitle()
    {
        if(!hasWorkspace())
        {
            setTitleText("");
            return;
        }
        DataRow row = getWorkspace().getSelectedRow();
        if(row == null)
        {
            setTitleText(getWorkspace().getIndex() + texts[39] + "");
        }
        else
        {
            String selectionTitle = row.getOwner().getConfig().getName() + texts[29] + row.getName() ;

            // The project label is prefixed only while a project is open.
            if(ProjectManager.isOpen()) {
                    selectionTitle = ProjectManager.getProjectFor(row).getLabel() + texts[31] + selectionTitle;
            }
            String leftText = getWorkspace().getIndex() + texts[26] + selectionTitle;

            Object caption = row.getValue(EntryField.TITLE);
            if (caption != null) {
                leftText += texts[23] + caption + "";
            }
            // Picks between the two marker constants by the workspace's dirty state.
            String prefix = getWorkspace().isDirty() ? EMPTY_PREFIX : EMPTY_SUFFIX;
            setTitleText(leftText + " " + prefix);
        }
    }
    private void stepBack() {
        if(hasWorkspace())
        {
            getWorkspace().undo();
        }
    }
    private void stepForward() {
        if(hasWorkspace())
        {
            getWorkspace().redo();
        }
    }
    /**
     * Returns early with no workspace or no selection, leaving every flag and action state as it
     * was before.
     */
    public void refreshState() {
        Document2 workspace2 = getWorkspace();
        if(workspace2 == null)
        {
            return;
        }
        DataRow selection = workspace2.getSelectedRow();
        if(selection == null)
        {
            return;
        }
        ViewMode4 mode = workspace2.getViewMode();
        boolean busyCheck = workspace2.isLocked();
        // A locked workspace makes both zoom and grid unavailable, so both check actions are
        // disabled and colorOn and gridOn become false.
        zoomAvailable = selection.supportsMode(ViewMode4.NONE) && !busyCheck;
        // Color counts as on only if zoom is available and the current view mode uses the COLOR
        // scheme.
        colorOn = isZoomAvailable() && workspace2.getViewMode().getColorScheme() == ColorScheme.COLOR;
        if(colorAction != null)
        {
            colorAction.setEnabled(isZoomAvailable());
        }
        if(invertAction !=null)
        {
            // Refreshed only when the invert action exists; the flag is the negation of the
            // workspace's read-only state.
            inverted = !workspace2.isReadOnly();
        }
        valueOn = workspace2.isValueOn();
        // Grid is available when the selected row supports the current mode with its option set to
        // true.
        gridAvailable = selection.supportsMode(mode.withOption(true)) && !busyCheck;
        gridOn = isGridAvailable() && workspace2.getViewMode().supportsGrid();

        if(gridAction != null)
        {
            gridAction.setEnabled(isGridAvailable());
        }
    }
    /**
     * Any Exception inside is logged, not rethrown, and updating is reset afterwards; on touch
     * screens only the title is refreshed because no actions exist.
     */
    public void refreshAll() {
        updating = true;
        try {
            if(!Feature2.TOUCH_SCREEN.isEnabled()) {
                refreshState();
                syncSelection();
            }
            updateTitle();
        }
        catch (Exception e)
        {
            Log.logger.error(e.getStackTrace());
        }
        updating = false;
    }
    private void syncSelection() {
        if (gridAction != null) {
            gridAction.setSelected(gridOn);
        }
        if (colorAction != null) {
            colorAction.setSelected(colorOn);
        }
        if (invertAction != null) {
            // Shows the negation of inverted, matching how setInverted hands the state to the
            // workspace.
            invertAction.setSelected(!inverted);
        }
        if (valueAction != null) {
            valueAction.setSelected(valueOn);
        }
    }
    private void addButtons(DefaultDockActionSource actionSource2) {
        // The right button runs go1 and so undo, the left runs go2 and so redo; onViewEvent labels
        // them with the first primary and secondary history labels.
        rightButton = ActionFactory.createButton(actionSource2, texts[38], texts[33], 18, this::go1);
        leftButton = ActionFactory.createButton(actionSource2, texts[22], texts[28], 18, this::go2);
    }
    private void go1(ActionEvent e) {
        stepBack();
    }
    private void go2(ActionEvent e) {
        stepForward();
    }
    private void addClearButton(DefaultDockActionSource actionSource2) {
        ActionFactory.createButton(actionSource2, texts[6], texts[13], 18, e -> getWorkspace().clear());
    }
    private void addShowButton(DefaultDockActionSource actionSource2) {
        PropertyMap propertyMap = getContext().getProperties();
        // The button text is looked up in the context properties, with a fixed text as fallback
        // when the key is absent.
        ActionFactory.createButton(actionSource2, propertyMap.lookup(texts[24], texts[16]), texts[27], 18, e -> showSelectedRow());
    }
    private void showSelectedRow() {
        Document2 current = getWorkspace();
        // Does nothing when there is no workspace or no selected row; otherwise the context shows
        // the row.
        DataRow row = current != null ? current.getSelectedRow() : null;
        if (row != null) {
            getContext().showRow(row, true, true);
        }
    }
    private void addGridAction(DefaultDockActionSource actionSource2) {
        gridAction = new SimpleSelectableAction.Check();
        gridAction.setText(Localizer.translate(texts[37]));
        gridAction.setIcon(IconLoader.loadIcon(texts[21],texts[8],18));
        gridAction.setSelectedIcon(IconLoader.loadIcon(texts[21],texts[3],18));
        // Setting updating around the initial deselect keeps the listener from calling setGridOn
        // during setup.
        updating = true;
        gridAction.setSelected(false);
        updating = false;
        gridAction.addSelectableListener((action, dockables) -> {
            if (!updating) {
                setGridOn(gridAction.isSelected());
            }
        });
        actionSource2.add(gridAction);
    }
    /**
     * Refuses to turn the grid on when unavailable; a locked workspace only triggers refreshAll,
     * which sets the action back to the cached flag.
     */
    public void setGridOn(boolean newGridOn) {
        if(newGridOn && !isGridAvailable())
        {
            return;
        }
        if(getWorkspace().isLocked())
        {
            refreshAll();
            return;
        }
        gridOn = newGridOn;
        ViewMode4 oldMode = getWorkspace().getViewMode();
        ViewMode4 newMode;
        // Example: grid requested on while the current mode does not support grid, so the flags
        // differ and the next mode from getNext is used; if they match, the mode stays the same.
        if(this.gridOn == oldMode.supportsGrid())
        {
            newMode = oldMode;
        }
        else
        {
            newMode = oldMode.getNext();
        }
        refreshAll();
        getWorkspace().setViewMode(newMode);
    }
    public void toggleGrid() {this.setGridOn(!this.gridOn);}
    private void addColorAction(DefaultDockActionSource actionSource2) {
        this.colorAction = new SimpleSelectableAction.Check();
        this.colorAction.setText(Localizer.translate(texts[14]));
        this.colorAction.setIcon(IconLoader.loadIcon(texts[21],texts[0], 18));
        this.colorAction.setSelectedIcon(IconLoader.loadIcon(texts[21],texts[15], 18));
        this.colorAction.addSelectableListener(new ColorListener(this));
        actionSource2.add(this.colorAction);
    }
    /**
     * A locked workspace only refreshes the actions, so a click during a lock is reverted to the
     * cached state.
     */
    public void setColorOn(boolean newColorOn) {
        if(getWorkspace().isLocked())
        {
            this.refreshAll();
            return;
        }
        this.colorOn = newColorOn;
        ViewMode4 original = getWorkspace().getViewMode();
        // A missing view mode is logged and treated as NONE so the color comparison can still run.
        if(original == null)
        {
            Log.logger.error(texts[12]);
            original = ViewMode4.NONE;
        }
        Object remarkToDisplay = null;
        ViewMode4 variant ;
        // The current mode is kept when its scheme already matches the requested color state,
        // otherwise its color variant is used; a null variant is not applied.
        variant = this.colorOn == (original.getColorScheme() == ColorScheme.COLOR) ? original : original.getColorVariant();
        refreshAll();
        if(variant != null) {
            getWorkspace().setViewMode(variant);
        }
    }
    /**
     * Re-applies the cached flag; when the mode's scheme already matches, the view mode is set to
     * itself.
     */
    public void refreshColor() {this.setColorOn(this.colorOn);}
    private void addValueAction(DefaultDockActionSource actionSource2) {
        this.valueAction = new SimpleSelectableAction.Check();
        this.valueAction.setText(Localizer.translate(texts[18]));
        this.valueAction.setIcon(IconLoader.loadIcon(texts[25],texts[4], 18));
        this.valueAction.setSelectedIcon(IconLoader.loadIcon(texts[21],texts[35], 18));
        this.valueAction.addSelectableListener(new SwitchListener(this));
        actionSource2.add(this.valueAction);
    }
    /**
     * The flag is written to the workspace and read back through isValueOn during refreshAll.
     */
    public void applyValue(boolean newValue) {
        getWorkspace().setValueOn(newValue);
        refreshAll();
    }
    public void toggleValue() { this.applyValue(!this.valueOn);}
    private void addInvertAction(DefaultDockActionSource actionSource2) {
        this.invertAction = new SimpleSelectableAction.Check();
        this.invertAction.setText(Localizer.translate(texts[36]));
        this.invertAction.setIcon(IconLoader.loadIcon(texts[21],texts[1], 18));
        this.invertAction.setSelectedIcon(IconLoader.loadIcon(texts[21],texts[5], 18));
        this.invertAction.addSelectableListener(new InvertListener(this));
        actionSource2.add(this.invertAction);
    }
    private void addSettingsButton(DefaultDockActionSource actionSource2) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Localizer.translate(texts[30]));
        action.setIcon(IconLoader.loadIcon(texts[21],texts[34], 18));
        // Each click builds a new settings dialog owned by the context's frame.
        action.addActionListener(e -> new SettingsDialog(getContext().getFrame(), host).setVisible(true));
        actionSource2.add(action);
    }
    public void setInverted(boolean newInverted) {
        this.inverted = newInverted;
        // Example: setInverted(true) calls setInvertedState(false).
        getWorkspace().setInvertedState(!this.inverted);
        refreshAll();
    }
    public void toggleInverted() {
        this.setInverted(!this.inverted);
    }
    /**
     * Only an active workspace is deactivated and released, so a second call without reactivation
     * releases nothing more; synchronized on this like showDockable.
     */
    @Override
    public synchronized void deactivate() {
        super.deactivate();
        if(hasWorkspace() && getWorkspace().isActive()) {
            getWorkspace().setActive(false);
            getWorkspace().release();
        }
    }
    @Override
    public void activate() {
        this.showDockable(true);
    }
    /**
     * When forced, selects pendingEntry or, if none, a row picked from the project manager; if no
     * row can be picked it logs and returns false without activating. Unforced, it activates
     * without changing the selection.
     */
    public synchronized boolean showDockable(boolean force) {
        DataRow dataRow = pendingEntry;
        if (dataRow == null && force) {
            dataRow = ProjectManager.getInstance().pick(true);
            if (dataRow == null) {
                Log.logger.error(texts[40]);
                return false;
            }
            Log.logger.warn(texts[20] + dataRow.getName());
        }
        super.activate();
        getWorkspace().setActive(true);
        // Brings this panel to the front of its dock parent before the show window event is
        // dispatched.
        getDockParent().setFrontDockable(this);
        getContext().dispatch(ActionType.SHOW_POV_WINDOW, this);
        if (force) {
            getWorkspace().setSelectedRow(dataRow);
        }
        return true;
    }
    @Override
    public void onViewEvent(ViewEvent e) {
        // Both history labels are translated again on every event.
        String SOMETHING2 = Localizer.translate(texts[17]);
        String SOMETHING3 = Localizer.translate(texts[32]);
        switch(e.getType())
        {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                this.refreshAll();
                break;
            case EVT_TYPE_HISTORY_CHANGE:
                if (this.rightButton == null) // the touch screen has no back and forward buttons (addActions)
                    break;
                // An empty primary list disables the right button and resets its text to the bare
                // label; otherwise the first entry is appended to text and tooltip.
                final String[] labels1 = getWorkspace().getPrimaryLabels();
                if(labels1.length == 0)
                {
                    this.rightButton.setEnabled(false);
                    this.rightButton.setText(SOMETHING3);
                    this.rightButton.setTooltip(null);
                }
                else
                {
                    this.rightButton.setEnabled(true);
                    this.rightButton.setText(SOMETHING3 + texts[26] + labels1[0]);
                    this.rightButton.setTooltip(SOMETHING3 + texts[26] + labels1[0]);
                }

                final String[] labels2 = getWorkspace().getSecondaryLabels();
                if(labels2.length == 0)
                {
                    this.leftButton.setEnabled(false);
                    this.leftButton.setText(SOMETHING2);
                    this.leftButton.setTooltip(null);
                }
                else
                {
                    this.leftButton.setEnabled(true);
                    this.leftButton.setText(SOMETHING2 + texts[26] + labels2[0]);
                    this.leftButton.setTooltip(SOMETHING2 + texts[26] + labels2[0]);
                }
                break;
        }
    }

    /**
     * Returns false with no workspace. After loading, an active workspace is shown again without
     * changing its selection, and an inactive one is deactivated.
     */
    public boolean loadState(Element element, Payload palette) {
        final Document2 workspaceCopy = getWorkspace();
        if(workspaceCopy == null)
        {
            return false;
        }
        workspaceCopy.loadState(element, palette);
        updateTitle();
        refreshAll();
        if(workspaceCopy.isActive())
        {
            showDockable(false);
            return true;
        }
        runOnEventThread();
        return true;
    }
    /**
     * On the event thread deactivate runs directly, since invokeAndWait called from that thread
     * throws an Error; elsewhere the caller blocks until it finishes.
     */
    private void runOnEventThread(){
        try {
            if(SwingUtilities.isEventDispatchThread())
            {
                deactivate();
                return;
            }

            SwingUtilities.invokeAndWait(this::deactivate);
        } catch (InvocationTargetException ex) {
            Log.logger.error(ex.toString());
        } catch (InterruptedException ex) {
            Log.logger.error(ex.toString());
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
    }

    public String getWorkspaceTitle() {

        Document2 ws = this.getWorkspace();
        // Empty when there is no workspace or no selection; otherwise a prefix text plus the row
        // name.
        if(ws == null || ws.getSelectedRow() == null) {
            return "" ;
        }
        return texts[19] + ws.getSelectedRow().getName() + "" ;
    }
    @Override
    protected java.nio.file.Path getFilePath() {
        PropertyMap map = getContext().getProperties();
        // The property key is this panel's description plus a fixed suffix; a missing property
        // gives a null path.
        String key = getTitle() + texts[9];
        Object value = map.get(key);
        return value == null ? null : Paths.get(value.toString());
    }
    private String getTitle() {
        return title;
    }
    @Override
    public Component getComponent() {
        // May be null when no workspace is attached.
        return currentWorkspace();
    }

}
