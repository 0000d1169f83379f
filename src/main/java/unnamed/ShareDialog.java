/*
 * Builds a modal utility dialog that offers two ways to share the product: a download link and a
 * prepared mail. The constructor calls initContent, which adds a header label, then initSections
 * (download option, then mail option, sharing one radio group), then initButtons. All text comes
 * through Translator from a static string table, and the online flag swaps in alternate texts. The
 * link button copies clipboard text and opens the download URL in the browser. The mail button
 * assembles a subject and a body that includes reportId, and hands a mail URI to the desktop.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ShareDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	protected final JPanel contentPanel = new JPanel();
	
	/**
	 * Set by the constructor before the content is built; buildBody reads it each time the mail
	 * button is pressed.
	 */
	public String reportId ="";
	
	protected final ButtonGroup radioGroup = new ButtonGroup();
	/**
	 * Lets the button lambdas dispose or hide this dialog.
	 */
	private JDialog dialog;
	
	/**
	 * Supplies layout constraints, translation keys and format patterns by index; filled once by
	 * the static initializer before any instance exists.
	 */
	private static final String[] encodedStrings;

	// Decodes the string table
	static {
		String[] decoded = new String[61];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '%';
		int index = -1;
		// A zero-length source skips decoding entirely and fills every one of the 61 slots with
		// the same value.
		if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); encodedStrings = decoded; } else
		outer:
		while (true) {
			int key = 24;
			// Each segment is preceded by its length char, so ++index steps past that char and the
			// substring takes the next partLength chars.
			String part = data.substring(++index, index + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int length = chars.length;
				int i = 0;
				do {
					int mask;
					// The mask cycles every seven positions (positions 0, 7 and 14 share one) and
					// is combined with the key before the XOR.
					switch (i % 7) {
					case 0:
						mask = 75;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 90;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 10;
						break;
					default:
						mask = 64;
						break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
					i++;
				} while (i < length);
				String value = new String(chars).intern();
				// Stage -1 reads the first source and loops through its segments via continue
				// outer; stage 0 reads the second source, and its last segment publishes the table
				// and leaves both loops.
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						break;
					}
					encodedStrings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						continue outer;
					}
					// First source exhausted: reset the cursor and length so the second source is
					// read, with key 75 from here on.
					data = "";
					dataLength = "".length();
					partLength = '\u0010';
					index = -1;
					break;
				}
				key = 75;
				part = data.substring(++index, index + partLength);
				stage = 0;
			}
		}
	}

	/**
	 * Creates the dialog.
	 * @param reportIdIn the id to report
	 */
	public ShareDialog(JDialog parent,boolean online,String s,String reportIdIn,LicenseUtils lu) {
		super(parent);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Translator.translate(encodedStrings[37]));
		// Assigned before initContent so the field is set before any listener added there can
		// fire.
		dialog = this;
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		reportId  = reportIdIn;
		initContent(online,s,lu);
		// Resizes to the preferred size of the content built above, replacing the bounds set in
		// initContent; centering then uses this final size.
		pack();
        setLocationRelativeTo(parent);
	}

	protected void initContent(boolean online,String s,LicenseUtils lu) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, encodedStrings[39]);
		contentPanel.setLayout(new MigLayout("", encodedStrings[44], encodedStrings[51]));
		{
			String lab = "";
			lab = Translator.translate(encodedStrings[31]);
			// Offline replaces the header text; the same online/offline switch recurs for several
			// labels below.
			if(!online)  lab  = Translator.translate(encodedStrings[36]);
			JLabel lblNewLabel = new JLabel(lab);
			contentPanel.add(lblNewLabel, encodedStrings[34]);
		}
		// Sections follow the header so the MigLayout cells fill in order; the buttons go into a
		// separate panel.
		initSections(online, s, lu);
		initButtons();
	}

	protected void initButtons() {
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, encodedStrings[23]);
		final JButton okButton = new JButton(Translator.translate(encodedStrings[35]));
		okButton.setActionCommand(encodedStrings[24]);
		// OK only disposes the dialog; the selected radio button is never read.
		okButton.addActionListener(e -> dialog.dispose());
		buttonPane.setLayout(new MigLayout("", encodedStrings[19], encodedStrings[30]));
		okButton.setIcon(IconLoader.load(encodedStrings[33], encodedStrings[59], 16));
		buttonPane.add(okButton, encodedStrings[11]);
		getRootPane().setDefaultButton(okButton);
	}

	private void initSections(boolean online,String s,LicenseUtils lu) {
		JLabel lblNewLabel_1 = new JLabel(Translator.translate(encodedStrings[3]));
		contentPanel.add(lblNewLabel_1, encodedStrings[52]);

		addDownloadOption(online,lu);
		addMailOption(online, s,lu);
	}

	protected void addDownloadOption(boolean online,LicenseUtils lu) {
		JRadioButton downloadRadio = new JRadioButton(Translator.translate(encodedStrings[57]));
		// Download starts selected; radioGroup keeps at most one of the two radios selected.
		downloadRadio.setSelected(true);
		radioGroup.add(downloadRadio);
		contentPanel.add(downloadRadio, encodedStrings[47]);
		// The URL is fetched once while building; the label shows only its host, and the click
		// handler reuses the same URL.
		final URL u = lu.getDownloadUrl(online);
		String label = encodedStrings[40]+ Translator.translate(encodedStrings[22])+encodedStrings[1]+u.getHost()+encodedStrings[54];
		final JButton linkButton = new JButton(label);
		linkButton.setVerticalAlignment(SwingConstants.TOP);
		// Clipboard text is requested at click time, not at build time.
		linkButton.addActionListener(e -> copyAndOpen(u,lu.getClipboardText(online)));
		contentPanel.add(linkButton, encodedStrings[46]);
		JLabel lblNewLabel_3 = new JLabel(Translator.translate(encodedStrings[8]));
		contentPanel.add(lblNewLabel_3,  encodedStrings[27]);
		JLabel lblNewLabel_4 = new JLabel(Translator.translate(encodedStrings[43]));
		contentPanel.add(lblNewLabel_4, encodedStrings[28]);

		String s1 = Translator.translate(encodedStrings[56]);
		if(!online) s1  = Translator.translate(encodedStrings[38]);
		JLabel lblNewLabel_5 = new JLabel(s1);
		contentPanel.add(lblNewLabel_5, encodedStrings[50]);
		
		JLabel lblNewLabel_6 = new JLabel(Translator.translate(encodedStrings[29]));
		contentPanel.add(lblNewLabel_6, encodedStrings[14]);
		String s2 =Translator.translate(encodedStrings[0]);
		if(!online ) s2 =Translator.translate(encodedStrings[6]); 
		JLabel lblNewLabel_7 = new JLabel(s2);
		contentPanel.add(lblNewLabel_7, encodedStrings[32]);
	}

	protected void copyAndOpen(URL u, String d) {
		StringSelection stringSelection = new StringSelection( d);
		Clipboard clipboard = Toolkit.getDefaultToolkit ().getSystemClipboard ();
		// Copying comes before any browse attempt, so the text reaches the clipboard even when no
		// browser can be opened.
		clipboard.setContents (stringSelection, null );

		try {
			URI uri = u.toURI();
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
			// Without browse support nothing opens, the dialog stays visible and nothing is
			// logged.
			if (desktop!=null && desktop.isSupported(Desktop.Action.BROWSE)) {
				  desktop.browse(uri);
				  // Hidden, not disposed, and only after browse returned without throwing.
				  dialog.setVisible(false);
			}

		} catch (Exception e) {
			// Covers URISyntaxException from toURI, IOException from browse and runtime
			// exceptions; all are only logged.
			Log.logger.error(encodedStrings[41]  + e.getMessage());
		}
	}

	protected void addMailOption(boolean online,String s,LicenseUtils lu) {
		JRadioButton mailRadio = new JRadioButton(Translator.translate(encodedStrings[5]));
		radioGroup.add(mailRadio);
		contentPanel.add(mailRadio, encodedStrings[48]);
		JLabel lblNewLabel_3 = new JLabel(Translator.translate(encodedStrings[16]));
		contentPanel.add(lblNewLabel_3, encodedStrings[60]);

		String s3 = Translator.translate(encodedStrings[7]);
		if(!online)  s3 = Translator.translate(encodedStrings[45]);
		JButton mailButton = new JButton(s3);
		// Subject and body are rebuilt on each click, so counters and reportId are read fresh.
		mailButton.addActionListener(e -> sendMail(online,  s,lu));
		contentPanel.add(mailButton, encodedStrings[9]);
		JLabel lblNewLabel_6 = new JLabel(Translator.translate(encodedStrings[21]));
		contentPanel.add(lblNewLabel_6,  encodedStrings[10]);
	}

	protected void sendMail(boolean online,String s,LicenseUtils lu) {
		Counter[] c = LicenseUtils.getCounters();
		try {
			String subject  = "";
			if(online) {
				// Online with counters uses entry 2. Online with null counters is overwritten by
				// entry 25 on the next line, the same text offline uses.
				subject = String.format(Translator.translate(encodedStrings[2]),lu.getProductName());
				if(c == null) subject = String.format(Translator.translate(encodedStrings[25]),lu.getProductName());
			}else {
				subject = String.format(Translator.translate(encodedStrings[25]),lu.getProductName());
			}
			// Checked failures from URI building and browsing are logged with distinct prefixes.
			openMailto(encodedStrings[53], subject, buildBody(online, s,lu));
		} catch (IOException e) {
			Log.logger.error(encodedStrings[15] + e.getMessage());
		} catch (URISyntaxException e) {
			Log.logger.error(encodedStrings[55] + e.getMessage());
		}
	}

	protected String buildBody(boolean online,String s,LicenseUtils lu) {
		
		Counter[] c = LicenseUtils.getCounters();
		StringBuilder sb = new StringBuilder();
		if(online) {
			sb.append(String.format(Translator.translate(encodedStrings[12]),lu.getProductName()));
			// Unlike the subject, online with null counters keeps both texts: entry 12 followed by
			// entry 18.
			if(c == null)sb.append(String.format(Translator.translate(encodedStrings[18]),lu.getProductName()));
		}else {	
			sb.append(String.format(Translator.translate(encodedStrings[18]),lu.getProductName()));
		}
		// After the greeting come OS details, license info and details, the caller's text s and
		// reportId, with entry 42 appended after each block.
		sb.append(encodedStrings[13]);
		sb.append(encodedStrings[4]);
		sb.append(SystemInfo.getOsName());
		sb.append("");
		sb.append(SystemInfo.getOsVersion());
		sb.append(encodedStrings[42]);
		sb.append(lu.getLicenseInfo());
		sb.append(encodedStrings[42]);
		sb.append(lu.getLicenseDetails());
		sb.append(encodedStrings[42]);
		sb.append(encodedStrings[58]);
		sb.append(s);
		sb.append(encodedStrings[42]);
		sb.append(encodedStrings[49]);
		sb.append(reportId);
		sb.append(encodedStrings[42]);
		return sb.toString();
	}
	
	public static void openMailto(String recipient, String subject, String body)
			throws IOException, URISyntaxException {
		String subjectenc = urlEncode(subject);
		String bodyenc = urlEncode(body);
		// The pattern takes recipient, encoded subject and encoded body in that order; only
		// subject and body are encoded.
		String xx = String.format(encodedStrings[17], recipient, subjectenc, bodyenc);
		Desktop.getDesktop().browse(new URI(xx));
	}

	private static final String urlEncode(String in){
		try {
			// UnsupportedEncodingException is rethrown unchecked, so openMailto only declares its
			// own checked exceptions.
			return  URLEncoder.encode(in, encodedStrings[20]).replace("", encodedStrings[26]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
