package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog {
	
	ActionListener escListener = event -> hideDialog();
		

	private static final long serialVersionUID = 1L;
	
	private final JPanel mainPanel = new JPanel();
	
	private ScreenUtils settings = new ScreenUtils();
	
	private JCheckBox gridCheck;
	private JCheckBox frameCheck;
	private JCheckBox presetCheck;
	private JPanel optionsPanel;
	private JPanel secondPanel;
	private JSpinner sizeSpinner;
	private JCheckBox modeCheck;
	private JCheckBox displayCheck;
	private JCheckBox shadowCheck;
	private JCheckBox lightingCheck;
	private JCheckBox exportCheck;
	private JSpinner widthSpinner;
	private JCheckBox lockedCheck;
	private JSpinner depthSpinner;
	private JCheckBox extraCheck;
	private JCheckBox disableOthersCheck;
	private JCheckBox enableCheck;
	private JCheckBox heightCheck;
	private JCheckBox rawCheck;
	private JCheckBox depthCheck;
	private JCheckBox namedCheck;
	private JTextField nameField;
	private JLabel colorLabel;
	private JCheckBox subCheck;
	private JCheckBox previewCheck;
	private JPanel borderPanel;
	private JRadioButton leftRadio;
	private JRadioButton zeroRadio;
	private JLabel sideLabel;
	private JRadioButton rightRadio;
	private JRadioButton backRadio;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JCheckBox flagCheck;
	private JSpinner maxSpinner;
	private JCheckBox extraDisabledCheck;
	private JSpinner disabledSpinner;
	private JLabel spinnerLabel;
	private JSpinner alphaSpinner;
	private JCheckBox resizeCheck;
	
	public ScreenUtils getSettings() {
		return settings;
	}
	
	
	/**
	 * Create the dialog.
	 */
	public SettingsDialog(Window parent) {
		super(parent, ModalityType.APPLICATION_MODAL);
		
		addComponentListener(new DialogComponentListener(this));
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[99]);
		mainPanel.setLayout(new MigLayout(strings[17], strings[78], strings[90]));

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[36]), strings[89], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(optionsPanel, strings[37]);
		optionsPanel.setLayout(new MigLayout("", strings[91], strings[86]));
		
		disableOthersCheck = new JCheckBox(strings[14]);
		disableOthersCheck.setToolTipText(strings[43]);
		disableOthersCheck.addActionListener(arg0 -> {
			String[] flags = ControlFlags.getFlags();
			settings.disableOthers = disableOthersCheck.isSelected();
			gridCheck.setEnabled(!settings.disableOthers);
			frameCheck.setEnabled(!settings.disableOthers);
			presetCheck.setEnabled(!settings.disableOthers);
			displayCheck.setEnabled(!settings.disableOthers);
			shadowCheck.setEnabled(!settings.disableOthers);
			lightingCheck.setEnabled(!settings.disableOthers);
			exportCheck.setEnabled(!settings.disableOthers);
			enableCheck.setEnabled(!settings.disableOthers);
			depthCheck.setEnabled(!settings.disableOthers);
			namedCheck.setEnabled(!settings.disableOthers);

			if (settings.disableOthers) {
				settings.grid = false;
				settings.frame = false;
				settings.named = false;
				settings.preset = false;
				settings.display = false;
				settings.shadow = false;
				settings.height = false;
				settings.lighting = false;
				settings.enable = false;
				settings.depth = false;
				if (flags == null) return;
			}
			
			settings.grid = gridCheck.isSelected();
			settings.frame = frameCheck.isSelected();
			settings.named = namedCheck.isSelected();
			settings.preset = presetCheck.isSelected();
			settings.depth = depthCheck.isSelected();
			
			settings.display = displayCheck.isSelected();
			settings.shadow = shadowCheck.isSelected();
			settings.height = heightCheck.isSelected();
			settings.lighting = lightingCheck.isSelected();
			settings.enable = enableCheck.isSelected();
			settings.raw = rawCheck.isSelected();
			settings.preview = previewCheck.isSelected();
			settings.resize = resizeCheck.isSelected();
			settings.smooth = smoothCheck.isSelected();
		});
		optionsPanel.add(disableOthersCheck, strings[104]);
		
		previewCheck = new JCheckBox(strings[64]);
		previewCheck.setToolTipText(strings[101]);
		optionsPanel.add(previewCheck, strings[122]);
		
		displayCheck = new JCheckBox(strings[130]);
		optionsPanel.add(displayCheck, strings[72]);
		
		gridCheck = new JCheckBox(strings[117]);
		gridCheck.setForeground(new Color(25, 25, 112));
		gridCheck.setToolTipText(strings[136]);
		optionsPanel.add(gridCheck, strings[111]);
		
		frameCheck = new JCheckBox(strings[51]);
		optionsPanel.add(frameCheck, strings[94]);
		frameCheck.setSelected(true);
		
		resizeCheck = new JCheckBox(strings[58]);
		String[] flowFlags = ControlFlags.getFlags();
		resizeCheck.setToolTipText(buildTooltip(strings[96] + strings[18] + strings[22] + strings[67]));
		resizeCheck.setSelected(false);
		optionsPanel.add(resizeCheck, strings[26]);
		
		smoothCheck = new JCheckBox(strings[68]);
		smoothCheck.setToolTipText(strings[56]);
		smoothCheck.setSelected(false);
		optionsPanel.add(smoothCheck, strings[7]);
		
		borderPanel = new JPanel();
		borderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(borderPanel, strings[16]);
		borderPanel.setLayout(new MigLayout("", strings[46], strings[97]));
		
		namedCheck = new JCheckBox(strings[40]);
		borderPanel.add(namedCheck, strings[23]);
		namedCheck.setSelected(true);
		
		nameField = new JTextField();
		borderPanel.add(nameField, strings[24]);
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setText(strings[31]);
		nameField.setColumns(10);
		
		sideLabel = new JLabel(strings[41]);
		borderPanel.add(sideLabel, strings[103]);
		
		leftRadio = new JRadioButton(strings[108]);
		radioGroup.add(leftRadio);
		borderPanel.add(leftRadio, strings[42]);
		
		zeroRadio = new JRadioButton(strings[5]);
		radioGroup.add(zeroRadio);
		zeroRadio.setSelected(true);
		borderPanel.add(zeroRadio, strings[27]);
		
		rightRadio = new JRadioButton(strings[74]);
		radioGroup.add(rightRadio);
		borderPanel.add(rightRadio, strings[120]);
		
		backRadio = new JRadioButton(strings[30]);
		radioGroup.add(backRadio);
		borderPanel.add(backRadio, strings[11]);
		
		presetCheck = new JCheckBox(strings[21]);
		presetCheck.setSelected(true);
		optionsPanel.add(presetCheck, strings[48]);
		
		depthCheck = new JCheckBox(strings[128]);
		depthCheck.setForeground(Color.BLACK);
		optionsPanel.add(depthCheck, strings[65]);
		
		shadowCheck = new JCheckBox(strings[131]);
		shadowCheck.setToolTipText(strings[123]);
		shadowCheck.setSelected(true);
		optionsPanel.add(shadowCheck, strings[98]);
		
		heightCheck = new JCheckBox(strings[54]);
		heightCheck.setForeground(Color.BLACK);
		heightCheck.setToolTipText(strings[84]);
		optionsPanel.add(heightCheck, strings[112]);
		
		lightingCheck = new JCheckBox(strings[119]);
		lightingCheck.setToolTipText(strings[102]);
		optionsPanel.add(lightingCheck, strings[38]);
		
		extraDisabledCheck = new JCheckBox(strings[135]);
		extraDisabledCheck.setEnabled(false);
		extraDisabledCheck.setToolTipText(strings[75]);
		optionsPanel.add(extraDisabledCheck, strings[79]);
		
		hiddenCheck = new JCheckBox(strings[19]);
		hiddenCheck.setToolTipText(strings[70]);
		hiddenCheck.setEnabled(false);
		optionsPanel.add(hiddenCheck, strings[82]);
		
		exportCheck = new JCheckBox(strings[85]);
		exportCheck.setToolTipText(strings[70]);
		optionsPanel.add(exportCheck, strings[125]);
		
		widthSpinner = new JSpinner();
		widthSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		widthSpinner.setToolTipText(strings[44]);
		optionsPanel.add(widthSpinner, strings[45]);
		
		enableCheck = new JCheckBox(strings[71]);
		enableCheck.setForeground(new Color(25, 25, 112));
		enableCheck.addActionListener(event -> subCheck.setEnabled(enableCheck.isSelected()));
		
		enableCheck.setToolTipText(strings[33]);
		enableCheck.setSelected(true);
		optionsPanel.add(enableCheck, strings[100]);
		
		subCheck = new JCheckBox(strings[10]);
		subCheck.setEnabled(false);
		subCheck.setSelected(false);
		optionsPanel.add(subCheck, strings[8]);
		
		rawCheck = new JCheckBox(strings[28]);
		rawCheck.setForeground(new Color(25, 25, 112));
		optionsPanel.add(rawCheck, strings[126]);
		
		colorLabel = new JLabel(strings[59]);
		colorLabel.setForeground(new Color(25, 25, 112));
		optionsPanel.add(colorLabel, strings[115]);
		
		flagCheck = new JCheckBox(strings[53]);
		flagCheck.setToolTipText(strings[129]);
		optionsPanel.add(flagCheck, strings[61]);
		
		maxSpinner = new JSpinner();
		maxSpinner.setModel(new SpinnerNumberModel(new Integer(74), new Integer(0), null, new Integer(1)));
		maxSpinner.setToolTipText(strings[12]);
		optionsPanel.add(maxSpinner, strings[134]);
		
		disabledSpinner = new JSpinner();
		disabledSpinner.setEnabled(false);
		disabledSpinner.setModel(new SpinnerNumberModel(new Integer(8192), new Integer(2048), null, new Integer(1024)));
		disabledSpinner.setToolTipText(strings[12]);
		optionsPanel.add(disabledSpinner, strings[39]);
		
		spinnerLabel = new JLabel(strings[95]);
		optionsPanel.add(spinnerLabel, strings[81]);
		
		alphaSpinner = new JSpinner();
		alphaSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		alphaSpinner.setToolTipText(strings[12]);
		optionsPanel.add(alphaSpinner, strings[93]);
		
		extraSpinner = new JSpinner();
		extraSpinner.setToolTipText(strings[12]);
		optionsPanel.add(extraSpinner, strings[110]);
		
		secondPanel = new JPanel();
		secondPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[87]), strings[107], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(secondPanel, strings[137]);
		secondPanel.setLayout(new MigLayout("", strings[29], strings[132]));
		
		extraCheck = new JCheckBox(strings[47]);
		extraCheck.setSelected(true);
		secondPanel.add(extraCheck, strings[25]);
		
		modeCheck = new JCheckBox(strings[114]);
		modeCheck.setSelected(true);
		secondPanel.add(modeCheck, strings[3]);
		
		sizeSpinner = new JSpinner();
		sizeSpinner.setToolTipText(strings[77]);
		sizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		secondPanel.add(sizeSpinner, strings[109]);
		
		lockedCheck = new JCheckBox(strings[83]);
		lockedCheck.setEnabled(false);
		lockedCheck.setSelected(true);
		secondPanel.add(lockedCheck, strings[50]);
		
		depthSpinner = new JSpinner();
		depthSpinner.setEnabled(false);
		depthSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		depthSpinner.setToolTipText(strings[12]);
		secondPanel.add(depthSpinner, strings[76]);
	
		sizeLabel = new JLabel(strings[63]);
		secondPanel.add(sizeLabel, strings[60]);
		
		maxSizeSpinner = new JSpinner();
		maxSizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		maxSizeSpinner.setToolTipText(strings[9]);
		secondPanel.add(maxSizeSpinner, strings[62]);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, strings[57]);
		
		JButton okButton = new JButton(strings[133]);
		okButton.addActionListener(arg0 -> saveSettings());
		okButton.setActionCommand(strings[0]);
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		
		JButton cancelButton = new JButton(strings[116]);
		cancelButton.addActionListener(event -> hideDialog());
		cancelButton.setActionCommand(strings[2]);
		buttonPane.add(cancelButton);
		
		loadSettings();

		if (flowFlags != null) {
			int count = Counter.getCount();
			count++;
			Counter.setCount(count);
		}
	}
	
	
	final void loadSettings() {
		gridCheck.setSelected(settings.grid);
		frameCheck.setSelected(settings.frame);
		namedCheck.setSelected(settings.named);
		nameField.setText(settings.name);
		presetCheck.setSelected(settings.preset);
		depthCheck.setSelected(settings.depth);
		displayCheck.setSelected(settings.display);
		shadowCheck.setSelected(settings.shadow);
		heightCheck.setSelected(settings.height);
		lightingCheck.setSelected(settings.lighting);

		widthSpinner.setValue(settings.width);
		maxSizeSpinner.setValue(settings.maxSize);

		resizeCheck.setSelected(settings.resize);
		smoothCheck.setSelected(settings.smooth);
		enableCheck.setSelected(settings.enable);
		flagCheck.setSelected(settings.flag);
		alphaSpinner.setValue(settings.alpha);

		extraCheck.setSelected(settings.extra);
		modeCheck.setSelected(settings.mode);
		sizeSpinner.setValue(settings.size);
		previewCheck.setSelected(settings.preview);
		exportCheck.setSelected(settings.export);
		subCheck.setSelected(settings.sub);
		maxSpinner.setValue(settings.max);
		rawCheck.setSelected(settings.raw);
		leftRadio.setSelected(settings.rotation == -(Math.PI / 2));
		rightRadio.setSelected(settings.rotation == (Math.PI / 2));
		backRadio.setSelected(settings.rotation == Math.PI);
		zeroRadio.setSelected(settings.rotation == 0);
	}
	
	
	private void saveSettings() {
		settings.grid = gridCheck.isSelected();
		settings.frame = frameCheck.isSelected();
		settings.named = namedCheck.isSelected();
		settings.name = nameField.getText();
		settings.preset = presetCheck.isSelected();
		settings.depth = depthCheck.isSelected();
		settings.display = displayCheck.isSelected();
		settings.shadow = shadowCheck.isSelected();
		settings.height = heightCheck.isSelected();
		settings.lighting = lightingCheck.isSelected();
		settings.resize = resizeCheck.isSelected();
		settings.smooth = smoothCheck.isSelected();
		settings.export = exportCheck.isSelected();
		settings.width = (Integer) widthSpinner.getValue();
		settings.maxSize = (Integer) maxSizeSpinner.getValue();
		settings.enable = enableCheck.isSelected();
		settings.sub = subCheck.isSelected();
		settings.flag = flagCheck.isSelected();
		settings.max = (Integer) maxSpinner.getValue();
		settings.alpha = (Integer) alphaSpinner.getValue();
		settings.raw = rawCheck.isSelected();
		
		settings.extra = extraCheck.isSelected();
		settings.mode = modeCheck.isSelected();
		settings.size = (Integer) sizeSpinner.getValue();
		settings.preview = previewCheck.isSelected();
		
		settings.rotation = 0;
		if (leftRadio.isSelected())
			settings.rotation = -(Math.PI / 2);
		if (rightRadio.isSelected())
			settings.rotation = (Math.PI / 2);
		if (backRadio.isSelected())
			settings.rotation = Math.PI;

		setVisible(false);
	}
	
	
	
	
	private void hideDialog() {
		setVisible(false);
	}
	
	
	
	private static String buildTooltip( String extra ) {
		String tip = "";
		tip += strings[88];
		tip += strings[32];
		tip += strings[20];
		tip += strings[4];
		tip += strings[121];
		tip += strings[52];
		tip += strings[92];
		tip += strings[106];
		tip += strings[124];
		tip += strings[13];
		tip += strings[15];
		tip += strings[69];
		tip += strings[1];
		tip += strings[49];
		tip += strings[35];
		tip += strings[105];
		tip += strings[118];
		tip += strings[73];
		tip += strings[66];
		tip += strings[127];
		tip += strings[6];
		tip += strings[113] + extra + strings[80];
		tip += strings[55];
		tip += strings[34];
		return tip;
	}
	
	private JLabel sizeLabel;
	private JSpinner maxSizeSpinner;
	private JCheckBox smoothCheck;
	private JCheckBox hiddenCheck;
	private JSpinner extraSpinner;
	private static final String[] strings;


	// Decodes the string table: two encoded blocks of length-prefixed chunks, each XORed with its own key.
	static {
		String[] decoded = new String[138];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 106;
		boolean secondBlock = false;

		if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 96;
						break;
					case 3:
						mask = 63;
						break;
					case 4:
						mask = 23;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 54;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = 'R';
			position = -1;
			key = 20;
		}
		strings = decoded;
	}
}
