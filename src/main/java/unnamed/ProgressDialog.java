/*
 * Shows a small undecorated dialog with a message label above a progress bar, for reporting work
 * that is under way. Both constructors build the controls through initComponents. The second then
 * overrides the title, bar mode and message, and centres the dialog only when asked. setProgress
 * switches the bar to measured mode and sets it from a fraction, while getStatusLabel hands out
 * the live label so callers can change the message.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the default message and title that initComponents applies.
	 */
	private static final String[] STRINGS;

	// Decodes the string table used by this dialog.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\r';
		int pos = -1;
		if (dataLength == 0) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 86;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 1;
						break;
					case 3:
						key = 79;
						break;
					case 4:
						key = 71;
						break;
					case 5:
						key = 5;
						break;
					default:
						key = 106;
						break;
				}
				chars[index] = (char) (chars[index] ^ (110 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			break;
		}
		STRINGS = decoded;
	}
	
	/**
	 * Creates new form ProgressDialog
	 */
	public ProgressDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Centres the dialog on the parent after initComponents has packed it, so the packed size
        // is used.
        this.setLocationRelativeTo(parent);
    }

	/**
	 * A progress dialog over any window, with its modality, title and first message; the bar starts
	 * indeterminate where asked (as the form does), and the dialog centres on its owner where asked.
	 */
	public ProgressDialog(java.awt.Window owner, java.awt.Dialog.ModalityType modality, String title,
			boolean indeterminate, boolean centred, String message) {
        super(owner, modality);
        initComponents();
        // These setters run after initComponents, so they replace the defaults it set.
        setTitle(title);
        progressBar.setIndeterminate(indeterminate);
        messageLabel.setText(message);
        // Centring after pack uses the packed size; otherwise the dialog keeps its default
        // location.
        if (centred) {
            this.setLocationRelativeTo(owner);
        }
    }

	/** Shows the share done (0 to 1) on a measuring bar. */
	public void setProgress(float fraction) {
        // Leaves indeterminate mode so the value shows. With the bar's default range of 0 to 100,
        // 0.42 gives 42. The bar's model clamps values outside the range, so 1.5 gives 100.
        progressBar.setIndeterminate(false);
        progressBar.setValue(Math.round(fraction * progressBar.getMaximum()));
    }

	/** The label that tells what is being done now. */
	public JLabel getStatusLabel() {
        // The label is returned as the live component, so text set on it shows in the dialog at
        // once. As with any Swing component, change it on the event dispatch thread.
        return messageLabel;
    }

    private JLabel messageLabel;
    private JProgressBar progressBar;

    private void initComponents() {

        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(STRINGS[1]);
        setResizable(false);
        // setUndecorated must come before pack, which makes the dialog displayable; called after
        // it, it would throw IllegalComponentStateException.
        setUndecorated(true);
        // This later setting replaces DISPOSE_ON_CLOSE, so a close request leaves the dialog up
        // until code hides or disposes it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        progressBar.setIndeterminate(true);

        messageLabel.setText(STRINGS[0]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the bar is fixed at 352 pixels and pushed right by a stretchable gap,
        // while the label sits 155 pixels in from the left.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(155, 155, 155)
                .addComponent(messageLabel)
                .addContainerGap())
        );
        // Vertically: a 19 pixel gap, the label, an 18 pixel gap, then the 25 pixel high bar and
        // the container gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(messageLabel)
                .addGap(18, 18, 18)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred size, which both constructors rely on before
        // centring.
        pack();
    }
}
