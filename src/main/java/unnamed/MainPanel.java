/*
 * Builds the main Swing panel: a MigLayout grid holding header, option and footer panels plus the
 * shared PanelBuilder's panel, all given one AppContext. Layout constraints come from a static
 * string table that is filled before any instance exists. setSettings later passes a replacement
 * context to all three child panels.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private AppContext settings;
    private HeaderPanel headerPanel;
    private OptionPanel optionPanel;
    private FooterPanel footerPanel;
    
    public HeaderPanel getHeaderPanel() {
        return this.headerPanel;
    }
    
    public OptionPanel getOptionPanel() {
        return this.optionPanel;
    }
    
    public FooterPanel getFooterPanel() {
        return this.footerPanel;
    }
    
    /**
     * Hands the new context to each child panel; the constructor always creates all three, so this
     * is valid at any time after construction.
     */
    public void setSettings(AppContext apiSettings) {
        settings = apiSettings;
        getHeaderPanel().setSettings(settings);
        getOptionPanel().setSettings(settings);
        getFooterPanel().setSettings(settings);
    }
    
    public MainPanel(AppContext apiSettings) {
        settings = apiSettings;
        MigLayout layout = new MigLayout(labels[4], labels[6], labels[3]);
        setLayout(layout);
        
        headerPanel = new HeaderPanel(settings);
        add(headerPanel, labels[1]);
        
        optionPanel = new OptionPanel(settings);
        add(optionPanel, labels[2]);
        
        footerPanel = new FooterPanel(settings);
        
        // The shared OptionPanel state is captured here, before the builder is wired, so the
        // increment at the end adds one to this captured value.
        int state = OptionPanel.getState();
        footerPanel.setBorder(null);
        add(footerPanel, labels[5]);

        // The builder is a shared instance: it learns about this panel and the context before its
        // panel is fetched and added as the last grid cell.
        PanelBuilder builder = PanelBuilder.getInstance();
        builder.setMainPanel(this);
        builder.setSettings(settings);
        JPanel builderUiPanel = builder.getPanel();
        add(builderUiPanel, labels[0]);
        if (Counter.getValue() == 0) {
            OptionPanel.setState(state + 1);
        }
    }
    
    private static final String[] labels;
    
    // Decodes the string table from two encoded blocks
    static {
        // Holds seven entries, one for each constraint index from 0 to 6 that the constructor
        // reads; when the source is empty, Arrays.fill sets every entry and the decoding loop is
        // skipped.
        final String[] decoded = new String[7];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        int part = 36;
        int offset = -1;
        int mask = 45;
        boolean lastSource = false;
        if (source.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            offset++;
            String key = source.substring(offset, offset + part);
            char[] value = key.toCharArray();
            int loop = 0;
            do {
                value[loop] = (char) (value[loop] ^ (mask ^ new int[] {34, 106, 104, 89, 37, 79, 79}[loop % 7]));
                loop++;
            } while (loop < value.length);
            decoded[index++] = new String(value).intern();
            offset += part;
            if (offset < sourceLength) {
                part = source.charAt(offset);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = source.length();
            part = 28;
            offset = -1;
            mask = 76;
            lastSource = true;
        }
        labels = decoded;
    }

}
