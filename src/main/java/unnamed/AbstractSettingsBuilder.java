/*
 * Builds the option tree for a column's settings panel, and a text description of that tree.
 * buildItems assembles three top-level groups in a fixed order: the root display group, the group
 * of children collected from application sources, and the record row. buildComponent hands that
 * array to ComponentFactory, while describe walks it to produce newline-joined text after header
 * lines. Availability values flow from the public builders down to each item, and hidden slots are
 * filled with the shared emptyItem placeholder; the mode flags from Prefs decide whether a real
 * item is added as well. Labels come from the static STRINGS table, and layouts, width and
 * expansion flags are static state shared by all instances.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Abstract base whose builder methods are public or protected and not final, so a subclass can
 * override buildSecondaryItems, createEmptyItems or the option-label getters to add or change
 * entries without touching the assembly order.
 */
public abstract class AbstractSettingsBuilder implements ItemHandler{
    
    // <editor-fold defaultstate="collapsed" desc="fields">
    public static final BooleanOption emptyItem;
    public static final int sectionKind = 1;
    public static final int rowKind = 2;
    public static final int groupKind = 3;
    /**
     * Layout handed to the localize item; set once in the static initializer with a title from
     * STRINGS, and being static, any change to it reaches every instance.
     */
    protected static LayoutSpec generalPanel;
    /**
     * Width given to the drawn, map, 3D and localize button factories; the static initializer sets
     * it to 32, and it is shared by all instances.
     */
    protected static int fieldWidth;
    /**
     * Layout of the outer group built by buildRootGroup; buildItems declares a local variable of
     * the same name that shadows this field there.
     */
    static LayoutSpec rootGroup;
    // </editor-fold>
    private static AtomicBoolean collapsedFlag;
    /**
     * Expansion state given to the children group, starting true; collapsedFlag, starting false,
     * goes to the secondary group. Each is a single static object, so every group of that kind
     * built by any instance receives the same one.
     */
    private static AtomicBoolean expandedFlag;
    /**
     * Holds 54 label and text entries filled by the static initializer; every index read in this
     * class lies between 0 and 53.
     */
    private static final String[] STRINGS;
    @Override
    public JComponent buildComponent(ColumnFactory column){
        // Rebuilds the whole item tree on each call, so sources are visited again and nothing is
        // cached between calls.
        return ComponentFactory.createComponent (buildItems (column));
    }
    @Override
    public OptionDef[] buildItems(ColumnFactory column){
        // Always returns exactly three untitled top-level groups, in the order root display group,
        // children, record row; describe lists descriptions in this same order.
        List<OptionDef> items = new ArrayList<>();
        // This local shadows the static rootGroup layout, which is still used inside
        // buildRootGroup.
        OptionDef rootGroup = buildRootGroup(column);
        items.add(new GroupOption(null, new OptionDef[]{rootGroup}));
        List<OptionDef> children = buildChildren(column);
        // buildChildren returns a list holding one titled group, so this entry wraps a list rather
        // than a one-element array like its neighbours.
        items.add(new GroupOption(null, children));
        OptionDef recordRow = buildRecordRow(column);
        items.add(new GroupOption(null, new OptionDef[]{recordRow}));
        return items.toArray(new OptionDef[items.size()]);
    }
    @Override
    public String describe(@NotNull ColumnFactory column){
        List<String> strings = new ArrayList<>();
        boolean logging = Prefs.isPrimaryMode();
        addHeaders(strings);
        addLanguageAndType(column, strings);
        // Item descriptions come last, after the five header lines and the type label line.
        addOptionDescriptions(column, strings, logging);
        return String.join("\n", strings);
    }
    /**
     * Добавляет строку с меткой типа колонки.
     * 
     * <p>Используется в {@link #describe(ColumnFactory)}.
     * 
     * @param column колонка
     * @param out выходной список
     */
    private void addLanguageAndType (ColumnFactory column, List<String> out) {
        // The prefix at index 12 is joined directly to the type label, with no separator added
        // here.
        String languageTypeString = new StringBuilder(STRINGS[12]).append(column.getTypeLabel()).toString();
        out.add (languageTypeString);
    }
    /**
     * Добавляет описания для всех опций.
     * 
     * @param column колонка
     * @param out выходная коллекция строк
     * @param logging флаг режима
     */
    private void addOptionDescriptions(ColumnFactory column, List<String> out, boolean logging) {
        // Builds its own tree, independent of buildComponent, so collectItems runs again for each
        // description.
        OptionDef[] items = buildItems(column);
        int logLevel = 0;
        int logCounter = items.length;
        // Whatever the mode, the loop appends each item's description at depth 0 in order: check
        // flips after every append, and only the bound test ends the loop. When logging is false,
        // the bound is tested before the first append. When it is true, item 0 is appended before
        // any test, which relies on buildItems always returning three items. Example: three items
        // give appends for indexes 0, 1 and 2, then the loop returns once logLevel reaches 3.
        boolean check = !logging;
        while (true) {
            if (check) {
                if (logLevel >= logCounter) {
                    return;
                }
                check = false;
                continue;
            }
            items[logLevel].appendDescription (out, 0);
            ++logLevel;
            check = true;
        }
    }
    /**
     * Добавляет заголовки.
     * 
     * <p>Используется в {@link #describe(ColumnFactory)}.
     * 
     * @param strings выходная коллекция строк
     */
    private static void addHeaders (List<String> strings) {
        String[] localizedHeaders = STRINGS;
        // The five headers appear in the output in the order of indexes 33, 7, 36, 37, 49.
        strings.add(localizedHeaders[33]);
        strings.add(localizedHeaders[7]);
        strings.add(localizedHeaders[36]);
        strings.add(localizedHeaders[37]);
        strings.add(localizedHeaders[49]);
    }
    // <editor-fold defaultstate="collapsed" desc="prime groups">
    @Override
    public GroupOption buildRootGroup(ColumnFactory column){
        // Initial capacity only; the list grows as needed.
        List<OptionDef> items = new ArrayList<>(25);
        Messages generalGroupTitle = new Messages(STRINGS[32]);
        List<OptionDef> generalItems = buildGeneralItems(column);
        items.addAll(generalItems);
        List<OptionDef> secondaryItems = buildSecondaryItems(column);
        // Secondary items are nested in a titled subgroup that starts collapsed through the shared
        // collapsedFlag; with the base createEmptyItems, this subgroup has no children.
        items.add(new GroupOption(generalGroupTitle, secondaryItems).withExpansionState(collapsedFlag));
        int size = items.size();
        OptionDef[] itemsArray = items.toArray(new OptionDef[size]);
        // All entries go into the outer group laid out with the static rootGroup spec, including a
        // null left by a hidden name field.
        GroupOption groupOption = new GroupOption(null, 0, rootGroup, itemsArray);
        return groupOption;
    }
    /**
     * Создает список основных элементов: ряды отображения, видимости 
     * и поле имени.
     * 
     * @param column колонка
     * @return список
     */
    public List<OptionDef> buildGeneralItems(ColumnFactory column) {
        // Hides propagate (d1), color (d2) and transparency (d7) and enables the rest. Traced
        // through: the display row gets emptyItem for color, then toggles for drawn, map and 3D,
        // then the localize button. The visibility row gets emptyItem twice, each followed by the
        // real item only in primary mode. The name field is added because d8 is enabled.
        return buildItemList(column, 
            Availability.HIDDEN,
            Availability.HIDDEN,
            Availability.ENABLED,
            Availability.ENABLED,
            Availability.ENABLED,
            Availability.ENABLED,
            Availability.HIDDEN,
            Availability.ENABLED);
    }
    /**
     * Строит список элементов для отображения.
     * 
     * @param col колонка
     * @param d1 доступность распространения на дочерние
     * @param d2 доступность цвета
     * @param d3 доступность отрисовки
     * @param d4 доступность отрисовки на карте
     * @param d5 доступность отрисовки в 3D
     * @param d6 доступность локализации
     * @param d7 доступность прозрачности
     * @param d8 доступность поля имени
     * @return список элементов
     */
    public List<OptionDef> buildItemList(ColumnFactory col,
            Availability d1, Availability d2, Availability d3, Availability d4,
            Availability d5, Availability d6, Availability d7, Availability d8) {

        // The display row reads d2 to d6 and d8, and the visibility row reads d1 and d7; d8 is
        // also passed straight to the name field.
        DisplayFlags flags = new DisplayFlags(d2 ,d3 ,d4 ,d5 ,d6 ,d8);
        PanelFlags panel = new PanelFlags(d1, d7);
        List<OptionDef> items = new ArrayList<>();

        // Rows are appended as display, visibility, name field. The result is two groups followed
        // by the text item or a null. A hidden name in primary mode gives a null followed by the
        // text item.
        addDisplayRow(col, flags, items);
        addVisibilityRow(col, panel, items);
        addFlagItem(col, d8, items);

        return items;
    }
    private void addVisibilityRow(ColumnFactory column, PanelFlags panel, List<OptionDef> items) {
        List<OptionDef> visibilityItems = buildVisibilityItems(column, panel);
        LayoutSpec source = Bindings.visibilityRowLayout();
        // The value returned by withFooter is dropped, so this call matters only through its
        // effect on the spec that Bindings returned.
        source.withFooter("");
        items.add(new GroupOption(null, 1, source, visibilityItems.toArray(new OptionDef[visibilityItems.size()])));
    }
    private void addDisplayRow(ColumnFactory column, DisplayFlags flags, List<OptionDef> items) {
        List<OptionDef> displayItems = buildDisplayItems(column, flags);
        LayoutSpec source = Bindings.displayRowLayout();
        source.withFooter("");
        items.add(new GroupOption(null, 1, source, displayItems.toArray(new OptionDef[displayItems.size()])));
    }
    private void addFlagItem(ColumnFactory column, Availability availability, List<OptionDef> items) {
        boolean logging = Prefs.isPrimaryMode();
        // A hidden name adds a null entry so the slot stays. Outside primary mode that is all. In
        // primary mode the text item is added after the null, with HIDDEN still passed into
        // textFlags.
        if (availability == Availability.HIDDEN) {
            items.add(null);
            if (!logging) {
                return;
            }
        }
        Messages defaultFlags = Messages.EMPTY;
        // Four toggle labels for the name field's button group, which is 16 wide and has no action
        // attached.
        List<String> buttonTypes = ButtonFactory.labels(new String[]{
            STRINGS[23],
            STRINGS[3],
            STRINGS[9],
            STRINGS[38]
        });
        ButtonFactory factory = new ButtonFactory(defaultFlags, defaultFlags, null, buttonTypes, 16, Availability.ENABLED, false, JToggleButton.class, null, null, ThemeFlags.NO_ACTION);
        ThemeFlags textFlags = new ThemeFlags(defaultFlags, defaultFlags, availability, JTextField.class, 0, true);
        LayoutSpec layoutSpec = Bindings.fieldLayout();
        Messages label = new Messages(STRINGS[18]);
        // The text field is bound to FieldKey.NAME and its buttons to ActionKey.SHOWNAME, both on
        // the same column.
        items.add(new TextItem(label, FieldKey.NAME, ActionKey.SHOWNAME, column, layoutSpec, textFlags, factory));
    }
    private List<OptionDef> buildDisplayItems(ColumnFactory column, DisplayFlags flags) {
        List<OptionDef> items = new ArrayList<>();
        // This builder reads secondary mode, while the visibility and name builders read primary
        // mode.
        boolean logging = Prefs.isSecondaryMode();
        // All four draw entries are always added, in order color, drawn, map, 3D; createDrawItem
        // substitutes emptyItem for a hidden one, so the row always keeps these four leading
        // slots.
        items.add (createDefaultDrawItem (column, DrawMode.COLOR, flags.color));
        items.add (createDefaultDrawItem (column, DrawMode.DRAWN, flags.drawn));
        items.add (createDefaultDrawItem (column, DrawMode.DRAWN_IN_MAP, flags.drawnInMap));
        items.add (createDefaultDrawItem (column, DrawMode.DRAWN_IN_3D, flags.drawnIn3d));
        boolean hidden = flags.localize == Availability.HIDDEN;
        boolean show = logging;
        // A hidden localize slot gets emptyItem. In secondary mode the list ends there; otherwise
        // the localize button is still appended after it with HIDDEN availability.
        if (hidden) {
            items.add(emptyItem);
            if (show) {
                return items;
            }
        }
        BooleanOption option = createLocalizeItem(column, flags.localize);
        items.add(option);
        return items;
    }
    private List<OptionDef> buildVisibilityItems(ColumnFactory column, PanelFlags flags) {
        boolean logging = Prefs.isPrimaryMode();
        List<OptionDef> items = new ArrayList<>();
        boolean hidden = flags.transparency == Availability.HIDDEN;
        boolean show = logging;
        // A hidden transparency slot gets emptyItem, and in primary mode the transparency item is
        // tried as well; since addTransparencyItem may add nothing, the length of this row depends
        // on the column.
        if (hidden) {
            items.add(emptyItem);
            if (show) {
                addTransparencyItem(column, flags.transparency, items);
            }
        } else {
            addTransparencyItem(column, flags.transparency, items);
        }
        // Same pattern for propagate: outside primary mode the placeholder alone is kept, while in
        // primary mode the propagate checkbox follows it.
        if (flags.propagate == Availability.HIDDEN) {
            items.add(emptyItem);
            if (!show) {
                return items;
            }
        }
        addPropagateItem(column, flags.propagate, items);
        return items;
    }
    private void addTransparencyItem(ColumnFactory column, Availability availability, List<OptionDef> list) {
        // Only a column that is an AssemblyItem and reports transparency gets the checkbox; for
        // any other column nothing is added, not even a placeholder.
        if (column instanceof AssemblyItem item && item.hasTransparency()) {
            ButtonFactory factory = new ButtonFactory(new Messages(STRINGS[17]), Messages.EMPTY, (String) null, 0, availability, false, JCheckBox.class);
            ToggleItem toggleItem = new ToggleItem(new Messages(STRINGS[22]), OptionKey.TRANPARENCY, column, factory, null);
            list.add(toggleItem);
        }
    }
    private void addPropagateItem(ColumnFactory column, Availability availability, List<OptionDef> list) {
        // The propagate checkbox is added for every column type.
        ButtonFactory factory = new ButtonFactory(new Messages(STRINGS[29]), Messages.EMPTY, (String) null, 0, availability, false, JCheckBox.class);
        ToggleItem toggleItem = new ToggleItem(new Messages(STRINGS[35]), OptionKey.PROPAGATE, column, factory, null);
        list.add(toggleItem);
    }
    private BooleanOption createDrawItem(ColumnFactory column, 
            DrawMode cgKey, 
            Availability availability, 
            Messages excludeString,
            Messages stringPostfix) {
        // Hidden availability returns before the switch, so no button factory is built for a
        // hidden slot.
        if (availability == Availability.HIDDEN){
            return emptyItem;
        }
        // The three drawn modes differ only in label and option list; each becomes a toggle-button
        // group fieldWidth wide, bound to its mode key.
        switch (cgKey){
            case DRAWN:{
                List<String> options = getDrawnOptions();
                ButtonFactory buttons = new ButtonFactory(excludeString, 
                        stringPostfix, 
                        options, 
                        fieldWidth, 
                        availability, 
                        false, 
                        JToggleButton.class);
                ToggleItem item = new ToggleItem(new Messages(STRINGS[25]), 
                        cgKey, 
                        column, 
                        buttons,
                        null);
                return item;
            }
            case DRAWN_IN_3D:{
                List<String> options = getDrawnIn3dOptions();
                ButtonFactory buttons = new ButtonFactory(excludeString, 
                        stringPostfix, 
                        options, 
                        fieldWidth, 
                        availability, 
                        false, 
                        JToggleButton.class);
                ToggleItem item = new ToggleItem(new Messages(STRINGS[31]), 
                        cgKey, 
                        column, 
                        buttons,
                        null);
                return item;
            }
            case DRAWN_IN_MAP:{
                List<String> options = getDrawnInMapOptions();
                ButtonFactory buttons = new ButtonFactory(excludeString, 
                        stringPostfix, 
                        options, 
                        fieldWidth, 
                        availability, 
                        false, 
                        JToggleButton.class);
                ToggleItem item = new ToggleItem(new Messages(STRINGS[42]), 
                        cgKey, 
                        column, 
                        buttons,
                        null);
                return item;
            }
            case COLOR:{
                // Color is a single checkbox rather than a button group; AssemblyItem columns get
                // the label at index 14, others the one at index 8.
                if (column instanceof AssemblyItem){
                    Messages checkboxText = new Messages(STRINGS[14]);
                    BooleanOption checkItem = 
                        new BooleanOption(checkboxText, 
                        DrawMode.COLOR, 
                        column,
                        null);
                    return checkItem;
                } else{
                    Messages checkboxText = new Messages(STRINGS[8]);
                    BooleanOption checkItem = 
                        new BooleanOption(checkboxText, 
                        DrawMode.COLOR, 
                        column,
                        null);
                    return checkItem;
                }
            }
        }
        // Any DrawMode value not handled by the switch yields the placeholder.
        return emptyItem;
    }
    private BooleanOption createDefaultDrawItem(ColumnFactory column, 
            DrawMode cgKey, 
            Availability enabled) {
        return createDrawItem(column, cgKey, enabled, Messages.EMPTY, Messages.EMPTY);
    }
    /**
     * Protected so a subclass can replace the three labels of the drawn button group; the map and
     * 3D getters below work the same way.
     */
    protected List<String> getDrawnOptions() {
        return ButtonFactory.labels(new String[]{
            STRINGS[41], STRINGS[27], STRINGS[30]
        });
    }
    protected List<String> getDrawnInMapOptions() {
        return ButtonFactory.labels(new String[]{
            STRINGS[43], STRINGS[15], STRINGS[26]
        });
    }
    protected List<String> getDrawnIn3dOptions() {
        return ButtonFactory.labels(new String[]{
            STRINGS[34], STRINGS[44], STRINGS[40]
        });
    }
    public BooleanOption createLocalizeItem(ColumnFactory column, Availability enabled) {
        // The localize buttons run a ShowErrorAction bound to this builder.
        ShowErrorAction listener = new ShowErrorAction(this, "");
        List<String> options = ButtonFactory.labels(new String[]{
            STRINGS[20],
            STRINGS[51]
        });
        Messages flags = Messages.EMPTY;
        ButtonFactory buttons = new ButtonFactory(flags, flags, null, options, fieldWidth, enabled, false, JButton.class, null, null, listener);
        String localizeString = STRINGS[45];
        // Selectable columns get a different label; the key, buttons and generalPanel layout are
        // the same either way.
        if (column instanceof Selectable) {
            localizeString = STRINGS[13];
        }
        Messages localizeMessage = new Messages(localizeString);
        ToggleItem localizeItem = new ToggleItem(localizeMessage, ActionKey.LOCALIZE, column, buttons, generalPanel);
        return localizeItem;
    }
    public List<OptionDef> buildSecondaryItems(ColumnFactory col) {
        // Every slot is enabled here, but the base createEmptyItems ignores all four values.
        return createEmptyItems(col, 
            Availability.ENABLED,
            Availability.ENABLED,
            Availability.ENABLED,
            Availability.ENABLED);
    }
    /**
     * Создает список элементов для дополнительных параметров.
     * 
     * @param col колонка
     * @param d1 доступность
     * @param d2 доступность
     * @param d3 доступность
     * @param d4 доступность
     * @return empty list
     */
    public List<OptionDef> createEmptyItems (ColumnFactory col, Availability d1, Availability d2, 
            Availability d3, Availability d4) {
        // Returns a new empty list each time, ignoring the column and all availabilities; an
        // override supplies real items.
        return new ArrayList<>();
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="columns">
    /**
     * Создает группу дочерних элементов, собранных из источников приложения.
     * 
     * @param column колонка
     * @return список с группой дочерних элементов
     */
    @Override
    public List<OptionDef> buildChildren(ColumnFactory column) {
        ArrayList<OptionDef> list = new ArrayList<>();
        // The boolean from collectItems is ignored; if the application is inactive or no source
        // matches, the group is still added with no children.
        collectItems(list, column);
        List<OptionDef> groups = new ArrayList<>();
        Messages textKey = new Messages(STRINGS[1]);
        OptionDef[] emptyArray = new OptionDef[0];
        OptionDef[] nodeArray = list.toArray(emptyArray);
        // One titled group that starts expanded through the shared expandedFlag.
        groups.add(new GroupOption(textKey, 0, nodeArray).withExpansionState(expandedFlag));
        return groups;
    }
    /**
     * Собирает дочерние элементы.
     * 
     * @param list выходной список
     * @param column колонка
     * @return результат обхода источников или false, если приложение неактивно
     */
    public boolean collectItems (List<OptionDef> list, ColumnFactory column) {
        Application application = Application.getInstance ();
        // When the application is inactive, no source is visited, list is left untouched, and
        // false is returned.
        if (!application.isActive ()) {
            return false;
        }
        // Each event is cast to SourceItem; the result of addFromSource is dropped, so a source
        // that matches nothing adds nothing.
        Consumer<SourceEvent> consumer = event -> addFromSource ((SourceItem) event, column, list);
        // The debug line naming the column is written only above log level 1.
        boolean logging = application.getLogLevel() > 1;
        if (logging) {
            Log.logger.debug(new StringBuilder(STRINGS[47]).append(column.getValue(FieldKey.NAME)).toString());
        }
        return application.visitSources(consumer, column);
    }
    private boolean addFromSource (SourceItem source, ColumnFactory col, List<OptionDef> list) {
        MatchResult match = Application.match(source, col);
        // No match, or a match without an attribute, adds nothing. Otherwise one checkbox per
        // matched attribute is appended in visit order, labelled by the key itself.
        if (match == null || match.attribute == null) {
            return false;
        }
        AttributeKey ak = match.attribute;
        OptionDef option = new BooleanOption(ak.getLabel(), ak, col, Bindings.fieldLayout());
        list.add(option);
        Log.logger.debug(new StringBuilder(STRINGS[48]).append(ak.name()).toString());
        return true;
    }
    /**
     * Создает строку записи (создатель, удаление, дата создания, экспорт).
     * 
     * @param column колонка
     * @return группа с элементами строки
     */
    @Override
    public OptionDef buildRecordRow(ColumnFactory column){
        // Creator and date fields are read-only, and the remove toggle is enabled.
        Availability d1a = Availability.READ_ONLY;
        Availability d2a = Availability.ENABLED;
        Availability d3a = Availability.READ_ONLY;
        return createRecordRow(column, d1a, d2a, d3a);
    }
    public OptionDef createRecordRow(ColumnFactory col, Availability d1a, Availability d2a, Availability d3a) {
        LayoutSpec textFieldGroup = new LayoutSpec(STRINGS[46], STRINGS[0], STRINGS[5]);
        LayoutSpec placeholderColumn = Bindings.fieldLayout();
        LayoutSpec braceSection = new LayoutSpec(STRINGS[39], STRINGS[50], "");
        braceSection.withFooter(STRINGS[21]);
        String[] batchLabels = new String[]{
            STRINGS[24],
            STRINGS[52]
        };
        List<String> batchOptions = ButtonFactory.labels(batchLabels);
        ExportAction exportAction = new ExportAction(this, "", col);
        ThemeFlags flags = new ThemeFlags(Messages.EMPTY, Messages.EMPTY, d1a, JTextField.class);
        // Both button factories here use a literal width of 32 rather than fieldWidth.
        ButtonFactory exportButton = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, batchOptions, 32, d2a, false, JButton.class);
        ThemeFlags dateFlags = new ThemeFlags(Messages.EMPTY, Messages.EMPTY, d3a, JTextField.class);
        // The only factory here built with true as its sixth argument, and the one carrying the
        // ExportAction.
        ButtonFactory resetButton = new ButtonFactory(new Messages(STRINGS[53]), Messages.EMPTY, null, 32, Availability.ENABLED, true, JButton.class, null, null, exportAction);
        boolean isExports = Capabilities.canExport();
        // A null availability selects emptyItem for that slot; buildRecordRow passes no nulls, so
        // all three real items are built from there.
        OptionDef textOption = d1a != null
                ? new TextItem(new Messages(STRINGS[4]), FieldKey.CREATOR, col, flags, placeholderColumn)
                : emptyItem;
        OptionDef exportOption = d2a != null
                ? new ToggleItem(new Messages(STRINGS[2]), ActionKey.REMOVE, col, exportButton, braceSection)
                : emptyItem;
        OptionDef dateOption = d3a != null
                ? new TextItem(new Messages(STRINGS[28]), FieldKey.DATE_CREATED, col, dateFlags, placeholderColumn)
                : emptyItem;
        // The fourth slot depends on Capabilities.canExport(), read on every build; without that
        // capability the placeholder keeps the slot.
        OptionDef disposeToggle = isExports
                ? new ToggleItem(new Messages(STRINGS[16]), FieldKey.EXPORT, col, resetButton, null)
                : emptyItem;
        // Four entries in a fixed order: creator, remove, date, export.
        return new GroupOption(Messages.EMPTY, 2, textFieldGroup, textOption, exportOption, dateOption, disposeToggle);
    }
    
