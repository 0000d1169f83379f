/*
 * Builds a Swing settings panel with three titled sections: compute-device selection, demo dialog
 * launchers, and collision scale controls. A static block first fills a 48-entry string table that
 * supplies the panel's labels and MigLayout constraints by index. The constructor fetches the
 * ConfigStore, DeviceManager and ScaleController singletons and then builds the sections in a
 * fixed order. That order matters because buildDeviceSelector stores the device list that the
 * other two builders read. Button listeners either hand a DemoOption to DialogLauncher or push
 * lengths converted to metres into the ScaleController.
 */
package unnamed;

import benchmark.DeviceManager;

import com.jogamp.opencl.CLDevice;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DeviceSettingsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Set once in the constructor from the DeviceManager singleton and queried again by the device
     * combo listener at event time.
     */
    DeviceManager deviceManager;
    ConfigStore store;
    /**
     * May be null; buildCollisionSection then wires no listeners to its buttons.
     */
    ScaleController calibrator;

    /**
     * Device list captured when the selector is built; combo box item i corresponds to
     * devices.get(i), and later builders read it, so it must be assigned before they run.
     */
    private transient List<CLDevice> devices;

    /**
     * Positional table of UI text and layout constraint strings, assigned exactly once by the
     * static block below.
     */
    private static final String[] STRINGS;

    // Decodes the encoded string table into STRINGS
    static {
        // Fixed at 48 slots; count is the next slot to fill and advances by one per decoded chunk.
        String[] decoded = new String[48];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        // Length of the first chunk; each later length is read from the source character that
        // follows the previous chunk.
        char chunkLength = '\r';
        int offset = -1;
        // An empty source skips decoding and fills every slot, so no later STRINGS lookup yields
        // null.
        if (source.isEmpty()) { java.util.Arrays.fill(decoded, ""); STRINGS = decoded; } else
        outer: while (true) {
            // Every chunk of the first source is XORed with this seed; the second source uses 117
            // instead.
            int seed = 6;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int savedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentSeed = seed;
                int pending;
                // A chunk of zero or one characters starts in the pending branch and is stored
                // without any character being transformed.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = currentSeed;
                        limit = limitCopy;
                        // Once index reaches the chunk length, every character has been
                        // transformed and the chunk is interned and stored.
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            // Mode -1 marks the first source and takes the default branch; mode 0
                            // marks the second source, and running out of it is the only path that
                            // assigns STRINGS and leaves the outer loop.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    // Advancing offset by the chunk length lands on the next
                                    // chunk's length character; reaching the end means this source
                                    // is exhausted.
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    // Switches to the second source; offset is reset to -1 so the
                                    // increment that follows starts reading at index 0.
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            seed = 117;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorSeed = currentSeed;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetRef = target;
                        int targetIndex = position;
                        int baseSeed = xorSeed;
                        char original = target[position];
                        int mask;
                        // The mask cycles every 7 positions; for example, at index 9 and seed 6, 9
                        // % 7 = 2 gives mask 108, and 6 ^ 108 = 106 is XORed into the character.
                        switch (index % 7) {
                            case 0:
                                mask = 82;
                                break;
                            case 1:
                                mask = 12;
                                break;
                            case 2:
                                mask = 108;
                                break;
                            case 3:
                                mask = 114;
                                break;
                            case 4:
                                mask = 4;
                                break;
                            case 5:
                                mask = 107;
                                break;
                            default:
                                mask = 58;
                                break;
                        }
                        targetRef[targetIndex] = (char) (original ^ (baseSeed ^ mask));
                        index++;
                        // With a nonzero seed, the loop transforms one character and then returns
                        // to the pending check, which tests whether the chunk is finished.
                        if (currentSeed != 0) {
                            pending = 1;
                            break;
                        }
                        xorSeed = currentSeed;
                        target = buffer;
                        position = currentSeed;
                    }
                }
            }
        }
    }

    public DeviceSettingsPanel() {
        // Layout, column and row constraints all come from the decoded table.
        setLayout(new MigLayout(STRINGS[30], STRINGS[39], STRINGS[7]));
        this.store = ConfigStore.getInstance();
        this.deviceManager = DeviceManager.getInstance();
        this.calibrator = ScaleController.getInstance();

        // Must run first because it assigns devices, which buildDemoSection and
        // buildCollisionSection test with isEmpty().
        buildDeviceSelector();
        buildDemoSection();
        buildCollisionSection();
    }

    private void buildDeviceSelector() {
        // An empty list stands in when the manager is not ready, so devices is never null
        // afterwards.
        List<CLDevice> snapshot = deviceManager.isReady()
                ? deviceManager.getDevices()
                : new ArrayList<>();
        this.devices = snapshot;

        Vector<String> names = new Vector<>();
        int selectedIdx = -1;
        for (int i = 0; i < snapshot.size(); i++) {
            names.add(snapshot.get(i).getName());
            // Matches by identity; if the selected device is not in the list, selectedIdx stays -1
            // and the combo starts with nothing selected.
            if (snapshot.get(i) == deviceManager.getSelected())
                selectedIdx = i;
        }

        JPanel deviceControls = new JPanel();
        deviceControls.setBorder(new TitledBorder(null, STRINGS[12], TitledBorder.LEADING, TitledBorder.TOP, null, null));
        deviceControls.setLayout(new MigLayout("", STRINGS[23], STRINGS[19]));
        add(deviceControls, STRINGS[34]);
        deviceControls.add(new JLabel(Messages.get(STRINGS[28], new Object[0]) + ""), STRINGS[34]);
        JComboBox<String> deviceSelector = new JComboBox<>(names);
        deviceControls.add(deviceSelector, STRINGS[47]);
        // Called before the listener is attached, so setting the initial selection does not
        // trigger a device switch.
        deviceSelector.setSelectedIndex(selectedIdx);
        deviceSelector.addActionListener(e -> {
            if (!deviceManager.isReady())
                return;
            int idx = deviceSelector.getSelectedIndex();
            // The bounds check covers -1, the value reported when the combo has no selection.
            if (idx >= 0 && idx < devices.size()) {
                AppContext appContext = AppContext.getInstance();
                // select reports success as a boolean; on success the active item's model is
                // refreshed, and on failure a warning dialog is shown over the application frame.
                if (deviceManager.select(devices.get(idx))) {
                    ActiveItem.getModel().refresh();
                    return;
                }
                JFrame frame = appContext.getFrame();
                JOptionPane.showMessageDialog(frame, STRINGS[18], STRINGS[6],
                        JOptionPane.WARNING_MESSAGE);
            }
        });
        // With no devices, the whole section is disabled, including the label.
        if (snapshot.isEmpty())
            Bindings.setEnabledTree(deviceControls, false);
    }

    private void buildDemoSection() {
        JPanel demoControls = new JPanel();
        demoControls.setBorder(new TitledBorder(null, Messages.get(STRINGS[22], new Object[0]), TitledBorder.LEADING,
                TitledBorder.TOP, null, null));
        add(demoControls, STRINGS[25]);
        demoControls.setLayout(new MigLayout("", STRINGS[44], STRINGS[7]));
        demoControls.add(new JLabel(Messages.get(STRINGS[10], new Object[0]) + ""), STRINGS[40]);
        JButton patchButton = new JButton(Messages.get(STRINGS[27], new Object[0]) + STRINGS[43]);
        demoControls.add(patchButton, STRINGS[8]);
        patchButton
                .addActionListener(
                        e -> DialogLauncher.showFor(
                                SwingUtilities.getWindowAncestor(DeviceSettingsPanel.this),
                                DemoOption.DEMO_PATCH, true));

        JButton flattenButton = new JButton(Messages.get(STRINGS[4], new Object[0]) + STRINGS[5]);
        demoControls.add(flattenButton, STRINGS[2]);
        flattenButton.addActionListener(e -> DialogLauncher.showFor(SwingUtilities.getWindowAncestor(DeviceSettingsPanel.this),
                DemoOption.DEMO_HQ_FLATTEN, true));

        // A single feature flag gates the patch, flatten and virtual buttons together.
        boolean demolEnabled = Feature2.DEMOL_EDIT.isEnabled();
        patchButton.setEnabled(demolEnabled);
        flattenButton.setEnabled(demolEnabled);

        demoControls.add(new JLabel(Messages.get(STRINGS[41], new Object[0]) + ""), STRINGS[20]);
        JButton virtualButton = new JButton(Messages.get(STRINGS[36], new Object[0]) + STRINGS[5]);
        virtualButton.setEnabled(demolEnabled);
        demoControls.add(virtualButton, STRINGS[15]);
        virtualButton.addActionListener(
                e -> DialogLauncher.showFor(SwingUtilities.getWindowAncestor(DeviceSettingsPanel.this),
                        DemoOption.VIRTUAL, false));

        JLabel augmentLabel = new JLabel(Messages.get(STRINGS[16], new Object[0]) + "");
        demoControls.add(augmentLabel, STRINGS[42]);
        JButton augmentButton = new JButton(Messages.get(STRINGS[17], new Object[0]) + STRINGS[5]);
        demoControls.add(augmentButton, STRINGS[21]);
        augmentButton.addActionListener(
                e -> DialogLauncher.showFor(SwingUtilities.getWindowAncestor(DeviceSettingsPanel.this),
                        DemoOption.AUGMENT, false));

        // The augment controls are always disabled here; their listener exists but cannot fire
        // while the button stays disabled.
        augmentLabel.setEnabled(false);
        augmentButton.setEnabled(false);

        // Runs after the per-button enable states are set, so with no devices the entire demo
        // section ends up disabled.
        if (devices.isEmpty())
            Bindings.setEnabledTree(demoControls, false);
    }

    private void buildCollisionSection() {
        // With the feature off, no collision section is added to the panel at all.
        if (!Feature2.COLLISION.isEnabled())
            return;

        JPanel collisionControls = new JPanel();
        collisionControls.setBorder(new TitledBorder(null, Messages.get(STRINGS[32], new Object[0]), TitledBorder.LEADING,
                TitledBorder.TOP, null, null));
        add(collisionControls, STRINGS[3]);
        collisionControls.setLayout(new MigLayout("", STRINGS[0], STRINGS[13]));

        JCheckBox collisionCheckBox = new JCheckBox(Messages.get(STRINGS[37], new Object[0]));
        // Shown checked but disabled, so the user cannot toggle it.
        collisionCheckBox.setSelected(true);
        collisionCheckBox.setEnabled(false);
        collisionControls.add(collisionCheckBox, STRINGS[31]);

        JButton autoScaleButton = new JButton(Messages.get(STRINGS[33], new Object[0]) + STRINGS[24]);
        collisionControls.add(autoScaleButton, STRINGS[46]);

        NumberField centimetreField = new NumberField(Messages.get(STRINGS[1], new Object[0]) + STRINGS[9], 0, 150,
                30);
        collisionControls.add(centimetreField, STRINGS[29]);
        NumberField millimetreField = new NumberField(Messages.get(STRINGS[38], new Object[0]) + STRINGS[45], 0, 150,
                30);
        collisionControls.add(millimetreField, STRINGS[14]);

        JButton resetButton = new JButton(Messages.get(STRINGS[35], new Object[0]));
        collisionControls.add(resetButton, STRINGS[26]);

        JButton applyButton = new JButton(Messages.get(STRINGS[11], new Object[0]));
        collisionControls.add(applyButton, STRINGS[26]);
        // Stays disabled until either number field fires an action event.
        applyButton.setEnabled(false);

        if (devices.isEmpty())
            Bindings.setEnabledTree(collisionControls, false);

        // Without a calibrator, the controls are still displayed, but none of the buttons gets a
        // listener.
        if (calibrator == null)
            return;

        applyButton.addActionListener(e -> {
            int centimetres = centimetreField.getValue();
            // Converts centimetres to metres; for example, 30 cm becomes 0.3 m.
            float metres = new Quantity<>(LengthUnit.CENTIMETER, centimetres).convertTo(LengthUnit.METRE).floatValue();
            calibrator.setScale(metres, false);
            // The millimetre field is converted the same way, so 30 mm becomes 0.03 m, and is
            // passed to the three-argument setScale overload.
            float millimetreMetres = new Quantity<>(LengthUnit.MILLIMETER, millimetreField.getValue())
                    .convertTo(LengthUnit.METRE).floatValue();
            calibrator.setScale(Float.valueOf(millimetreMetres), null, true);
            // Disabled again after applying, so the next apply needs another edit in one of the
            // fields.
            applyButton.setEnabled(false);
        });
        resetButton.addActionListener(e -> calibrator.reset());
        autoScaleButton.addActionListener(e -> calibrator.setAutoScale(true));
        centimetreField.addActionListener(e -> applyButton.setEnabled(true));
        millimetreField.addActionListener(e -> applyButton.setEnabled(true));
    }

}
