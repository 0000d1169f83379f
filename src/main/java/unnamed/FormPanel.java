package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import geometry.Coordinate;
import geometry.Point2;
import net.miginfocom.swing.MigLayout;

public class FormPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextField secondField;
	private JTextField thirdField;
	private JTextField firstField;
	FormPanel self = this;
	private static int loop = 0;
	private JTextField fourthField;
	private JTable table;
	private static final String[] strings;

	static {
		// two packed blocks; each segment is prefixed by its length and XOR-masked with the block key
		String[] decoded = new String[83];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0012';
		int pos = -1;
		int key = 50;
		boolean lastBlock = false;
		if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 5;
						break;
					case 1:
						mask = 110;
						break;
					case 2:
						mask = 16;
						break;
					case 3:
						mask = 50;
						break;
					case 4:
						mask = 9;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 25;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '\u000e';
			pos = -1;
			key = 11;
			lastBlock = true;
		}
		strings = decoded;
		loop = 400;
	}

	  public FormPanel() {
		
		setLayout(new MigLayout(strings[65], strings[8], strings[35]));
		
		JPanel emptyPanel2 = new JPanel();
		add(emptyPanel2, strings[47]);
		emptyPanel2.setLayout(new MigLayout(strings[66], strings[29], strings[45]));
		
		JPanel panel_7_1 = new JPanel();
		emptyPanel2.add(panel_7_1, strings[24]);
		
		JToggleButton toggleButton_1 = new JToggleButton("");
		panel_7_1.add(toggleButton_1);
		
		JPanel panel_8_1 = new JPanel();
		emptyPanel2.add(panel_8_1, strings[64]);
		panel_8_1.setLayout(new MigLayout("", strings[37], strings[1]));
		
		panel_8_1.add(new JToggleButton(""), strings[55]);
		panel_8_1.add(new JToggleButton(""), strings[58]);
		panel_8_1.add(new JToggleButton(""), strings[16]);
		panel_8_1.add(new JButton(""), strings[79]);
		
		JCheckBox checkBox = new JCheckBox(strings[22]);
		emptyPanel2.add(checkBox, strings[36]);
		
		JPanel emptyPanel = new JPanel();
		emptyPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(emptyPanel, strings[19]);
		emptyPanel.setLayout(new MigLayout("", strings[2], strings[3]));
		
		JPanel panel_6_1 = new JPanel();
		emptyPanel.add(panel_6_1, strings[76]);
		panel_6_1.setLayout(new MigLayout(strings[66], strings[63], strings[82]));
		
		JLabel firstLabel = new JLabel(strings[51]);
		panel_6_1.add(firstLabel, strings[13]);
		
		firstField = new JTextField();
		firstField.setColumns(10);
		panel_6_1.add(firstField, strings[15]);
		
		JPanel panel_5_1 = new JPanel();
		emptyPanel.add(panel_5_1, strings[59]);
		panel_5_1.setLayout(new MigLayout(strings[66], strings[41], strings[70]));
		
		JLabel fourthLabel = new JLabel(strings[60]);
		panel_5_1.add(fourthLabel, strings[78]);
		
		boolean prefsFlag = Prefs.isFlagSet();
		
		fourthField = new JTextField();
		fourthField.setColumns(10);
		panel_5_1.add(fourthField, strings[30]);
		
		JPanel panel_4_1 = new JPanel();
		emptyPanel.add(panel_4_1, strings[20]);
		panel_4_1.setLayout(new MigLayout(strings[66], strings[41], strings[32]));
		
		JPanel panel_2_1 = new JPanel();
		panel_4_1.add(panel_2_1, strings[39]);
		panel_2_1.setLayout(new MigLayout(strings[66], strings[54], strings[74]));
		
		JLabel secondLabel = new JLabel(strings[73]);
		panel_2_1.add(secondLabel, strings[53]);
		
		JToggleButton toggleButton_2 = new JToggleButton("");
		panel_2_1.add(toggleButton_2, strings[62]);
		toggleButton_2.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleButton_2.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton_2.setMargin(new Insets(0, 0, 0, 0));
		toggleButton_2.setBorderPainted(false);
		toggleButton_2.setFocusPainted(false);
		toggleButton_2.setContentAreaFilled(false);
		toggleButton_2.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		toggleButton_2.setIcon(IconLoader.load(strings[77], strings[25], 16));
		toggleButton_2.setSelectedIcon(IconLoader.load(strings[42], strings[0], 16));
		
		secondField = new JTextField();
		panel_4_1.add(secondField, strings[23]);
		secondField.setColumns(10);
		
		JPanel panel_3_1 = new JPanel();
		emptyPanel.add(panel_3_1, strings[21]);
		panel_3_1.setLayout(new MigLayout(strings[66], strings[41], strings[5]));
		
		JPanel panel = new JPanel();
		panel_3_1.add(panel, strings[39]);
		panel.setLayout(new MigLayout(strings[66], strings[80], strings[12]));
		
		JLabel iconLabel = new JLabel(strings[71]);
		iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(iconLabel, strings[72]);
		
		JToggleButton toggleButton_3 = new JToggleButton("");
		panel.add(toggleButton_3, strings[48]);
		toggleButton_3.setMargin(new Insets(0, 0, 0, 0));
		toggleButton_3.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleButton_3.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton_3.setFocusPainted(false);
		toggleButton_3.setContentAreaFilled(false);
		toggleButton_3.setBorderPainted(false);
		toggleButton_3.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		toggleButton_3.setIcon(IconLoader.load(strings[42], strings[49], 16));
		toggleButton_3.setSelectedIcon(IconLoader.load(strings[42], strings[44], 16));
		
		JTextArea textArea = new JTextArea();
		textArea.setText(strings[10]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_3_1.add(textArea, strings[23]);
		
		JPanel panel_2 = new JPanel();
		emptyPanel.add(panel_2, strings[81]);
		panel_2.setLayout(new MigLayout(strings[66], strings[41], strings[68]));
		
		JLabel thirdLabel = new JLabel(strings[67]);
		panel_2.add(thirdLabel, strings[56]);
		
		thirdField = new JTextField();
		thirdField.setColumns(10);
		panel_2.add(thirdField, strings[57]);
		
		JButton button = new JButton(strings[50]);
		panel_2.add(button, strings[26]);
		
		JPanel panel_4 = new JPanel();
		add(panel_4, strings[31]);
		panel_4.setLayout(new MigLayout("", strings[41], strings[70]));
		
		JLabel label = new JLabel(strings[9]);
		panel_4.add(label, strings[14]);
		
		PositionField pos = new PositionField(Messages.label, false, ColumnType3.POSITION3, Availability.ENABLED, null);
		panel_4.add(pos, strings[23]);
		pos.setPosition((Coordinate) new Point2(500480.123, 600879.345, 7000.678));
		
		JPanel panel_1 = new JPanel();
		add(panel_1, strings[40]);
		panel_1.setLayout(new MigLayout("", strings[2], strings[2]));
		
		JScrollPane scrollPane = new JScrollPane();
		panel_1.add(scrollPane, strings[39]);
		
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		table.setModel(new ResultTableModel(this,
			new Object[][] {
				{null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
				strings[4], strings[7], strings[11], strings[27], strings[61]
			}
		));
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPane.setViewportView(table);
		
		JPanel panel_3 = new JPanel();
		add(panel_3, strings[28]);
		panel_3.setLayout(new MigLayout("", strings[46], strings[17]));
		
		panel_3.add(new JLabel(strings[38]), strings[14]);
		panel_3.add(new JLabel(strings[33]), strings[69]);
		panel_3.add(new JLabel(strings[34]), strings[6]);
		panel_3.add(new JLabel(strings[18]), strings[75]);
		panel_3.add(new JLabel(strings[52]), strings[43]);
		
		// bump the counter when the preference flag is not set
		if (!prefsFlag) {
			Counter.set(Counter.get() + 1);
		}
	  }

	    public static void main(String[] args) {
	    EventQueue.invokeLater(new AppLauncher());
	  }
}
