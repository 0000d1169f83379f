package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveMapAction extends AbstractAction {

    final MainFrame2 owner;

    private final MainFrame2 parent;

    SaveMapAction(MainFrame2 owner, String name, MainFrame2 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(Messages.get(messages[1]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainFrame2.mapFilter);
        chooser.addChoosableFileFilter(MainFrame2.textFilter);
        chooser.setFileFilter(MainFrame2.mapFilter);
        String status = Messages.get(messages[4]);
        if (chooser.showDialog(parent, status) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String path = chooser.getSelectedFile().getAbsolutePath() + "";
        String suff = chooser.getFileFilter().getDescription().equals(messages[3]) ? messages[5] : messages[6];
        path += suff;
        try {

            try (FileOutputStream fos = new FileOutputStream(path)) {
                DataOutputStream writer = new DataOutputStream(fos);
                FormUtils.writeSortedMap(writer, owner.settings.getSortedNodes());
                for (Map.Entry<String, StreamWritable> entry : owner.settings.getNodes().entrySet()) {
                    String label = entry.getKey();
                    StreamWritable target = entry.getValue();
                    target.write(writer);
                }
                writer.flush();
                writer.close();
                PanelBuilder builder = PanelBuilder.getInstance(); // one notice for the saved map
                Component panel = builder.text(messages[0]);
                builder.append(panel);
            }
        }
        catch (Exception ex) {
            Log.logger.error(new StringBuilder(messages[2]).append(Log.describe(ex)).toString());
        }
        owner.setVisible(true);
    }

    private static final String[] messages;

    static {
        // Decodes the message table from length-prefixed, XOR-masked segments
        String[] parsed = new String[7];
        int index = 0;
        String raw = "";
        int rawLen = raw.length();
        char delim = '*';
        int cursor = -1;
        int key = 56;
        boolean lastPart = false;
        if (raw.isEmpty()) java.util.Arrays.fill(parsed, ""); else
        while (true) {
            cursor++;
            char[] arr = raw.substring(cursor, cursor + delim).toCharArray();
            int iter = 0;
            do {
                int mask;
                switch (iter % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                arr[iter] = (char) (arr[iter] ^ (key ^ mask));
                iter++;
            } while (iter < arr.length);
            parsed[index++] = new String(arr).intern();
            cursor += delim;
            if (cursor < rawLen) {
                delim = raw.charAt(cursor);
                continue;
            }
            if (lastPart) {
                break;
            }
            raw = "";
            rawLen = raw.length();
            delim = '\u0003';
            cursor = -1;
            key = 26;
            lastPart = true;
        }
        messages = parsed;
    }
}
