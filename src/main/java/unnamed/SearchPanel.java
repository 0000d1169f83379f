package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class SearchPanel extends JPanel {
    private static final Font inputFont;
    private static final String labelKey;
    private static final String valueKey;
    private static final String typeKey;
    private static final String ruleKey;
    private static final String checkBoxKey;
    private static final String iconPath;
    AppContext owner;
    JTextField input;
    String initialText;
    Color extraColor;
    private Color normalColor;
    private Color activeColor;
    private boolean modified;
    private ArrayList<PropertyMap> filters;
    private JButton clearButton;
    private final EventListenerList listenerList;
    private String[] selectedValues;
    ActionListener escapeAction;

    /**
     * decodes the string table
     */
    static {
        String[] decoded = new String[41];
        int inx = 0;
        setContext("");

        String data = "";
        int length = "".length();
        char n = '\u0005';
        int offset = -1;
        int p = 56;
        boolean second = false;

        if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + n).toCharArray();
            int index = 0;
            do {
                int keyPart;
                switch (index % 7) {
                case 0:
                    keyPart = 21;
                    break;
                case 1:
                    keyPart = 81;
                    break;
                case 2:
                    keyPart = 70;
                    break;
                case 3:
                    keyPart = 107;
                    break;
                case 4:
                    keyPart = 53;
                    break;
                case 5:
                    keyPart = 57;
                    break;
                default:
                    keyPart = 57;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (p ^ keyPart));
                index++;
            } while (index < chars.length);

            decoded[inx++] = new String(chars).intern();
            if ((offset += n) < length) {
                n = data.charAt(offset);
                continue;
            }
            if (second) {
                break;
            }
            // continue with the second encoded block
            second = true;
            data = "";
            length = "".length();
            n = '\u0006';
            offset = -1;
            p = 115;
        }
        strings = decoded;
        typeKey = decoded[32];
        checkBoxKey = decoded[3];
        valueKey = decoded[8];
        iconPath = decoded[1];
        labelKey = decoded[10];
        ruleKey = decoded[9];
        inputFont = new Font(decoded[6], Font.PLAIN, 11);
    }

    /**
     * adds listener whose methods will be fired when filter state changes
     */
    public void addFilterListener(ItemSelectionListener l) {
        ItemSelectionListener[] listeners = listenerList.getListeners(ItemSelectionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == l) {
                return;
            }
        }
        listenerList.add(ItemSelectionListener.class, l);
    }

    /**
     * removes listener
     */
    public void removeFilterListener(ItemSelectionListener l) {
        listenerList.remove(ItemSelectionListener.class, l);
    }

    /**
     * gets all listeners of filter changes
     */
    public ItemSelectionListener[] getFilterListeners() {
        return listenerList.getListeners(ItemSelectionListener.class);
    }

    private void registerEscape() {
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        registerKeyboardAction(escapeAction, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void unregisterEscape() {
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    public SearchPanel(AppContext owner, String[] filters) {
        this(owner, filters, null);
    }

    public SearchPanel(AppContext owner, String[] filters, String[] selected) {
        String pointer = getContext();
        initialText = Messages2.get(strings[31]);
        extraColor = null;
        normalColor = Color.GRAY;
        activeColor = Color.BLUE;
        modified = false;
        this.filters = null;
        listenerList = new javax.swing.event.EventListenerList();
        selectedValues = null;
        escapeAction = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!input.getText().equals(initialText)) {
                    reset();
                    input.setText(initialText);
                }
                if (SearchPanel.this.owner != null) {
                    SearchPanel.this.owner.onEscape();
                }
            }
        };

        this.owner = owner;
        this.filters = parseFilters(filters);
        selectedValues = selected;
        buildLayout();

        if (pointer == null) {
            int c = Counters.getSearchCount();
            c++;
            Counters.setCount(c);
        }
    }

    private static ArrayList<PropertyMap> parseFilters(String[] filters) {
        // every entry describes one filter as a list of key/value pairs
        ArrayList<PropertyMap> result = new ArrayList<PropertyMap>();

        for (int i = 0; i < filters.length; i++) {
            String text = filters[i].trim();
            String[] pairs = text.split("");
            PropertyMap map = new PropertyMap();

            for (int i2 = 0; i2 < pairs.length; i2++) {
                String pair[] = pairs[i2].trim().split("");
                if (pair.length == 2) {
                    String key = pair[0].trim();
                    String value = pair[1].trim();

                    if (key.equals(strings[5])) {
                        // translated label, falls back to the raw value
                        String text2 = Messages2.get(new StringBuilder(strings[14]).append(value).toString());
                        if (text2.startsWith("")) {
                            text2 = value;
                        }
                        map.put(labelKey, text2);
                    } else if (key.equals(strings[24])) {
                        map.put(valueKey, value);
                    } else if (key.equals(strings[17])) {
                        map.put(typeKey, Criterion.parseType(value));
                    } else if (key.equals(strings[2])) {
                        map.put(ruleKey, Criterion.parseCondition(value));
                    } else {
                        Log.logger.warn(strings[26], key);
                    }
                }
            }
            result.add(map);
        }
        return result;
    }

    private void buildLayout() {
        setLayout(new MigLayout(strings[37], // layout constraints
                strings[12], // column constraints
                strings[34])); // row constraints

        JPanel quickFilterPanel = new JPanel();
        add(quickFilterPanel, strings[22]);
        quickFilterPanel.setLayout(new MigLayout(strings[4], // layout constraints
                strings[21], // column constraints
                strings[38])); // row constraints

        buildInputField(quickFilterPanel);
        buildCheckBoxes(quickFilterPanel);
        buildClearButton(quickFilterPanel);
    }

    private void buildInputField(JPanel quickFilterPanel) {
        input = new JTextField();
        input.setFont(inputFont);
        input.setText(initialText);
        input.setForeground(normalColor);

        quickFilterPanel.add(input, strings[19]);
        input.setColumns(10);
        input.addFocusListener(createFocusListener());
        input.addKeyListener(new InputKeyListener(this));
    }

    /**
     * creates the focus handler of the input field
     */
    private FocusAdapter createFocusListener() {
        return new InputFocusListener(this);
    }

    private void buildClearButton(JPanel quickFilterPanel) {
        clearButton = new JButton();
        clearButton.setFocusPainted(false);
        clearButton.setIcon(IconLoader.getIcon(strings[28], strings[16], 12));
        clearButton.setEnabled(false);
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reset();
                input.setText(initialText);
                input.setForeground(normalColor);
            }
        });
        quickFilterPanel.add(clearButton, strings[13]);
    }

    private void buildCheckBoxes(JPanel quickFilterPanel) {
        final JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setBorder(null);
        checkBoxPanel.setVisible(false);
        checkBoxPanel.setLayout(new MigLayout("", // layout constraints
                strings[25], // column constraints
                strings[27])); // row constraints

        add(checkBoxPanel, strings[7]);

        JCheckBox boxes[] = new JCheckBox[filters.size()];
        int i = 0;
        String text = "", value = "";

        for (PropertyMap filter : filters) {
            text = (String) filter.get(labelKey);
            value = (String) filter.get(valueKey);
            boxes[i] = new JCheckBox(// box text
                    text);
            // box assoc.data
            filter.put(checkBoxKey, boxes[i]);
            boxes[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onFilterChanged();
                }
            });

            boxes[i].setSelected(isValueSelected(value));

            checkBoxPanel.add(boxes[i], // box itself
                    strings[0].isEmpty() ? "" // the blank table's constraint would be the bare index, which MigLayout refuses
                    : new StringBuilder(strings[0]).append(i).append(strings[29]).toString()); // constraints

            i++;
        }

        JToggleButton checkBoxButton = new JToggleButton();
        checkBoxButton.setFocusPainted(false);
        checkBoxButton.setIcon(IconLoader.getIcon(iconPath, strings[35], 12));
        checkBoxButton.setRolloverIcon(IconLoader.getIcon(iconPath, strings[40], 12));
        checkBoxButton.setSelectedIcon(IconLoader.getIcon(iconPath, strings[20], 12));

        // shows or hides the check box panel
        checkBoxButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkBoxPanel.setVisible(checkBoxButton.isSelected());
            }
        });

        quickFilterPanel.add(checkBoxButton, strings[18]);
    }

    /**
     * check if provided value exists in list of allowed values
     *
     * @param value
     * @return true if no values are given or the value is among them
     */
    private boolean isValueSelected(String value) {
        if (CollectionUtil.isEmpty(selectedValues))
            return true;

        if (Arrays.asList(selectedValues).indexOf(value) != -1)
            return true;
        return false;
    }

    /**
     * Called when the user changes the input or the boxes. If the input text differs from the initial value, notifies
     * the listeners and marks the panel as modified
     */
    final void onFilterChanged() {
        if (!input.getText().equals(initialText)) {
            notifyFilterChanged(input.getText().trim());

            if (!modified) {
                input.setForeground(activeColor);
                input.setFont(new Font(strings[39], Font.BOLD, 11));
                modified = true;
                // add escape hotkey binding
                registerEscape();
                clearButton.setEnabled(true);
            }

            if (owner != null) {
                owner.filterChanged(null);
            }
        }
    }

    /**
     * resets panel to initial state
     */
    public void reset() {
        // clear old listeners on plugin side
        notifyFilterRemoved();

        // totally clear search panel
        modified = false;

        input.setText(initialText);
        unregisterEscape();
        clearButton.setEnabled(false);

        input.setForeground(normalColor);
        input.setFont(inputFont);

        final Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        if (owner != null && owner.getWindow() != null) {
            owner.getWindow().setCursor(cursor);
        }
        setCursor(cursor);

        if (Counters.getSearchCount() == 0) {
            setContext("");
        }
    }

    /**
     * notifies listeners that the search text changed; the rules of all selected boxes are linked via OR
     */
    private void notifyFilterChanged(String input) {
        String pointer = getContext();
        CompositeRule rule = null, firstRule = null;
        ItemHolder item = null;

        String filterText;
        MatchMode matchMode;
        ColumnType2 columnType;
        JCheckBox box;
        CompositeRule temp;
        Criterion been;

        if (!CollectionUtil.isEmpty(input)) {
            for (PropertyMap element : filters) {
                filterText = (String) element.get(valueKey);
                columnType = (ColumnType2) element.get(ruleKey);
                matchMode = (MatchMode) element.get(typeKey);
                box = (JCheckBox) element.get(checkBoxKey);
                if (box != null && box.isSelected()) {
                    been = new Criterion(filterText, columnType, input, matchMode);

                    temp = new CompositeRule(been);
                    if (firstRule == null) {
                        firstRule = temp;
                        rule = firstRule;
                        if (pointer != null) {
                            continue;
                        }
                    }
                    rule.addChild(temp, LogicOp.L_OR);
                    rule = temp;
                }
            }
        }

        for (ItemSelectionListener listener : getFilterListeners()) {
            if (item == null) {
                PropertyMap table = new PropertyMap();
                table.put(strings[33], firstRule);
                item = new ItemHolder(table);
            }
            listener.itemAdded(item);
        }
    }

    /**
     * notifies all subscribers that the filter was removed
     */
    private void notifyFilterRemoved() {
        ItemHolder item = null;
        for (ItemSelectionListener listener : getFilterListeners()) {
            if (item == null) {
                item = new ItemHolder(null);
            }
            listener.itemRemoved(item);
        }
    }

    /**
     * enables editing of the search box
     */
    public void enableEditing() {
        input.setEditable(true);
    }

    /**
     * disables editing of the search box
     */
    public void disableEditing() {
        input.setEditable(false);
    }

    /**
     * @param context the context to set
     */
    public static void setContext(String context) {
        SearchPanel.context = context;
    }

    /**
     * @return the context
     */
    public static String getContext() {
        return context;
    }

    private static String context;
    private static final String[] strings;
}
