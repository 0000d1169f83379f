/*
 * Builds a fixed-size, application-modal about window from labels placed at absolute positions: a
 * banner and version line on top, and below them a panel of project details, data paths, the
 * look-and-feel name and clickable addresses. The constructor registers the dialog with the
 * tracker it is given, and dispose unregisters it. Escape and the window close button both end in
 * dispose, so every close goes through that same cleanup. The project rows are built from the
 * ProjectManager singleton's coordinates and are added only when those are present. Every text,
 * font name and format used comes from a static table that is filled once when the class loads.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler {

    /**
     * Tracker of open dialogs; the constructor and dispose both call it, so it must not be null.
     */
    private AppContext dialogTracker = null;

	private static final long serialVersionUID = -1544412928926339905L;
	private AppConfig2 appContext;

	/**
	 * Kept so the dialog can centre itself on its owner once it is sized.
	 */
	Window owner = null;
	
    /**
     * Sends Escape through dispose, so tracker removal stays in one place.
     */
    ActionListener escapeAction = ignore-> dispose();
    
    public AboutDialog(AppContext openDialogs, Window owner, AppConfig2 appConfig) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        dialogTracker = openDialogs;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        // Paired with the unregister call in dispose.
        dialogTracker.register(this);

        KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child component has focus.
        getRootPane().registerKeyboardAction(escapeAction, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
        addComponentListener(new DialogComponentListener(this));
        
        this.owner = owner;
        this.setResizable(false);
        setTitle(Localizer.get(strings[16]));
        this.appContext = appConfig;
        // With a null layout every component is placed by its own setBounds, so resizing one means
        // checking its neighbours by hand; the dialog is non-resizable so these pixel positions
        // hold.
        getContentPane().setLayout(null);
        
        JPanel fileSection = new JPanel();
        fileSection.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        fileSection.setBackground(UIManager.getColor(strings[11]));
        // The panel spans y 102 to 358, just under textInfoPanel, which spans y 11 to 103.
        fileSection.setBounds(10, 102, 528, 256);
        getContentPane().add(fileSection);
        fileSection.setLayout(null);
        
		Coordinates coords = ProjectManager.getInstance().getCoordinates();
        // Without coordinates the title, path, hash and serial rows are left out and only a
        // warning is logged; the other rows still appear.
        if (coords != null){
        	addProfileLabels(fileSection, coords);
        }
        else {
        	Log.logger.warn(strings[8]);
        }

		// Fetched again; the data path below is resolved from this value, which is passed to
		// getDataPath even when it is null.
		coords = ProjectManager.getInstance().getCoordinates();
        
        Path dataPath = appContext.getDataPath(coords, false);
        JLabel dataRootDir = new JLabel(dataPath.toString());
        dataRootDir.setToolTipText(dataPath.toString());
        ChangeBinder.bindPath(this, dataRootDir, dataPath);
		dataRootDir.setFont(new Font(strings[9], Font.PLAIN, 10));
		// Shares y 205 with the file caption from addProfileLabels, so the two line up when
		// coordinates exist.
		dataRootDir.setBounds(62, 205, 342, 14);
		fileSection.add(dataRootDir);
		
		JLabel lblUnnamed = new JLabel(Localizer.get(strings[21]));
		lblUnnamed.setBounds(10, 116, 56, 14);
		fileSection.add(lblUnnamed);
		lblUnnamed.setFont(new Font(strings[9], Font.PLAIN, 10));
        
        JLabel lblVersionID = new JLabel((String) null);
        lblVersionID.setBounds(62, 116, 342, 14);
        fileSection.add(lblVersionID);
        lblVersionID.setFont(new Font(strings[9], Font.PLAIN, 10));
 	
		JLabel lblJvm = new JLabel(Localizer.get(strings[0]));
		lblJvm.setFont(new Font(strings[9], Font.PLAIN, 10));
		lblJvm.setBounds(10, 133, 56, 14);
		fileSection.add(lblJvm);

		JLabel lblPublicProjectFiles = new JLabel(Localizer.get(strings[15]));
		lblPublicProjectFiles.setFont(new Font(strings[9], Font.PLAIN, 10));
		lblPublicProjectFiles.setBounds(10, 150, 95, 14);
		fileSection.add(lblPublicProjectFiles);
		
		String url = strings[3];
		JLabel websiteUrl = new JLabel(url);
		websiteUrl.addMouseListener(new LinkClickListener(this, url));
		websiteUrl.setForeground(ChangeBinder.linkColor());
		websiteUrl.setFont(new Font(strings[9], Font.ITALIC, 10));
		websiteUrl.setBounds(98, 150, 112, 14);
		fileSection.add(websiteUrl);
		
		JLabel lblHelpme = new JLabel(Localizer.get(strings[12]));
		lblHelpme.setFont(new Font(strings[9], Font.PLAIN, 10));
		lblHelpme.setBounds(10, 223, 95, 14);
		fileSection.add(lblHelpme);
		
		String helpMeSite = strings[19];
		JLabel websiteHelpme = new JLabel(helpMeSite);
		// The help address uses HelpLinkListener, a different listener type from the project-files
		// link above.
		websiteHelpme.addMouseListener(new HelpLinkListener(this, helpMeSite));
		websiteHelpme.setForeground(ChangeBinder.linkColor());
		websiteHelpme.setFont(new Font(strings[9], Font.ITALIC, 10));
		websiteHelpme.setBounds(98, 223, 112, 14);
		fileSection.add(websiteHelpme);

		// Reads the look-and-feel name from the current settings, so both the settings and the
		// look and feel must be non-null.
		JLabel lfCurrent = new JLabel(appConfig.getSettings().getLookAndFeel().getName());
		lfCurrent.setFont(new Font(strings[9], Font.PLAIN, 10));
		lfCurrent.setBounds(62, 133, 342, 14);
		fileSection.add(lfCurrent);
		
		JPanel textInfoPanel = new JPanel();
		textInfoPanel.setBorder(null);
		textInfoPanel.setBounds(10, 11, 528, 92);
		getContentPane().add(textInfoPanel);
		textInfoPanel.setLayout(null);
		
		JLabel lblTitle = new JLabel();
		// Joins the localised prefix, the version and the build; right alignment ends the text at
		// x 518 (32 + 486) inside the 528-wide panel.
		lblTitle.setText(Localizer.get(strings[1]) + AppInfo.version() + " " +AppInfo.build()); //$NON-NLS-1$
		lblTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTitle.setFont(new Font(strings[7], Font.PLAIN, 10));
		lblTitle.setBounds(32, 68, 486, 24);
		textInfoPanel.add(lblTitle);
		
		JLabel titleBanner = new JLabel(""); //$NON-NLS-1$
		titleBanner.setHorizontalAlignment(SwingConstants.CENTER);
		// An image-only label filling the panel's top 72 pixels, which slightly overlaps the title
		// line at y 68.
		titleBanner.setIcon(Resources.bannerIcon(false));
		titleBanner.setBounds(0, 0, 528, 72);
		textInfoPanel.add(titleBanner);
		
        setSize(552, 395);
        // Centres the dialog on the owner, or on the screen when the owner is null.
        this.setLocationRelativeTo(this.owner);
    }

	  /**
	 * @wbp.parser.entryPoint
	 */
	private void addProfileLabels(JPanel fileSection, Coordinates coords) {
		// The title, save-file, project-file and hash rows are centred, 18 pixels high, and sit at
		// y 8, 28, 48 and 68.
		JLabel titleLabel = new JLabel(coords.getTitle());
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setFont(new Font(strings[10], Font.BOLD, 14));
		titleLabel.setBounds(10, 8, 528, 18);
		fileSection.add(titleLabel);
		
		JLabel saveFilePath = new JLabel(coords.getSaveFilePath());
		saveFilePath.setHorizontalAlignment(SwingConstants.CENTER);
		saveFilePath.setFont(new Font(strings[7], Font.BOLD, 14));
		saveFilePath.setBounds(10, 28, 528, 18);
		fileSection.add(saveFilePath);
		
		
		
		JLabel projectFilePath = new JLabel(coords.getProjectFilePath());
		projectFilePath.setHorizontalAlignment(SwingConstants.CENTER);
		projectFilePath.setFont(new Font(strings[7], Font.BOLD, 14));
		projectFilePath.setBounds(10, 48, 528, 18);
		fileSection.add(projectFilePath);
		
		// The text is the localised caption, then a separator from the table, then the hash.
		JLabel hashLabel = new JLabel(Localizer.get(strings[2])+strings[6]+coords.getHash());
		hashLabel.setHorizontalAlignment(SwingConstants.CENTER);
		hashLabel.setFont(new Font(strings[7], Font.BOLD, 14));
		hashLabel.setBounds(10, 68, 528, 18);
		fileSection.add(hashLabel);

		// Captions at x 10 for data location, directory and file sit at y 178, 191 and 205; their
		// values start at x 62.
		JLabel lblDataLocation = new JLabel(Localizer.get(strings[17]));
		lblDataLocation.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblDataLocation.setBounds(10, 178, 56, 14);
		fileSection.add(lblDataLocation);
		
		JLabel lblDirectory = new JLabel(Localizer.get(strings[5]));
		lblDirectory.setFont(new Font(strings[9], Font.PLAIN, 10));
		lblDirectory.setBounds(10, 191, 56, 14);
		fileSection.add(lblDirectory);
		
		JLabel lblFile = new JLabel(Localizer.get(strings[14]));
		lblFile.setFont(new Font(strings[9], Font.PLAIN, 10));
		lblFile.setBounds(10, 205, 56, 14);
		fileSection.add(lblFile);
		
		// The serial id comes from the app config, not from coords, but it is shown only when
		// coords exist.
		JLabel serID = new JLabel(appContext.getSerialId());
		serID.setFont(new Font(strings[9], Font.PLAIN, 10));
		serID.setBounds(62, 178, 276, 14);
		fileSection.add(serID);
		
		Path savePath = coords.getSaveDataRoot();
		JLabel saveDataRootDir = new JLabel(savePath.toString());
		saveDataRootDir.setToolTipText(savePath.toString());
		ChangeBinder.bindPath(this, saveDataRootDir, savePath);
		saveDataRootDir.setFont(new Font(strings[9], Font.PLAIN, 10));
		saveDataRootDir.setBounds(62, 191, 342, 14);
		fileSection.add(saveDataRootDir);
	}
	
    /**
     * Opens the given address, with the encoded id and serial filled in, in the default web browser.
     * Does nothing when browsing is not supported.
     * @param uri base address
     * @param appID id to encode into the address
     * @param serialID serial to encode into the address
     */
    public static void browseUrl(String uri, String appID, String serialID) throws IOException, URISyntaxException {

    	// Fills a format from the table with the base address and both encoded values; getDesktop
    	// is reached only after isDesktopSupported, which avoids its UnsupportedOperationException
    	// where no desktop exists.
    	String url = String.format(strings[13], uri, urlEncode(appID), urlEncode(serialID));
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            // A browsing failure propagates as IOException; a malformed address raises
            // URISyntaxException before anything opens.
            Desktop.getDesktop().browse(new URI(url));
        }
    }

	private static final String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, strings[20]).replace("", strings[4]);
		} catch (UnsupportedEncodingException e) {
			// An unsupported encoding name is rethrown unchecked, so callers see only the
			// URL-building exceptions declared by browseUrl.
			throw new RuntimeException(e);
		}
	}
	
    @Override
    public void dispose() {
        // Removes the dialog from the tracker before super.dispose releases the window.
        dialogTracker.unregister(this);
        super.dispose();
    }

	/**
	 * @return true
	 */
	@Override
	public boolean consumeKey(KeyEvent e) {
		// Reports every key as consumed, whatever the event.
		return true;
	}

	/**
	 * Filled once by the static block below; the indexes used above run from 0 to 21, matching its
	 * 22 slots.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 27;
		// pos starts at -1 because each pass increments it first. For example, the first chunk is
		// read from 0 to 26, pos moves to 27, and the character at 27 gives the next length, which
		// is then read from 28.
		int pos = -1;
		int key = 86;
		boolean secondPart = false;
		if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			// each character is xor-ed with the part's key and a repeating seven-step mask
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 73;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 102;
					break;
				}
				// Each character is combined with the key and a mask that repeats every seven
				// positions, so equal characters at different positions come out differently.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				// the length of the next chunk is stored as a single character
				chunkLength = data.charAt(pos);
				continue;
			}
			// When the first data runs out, the second part runs once with its own first length of
			// 5 and key of 125; secondPart ends the loop when that part runs out.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 5;
			pos = -1;
			key = 125;
			secondPart = true;
		}
		strings = decoded;
	}
}
