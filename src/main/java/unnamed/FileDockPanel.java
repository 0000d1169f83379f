package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import benchmark.DeviceManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class FileDockPanel extends settingsPanel {
    @Nullable
    public static File lastDirectory;
    private static final String[] stringTable;

    public FileDockPanel(@NotNull Host host, @NotNull Path path, @NotNull PropertyMap properties) {
        super(host, path, properties);
        init(properties);
    }

    protected final void init(PropertyMap properties) {
        initComponents();
        initLayout();
        toolBar = createToolBar();

        dockArea = createDockArea(properties);
        installDockArea();

        DefaultDockActionSource actionSource = createActionSource();
        setActionOffers(actionSource);
        addActions(actionSource);
    }

    @Override
    protected java.nio.file.Path getDefaultPath() {
        return Paths.get(stringTable[7]);
    }

    @Override
    public String getDisplayName() {
        return Messages.format(stringTable[28], new Object[0]);
    }

    /** The missing map file the user was last told of. */
    private java.nio.file.Path missingPath;

    @Override
    public final String getTitleText() {
        Coordinates current = ProjectManager.getInstance().getCurrentMap();
        String path = Messages.format(stringTable[12], new Object[0]);
        if (current instanceof MapModel map) {
            java.nio.file.Path mapPath = map.getFilePath();
            if (!StringUtils.isBlank(mapPath)) {
                path += stringTable[10] + mapPath.toString() + "";
                if (!mapPath.toFile().exists() && !mapPath.equals(missingPath)) { // told once, not at each query of the title
                    missingPath = mapPath;
                    JOptionPane.showMessageDialog((JDialog) java.util.Optional.ofNullable(App.current()).map(App::getDialog).orElse(null),
                            Messages.format(stringTable[0], stringTable[24], stringTable[26], mapPath.toString()), stringTable[17], JOptionPane.INFORMATION_MESSAGE);
                }
            }

        }
        return path;
    }

    @Override
    protected final JToolBar createToolBar() {
        JToolBar toolbar = super.createToolBar();

        toolbar.add(new JToolBar.Separator());

        addOpenButton(toolbar);

        addSaveButton(toolbar);

        addNewButton(toolbar);

        addToggleButton(toolbar);

        addExtras(toolbar);
        addStatusItem(toolbar);

        return toolbar;
    }

    public void addOpenButton(JToolBar toolbar) {
        OpenButtonHandler handler = new OpenButtonHandler(this, null);
        Messages toolTip = new Messages(stringTable[30], new Messages(stringTable[16]));

        List actions = ButtonFactory.listOf(stringTable[8], stringTable[13]);
        toolbar.add(ButtonFactory.createButton(Messages.EMPTY, actions, stringTable[20], null, handler, toolTip, 32));
    }

    public void addSaveButton(JToolBar toolbar) {
        SaveButtonHandler handler = new SaveButtonHandler(this, null);

        List actions = ButtonFactory.listOf(new String[]{stringTable[31], stringTable[22]});
        Messages toolTip = new Messages(stringTable[9]);

        toolbar.add(ButtonFactory.createButton(Messages.EMPTY, actions, stringTable[23], null, handler, toolTip, 32));
    }

    public void addNewButton(JToolBar toolbar) {
        NewButtonHandler handler = new NewButtonHandler(this, null);
        List actions = ButtonFactory.listOf(new String[]{stringTable[1], stringTable[18]});
        Messages toolTip = new Messages(stringTable[3]);
        toolbar.add(ButtonFactory.createButton(Messages.EMPTY, actions, stringTable[23], null,
                handler, toolTip, 32));

        toolbar.add(new JToolBar.Separator());
    }

    public void addToggleButton(JToolBar toolbar) {
        ToggleButtonHandler handler = new ToggleButtonHandler(this, null);
        List actions = ButtonFactory.listOf(new String[]{stringTable[21], stringTable[15]});
        Messages toolTip = new Messages(stringTable[11]);
        JToggleButton button = ButtonFactory.createToggleButton(Messages.EMPTY, actions, stringTable[23], null,
                handler, toolTip, 32);
        toolbar.add(button);
        button.setSelected(DeviceManager.isEnabled());
    }

    public void addExtras(JToolBar toolbar) {

    }

    public void addStatusItem(JToolBar toolbar) {
        List actions = ButtonFactory.listOf(new String[]{stringTable[19]});
        Messages toolTip = new Messages(stringTable[4]);
        toolbar.add(ButtonFactory.createButton(Messages.EMPTY, actions, stringTable[14], null,
                new StatusButtonHandler(this, null), toolTip, 32), stringTable[32]);
    }

    private Messages getModeLabel() {
        boolean innerDevice = ConfigStore.getInstance().isInnerDevice();
        return new Messages(innerDevice ? stringTable[29] : stringTable[5]);
    }

    final void openFiles() {
        List f = new ArrayList<>();
        f.add(ConfigStore.fileTypes.create(new Messages(stringTable[2])));
        Messages title = new Messages(stringTable[25]);
        var fd = FileChooserDialog.show(FileDialogMode.OPEN_MULTIPLE, lastDirectory, null, f, null, title);
        if (!fd.isApproved())
            return;
        List files = fd.getFiles();
        lastDirectory = fd.getSelectedFile().getParentFile();
        ConfigStore.getInstance().load((Collection) files);
    }

    final void saveFile() {
        List f = new ArrayList<>();
        f.add(ConfigStore.fileTypes.create(new Messages(stringTable[27])));
        Messages title = new Messages(stringTable[6]);
        var fd = FileChooserDialog.show(FileDialogMode.SAVE_ONE, lastDirectory, null, f, null, title);
        if (!fd.isApproved())
            return;
        File output = fd.getSelectedFile();
        lastDirectory = output.getParentFile();
        ConfigStore.getInstance().save(output);
    }

    public void rebuildContent() {
        // 保存布局
        boolean floating = radioPanel.isFloating();

        if (dockArea.getContent() != null)
            Log.LOGGER.error(stringTable[33]);
        if (getContentContainer().getComponentCount() > 1)
            getContentContainer().remove(1);

        // 记载过滤器页面
        var filterPage = new FilterPage();
        var filterDockable = new FilterDockable(filterPage, displayPanel);

        dockArea.register(filterPage, displayPanel, filterDockable);
        // 加载图层页面
        var layerPage = ConfigStore.getInstance().getLayerPage();
        var layerDockable = new LayerDockable(layerPage, displayPanel);
        dockArea.register(layerPage, displayPanel, layerDockable);

        if (Feature2.isEnabled(new Feature2[]{Feature2.DebugMode})) {
            // 加载字段监视器
            var monitor = new FieldMonitor(ConfigStore.getInstance());
            var monitorDockable = new FieldMonitorDockable(monitor, displayPanel);
            dockArea.register(monitor, displayPanel, monitorDockable);
        }

        dockArea.rebuild();

        getContentContainer().add(dockArea.getComponent(), 1);

        // 恢复布局
        if (Counter.getCount() == 0)
            radioPanel.setFloating(floating);
    }

    // decodes the string table: length-prefixed chunks, each character XOR-ed with the pass key and a rotating salt
    static {
        String[] decoded = new String[34];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); stringTable = decoded; lastDirectory = null; } else
        outer:
        while (true) {
            int key = 4;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 31;
                            break;
                        case 1:
                            salt = 90;
                            break;
                        case 2:
                            salt = 121;
                            break;
                        case 3:
                            salt = 68;
                            break;
                        case 4:
                            salt = 52;
                            break;
                        case 5:
                            salt = 99;
                            break;
                        default:
                            salt = 110;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ salt));
                    index++;
                } while (index < chars.length);

                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        stringTable = decoded;
                        lastDirectory = null;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                }
                key = 122;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }
}
