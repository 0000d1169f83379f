package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class BasePropertiesPanel extends JFrame implements KeyHandler, MouseListener {
    private static int seed = 0;

    private static final String[] labels;

    public static void setSeed(int seed) {
        BasePropertiesPanel.seed = seed;
    }

    public static int getSeed() {
        return seed;
    }

    public static int defaultFlag() {
        if (!(getSeed() == 0)) return 0;
        return 112;
    }
    public static void main(String[] args) {
        EventQueue.invokeLater(new Launcher());
    }

    protected Settings4 store = null;

    public Settings4 getStore() {
        return store;
    }

    public void setStore(Settings4 store) {
        this.store = store;
    }

    protected AppContext config = null;
    protected DefaultTableModel tableModel;

    protected MainFrame2 app;
    protected Folder2 task;
    protected TimelineClip schedule;
    protected HashMap<String, TimelineClip> schedulesByName = new HashMap<>();
    protected JComboBox typeCombo;
    protected JTextField nameField;
    protected DateTimeDialog startPicker;
    protected DateTimeDialog endPicker;
    protected JTextField descriptionField;
    protected JPanel buttonPanel = new JPanel();

    public HashMap<String, TimelineClip> getSchedulesByName() {
        return schedulesByName;
    }

    public ArrayList<Folder2> getTasks() {
        return store.getFolders();
    }

    public BasePropertiesPanel(String title, MainFrame2 app, TimelineClip schedule) {
        this.app = app;
        store = this.app.getController();
        config = store.getConfig();
        this.schedule = schedule;
        if (schedule != null) this.task = (Folder2) schedule.getParentFolder();
        setTitle(title);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        rootPanel = new JPanel();
        scrollPane = new JScrollPane(rootPanel);
        setContentPane(scrollPane);
        rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        rootPanel.setLayout(new MigLayout("", labels[27], labels[67]));
        if(task!=null){
            startPicker = new DateTimeDialog(2, task.getCalendar()
                    .getTime(), false);
            endPicker = new DateTimeDialog(2, task.getCalendar()
                    .getTime(), false);
        } else{
            startPicker = new DateTimeDialog(2, false);
            endPicker = new DateTimeDialog(2, false);
        }
        formPanel = new JPanel();
        rootPanel.add(formPanel, labels[10]);
        formPanel.setLayout(new MigLayout("", labels[54], labels[38]));
        namePanel = new JPanel();
        namePanel.setLayout(new MigLayout("", labels[54], labels[7]));
        namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[13], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        formPanel.add(namePanel, labels[68]);
        optionsPanel = new JPanel();
        optionsPanel.setLayout(new MigLayout("", labels[54], labels[7]));
        optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        formPanel.add(optionsPanel, labels[44]);
        listPanel = new JPanel();
        listPanel.setLayout(new MigLayout("", labels[54], labels[7]));
        listPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[1], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        tableScroll = new JScrollPane();
        listPanel.add(tableScroll, labels[68]);
        formPanel.add(listPanel, labels[11]);
        buttonPanel.setLayout(new MigLayout("", labels[37], labels[20]));
        rootPanel.add(buttonPanel, labels[16]);
        addWindowFocusListener(new FocusRefresher3(this, store));

        validate();
        repaint(50L);
    }

    public void build() {
        buildInputs();
        buildButtonBar();
    }

    protected void buildInputs() {
        buildNameRow();
        buildOptionsRow();
        buildTable();
    }

    protected void buildNameRow() {
        JLabel label = new JLabel(labels[48]);
        namePanel.add(label, labels[55]);
        nameField = new JTextField();
        nameField.setText(schedule != null ? schedule.getItemName() : "");
        namePanel.add(nameField, labels[66]);
        nameField.setColumns(10);
    }

    protected void buildOptionsRow() {
        JLabel label = new JLabel(labels[14]);
        optionsPanel.add(label, labels[24]);
        descriptionField = new JTextField();
        descriptionField.setText("");
        optionsPanel.add(descriptionField, labels[36]);
        descriptionField.setColumns(10);
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", labels[54], labels[7]));
        JLabel label1 = new JLabel(labels[25]);
        optionsPanel.add(label1, labels[32]);
        allDayBox = new JCheckBox(labels[57], true);
        optionsPanel.add(allDayBox, labels[59]);
        allDayBox.addActionListener(new CheckBoxListener(this, panel));
        JButton button = new JButton(labels[17]);
        button.addActionListener(event -> startPicker.setVisible(true));
        panel.add(button, labels[6]);
        JButton button1 = new JButton(labels[61]);
        button1.addActionListener(event -> endPicker.setVisible(true));
        panel.add(button1, labels[34]);
        JButton button2 = new JButton(labels[60]);
        button2.addActionListener(event -> {
            String description = descriptionField.getText();
            boolean allDay = allDayBox.isSelected();
            Date start = startPicker.getDate();
            Date end = endPicker.getDate();
            long duration = end.getTime() - start.getTime();
            Entry cond = new Entry(schedule.getConditions().size() + 1 + "", description, schedule.getBaseCalendar().getTimeInMillis(), allDay, start.getTime(), end.getTime());
            schedule.getConditions().add(cond);
            tableModel.addRow(new Object[]{cond.getId(), cond.getDescription(), FormUtils.format(cond.getStatus()), DateFormats.format(new Date(cond.getStart()), labels[9]), DateFormats.format(new Date(cond.getEnd()), labels[5])});
        });
        optionsPanel.add(button2, labels[21]);
        JSeparator separator = new JSeparator();
        optionsPanel.add(separator, labels[30]);
        JSeparator separator1 = new JSeparator();
        optionsPanel.add(separator1, labels[69]);
    }

    protected void buildTable() {
        Object[] headers = createHeaders();
        tableModel = new EntryTableModel(this, null, headers);
        loadRows();
        table = new EntryTable(this, tableModel);
        tableScroll.setViewportView(table);
        bindTableListener();
    }

    protected void bindTableListener() {
        table.addMouseListener(new RowClickListener(this));
    }

    protected void loadRows() {
        if(schedule.getConditions().size() > 0) {
            Iterator i = schedule.getConditions().iterator();
            while(i.hasNext()) {
                Entry cond = (Entry) i.next();
                tableModel.addRow(new Object[]{cond.getId(), cond.getDescription(), FormUtils.format(cond.getStatus()), DateFormats.format(new Date(cond.getStart()), labels[5]), DateFormats.format(new Date(cond.getEnd()), labels[5])});
            }
        }
    }

    protected Object[] createHeaders() {
        return new Object[]{labels[26], labels[56], labels[46], labels[72], labels[8]};
    }

    protected void buildButtonBar() {
        rootPanel.add(buttonPanel, labels[62]);
        buildActionButtons();
        buildModeToggle();
    }

    protected void buildActionButtons() {
        JButton button = new JButton(labels[0]);
        button.addActionListener(event -> setVisible(!true));
        buttonPanel.add(button, labels[4]);
        JButton button1 = new JButton(labels[52]);
        button1.addActionListener(event -> setVisible(!true));
        buttonPanel.add(button1, labels[3]);
    }

    private void buildModeToggle() {
        Messages messages = new Messages(null, getHelpText());
        JButton mode = ButtonFactory.createButton(null, labels[43], labels[43], labels[43], labels[43], labels[53], null, new NoOpActionB(this, ""), messages, 32);

        mode.setSelected(!true);

        buttonPanel.add(mode, labels[28]);
    }

    public String getHelpText() {
        String subject = labels[65];

        String help = labels[29];
        help += labels[58];

        if (subject != null) {
            help += labels[35] + subject + labels[39];
        }

        help += labels[63];

        help += labels[18];

        help += labels[70];
        help += labels[31];
        help += labels[33];
        help += labels[45];
        help += labels[51];
        help += labels[15];
        help += labels[64];
        help += labels[71];
        help += labels[42];
        help += labels[15];
        help += labels[49];
        help += labels[2];
        help += labels[40];
        help += labels[15];
        help += labels[47];
        help += labels[23];
        help += labels[15];
        help += labels[19];
        help += labels[12];
        help += labels[15];
        help += labels[50];
        help += labels[41];

        return help;
    }

    private JPanel rootPanel;
    protected JTable table;
    private JTextField textField;
    protected JPanel namePanel;
    protected JPanel optionsPanel;
    protected JPanel listPanel;
    protected JScrollPane tableScroll;
    protected JPanel formPanel;
    private JScrollPane scrollPane;
    protected JCheckBox allDayBox;
    static {
        // Decodes the string table in two segments, each with its own key
        final String[] strings = new String[73]; int i = 0;
        setSeed(0);

        String local = ""; int localLength = ("").length(); char sz = '\u0007';
        int pos = -1;
        int key = 61;
        int state = -1;

        if (local.isEmpty()) java.util.Arrays.fill(strings, ""); else
        decode: while(true) {
            String buffer = local.substring(++pos, pos + sz);
            char[] charArr = buffer.toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0: mask = 49; break;
                    case 1: mask = 118; break;
                    case 2: mask = 60; break;
                    case 3: mask = 27; break;
                    case 4: mask = 97; break;
                    case 5: mask = 21; break;
                    default: mask = 63; break;
                }
                charArr[n] = (char) (charArr[n] ^ (key ^ mask));
                n++;
            } while (n < charArr.length);
            String decoded = (new String (charArr)).intern();
            strings[i++] = decoded;
            if ((pos += sz) < localLength) {
                sz = local.charAt(pos);
                continue;
            }
            if (state == 0) break decode;
            local = ""; localLength = ("").length();
            sz = 'L'; pos = -1;
            key = 10; state = 0;
        }

        labels = strings;
    }

    @Override
    public boolean acceptKey(KeyEvent e) {
        switch (e.getKeyCode()) {
        }

        return true;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }
}
