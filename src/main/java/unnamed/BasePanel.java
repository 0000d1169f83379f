package unnamed;

import annotations.Nullable2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class BasePanel extends JPanel implements ActionListener {


    /**
     * Gets owner.
     *
     * @return app context
     */
    public AppContext getOwner() {
        return owner;
    }

    /**
     * Sets busy state
     *
     * @param busy true for busy, false otherwise
     */
    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Returns busy state
     *
     * @return true for busy, false otherwise
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * sets current item in panel. Sets 'changed' to true unless the item is the same as the current one
     *
     * @param elem item to show, may be null
     */
    public void setCurrentItem(@Nullable2 Element3 elem) {
        if (elem != null) {
            Element3 temp = currentItem;
            // unwrap the item if it wraps an attachment
            elem = resolveItem(elem);

            if ((temp != null) && (temp == elem)) {
                    return;
            }
        }

        currentItem = elem;
        changed = true;
    }

    private Element3 resolveItem(Element3 elem) {
        if (elem instanceof WrapperItem) {
            final WrapperItem wrapped = ((WrapperItem) elem).unwrap();
            if (wrapped instanceof Attachment) {
                ((Attachment) wrapped).setOption(OptionKey.LIST_ASSEMBLY, null);
                elem =(wrapped);
            }
        }
        return elem;
    }

    /**
     * replaces current item reference in current panel if any
     *
     * @param oldElem old item to replace
     * @param newElem new item
     * @return true if replaced, false otherwise
     */
    public boolean replaceItem(Element3 oldElem, Element3 newElem) {
        if (currentItem == oldElem) {
            setCurrentItem(newElem);
            return true;
        }
        return false;
    }

    protected void registerHandler(Class<? extends Element3> cls, Provider provider) {
        handlers.put(cls, provider);
    }

    public BasePanel(AppContext owner) {
        changed = false;
        busy = false;
        this.owner = null;
        this.owner = owner;
        if (Counters.getPanelCount()!=0){
            setState(new int[4]);

        }
    }

    public static JPanel createMessagePanel() {
        JPanel panel = new JPanel();
        int[] ar = getState();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setOpaque(true);
        panel.setPreferredSize(new Dimension(300, 100));
        JPanel center = new JPanel(new GridBagLayout());
        center.setOpaque(true);
        panel.add(center);
        center.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(""),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JLabel label = new JLabel(Messages2.get(strings[0]), SwingConstants.CENTER);
        label.setForeground(Color.red);
        center.add(label, ChangeBinder.constraints(0, 0));
        if (ar != null) {
            int k = Counters.getPanelCount();
            k++;
            Counters.setCount(k);
        }

        return panel;
    }

    //methods to override
    public abstract void refresh();
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * refreshes form if the given item is the current one
     *
     * @param target changed item
     */
    public void refreshIfCurrent(Element3 target) {
        if (!isBusy()) {
            if (target == currentItem) {
                refresh();
            }
        }
    }

    /**
     * refreshes form if the event concerns the current item
     *
     * @param e state change event
     */
    public void onStateChanged(ChangeEvent2 e) {
        if (!isBusy()) {
            if ((e != null) && !e.isHandled()) {
                if (e.getItem() == currentItem) {
                    refresh();
                }
            }
        }
    }

    /**
     * refreshes form if the changed record belongs to the current item
     *
     * @param e data event
     */
    public void onRecordChanged(DataEvent e) {
        if (!isBusy()) {
            if ((e != null) && (e.getRecord() != null)) {
                if (e.getRecord().getItem() == this.currentItem) {
                    refresh();
                }
            }
        }
    }

    /**
     * marks form as changed and then refresh
     */
    public void markAndRefresh() {
        changed = true;
        refresh();
    }

    protected static final String title;
    protected Element3 currentItem;
    protected boolean changed;
    private boolean busy;
    protected AppContext owner;
    protected static Map<Class<? extends Element3>, Provider> handlers;
    // decodes the string table
    static {
        String[] result = new String[2];
        int resultIndex = 0;
        String key = "";
        int key_size = "".length(); //length of the encoded string
        char chunk_size = 28;
        setState(null);
        int i = -1;
        if (key.isEmpty()) java.util.Arrays.fill(result, ""); else
        while (true) {
            i++;
            String str = key.substring(i, i + chunk_size);
            char[] data = str.toCharArray();
            int data_size = data.length;
            int j = 0;
            do {
                char ch = data[j];
                int mark = 66;
                int key_part=0;
                switch(j%7){
                    case 0:
                        key_part = 110;
                        break;
                    case 1:
                        key_part = 123;
                       break;
                    case 2:
                        key_part = 86;
                        break;
                    case 3:
                        key_part = 117;
                        break;
                    case 4:
                        key_part = 84;
                        break;
                    case 5:
                        key_part = 32;
                        break;
                    case 6:
                        key_part = 65;
                        break;
                }
                ch = (char)(ch ^ (mark ^ key_part));
                data[j] = ch;
                j++;
            } while (j < data_size);
            result[resultIndex++] = new String(data).intern();
            if ((i += chunk_size) < key_size) {
                chunk_size = key.charAt(i);
                continue;
            }
            break;
        }
        strings = result;
        title = result[1];
        handlers = new HashMap<>();


    }
    private static int[] state;
    private static final String[] strings;
    public static void setState(int[] state) {
        BasePanel.state = state;
    }

    public static int[] getState() {
        return state;
    }

}
