/*
 * A Swing panel for entering a file path: a text field with a status icon, a browse button and a
 * cut/copy/paste popup menu. The constructor builds the components, sets ready and calls
 * fireChange. setValue, the browse button and a key listener given this panel also lead to
 * fireChange, which runs checkPath to colour the field and set the icon. fireChange then stores
 * the accepted path as value and notifies every registered PathListener. The ready and updating
 * flags make fireChange do nothing before construction ends or while an earlier call is still
 * running.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class PathField extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JPanel panel;
	
	private AppContext host;
	
	private AppConfig2 source;
	
	/**
	 * Stays false until every component exists, so that fireChange does nothing during
	 * construction.
	 */
	private boolean ready = false;
	/**
	 * Set while fireChange runs, so that a change caused by a listener does not start another
	 * validation pass.
	 */
	private boolean updating = false;
	private JTextField pathField;
	private JButton browseButton;
	/**
	 * Field text captured at the start of the latest fireChange pass.
	 */
	private String lastText;
	private JLabel iconLabel;
	private boolean mustExist;
	/**
	 * Field text plus suffix after a valid check, otherwise empty; rewritten by every fireChange
	 * pass that gets past its guards.
	 */
	private String value = "";
	private String suffix = "";
	private String title = "";
	private String tooltip = "";
	
    private final EventListenerList listeners = new EventListenerList();
    private JLabel label;
	
    private JPopupMenu popupMenu;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem cutItem;
    
    private static final String[] STRINGS;
    
    // Decodes the string table: length-prefixed chunks, each XOR-ed with a per-part key.
    static {
    	String[] strings = new String[31];
    	int count = 0;
    	String data = "";
    	int length = data.length();
    	int chunkLength = 34;
    	int key = 30;
    	boolean lastPart = false;
    	int position = -1;
    	
    	if (data.isEmpty()) java.util.Arrays.fill(strings, ""); else
    	while (true) {
    		// Skips the length character in front of each chunk; it starts at -1 so the first
    		// chunk begins at index 0.
    		position++;
    		strings[count++] = decode(data.substring(position, position + chunkLength), key);
    		
    		position += chunkLength;
    		if (position < length) {
    			// The character after a chunk gives the length of the next chunk.
    			chunkLength = data.charAt(position);
    			continue;
    		}
    		
    		if (lastPart) {
    			break;
    		}
    		
    		// When the first part runs out, reading starts again on a second part with its own
    		// first length and key, and the loop stops once that part is used up too.
    		lastPart = true;
    		data = "";
    		length = data.length();
    		chunkLength = 13;
    		key = 37;
    		position = -1;
    	}
    	
    	STRINGS = strings;
    }
    
    private static String decode(final String chunk, final int key) {
    	char[] chars = chunk.toCharArray();
    	
    	for (int index = 0; index < chars.length; index++) {
    		int mask;
    		// The mask repeats every seven characters and is combined with the part's key before
    		// the XOR.
    		switch (index % 7) {
    			case 0:
    				mask = 120;
    				break;
    			case 1:
    				mask = 29;
    				break;
    			case 2:
    				mask = 67;
    				break;
    			case 3:
    				mask = 89;
    				break;
    			case 4:
    				mask = 106;
    				break;
    			case 5:
    				mask = 7;
    				break;
    			default:
    				mask = 112;
    				break;
    		}
    		chars[index] = (char) (chars[index] ^ (key ^ mask));
    	}
    	
    	return new String(chars).intern();
    }
	
    public String getValue() {
    	return value;
    }
    
	public void setValue(final String value) {
		// fireChange overwrites this from the field text whenever it gets past its guards, so the
		// stored value has the suffix added, or is empty if the check fails.
		this.value = value;
		
		pathField.setText(value);
		
		fireChange();
	}
    
    public void addPathListener(final PathListener listener) {
        listeners.add(PathListener.class, listener);
    }

    public void removePathListener(final PathListener listener) {
        listeners.remove(PathListener.class, listener);
    }
    
    public PathListener[] getPathListeners() {
        return listeners.getListeners(PathListener.class);
    }
    
	/**
	 * Any exception here is logged and the constructor returns normally, so components after the
	 * failing step stay unset and ready stays false.
	 */
	public PathField(
			final JDialog dialog,
			final AppContext host,
			final AppConfig2 source,
			final String title,
			final String suffix,
			final String tooltip,
			final boolean mustExist) {
		
		try {
			panel = new JPanel();
			
			this.source = source;
			this.host = host;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.mustExist = mustExist;
			
			setLayout(new MigLayout(STRINGS[6], STRINGS[23], STRINGS[26]));
	
			setPreferredSize(new Dimension(425, 57));
			
			if (!this.title.equals("")) {
				panel.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
			}
			
			popupMenu = new JPopupMenu();
			
			attachPopup(panel, popupMenu);
			
		    cutItem = new JMenuItem(STRINGS[11]);
		    popupMenu.add(cutItem);
		    	    
		    copyItem = new JMenuItem(STRINGS[8]);
		    popupMenu.add(copyItem);
		    	    
		    pasteItem = new JMenuItem(STRINGS[27]);
		    popupMenu.add(pasteItem);
			
			panel.setLayout(new MigLayout("", STRINGS[20], STRINGS[17]));
			
			add(panel, STRINGS[29]);
			
			label = new JLabel(STRINGS[22]);
			panel.add(label, STRINGS[5]);
			iconLabel = new JLabel(STRINGS[15]);
			panel.add(iconLabel, STRINGS[21]);
			
			pathField = new JTextField();
			panel.add(pathField, STRINGS[12]);
			pathField.setColumns(10);
			
			pathField.addKeyListener(new PathKeyListener(this));
			
			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(STRINGS[13], Font.PLAIN, 11));
			pathField.setColumns(10);
			
			browseButton = new JButton();
			browseButton.setIcon(IconLoader.getIcon(STRINGS[10], STRINGS[25], 16));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);
			
			panel.add(browseButton, STRINGS[30]);
			
			browseButton.addActionListener(new ActionListener() {
	
				public void actionPerformed(final ActionEvent event) {
					// The host is told first, before the chooser opens.
					host.onBrowse();
					
					File file = new File(pathField.getText());
					
					FileChooser fileChooser = new FileChooser();
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					
					// The chooser opens at the path typed in the field, made absolute.
					fileChooser.setCurrentDirectory(file.getAbsoluteFile());
					fileChooser.setSelectedFile(file.getAbsoluteFile());
	
					fileChooser.setDialogTitle(Localizer.translate(STRINGS[7]));
					fileChooser.setApproveButtonText(Localizer.translate(STRINGS[4]));
					
					File sourcePath = null;
					
					int selectedFile = fileChooser.showOpenDialog(dialog);
					
					// Gives focus back to the owning dialog once the modal chooser closes.
					dialog.requestFocus();
					
					switch(selectedFile) {
						case JFileChooser.APPROVE_OPTION:
							if (fileChooser.getSelectedFile() != null) {
								
								if (fileChooser.getSelectedFile().exists()) {
									sourcePath = fileChooser.getSelectedFile();
								} else {
									// For a name that does not exist yet, only its parent
									// directory goes into the field.
									sourcePath = new File(fileChooser.getSelectedFile().getParent());
								}
								
						    	pathField.setText(sourcePath.getAbsolutePath());
							}
							
							break;
					}
					
					fileChooser.removeAll();
					
					// Runs on cancel as well, so the current text is checked again whatever the
					// chooser result.
					fireChange();
				}
				
			});
			
			ready = true;
			
			Bindings.install(panel, popupMenu);
			
			fireChange();
		} catch (Exception e) {
			Logs.logger.error(e);
		}
	}
	
	/**
	 * Returns true or false when the path is judged, and null when the target is not writable or
	 * an exception is caught; fireChange treats null as invalid.
	 */
	public static Boolean checkPath(
			final JTextField pathField, 
			final JLabel label, 
			final String value,
			final String suffix,
			final boolean mustExist) {
	
		Boolean r = null;
		
		try {
			File file;
			
			String sourceDir = value;
			suffixCheck: {
				// With no value given, the field text is used and a trailing separator is cut off,
				// so "/data/out/" becomes "/data/out".
				if (sourceDir.equals("")) {
					sourceDir = pathField.getText();
					
					if (!sourceDir.endsWith(File.separator)) {
						break suffixCheck;
					}
					
					sourceDir = sourceDir.substring(0, sourceDir.lastIndexOf(File.separator));
				}
				
				file = new File(sourceDir);
				
				// A missing path ending in the suffix is cut back to its parent. Every string ends
				// with "", so when fireChange passes "" a missing "/data/out/new.txt" becomes
				// "/data/out", and that directory's writability decides the result.
				if (!file.exists() && sourceDir.endsWith(suffix)) {
					sourceDir = sourceDir.substring(0, sourceDir.lastIndexOf(File.separator));
				}
			}
			
			String name = "";
			String text = "";
			
			file = new File(sourceDir);
			
			label.setText("");
			
			// With mustExist set, only the existence of the field text counts, and the trimmed
			// sourceDir is not used.
			if (mustExist) {
				
				if (new File(pathField.getText()).exists()) {
					name = STRINGS[1];
					text = Localizer.translate(STRINGS[28]);
					
					pathField.setForeground(Color.BLACK);
					
					r = true;
				} else {
					name = STRINGS[2];
					text = Localizer.translate(STRINGS[9]);
					
					pathField.setForeground(Color.RED);
					
					r = false;
				}
			} else {
				// An existing path under a writable location is accepted. A missing one gets the
				// warning colour and false. An unwritable location leaves r null.
				if (file.canWrite()) {
					
					if (new File(pathField.getText()).exists()) {
						name = STRINGS[0];
						text = Localizer.translate(STRINGS[18]);
						
						pathField.setForeground(Color.BLACK);
						
						r = true;
					} else {
						name = STRINGS[3];
						text = Localizer.translate(STRINGS[19]);
						
						pathField.setForeground(Colors.WARNING);
						
						r = false;
					}
				} else {
					name = STRINGS[14];
					text = Localizer.translate(STRINGS[16]);
					
					pathField.setForeground(Color.RED);
				}
			}
			
			
			label.setIcon(IconLoader.getIcon("", name, 16));
			label.setToolTipText(text);
		}
		catch (Exception e) {
			Logs.logger.error(Logs.describe(e));
		}
		
		return r;
	}
	
	final void fireChange() {

		try {
			
			if (source == null) {
				updating = false;
				return;
			}
			
			// A call made while another pass is running, or before construction ends, returns
			// without validating.
			if (!ready || updating) {
				updating = false;
				return;
			}
			
			updating = true;
			
			lastText = pathField.getText();
			
			Boolean valid = checkPath(
					pathField, 
					iconLabel, 
					lastText,
					"",
					mustExist);
			
			if (valid != null && valid) {
				
				// For example, text "/tmp/out" with suffix ".log" stores "/tmp/out.log".
				value = lastText + suffix;
				
			} else {
				value = "";
			}
			
			// Replaces the tooltip set in the constructor with the current path.
			pathField.setToolTipText(pathField.getText());
	
			PathEvent e = null;
	
			for (PathListener l : getPathListeners()) {
				// One event is created only if a listener exists, and every listener gets that
				// same event.
				if (e == null) {
					e = new PathEvent(PathField.this);
				}
	
	            l.pathChanged(e);
	        }
			
			updating = false;
			
		} catch (Exception e) {
			String error = STRINGS[24] + e.getMessage();
			
			Logs.logger.error(error);
			
		}
		
		updating = false;
	}
	
    /**
     * The popup is attached only to the inner panel the mouse listener is added to, not to the
     * text field or button.
     */
    private static void attachPopup(final Component c, final JPopupMenu popup) {
        final MouseListener popupListener = new PopupMouseListener(popup);

        c.addMouseListener(popupListener);
    }
}