    static {
        // Расшифровка таблицы строк
        String[] decoded = new String[54];
        // count is the next free slot in decoded. position starts at -1 because each chunk read
        // first steps past the character that gave its length.
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Every chunk is preceded by one character giving its length, except the first, whose
        // length is this initial value.
        char chunkLength = '\u0016';
        int position = -1;
        // When the input text is empty, every slot is filled with the empty string and the loop is
        // skipped; otherwise the loop below unpacks it chunk by chunk.
        if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        outer:
        while (true) {
            int key = 23;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each character is XORed with key XOR one of seven masks, chosen by the
                    // character's index modulo 7.
                    switch (index % 7) {
                        case 0:
                            mask = 106;
                            break;
                        case 1:
                            mask = 8;
                            break;
                        case 2:
                            mask = 107;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 18;
                            break;
                        case 5:
                            mask = 97;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Results are interned and stored in reading order, so a table index equals the
                // chunk's position across both segments.
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                // mode marks which of two input segments is being read. In the first segment, key
                // is 23 and each new chunk restarts the outer loop. Once that segment is used up,
                // encoded, its length and chunkLength are replaced by the second segment's values,
                // key becomes 86, and the loop ends when that segment runs out.
                if (mode == 0) {
                    if (position >= encodedLength) {
                        break outer;
                    }
                    chunkLength = encoded.charAt(position);
                } else {
                    if (position < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue outer;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\n';
                    position = -1;
                }
                key = 86;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
        // emptyItem and the layouts are created after STRINGS is assigned because they read labels
        // from it.
        STRINGS = decoded;
        emptyItem = new BooleanOption(new Messages(STRINGS[10]), ColumnFactory.DEFAULT_KEY, new DelegateHandler(null), null);
        generalPanel = new LayoutSpec().withTitle(STRINGS[6]);
        fieldWidth = 32;
        rootGroup = new LayoutSpec().withTitle(STRINGS[11]).withSubtitle(STRINGS[19]).withDescription("").withFooter("");
        // The secondary group starts collapsed and the children group expanded; both flags are
        // static, as described on their fields.
        collapsedFlag = new AtomicBoolean(false);
        expandedFlag = new AtomicBoolean(true);
    }

    // </editor-fold>

}
