/*
 * Shows a modeless dialog with a bold status line, a read-only, line-wrapped text area and a row
 * of buttons that copy the text to the system clipboard, open a log file or its folder, or close
 * the dialog. The constructor builds the layout, hands the button row to addButtonPanel, then
 * moves the caret to the start. setVisible registers the dialog with the shared AppContext on
 * every call, and dispose unregisters it. Captions, layout constraints and resource names are
 * looked up in a static string table filled by the static initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class MessageDialog extends JDialog implements KeyHandler {

	public MessageDialog(Window window, String title, String message,
			final String text) {
		super(window, ModalityType.MODELESS);
		// APPLICATION_EXCLUDE keeps this dialog from being blocked by application-modal dialogs,
		// so it stays usable when opened over one.
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		if (StringUtils.isEmpty(title)) {
			title = strings[6];
		}
		this.setTitle(title);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// escapeListener is already set here because field initializers run right after super(),
		// before the rest of the constructor body.
		rootPane.registerKeyboardAction(escapeListener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.setIconImage(Toolkit.getDefaultToolkit().getImage(
				KeyEntryDialog.class.getResource(strings[10])));

		getContentPane().setLayout(
				new MigLayout(strings[13], strings[23], strings[12]));

		JPanel panel = new JPanel();
		getContentPane().add(panel, strings[18]);
		panel.setLayout(new MigLayout("", strings[11],
				strings[27]));

		JLabel statusLabel = new JLabel(strings[26]);
		statusLabel.setFont(new Font(strings[24], Font.BOLD, 12));
		// This replaces the label's initial text, so only the prefixed message is shown.
		statusLabel.setText(strings[19] + message);
		panel.add(statusLabel, strings[2]);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[20]);

		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);

		addButtonPanel(text);

		// setText can leave the caret at the end of the text, which would scroll the view to the
		// bottom; moving it to 0 shows the beginning.
		scrollToTop();

		this.setMinimumSize(new Dimension(800, 600));
		this.setPreferredSize(new Dimension(100, 800));

		this.setLocationRelativeTo(window);
		if (FlowState.value() == 0) {
			Guard.set(new int[2]);
		}
	}

	private void addButtonPanel(final String text) {
		int[] guard = Guard.get();
		JPanel buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, strings[17]);
		buttonPanel.setLayout(new MigLayout(strings[7],
				strings[15], strings[21]));

		JButton copyTextButton = new JButton(Messages.get(strings[5], new Object[0]));
		buttonPanel.add(copyTextButton, strings[0]);
		copyTextButton.setToolTipText(strings[4]);
		// The lambda copies the text passed to the constructor, not the text area's current
		// content. Clipboard failures, such as an unavailable clipboard, are only logged.
		copyTextButton.addActionListener(event -> {
			try {
				StringSelection selection = new StringSelection(text);
				Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(selection, null);
			} catch (Exception ex) {
				Log.logger.error(strings[1]);
			}
		});

		JButton viewLogButton = new JButton(Messages.get(strings[14], new Object[0]));
		buttonPanel.add(viewLogButton, strings[22]);

		JButton viewLogFolderButton = new JButton(Messages.get(strings[25], new Object[0]));
		buttonPanel.add(viewLogFolderButton, strings[8]);

		// Both log buttons use only the first file returned. When none is found, both buttons are
		// disabled.
		File[] logFiles = Log.findFiles(Log.logDirectory,
				1);
		l1: {
			if (logFiles.length == 0) {
				viewLogButton.setEnabled(false);
				viewLogFolderButton.setEnabled(false);
				if (guard != null) {
					break l1;
				}
			}
			viewLogButton
					.addActionListener(event -> ClassRef.open(logFiles[0]));
			viewLogFolderButton.addActionListener(event -> ClassRef
					.open(logFiles[0].getParentFile()));
		}

		JButton okButton = new JButton(Messages.get(strings[9], new Object[0]));
		buttonPanel.add(okButton, strings[3]);
		// OK only hides the dialog, while Escape disposes it.
		okButton.addActionListener(event -> setVisible(false));
	}

	/**
	 * Public so callers can return the view to the start after changing the content.
	 */
	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		// AppContext.getInstance may return null, in which case only the window itself is
		// disposed.
		AppContext p = AppContext.getInstance();
		if (p != null) {
			p.unregister(this);
		}

		super.dispose();
	}

	@Override
	public void setVisible(boolean visible) {
		// Registration happens on every call, hiding included, before the visibility change is
		// delegated.
		AppContext p = AppContext.getInstance();
		if (p != null) {
			p.register(this);
		}
		super.setVisible(visible);
	}

	private JScrollPane scrollPane;
	private JTextArea textArea;

	private ActionListener escapeListener = event -> dispose();

	@Override
	public boolean canDismiss(KeyEvent event) {
		return isActive();
	}

	private static final long serialVersionUID = 1L;

	private	static final	String	CACHED_TEXT;
	private	static final	String[]	strings;
	// decodes the string table: two length-prefixed parts, each with its own key
	static	{
		String[] decoded = new String[28];
		int decodedOffset = 0;
		String str = "";
		int strLen = str.length();
		int fieldLen = 8;
		int offset = -1;
		int key = 124;
		boolean secondPart = false;

		if (str.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; CACHED_TEXT = decoded[16]; } else
		for (;;) {
			// Each field is XORed character by character with the key combined with a mask that
			// cycles through seven values. The character after a field gives the next field's
			// length. When the first part runs out, the loop restarts on the second part with its
			// own key and first length, and stops after that part.
			offset++;
			String encodedField = str.substring(offset, offset + fieldLen);
			char[] chars = encodedField.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 72;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 88;
						break;
					case 4:
						mask = 107;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 100;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[decodedOffset++] = new String(chars).intern();
			if ((offset += fieldLen) < strLen) {
				fieldLen = str.charAt(offset);
				continue;
			}
			if (secondPart) {
				strings = decoded;
				CACHED_TEXT = strings[16];
				break;
			}
			str = "";
			strLen = str.length();
			fieldLen = 9;
			offset = -1;
			key = 12;
			secondPart = true;
		}
	}
}
