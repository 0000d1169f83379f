package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class DetailsPanel extends JPanel implements ChangeListener2 {

	private static final String TAG;
	private ImageIcon iconDefault;
	private ImageIcon iconGreen;
	private ImageIcon iconYellow;
	private ImageIcon iconRed;
	private ImageIcon iconMain;
	private String typeLabel;
	private JPanel contentPanel = new JPanel();
	private BaseShape item = null;
	private HTMLEditorKit editorKit = new HTMLEditorKit();
	private StructureViewPanel context = null;
	private ImageIcon iconUnknown, iconNone = null;
	private ImageIcon mainIcon = iconRed;
	private ImageIcon secondaryIcon = iconRed;
	private ImageIcon tertiaryIcon = iconDefault;
	private ImageIcon statusIcon = iconDefault;
	private ImageIcon flagIcon = iconDefault;
	private static final String[] strings;

	// decodes the packed string table in two passes with different keys
	static {
		String[] decoded = new String[171];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		int key = 40;
		boolean secondPass = false;
		if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 83;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPass) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\n';
			position = -1;
			key = 108;
			secondPass = true;
		}
		strings = decoded;
		TAG = strings[169];
	}

	public DetailsPanel(String str, MainFrame mainFrame, StructureViewPanel context) {
		this.context = context;
		App.getEventBus().register(this);
	
		if (this.context != null) {
			this.context.addListener(this);
		}
		try {
			String path = strings[130];

			iconMain = IconLoader.load(path, strings[99], 16);
			iconDefault = IconLoader.load(path, strings[96], 16);
			iconGreen = IconLoader.load(path, strings[20], 16);
			iconYellow = IconLoader.load(path, strings[80], 16);
			iconRed = IconLoader.load(path, strings[44], 16);
			iconUnknown= IconLoader.load(path, strings[139], 16);
		} catch (Exception e1) {
			Log.logger.error(strings[134] + e1.getMessage());
		}
		setLayout(new MigLayout(strings[14]));
		add(contentPanel, strings[2]);
		item = null;
		addComponentListener(new ResizeListener(this));
		try {
			rebuild();
		} catch (Exception ers) {
			Log.logger.error(Log.stackTraceOf(ers));
		}
	}


	public void refresh() {
		rebuild();
		
	}
	public void setItem(BaseShape item) {
		this.item = item;		
		rebuild();

	}

	private void addBasicRows() {
		try {
			addSimpleRow(strings[85], item.getName());
			addSimpleRow(strings[0], item.getTypeName());
			if (item.getProperty(strings[78]) != null) {
				addSimpleRow(Messages.format(strings[33], new Object[0]), item.getProperty(strings[78]).toString());
			}
			if (item.getProperty(strings[98]) != null) {
				addRow(Messages.format(strings[108], new Object[0]),
						item.getProperty(strings[98]).toString(), 2, true);
			}
			addPlainIconRow(Messages.format(strings[158], new Object[0]), mainIcon);
			addPlainIconRow(Messages.format(strings[79], new Object[0]), secondaryIcon);
			addPlainIconRow(Messages.format(strings[23], new Object[0]), tertiaryIcon);

			addIconRow(Messages.format(strings[162], new Object[0]), statusIcon, 2, true);
		} catch (Exception eee) {
			Log.logger.error(Log.stackTraceOf(eee));
		}
	}

	private void addLimitedRows() {
		addSimpleRow(strings[157], item.getName());
		addSimpleRow(strings[144], item.getTypeName());
		if (item.getProperty(strings[74]) != null) {
			addSimpleRow(Messages.format(strings[168], new Object[0]),
					item.getProperty(strings[78]).toString());
		}
		if (item.getProperty(strings[140]) != null) {
			addRow(Messages.format(strings[62], new Object[0]),
					item.getProperty(strings[98]).toString(), 2, true);
		}
		addPlainIconRow(Messages.format(strings[105], new Object[0]), mainIcon);
		addFlaggedIconRow(Messages.format(strings[143], new Object[0]), statusIcon, true);
	}

	private void addStandardRows() {
		addSimpleRow(strings[85], item.getName());
		addSimpleRow(strings[0], item.getTypeName());
		if (item.getProperty(strings[78]) != null) {
			addSimpleRow(Messages.format(strings[33], new Object[0]),
					item.getProperty(strings[78]).toString());
		}
		if (item.getProperty(strings[98]) != null) {
			addRow(Messages.format(strings[108], new Object[0]),
					item.getProperty(strings[98]).toString(), 2, true);
		}
		addPlainIconRow(Messages.format(strings[158], new Object[0]), mainIcon);
		addFlaggedIconRow(Messages.format(strings[162], new Object[0]), statusIcon, true);
		addFlaggedIconRow(Messages.format(strings[164], new Object[0]), flagIcon, true);
		
	}

	private void addExtendedRows() {
		addSimpleRow(strings[85], item.getName());
		addSimpleRow(strings[0],item.getTypeName());
		if (item.getProperty(strings[78]) != null) {
			addSimpleRow(Messages.format(strings[33], new Object[0]),
					item.getProperty(strings[78]).toString());
		}
		if (item.getProperty(strings[98]) != null) {
			addRow(Messages.format(strings[108], new Object[0]),
					item.getProperty(strings[98]).toString(), 2, true);
		}
		addPlainIconRow(Messages.format(strings[158], new Object[0]), mainIcon);
		addFlaggedIconRow(Messages.format(strings[162], new Object[0]), statusIcon, true);
		addFlaggedIconRow(Messages.format(strings[5], new Object[0]), flagIcon, true);
		
	}

	private void addFullRows() {
		addSimpleRow(strings[85], item.getName());
		addSimpleRow(strings[0], item.getTypeName());		
		if (item.getProperty(strings[58]) != null) {
			addSimpleRow(Messages.format(strings[115], new Object[0]),
					(String) item.getProperty(strings[151]));
		}
		if (item.getProperty(strings[50]) != null) {
			addSimpleRow(Messages.format(strings[113], new Object[0]),
					(String) item.getProperty(strings[89]));
		}
		if (item.getProperty(strings[48]) != null) {
			addFlaggedRow(Messages.format(strings[40], new Object[0]),
					(String) item.getProperty(strings[35]), true);
		}		
		addSimpleRow(Messages.format(strings[18], new Object[0]), typeLabel);
		addPlainIconRow(Messages.format(strings[158], new Object[0]), mainIcon);
		addCountedIconRow(Messages.format(strings[97], new Object[0]), secondaryIcon, 2);
		addIconRow(Messages.format(strings[162], new Object[0]), statusIcon, 2, true);
	}

	private void addRow(String f, String s, int i, boolean b) {
		try {
			JLabel eLabel1=new JLabel("");
			JLabel eLabel2=new JLabel("");
			String extra = "";

			if (s == null) {
				s = "";
			}
			eLabel1.setText(f);
			eLabel1.setOpaque(true);
			eLabel1.setBackground(new Color (240, 240, 240));
			eLabel1.setBorder(BorderFactory.createMatteBorder(1, 1, 1,0, Color.gray));
			eLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
			makeBold(eLabel1);			
			contentPanel.add(eLabel1, strings[27]);
			eLabel2.setText(" " + s);
			eLabel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1,1, Color.gray));
			eLabel2.setOpaque(true);
			eLabel2.setBackground(new Color(240, 240, 240));
			if (b) {
				extra = extra + strings[87];
			}
			if (i > 0) {
				extra = extra + strings[170] + i;
			}
			contentPanel.add(eLabel2, strings[66] + extra);
		} catch (Exception eEX) {
			Log.logger.error(Log.stackTraceOf(eEX));
		}
	}

	private void addSimpleRow(String f, String s) {
		try {
			addRow(f, s, 0, false);
		} catch (Exception rr) {
			Log.logger.error(Log.stackTraceOf(rr));
		}
	}

	private void addFlaggedRow(String f, String s, boolean b) {
		addRow(f, s, 0, b);
	}

	private void addIconRow(String f, ImageIcon imageIcon, int i, boolean b) {
		JLabel label1 = new JLabel();
		JLabel label2 = new JLabel();
		String extra = "";
		label1.setText(f);
		label1.setBorder(BorderFactory.createMatteBorder(1, 1, 1,0, Color.gray));
		label1.setHorizontalAlignment(SwingConstants.RIGHT);
		label1.setOpaque(true);
		Color back = new Color(240, 240, 240);		
		makeBold(label1);		
		contentPanel.add(label1, strings[127]);
		label2.setIcon(imageIcon);
		label2.setOpaque(true);
		if (imageIcon == iconRed) {
			back = new Color(255, 220, 220);
		}
		if (imageIcon == iconGreen) {
			back = new Color(230, 255, 230);
		}
		if (imageIcon == iconYellow) {
			back = new Color(255, 255, 230);
		}				
		label1.setBackground(back);
		label2.setBackground(back);
		label2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));		
		if (i > 0) {
			extra=extra+strings[11] + i;
		}
		if (b) {
			extra = extra + strings[49];
		}
		contentPanel.add(label2, strings[47] + extra);
	}

	private void addPlainIconRow(String f, ImageIcon ic) {
		addIconRow(f, ic, 0, false);
	}

	private void addFlaggedIconRow(String f, ImageIcon ic, boolean flag) {
		addIconRow(f, ic, 0, flag);
		
	}
	private void addCountedIconRow(String f, ImageIcon ic, int i) {
		addIconRow(f, ic, i, false);

	}
	public void addStyleRules(String[] rules){
		StyleSheet styleSheet = editorKit.getStyleSheet();
		int max = rules.length;
		for (int a = 0; a < max; a++) {
			styleSheet.addRule(rules[a]);
		}
	}

	private JPanel buildTopSection(int displayMode, int limit) {
		JLabel header1 = new JLabel();
		JLabel header2 = new JLabel();
		JLabel header3 = new JLabel();
		JLabel header4 = new JLabel();
		JLabel header5 = new JLabel();

		Font baseFont = header1.getFont();
		styleHeaderLabel(header1, baseFont, strings[81]);
		styleHeaderLabel(header2, baseFont, strings[13]);
		styleHeaderLabel(header3, baseFont, strings[57]);
		styleHeaderLabel(header4, baseFont, strings[159]);
		styleHeaderLabel(header5, baseFont, strings[90]);

		contentPanel.add(header1, strings[111]);
		contentPanel.add(header2, strings[111]);
		contentPanel.add(header3, strings[111]);
		contentPanel.add(header4, strings[111]);
		contentPanel.add(header5, strings[154]);
		
		if (item == null) {
			return contentPanel;
		}
		
		String allowed = item.getKey();
		if (Settings3.isAllowedForElement(strings[4], item)) {
			contentPanel = addValueRow(strings[9], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[88], item)) {
			contentPanel = addValueRow(strings[147], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[43], item)) {
			contentPanel = addValueRow(strings[38], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[19], item)) {
			contentPanel = addValueRow(strings[129], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[36], item)) {
			contentPanel = addValueRow(strings[82], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[72], item)) {
			contentPanel = addValueRow(strings[165], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[6], item)) {
			contentPanel = addValueRow(strings[60], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[104], item)) {
			contentPanel = addValueRow(strings[67], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[123], item)) {
			contentPanel = addValueRow(strings[103], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[41], item)) {
			contentPanel = addValueRow(strings[92], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[63], item)) {
			contentPanel = addValueRow(strings[124], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[106], item)) {
			contentPanel = addValueRow(strings[26], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[12], item)) {
			contentPanel = addValueRow(strings[109], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[155], item)) {
			contentPanel = addValueRow(strings[114], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[31], item)) {
			contentPanel = addValueRow(strings[54], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[95], item)) {
			contentPanel = addValueRow(strings[61], displayMode, limit, contentPanel);
		}
		if(Settings3.isAllowedForElement(strings[64], item)){
			contentPanel = addValueRow(strings[166], displayMode, limit, contentPanel);
		}		
		if (allowed.equalsIgnoreCase(strings[121])
				|| allowed.equalsIgnoreCase(strings[46])) {
			contentPanel = addValueRow(strings[24], displayMode, limit, contentPanel);
			contentPanel = addValueRow(strings[1], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[91], item)) {
			contentPanel = addValueRow(strings[86], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[131], item)) {
			contentPanel = addValueRow(strings[110], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[138], item)) {
			contentPanel = addValueRow(strings[136], displayMode, limit, contentPanel);
		}
		if (Settings3.isAllowedForElement(strings[39], item)) {
			contentPanel = addValueRow(strings[133], displayMode, limit, contentPanel);
		}

		return contentPanel;
	}
	
	
	private void styleHeaderLabel(JLabel header, Font baseFont, String textKey) {
		header.setText(Messages.format(textKey, new Object[0]));
		header.setHorizontalAlignment(SwingConstants.CENTER);
		header.setBorder(BorderFactory.createLineBorder(Color.gray));
		header.setOpaque(true);
		header.setBackground(Color.white);
		header.setFont(baseFont.deriveFont(baseFont.getStyle() ^ Font.BOLD));
	}

	private JPanel buildBottomSection(JPanel contentPanel2) {
		JLabel header1 = new JLabel();
		JLabel header2 = new JLabel();
		JLabel header3 = new JLabel();
		JLabel header4 = new JLabel();
		JLabel header5 = new JLabel();

		Font baseFont = header1.getFont();
		styleHeaderLabel(header1, baseFont, strings[94]);
		styleHeaderLabel(header2, baseFont, strings[146]);
		styleHeaderLabel(header3, baseFont, strings[22]);
		styleHeaderLabel(header4, baseFont, strings[160]);
		styleHeaderLabel(header5, baseFont, strings[16]);

		contentPanel.add(header1, strings[42]);
		contentPanel.add(header2, strings[102]);
		contentPanel.add(header4, strings[111]);
		contentPanel.add(header5, strings[37]);
		
		if (item == null) {
			return contentPanel2;
		}
		item.getTypeName();
		if (Settings3.isAllowedForElement(strings[116], item)) {
			addStatusIcon(contentPanel2, strings[100]);
		}
		if (Settings3.isAllowedForElement(strings[25], item)) {
			addStatusIcon(contentPanel2, strings[142]);
		}
		if (Settings3.isAllowedForElement(strings[119], item)) {
			addStatusIcon(contentPanel2, strings[153]);
		}
		int show = 1;
		if (Settings3.isAllowedForElement(strings[101], item)) {
			addStatusIcon(contentPanel2, strings[45]);
		}
		if (Settings3.isAllowedForElement(strings[30], item)) {
			addStatusIcon(contentPanel2, strings[84]);
		}
		if (Settings3.isAllowedForElement(strings[34], item)) {
			addStatusIcon(contentPanel2, strings[65]);
		}
		
		return contentPanel2;
	}

	private JPanel addStatusIcon(JPanel peel, String myType) {
		if (item == null) {
			return peel;
		}
		String label;
		int code;
		String value;
		String description;
		ImageIcon icon1;
		String prefix = Messages.format(strings[8], new Object[0]);
		int baseMode = 1;
		int display = -1;
		if (myType.equals(strings[142])) {
			label = strings[122];
			value = Settings3.formatTiltH();
			description = !"".equals(value) && value != null ? prefix + value + "" : "";
			value = item.formatValue(AngleSpec.buildKey(myType, -1, -1, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(myType, baseMode, display));
		} else if (myType.equals(strings[153])) {
			label = strings[126];
			value = Settings3.formatTiltH();
			description = !"".equals(value) && value != null ? prefix + value + "" : "";
			value = item.formatValue(AngleSpec.buildKey(myType, -1, -1, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(myType, baseMode, display));
		} else if (myType.equals(strings[84])) {
			label = strings[68];
			value = Settings3.formatTiltI();
			description = !"".equals(value) && value != null ? prefix + value + "" : "";
			value = item.formatValue(AngleSpec.buildKey(myType, -1, -1, false, false, false, false, false));
			code = item.getLevel(AngleSpec.buildBaseKey(myType, baseMode, display));
		} else if (myType.equals(strings[45])) {
			label = strings[137];
			value = Settings3.formatTiltH();
			description = !"".equals(value) && value != null ? prefix + value + "" : "";
			value = item.formatValue(AngleSpec.buildKey(myType, -1, -1, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(myType, baseMode, display));
		} else if (myType.equals(strings[65])) {
			label = strings[150];
			value = Settings3.formatTiltJ();
			description = !"".equals(value) && value != null ? prefix + value + "" : "";
			value = item.formatValue(AngleSpec.buildKey(myType, -1, -1, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(myType, baseMode, display));
		} else if (myType.equals(strings[100])) {
			label = strings[156];
			value = Settings3.formatTiltG();
			description = !"".equals(value) && value != null ? prefix + value + "" : "";
			value = item.formatValue(AngleSpec.buildKey(myType, -1, -1, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(myType, baseMode, display));
		} else {
			return peel;
		}
		if (code == 1) {
			icon1=iconGreen;
		} else if (code == 0) {
			icon1=iconRed;
		} else {
			icon1=iconNone;
		}
		JLabel label1 = createLabel(label, true);
		peel.add(label1, strings[111]);
		JLabel label2 = createLabel(description, false);
		peel.add(label2, strings[145]);
		JLabel label3 = createLabel(value, false);
		peel.add(label3, strings[111]);
		JLabel label4 = createLabel("", false);
		if (icon1 != iconNone) {
			label4.setIcon(icon1);
		}
		peel.add(label4, strings[154]);
		return peel;
	}
	
	public JPanel addValueRow(String colHeader, int displayMode, int limit, JPanel peel) {
		ImageIcon icon1;
		String label=null, value = null, valueT = null, tooltip = null;
		int code = -1;
		String prefix = Messages.format(strings[117], new Object[0]);
		if (colHeader.equals(strings[165])) {
			label = Messages.format(strings[71], new Object[0]);
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(strings[149], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[60])) {
			label = "";
			value = Settings3.formatNamedRange(item.getAxisLabel());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(strings[76], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[129])) {
			label = "";
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(strings[152], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[82])) {
			label = "";
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(strings[51], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[38])) {
			label = "";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, true, false, false, false, true));
			tooltip = value + strings[69] + item.describe(colHeader) + "";
			valueT = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			value = item.formatValue(AngleSpec.buildKey(strings[56], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[147])) {
			label = "";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, true, false, false, false, true));
			tooltip = value + strings[69] + item.describe(colHeader) + "";
			valueT = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			value = item.formatValue(AngleSpec.buildKey(strings[112], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[9])) {
			label = "";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, true, false, false, false, true));
			tooltip = value + strings[55] + item.describe(colHeader) + "";
			valueT = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			value = item.formatValue(AngleSpec.buildKey(strings[3], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[114])) {
			label = strings[114];
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[67])) {
			label = strings[67];
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[103])) {
			label = strings[103];
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[109])) {
			label = strings[109];
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[26])) {
			label = strings[26];
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[92])) {
			label = Messages.format(strings[83], new Object[0]);
			value = Settings3.formatRangeByName(item.getTypeName());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[124])) {
			label = strings[124];
			value = Settings3.formatNamedRange(item.getAxisLabel());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[54])) {
			label = strings[54];
			value = Settings3.formatNamedRange(item.getAxisLabel());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[86])) {
			label = strings[125];
			value = Settings3.formatSymmetricRange(item.getRadius());
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[133])) {
			label = Messages.format(strings[32], new Object[0]);
			value = Settings3.formatElementValue(item);
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[136])) {
			label = Messages.format(strings[132], new Object[0]);
			value = Settings3.formatElementValue(item);
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[110])) {
			label = Messages.format(strings[17], new Object[0]);
			value = Settings3.formatElementValue(item);
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[61])) {
			label = Messages.format(strings[10], new Object[0]);
			value = Settings3.formatDegreesE();
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, false));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[166])) {
			label = Messages.format(strings[141], new Object[0]);
			value = Settings3.formatDegreesF();
			tooltip = !"".equals(value) && value != null ? prefix + value + "" : "";
			valueT = " ";
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, false));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[15])) {
			label = strings[73];
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, true, false, false, false, true));
			tooltip = value + strings[69] + Settings3.formatDefaultTilt() + "";
			valueT = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			value = item.formatValue(AngleSpec.buildKey(strings[52], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		} else if (colHeader.equals(strings[7])) {
			label = strings[77];
			value = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, true, false, false, false, true));
			tooltip = value + strings[69] + Settings3.formatDefaultTilt() + "";
			valueT = item.formatValue(AngleSpec.buildKey(colHeader, displayMode, limit, false, false, false, false, true));
			value = item.formatValue(AngleSpec.buildKey(strings[59], displayMode, limit, false, false, false, false, true));
			code = item.getLevel(AngleSpec.buildBaseKey(colHeader, displayMode, limit));
		}
		if (code == 1) {
			icon1=iconGreen;
		} else if (code == 0) {
			icon1=iconRed;
		} else {
			icon1 = iconNone;
		}
		JLabel label1 = createLabel(label, true);
		peel.add(label1, strings[111]);
		JLabel label2 = createLabel(tooltip, false);
		peel.add(label2, strings[111]);
		JLabel label3 = createLabel(valueT, false);
		peel.add(label3, strings[111]);
		JLabel label4 = createLabel(value, false);
		peel.add(label4, strings[111]);
		JLabel label5 = createLabel("", false);
		if (icon1 != iconNone) {
			label5.setIcon(icon1);
		}
		peel.add(label5, strings[154]);
		return peel;
	}

	private JLabel createLabel(String name, boolean header) {
		JLabel label2 = new JLabel();
		label2.setText(name);
		label2.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		label2.setHorizontalAlignment(SwingConstants.CENTER);
		if (header) {
			makeBold(label2);
		}
		label2.setOpaque(true);
		label2.setBackground(Color.white);
		return label2;
	}	

	private void makeBold(JLabel eLabel) {
		Font f = eLabel.getFont();
		eLabel.setFont(f.deriveFont(f.getStyle() | Font.BOLD));		
	}
	final void rebuild() {
		if (context == null) {
			return;
		}
		contentPanel.removeAll();
		contentPanel.revalidate();
		contentPanel.repaint();
		contentPanel.setLayout(new MigLayout(strings[28],strings[161], strings[107] ));
		int displ = context.getDisplayMode();
		if (displ == 2) {
			typeLabel = strings[70];
		} else {
			typeLabel = strings[93];
		}
		if (item==null){
			return;
		}
		String type=item.getKey(); // used for what we show
		if (item.isActiveAt(displ)) {
			mainIcon=iconGreen;
		} else {
			mainIcon=iconNone;
		}
		
		int status = item.getStatus();
		if (status == 1) {
			secondaryIcon=iconMain;
			if (item.getValidity() == 1) {
				tertiaryIcon=iconYellow;
			} else if (item.getValidity() == 0) {
				tertiaryIcon=iconRed;
			}
		} else if (status == 0) {
			secondaryIcon=iconUnknown;
		}
		int state = item.getStateAt(displ);
		if (state == 1) {
			statusIcon=iconGreen; 
		} else if (state == 0) {
			statusIcon=iconRed; 
		}
		int count = item.getCountFor(strings[148]);
		if (count == 1) {
			flagIcon= iconGreen;
		} else if (count == 0) {
			flagIcon=iconRed; 
		} else {
			flagIcon=iconRed; 
		}
		if (type.equals(strings[135])) {
			addStandardRows();
		} else if (type.equals(strings[21])) {
			addFullRows();
		} else if (type.equals(strings[29])) {
			addExtendedRows();
		} else if (type.equals(strings[167])) {
			addLimitedRows();
		} else if (type.equals(strings[128])) {
			addBasicRows();
		} else if (type.equals(strings[75])) {
			addFullRows();
		} else {
			addSimpleRow("", Messages.format(strings[163], new Object[0]));
		}
		buildTopSection(displ, -1);
		
		BaseShape twin = Settings3.findSibling(item);
		if ((twin != null) && (twin instanceof QuadSurface) && (strings[120].equals(twin.getTypeName()))) {
			addFlaggedRow(Messages.format(strings[53], new Object[0]),(item.getLabelText()) + strings[118] + twin.getLabelText(),true);
			buildBottomSection(contentPanel);							
		}
	}
	
	@Override
	public void onChange(ChangeEvent2 event) {
		switch (event.getEventType()) {
		case SRC_LOCATOR_NAME_MODIFIED:
		case NAME_MODIFIED:
		case ITEM_GROUP_MODIFIED:
		case COMMENTS_MODIFIED:
		case HYPERLINK_MODIFIED:
		case CREATE_MODE_TERMINATED:
			rebuild();
			break;
		case STRUCTURE_MODIFIED:
		case MATRIX_MODIFIED: {
			if (!event.isCleared()) {
				rebuild();
			}
			break;
		}
		default:
			break;
		}
		
	}

}
