/*
 * A Swing window lists every Feature2 value as a row against one column per LicenseStatus, and can
 * save that grid to a file. Check boxes above the table shrink status columns to zero width when
 * cleared. The constructor only builds empty panels, so buildTableModel must run afterwards to
 * fill the model, add the boxes and enable OK. OK calls exportTable, which asks for a path through
 * chooseFile and writes the table's rows. When main gets a matching first argument,
 * writeSelectedColumns writes the same grid with no window, and every user-facing text and layout
 * constraint comes from the STRINGS table.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ColumnExportFrame extends JFrame {

	private static final long serialVersionUID = -1385175209613859822L;
	public Style headingStyle;
	public Style bodyStyle;
	public Style noteStyle;
	private HeaderPanel2 headerPanel;
	private JPanel bottomPanel;
	private JPanel checkBoxPanel;
	private JButton okButton;
	/**
	 * Starts as CANCEL_OPTION and close sets it back to that value; nothing in this class assigns
	 * any other value.
	 */
	public int result = JOptionPane.CANCEL_OPTION;
	public String statusText = "";
	ActionListener escapeListener = (ActionEvent e) -> close();
	private JXTable table;
	private JScrollPane scrollPane;
	private ColumnExportFrame self;
	/**
	 * Indexed by table column: slots 0 and 1 stay null because the label and description columns
	 * have no box, and setColumnWidths relies on that null to skip them.
	 */
	private JCheckBox[] columnBoxes;
	private final int exitOption = JOptionPane.CANCEL_OPTION;
	private static final String[] STRINGS;

	// decodes the string table, stored as two encoded parts
	static {
		// Sized for indexes 0 to 59, the highest index read being 59.
		String[] table = new String[60];
		int count = 0;
		String data = "";
		int length = data.length();
		int partLength = 11;
		int key = 69;
		int pos = -1;
		boolean secondPart = false;
		// With no encoded data the loop is skipped and each slot is set to an empty string, so
		// later lookups never see null.
		if (length == 0) java.util.Arrays.fill(table, ""); else
		while (true) {
			// pos starts at -1, so the first increment lands on index 0; on later passes the
			// increment steps past the length character read below.
			pos++;
			table[count++] = decode(data.substring(pos, pos + partLength), key);
			pos += partLength;
			if (pos < length) {
				// The character after a part holds the length of the next part, so parts can
				// differ in size.
				partLength = data.charAt(pos);
				continue;
			}
			// The first time the first part runs out, the second part is loaded; running out again
			// ends the loop.
			if (secondPart)
				break;
			secondPart = true;
			// The second part has its own starting length of 22 and key of 111, and its entries
			// follow the first part's in the same array.
			data = "";
			length = data.length();
			partLength = 22;
			key = 111;
			pos = -1;
		}
		STRINGS = table;
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask cycles through seven values by index
	 * mod 7; for example, index 8 gives 8 % 7 = 1, mask 110, and with key 69 the character is
	 * XORed with 69 ^ 110 = 43. The do-while reads index 0 before any length check, so part must
	 * not be empty.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 121;
				break;
			case 1:
				mask = 110;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 103;
				break;
			case 4:
				mask = 15;
				break;
			case 5:
				mask = 53;
				break;
			default:
				mask = 95;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public ColumnExportFrame() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		self = this;

		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape close the frame whichever child component has focus.
		getRootPane().registerKeyboardAction(escapeListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(ColumnExportFrame.class.getResource(STRINGS[17])));
		this.addWindowListener(new WindowCloseHandler(this));
		this.setTitle(STRINGS[55]);
		this.setSize(888, 795);
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its constraints are blank, which lays the parts in one row, the table off the window: stack the parts

		this.headerPanel = new HeaderPanel2();
		// BoxLayout ignores the constraint argument, so only the order of these add calls counts:
		// header, check boxes, table, buttons.
		this.getContentPane().add(headerPanel, STRINGS[11]);

		this.checkBoxPanel = new JPanel();
		this.checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.getContentPane().add(checkBoxPanel, STRINGS[29]);
		this.checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		this.scrollPane = new JScrollPane();
		this.getContentPane().add(scrollPane, STRINGS[50]);
		this.table = new JXTable();
		scrollPane.setViewportView(table);

		this.bottomPanel = new JPanel();
		this.bottomPanel.setBorder(null);
		this.getContentPane().add(bottomPanel, STRINGS[33]);
		bottomPanel.setLayout(new MigLayout(STRINGS[20], STRINGS[27], STRINGS[19]));

		JPanel mainButtonsPanel = new JPanel();
		bottomPanel.add(mainButtonsPanel, STRINGS[24]);
		mainButtonsPanel.setLayout(new MigLayout(STRINGS[6], STRINGS[57], STRINGS[45]));

		JButton cancelButton = new JButton(STRINGS[15]);
		cancelButton.setActionCommand(STRINGS[7]);
		cancelButton.setIcon(IconLoader.getIcon(STRINGS[46], STRINGS[23], 16));
		cancelButton.addActionListener(e -> close());

		mainButtonsPanel.add(cancelButton, STRINGS[38]);

		okButton = new JButton(STRINGS[25]);
		okButton.setFont(new Font(STRINGS[52], Font.BOLD, 11));
		okButton.setActionCommand(STRINGS[56]);
		okButton.setIcon(IconLoader.getIcon(STRINGS[12], STRINGS[10], 16));
		okButton.addActionListener(e -> confirmExport());
		// Enter anywhere in the window presses OK.
		getRootPane().setDefaultButton(okButton);
		mainButtonsPanel.add(okButton, STRINGS[30]);
	}

	/**
	 * Columns are label, description, then one per LicenseStatus in enum order, and the status at
	 * enum position i has its box at columnBoxes[i + 2]. Only the four statuses listed below start
	 * checked. Every other status column is set to zero width at the end.
	 */
	final void buildTableModel() {
		DefaultTableModel dtm = new DefaultTableModel(0, 0);
		Counter[] counters = LicenseUtils.getCounters();
		columnBoxes = new JCheckBox[LicenseStatus.values().length + 2];
		int cbIndex = 0;
		dtm.addColumn(STRINGS[3]);
		// cbIndex ends at 1 here and is incremented before each use, so the first status box lands
		// at index 2, matching its column.
		cbIndex++;
		dtm.addColumn(STRINGS[0]);
		 for(LicenseStatus h : LicenseStatus.values()) {
			 cbIndex++;
			 boolean selected = false;
			 for(LicenseStatus licStat : new LicenseStatus[] {
					 LicenseStatus.DISCOVERPLUS,
						 LicenseStatus.STANDARD,
						 LicenseStatus.EXPERT,
						 LicenseStatus.EDFAVANCEE}) {
				 if(h.equals(licStat))
					 selected = true;
			 }
			 this.columnBoxes[cbIndex] = new JCheckBox(h.getLabel());
			 this.columnBoxes[cbIndex].setSelected(selected);
			 this.columnBoxes[cbIndex].addActionListener(new ColumnToggleListener(this, cbIndex));
			 checkBoxPanel.add(this.columnBoxes[cbIndex]);
			 dtm.addColumn(h.getLabel());
		 }
		// One array is reused for all rows; DefaultTableModel.addRow copies the array's values
		// into a new row vector, so earlier rows are not overwritten.
		String[] row = new String[LicenseStatus.values().length + 2];
		 for(Feature2 fea : Feature2.values()) {
			 int k = 0;
			 row[k] = fea.getLabel(); k++;
			 row[k] = fea.getDescription();
			 for(LicenseStatus h : LicenseStatus.values()) {
				 // Called for each status before fea.isAvailable, and the cell's marker is taken
				 // from isAvailable right after that call.
				 StatusTracker.check(h);
				 if(h.equals(LicenseStatus.EXPERT)) {
					 if(fea==Feature2.ExportFormat_STEP) {
						 System.out.println(true);
					 }
				 }
				 k++;
				row[k] = fea.isAvailable() ? STRINGS[5]: "";
			 }
			 dtm.addRow(row);
		 }
		 table.setModel(dtm);
		// The first two columns get fixed width ranges; the status columns go through
		// setColumnWidths so that their check boxes count.
		TableColumn mnfCol = table.getColumnModel().getColumn(0);
		mnfCol.setMinWidth(100);
		mnfCol.setMaxWidth(200);
		mnfCol.setPreferredWidth(150);
		TableColumn mnCol = table.getColumnModel().getColumn(1);
		mnCol.setMinWidth(150);
		mnCol.setMaxWidth(250);
		mnCol.setPreferredWidth(200);
		for(int i=2; i<LicenseStatus.values().length+2; i++) {
			setColumnWidths(i, 70, 100);
		}
		okButton.setEnabled(true);
		self.validate();
		self.toFront();
	}

	/**
	 * A cleared box forces min, max and preferred to 0, which hides the column while leaving it in
	 * the model. For example, a checked box with (70, 100) gives min 70, max 100 and preferred 70,
	 * since preferred is always set to min.
	 */
	void setColumnWidths(int colIndex, int min, int max) {
		if(columnBoxes[colIndex] == null) {
			System.err.println(STRINGS[58]+colIndex);
			return;
		}
		if(colIndex>table.getColumnModel().getColumnCount()) {
			System.err.println(STRINGS[14]+colIndex);
			return;
		}
		TableColumn tCol = table.getColumnModel().getColumn(colIndex);
		if(!columnBoxes[colIndex].isSelected()) {
			min = 0;
			max = 0;
		}
		tCol.setMinWidth(min);
		tCol.setMaxWidth(max);
		tCol.setPreferredWidth(min);
		self.validate();
	}

	private void refreshColumn(int colIndex, boolean selected) {
		TableColumn column = table.getColumnModel().getColumn(colIndex);
		boolean is = columnBoxes[colIndex].isSelected();
		self.validate();
	}

	private void confirmExport() {
		exportTable();
	}

	/**
	 * Hides the frame without disposing it, so buildTableModel's state stays until the window is
	 * disposed.
	 */
	final void close() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	/**
	 * Each selected name must equal some LicenseStatus label exactly, and the names' order sets
	 * the column order. An empty list means all statuses in enum order. The output has a header
	 * line, then one line per feature.
	 */
	public static void writeSelectedColumns(String outPath, ArrayList<String> selected) throws FileNotFoundException, IllegalArgumentException {
		Counter[] counters = LicenseUtils.getCounters();
		try(PrintWriter out = new PrintWriter(new File(outPath))) {
			StringBuilder bld;
			LicenseStatus[] licStats = new LicenseStatus[LicenseStatus.values().length];
			if(!selected.isEmpty()) {
				// i counts names that matched and ii counts names tried, so the two differ right
				// after a name matches no label; for ["A", "X"] with X unknown, A gives i = ii =
				// 1, then X gives ii = 2 and i = 1, which throws.
				int i = 0;
				int ii = 0;
				for(String fileFormat : selected) {
					for(LicenseStatus lic : LicenseStatus.values()) {
						if(fileFormat.equals(lic.getLabel())) {
							licStats[i] = lic;
							i++;
							break;
						}
					}
					ii++;
					if(ii != i)
						throw new IllegalArgumentException(fileFormat+STRINGS[4]);
				}
			}else
				licStats = LicenseStatus.values();
			bld = new StringBuilder(STRINGS[39]);
			String newLine = "";
			// Unused slots at the end of licStats stay null, so the first null marks the end of
			// the chosen statuses.
			for(LicenseStatus lic : licStats) {
				if(lic==null)
					break;
				bld.append(newLine+lic.getLabel());
			}
			bld.append(newLine);
			out.println(bld.toString());
			for(Feature2 fea : Feature2.values()) {
				StringBuilder feaLine = new StringBuilder("");
				feaLine.append(fea.getLabel()+newLine+fea.getDescription());
				for(LicenseStatus lic : licStats) {
					if(lic==null)
						break;
					// Called for each status before fea.isAvailable, in the same order as
					// buildTableModel.
					StatusTracker.check(lic);
					String str = fea.isAvailable() ? STRINGS[44] : "";
					feaLine.append(newLine+str);
				}
				feaLine.append(newLine);
				out.println(feaLine.toString());
			}
		}
	}

	/**
	 * With the matching first argument, args[1] is the output path and any further arguments are
	 * status names. Otherwise the look-and-feel is set and the window is started on the event
	 * thread.
	 */
	public static void main(String[] args) {
		Counter[] counters = LicenseUtils.getCounters();
		if(args.length > 0) {
			if(args[0].equals(STRINGS[18])) {
				if(args.length < 2)
					throw new IllegalArgumentException(STRINGS[42]);
				String outPath = args[1];
				ArrayList<String> selected = new ArrayList<String>();
				for(int k=0; k<args.length-2; k++) {
					// Names are upper-cased before the duplicate check, so two names that differ
					// only in case are kept once.
					if(selected.contains(args[k+2].toUpperCase()))
						continue;
					selected.add(args[k+2].toUpperCase());
				}
				try {
					writeSelectedColumns(outPath, selected);
					System.out.println(STRINGS[31] + outPath);
				} catch (FileNotFoundException e) {
					System.err.println(STRINGS[40] + outPath);
				} catch (IllegalArgumentException e) {
					System.err.println(e.getMessage());
				}
				return;
			}
		}
		Properties props = new Properties();
		props.put(STRINGS[51], "");
		props.put(STRINGS[41], STRINGS[47]);
		props.put(STRINGS[32], STRINGS[37]);
		props.put(STRINGS[43], STRINGS[37]);
		props.put(STRINGS[48], STRINGS[26]);
		props.put(STRINGS[1], STRINGS[35]);
		props.put(STRINGS[49], STRINGS[21]);
		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(new AluminiumLookAndFeel()); // the table's class name is blank
		} catch (Exception e) {Log.logger.debug(Log.stackTrace(e));}
		EventQueue.invokeLater(new MainStarter());
	}

	/**
	 * Preselects parentPath/fileName+fileType and returns null when the dialog is not approved. If
	 * the chosen name's extension does not equal fileType, ignoring case, fileType is appended to
	 * the name.
	 */
	private File chooseFile(Path parentPath, String fileName, String fileType) {
		File tempFile = parentPath.resolve(fileName + fileType).toFile();
		FileChooser fileChooser = new FileChooser(parentPath.toFile());
	    fileChooser.setDialogTitle(Localizer.translate(STRINGS[28]));
	    fileChooser.setMultiSelectionEnabled(false);
	    fileChooser.setAcceptAllFileFilterUsed(false);
	    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
	    fileChooser.setSelectedFile(tempFile);
	    File f = null;
	    int returnVal = fileChooser.showOpenDialog(this);
	    if(returnVal == JFileChooser.APPROVE_OPTION) {
	    	f = fileChooser.getSelectedFile();
	    	String ext = FilenameUtils.getExtension(f.getName());
	    	if(!ext.equalsIgnoreCase(fileType))
	    		f = new File(f + fileType); // add the extension
	    }
	    return f;
	}

	private boolean exportTable() {
		Counter[] counters = LicenseUtils.getCounters();
		Path parentPath = Paths.get(STRINGS[53].isEmpty() ? "" : System.getProperty(STRINGS[53])); // a blank property name names none: the working folder
		String fileName = STRINGS[8];
		String fileType = STRINGS[36];
		File outputFile = chooseFile(parentPath, fileName, fileType);
		String outPath = fileName;
		if(outputFile == null)
			return false;

		// Starts true so a path that does not exist goes straight to writing; an existing file
		// must be confirmed and deleted first.
		boolean deleted = true;
		File f = outputFile;
		if(f.exists()) {
			int choice = JOptionPane.showConfirmDialog(this,
					STRINGS[59],
					STRINGS[16],
					JOptionPane.OK_CANCEL_OPTION);
			if(choice != JOptionPane.OK_OPTION) {
				return false;
			}else {
				try {
					// A false return and a thrown exception both leave deleted false, which leads
					// to the error dialog.
					deleted = f.delete();
				} catch(Exception e) {
					deleted = false;
				}
			}
		}
		if(!deleted) {
			JOptionPane.showMessageDialog(this,
			    STRINGS[22]+outPath+STRINGS[2],
			    STRINGS[34],
			    JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try{
			FileWriter fw = new FileWriter(outputFile, false);
			PrintWriter fileOutput = new PrintWriter(fw);
			final String seperator = "";
			int totalRows = 0;
			totalRows = table.getRowCount();
			// Columns shrunk to zero width stay in the column model, so they are written as well.
			int totalCols = table.getColumnCount();
			Object[] headerArray = new Object[table.getColumnCount()];
			Object[] row = new Object[table.getRowCount()];
			// first write the headers
			StringBuilder bld = new StringBuilder();
			for(int c = 0; c < totalCols; c++) {
				bld.append(table.getColumnName(c) + seperator);
			}
			fileOutput.println(bld);
			for(int r = 0; r < table.getRowCount(); r++) {
				bld = new StringBuilder();
				for(int c = 0; c < totalCols; c++)
					bld.append((String) table.getValueAt(r,c) + seperator);
				fileOutput.println(bld);
			}
			// Closing the PrintWriter flushes buffered text to fw before fw itself is closed.
			fileOutput.close();  // close the file
			fw.close();
			return true;
		}
		catch(IOException fileError) {
			// An I/O error is only logged; the method returns false and shows no dialog.
			Log.logger.debug(Log.stackTrace(fileError));
			return false;
		}
	}

}
