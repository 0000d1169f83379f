package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class SaveListAction extends AbstractAction {

    final MainFrame2 owner;

    private final MainFrame2 parent;

    SaveListAction(MainFrame2 owner, String name, MainFrame2 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(Messages.get(messages[2]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainFrame2.listFilter);
        chooser.addChoosableFileFilter(MainFrame2.textFilter);
        chooser.setFileFilter(MainFrame2.listFilter);
        String status = Messages.get(messages[6]);
        if (chooser.showDialog(parent, status) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String path = chooser.getSelectedFile().getAbsolutePath() + "";
        String suff = chooser.getFileFilter().getDescription().equals(messages[0]) ? messages[3] : messages[1];
        path += suff;
        try {

            try (FileOutputStream fos = new FileOutputStream(path)) {
                DataOutputStream writer = new DataOutputStream(fos);
                FormUtils.writeHeader(writer);
                for (Record target : owner.settings.getRecords().getAll()) {
                    target.write(writer);
                }
                writer.flush();
                writer.close();
                PanelBuilder builder = PanelBuilder.getInstance();
                Component panel = builder.text(messages[5]);
                builder.append(panel);
            }
        }
        catch (Exception ex) {
            Log.logger.error(new StringBuilder(messages[4]).append(Log.describe(ex)).toString());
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
        char delim = '\u0003';
        int cursor = -1;
        int key = 31;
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
                        mask = 95;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 22;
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
            delim = '\u0017';
            cursor = -1;
            key = 98;
            lastPart = true;
        }
        messages = parsed;
    }
}
