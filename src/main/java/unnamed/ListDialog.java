package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class ListDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private List<String> items;

    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
        String[] strs = new String[11];
        int strs_idx = 0;
        String code = "";
        int l = code.length();
        char state = '\u0006';
        int pos = -1;
        if (l == 0) { java.util.Arrays.fill(strs, ""); strings = strs; } else
        outer:
        while ( true ) {
            int i2 = 95;
            pos++;
            String encoded = code.substring(pos, pos+state);
            int mode = -1;
            while ( true ) {
                int mode2 = mode;
                char[] chars1 = encoded.toCharArray();
                char[] chars = chars1;
                int chars_length = chars.length;
                int i = 0;
                int loop_cond;
                if(chars_length <=1) loop_cond=0;
                else loop_cond=1;
                while(true) {
                    if ( loop_cond == 1 ) {
                        if ( chars_length > i ) {
                            loop_cond=0;
                        } else {
                            String result = new String(chars1).intern();
                            switch(mode2) {
                                case 0:
                                    strs[strs_idx++] = result;
                                    pos = pos+state;
                                    if ( pos < l ) {
                                        state = code.charAt(pos);
                                        break;
                                    }
                                    strings = strs;
                                    break outer;
                                default:
                                    strs[strs_idx++] = result;
                                    pos = pos+state;
                                    if ( pos < l ) {
                                        state = code.charAt(pos);
                                        continue outer;
                                    }
                                    code = "";
                                    l = code.length();
                                    state = '\u0004';
                                    pos = -1;
                                    break;
                            }

                            i2 = 81;
                            pos = pos+1;
                            encoded = code.substring(pos, pos+state);
                            mode = 0;
                            // next, continue the string handling loop
                            break;
                        }
                    } else {
                        chars[i] = (char) (chars[i] ^ (i2 ^ (new int[] { 80, 58, 48, 95, 38, 7, 53 })[i % 7]));
                        i = i+1;
                        if (i2 == 0) {
                            loop_cond=0;
                        } else {
                            loop_cond=1;
                        }
                    }
                }
            }
        }
    }


    /**
     * Create a new list dialog with the given items.
     *
     * @param owner The owning frame
     *
     * @param items The items to show in the list.
     */
    public ListDialog(JFrame owner, LicenseUtils licenseUtils, String... items) {
        this(owner, licenseUtils, Arrays.asList(items));
    }

    /**
     * Create a new list dialog with the given items.
     *
     * @param owner The owning frame
     *
     * @param items The items to show in the list.
     */
    public ListDialog(JFrame owner, LicenseUtils licenseUtils, List<String> items) {

        super(owner, ModalityType.APPLICATION_MODAL);
        CounterStore.getCounters();

        this.items = items;
        buildLayout(licenseUtils);
        if (Counter.value() != 0) {
            CounterStore.setCounters(new Counter[4]);
        }
    }

    private void buildLayout(LicenseUtils licenseUtils) {
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(strings[6]);
        CounterStore.getCounters();
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its constraints are blank, which lays the parts in one row: stack the parts
        setResizable(false);
        if (this.getParent() != null) {
            setBounds(this.getParent().getX(), this.getParent().getY(), 356, 356);
            setMaximumSize(new Dimension(this.getParent().getWidth() / 2, this.getParent().getHeight() / 2));
        } else {
            setBounds(100, 100, 356, 356);
            setMaximumSize(new Dimension(512, 512));
        }

        JScrollPane scrollPane = createItemPane(licenseUtils);

        getContentPane().add(scrollPane, strings[8]);

        JButton okButton = new JButton(strings[0]);
        okButton.addActionListener(
                e -> ListDialog.this.dispose());
        getContentPane().add(okButton, strings[10]);
        validate(); // the bounds set above stay: a long list scrolls

    }

    private JScrollPane createItemPane(LicenseUtils licenseUtils) {

        CounterStore.getCounters();
        JPanel itemsPanel = new JPanel();

        StringBuilder itemsLayout = new StringBuilder();
        itemsLayout.append(strings[1]);
        for (int count = 0; count < items.size(); count++) {
            itemsLayout.append(strings[2]);
        }
        itemsPanel.setLayout(new javax.swing.BoxLayout(itemsPanel, javax.swing.BoxLayout.Y_AXIS)); // likewise: a row under the other

        int index = 0;
        for (String item : items) {
            ItemRow ir = new ItemRow(licenseUtils.lookup(item));
            itemsPanel.add(ir, String.format(strings[4], index));
            index++;
            JSeparator sep = new JSeparator();
            itemsPanel.add(sep, String.format(strings[5], index));
            index++;
        }

        JScrollPane scrollPane = new JScrollPane(itemsPanel);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        if (this.getParent() != null) {
            scrollPane.setMaximumSize(new Dimension(this.getParent().getWidth(), this.getParent().getHeight() / 2));
        } else {
            scrollPane.setMaximumSize(new Dimension(356, 356));
        }
        return scrollPane;
    }
}
