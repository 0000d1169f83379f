/*
 * A modal language picker whose combo box switches the locale as soon as a language is picked and
 * relabels the dialog, giving a live preview. OK saves the chosen locale through AppConfig2 when
 * the host supplied preferences. Escape cancels, restoring the locale the dialog was opened with
 * after an optional confirmation. Callers read the public locale and confirmed fields once it is
 * hidden. selectLanguage puts the opening locale into the combo box, substituting a table entry
 * when none was given.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LanguageDialog extends JDialog {

	private static final long	serialVersionUID	= 2689925427179519182L;
	/**
	 * Bound to Escape in the constructor.
	 */
	ActionListener				cancelAction		= e -> cancel();
	JFrame						owner;
	Host						host;
	private AppConfig2			preferences;
	private LanguageComboBox	languageBox;
	/**
	 * Set at the end of the constructor so combo box events raised while building do not change
	 * the locale.
	 */
	private boolean				initialized			= false;
	private JDialog				self;
	private JButton				okButton;
	/**
	 * cancel asks for confirmation only while this is true.
	 */
	boolean						changed				= false;
	private JCheckBox			checkBox;
	/**
	 * Restored on cancel and selected by selectLanguage.
	 */
	private String				initialLocale		= "";

	public String				locale				= "";

	public boolean				confirmed			= false;

	private static final String[]	TEXTS;

	// Decodes the embedded text table in chunks, each prefixed by its length
	static {
		String[] texts = new String[17];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '1';
		int index = -1;
		int key = 60;
		int pass = -1;
		// Same chunked decoding as the other text tables, with its own lengths, keys and masks.
		if (data.isEmpty()) { java.util.Arrays.fill(texts, ""); TEXTS = texts; } else
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 44;
						break;
					case 4:
						mask = 97;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 82;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			texts[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (pass == 0) {
				TEXTS = texts;
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '%';
			index = -1;
			key = 19;
			pass = 0;
		}
	}

	public LanguageDialog(Host host, Frame owner, String locale) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setType(Type.UTILITY);
		setResizable(false);
		self = this;
		setSize(278, 175);

		this.host = host;
		// The host's frame is used unless an owner is passed, which then wins and must be a JFrame
		// or the cast fails.
		if (this.host != null) {
			this.owner = this.host.getFrame();
		}
		if (owner != null) {
			this.owner = (JFrame) owner;
		}
		initialLocale = locale;
		this.locale = initialLocale;
		addWindowListener(new WindowCloseListener(this));

		addComponentListener(new DialogShownListener(this));
		addWindowFocusListener(new WindowFocusHandler2(this));
		KeyStroke Escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		this.getRootPane().registerKeyboardAction(cancelAction, Escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		if (this.host != null) {
			// Without a host there are no preferences, and confirm then skips saving.
			this.preferences = this.host.getConfig();
		}
		setTitle(Localizer.translate(TEXTS[11]));

		getContentPane().setLayout(new MigLayout("", TEXTS[13], TEXTS[12]));
		languageBox = new LanguageComboBox();
		languageBox.addActionListener(e -> {
			if (!initialized)
				return;

			// Combo items are String arrays whose third element is the locale code.
			String l = ((String[]) languageBox.getSelectedItem())[2];
			this.locale = l;
			Locale currentLocale = new Locale(l);
			Localizer.setLocale(currentLocale);
			LocaleManager.applyLocale(currentLocale);
			updateTexts();
		});

		getContentPane().add(languageBox, TEXTS[9]);
		checkBox = new JCheckBox(Localizer.translate(TEXTS[5]));

		getContentPane().add(checkBox, TEXTS[10]);
		checkBox.setSelected(true);

		okButton = new JButton(Localizer.translate(TEXTS[2]));
		getContentPane().add(okButton, TEXTS[6]);
		okButton.addActionListener(e -> confirm());
		okButton.setIcon(IconLoader.load(TEXTS[1], TEXTS[4], 12));
		okButton.setActionCommand(TEXTS[7]);
		Border buttonBorder = okButton.getBorder();
		Border margin = new EmptyBorder(2, 20, 2, 20);
		okButton.setBorder(margin);
		// buttonBorder was read before either setBorder call, so the compound keeps the original
		// border outside the padding.
		okButton.setBorder(new CompoundBorder(buttonBorder, margin));
		// Enter triggers confirm.
		getRootPane().setDefaultButton(okButton);
		initialized = true;
	}

	private void updateTexts() {
		String title = Localizer.translate(TEXTS[15]);
		self.setTitle(title);

		checkBox.setText(Localizer.translate(TEXTS[0]));
		okButton.setText(Localizer.translate(TEXTS[16]));
	}

	private void confirm() {
		onHide();

		if (preferences != null) {
			// The language is set statically, then the host's preferences object is saved.
			AppConfig2.setLanguage(locale);
			preferences.save();
		}

		changed = false;
		confirmed = true;
		setVisible(false);

		if (host != null) {
			host.getView().refresh();
		}
	}

	final void cancel() {
		// With no changes the value stays OK_OPTION and the dialog closes straight away.
		int confirm = JOptionPane.OK_OPTION;
		if (changed) {
			confirm = JOptionPane.showConfirmDialog(self, Localizer.translate(TEXTS[3]), Localizer.translate(TEXTS[14]), JOptionPane.OK_CANCEL_OPTION);
		}

		// Choosing Cancel keeps the dialog open on later close attempts; closing the confirmation
		// box returns without changing the close operation.
		if (confirm == JOptionPane.CANCEL_OPTION)
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		if (confirm != JOptionPane.OK_OPTION)
			return;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		changed = false;

		// restore the locale the dialog was opened with
		locale = initialLocale;
		Locale currentLocale = new Locale(initialLocale);
		Localizer.setLocale(currentLocale);
		// restoreLocale is used here, while the combo box uses applyLocale.
		LocaleManager.restoreLocale(currentLocale);
		confirmed = false;
		setVisible(false);

		if (host != null) {
			host.getView().refresh();
		}
	}

	private void onHide() {

	}

	final void selectLanguage() {
		if (initialLocale.equals("")) {
			// initialLocale is updated too, so a later cancel restores this fallback rather than
			// the empty value.
			initialLocale = TEXTS[8];
		}
		languageBox.selectLocale(initialLocale);

	}

}
