/*
 * An always-on-top window lets the user pick a timer interval as an amount plus a time unit. Each
 * change goes to a Library listener and is echoed in a status label. The constructor builds the
 * layout, a toolbar of action buttons from buildToolBar, the two NumberField inputs, and OK/Cancel
 * buttons that only hide the frame. The amount and unit handlers share the statusLabel, unitBox
 * and amountSpinner fields, and both call formatUnit, which reads those same fields to choose a
 * singular or plural unit word. All UI text comes from the static texts table, filled once at
 * class load.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class IntervalFrame extends JFrame {
	
	/**
	 * listener receives setInterval and setUnit calls from the two input handlers; bundle supplies
	 * icon names and tooltips and must be set before buildToolBar runs.
	 */
	Library listener = null; MainFrame2 bundle = null;
	
	//Tool panel
	private final JPanel contentPanel = new JPanel();
	private final JPanel toolPanel = new JPanel();
	JButton toolButton1 = null;
	JButton toolButton2 = null;
	private JButton toolButton3 = null;
	JButton toolButton4 = null;
	JButton selectedButton = null;
	private JButton spareButton1 = null;
	private JButton spareButton2 = null;
	private JButton toolButton5 = null;
	final String prefixText = texts[11]; final String suffixText = texts[37];
	
	/**
	 * Shared by every instance; all lookups in the constructor, buildToolBar and formatUnit index
	 * into this 49-entry table.
	 */
	private static final String[] texts;
	static {
		// Decodes two XOR-encoded string tables; the first entry of each has a fixed
		// length, every later entry is preceded by its length char
		String[] data = new String[49];
		int index = 0;
		String input = "";
		int strLen = input.length();
		char splitSize = '\r';
		int splitIndex = -1;
		int seed = 14;
		boolean secondPart = false;
		if (input.isEmpty()) java.util.Arrays.fill(data, ""); else
		while (true) {
			splitIndex++;
			String part = input.substring(splitIndex, splitIndex + splitSize);
			char[] b = part.toCharArray();
			int off = 0;
			do {
				int code;
				switch (off % 7) {
				case 0:
					code = 51;
					break;
				case 1:
					code = 57;
					break;
				case 2:
					code = 98;
					break;
				case 3:
					code = 124;
					break;
				case 4:
					code = 104;
					break;
				case 5:
					code = 47;
					break;
				default:
					code = 61;
					break;
				}
				// Each char is XORed with seed ^ a key chosen by its position mod 7, so the key
				// sequence repeats every seven chars and restarts at the start of each entry.
				b[off] ^= (char) (seed ^ code);
				off++;
			} while (off < b.length);
			data[index++] = new String(b).intern();
			// The char right after an entry holds the next entry's length; once the end is passed,
			// the first table switches to the second with a new length and seed, and the end of
			// the second table stops the loop.
			if ((splitIndex += splitSize) < strLen) {
				splitSize = input.charAt(splitIndex);
				continue;
			}
			if (secondPart)
				break;
			input = "";
			strLen = input.length();
			splitSize = '\t';
			splitIndex = -1;
			seed = 120;
			secondPart = true;
		}
		texts = data;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Launcher());
	}



	public IntervalFrame(Library l, MainFrame2 b, String timerLabel) {
		final boolean activeSetting = Settings4.isActive();
		// Assigned before buildToolBar is called below, because it dereferences bundle
		// immediately.
		listener = l; bundle = b;
		setAlwaysOnTop(true);
		setTitle(timerLabel);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		// 0x5 ^ 0x0 is 5, giving a 5-pixel margin on every side.
		contentPanel.setBorder(new EmptyBorder(0x5 ^ 0x0, 0x5 ^ 0x0, 0x5 ^ 0x0, 0x5 ^ 0x0));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", texts[25],
				texts[42]));

		final JPanel selectionPanel = new JPanel();
		contentPanel.add(selectionPanel, texts[2]);
		selectionPanel.setLayout(new MigLayout("", texts[31],
				texts[46]));
		
		JToolBar mainToolBar = buildToolBar();
		toolPanel.add(mainToolBar);
		contentPanel.add(toolPanel, texts[28]);
		
		// Names are listed in ordinal order, so an index chosen in unitBox maps back to its
		// constant through units[index] in the unit handler.
		final TimeUnit2[] units = TimeUnit2.values();
		String[] unitAbbr = new String[units.length];
		int k = 0;
		// without the flag the first name is copied before the bound is checked
		if (!activeSetting) {
			unitAbbr[k] = units[k].name();
			k++;
		}
		for (; k < unitAbbr.length; k++)
			unitAbbr[k] = units[k].name();
		
		amountSpinner = new NumberField(texts[6], 1, 60, 1);
		// The lambda reads unitBox and statusLabel, which are assigned later in this constructor.
		// At unit index 0 the shown amount is divided by 1000, so 250 displays as 0.25.
		amountSpinner.addActionListener((ActionEvent evt) -> {
			int amount = amountSpinner.getValue();
			if (listener != null)
				listener.setInterval(amount);
			String amountLabel = new StringBuilder(texts[11])
					.append(unitBox.getValue().intValue() == 0
							? amount / 1E3D : (double) amount)
					.append(" ").append(formatUnit()).append(" ")
					.append(texts[37]).toString();
			statusLabel.setText(amountLabel);
		});
		contentPanel.add(amountSpinner, texts[3]);

		// The box starts at the SECONDS ordinal, and the listener is told SECONDS on the next line
		// so both agree before any user change.
		unitBox = new NumberField(texts[7], unitAbbr, TimeUnit2.SECONDS.ordinal());
		listener.setUnit(TimeUnit2.SECONDS);
		unitBox.addActionListener((ActionEvent evt) -> {
			final boolean enabledSetting = Settings4.isEnabled();
			TimeUnit2 unit = units[unitBox.getValue().intValue()];
			// 0x38 ^ 0x39 is 1. Each unit change resets the amount to 1 before the new maximum is
			// set, which keeps it inside every unit's range.
			amountSpinner.setValue(0x38 ^ 0x39);
			// The maximum is 1000 for milliseconds, 60 for seconds or minutes, 24 for hours (0x6 ^
			// 0x1E) and 31 for DAY. With the setting off the block exits after the match. With it
			// on, the later checks still run but cannot match, so the result is the same.
			limit : {
				if (unit == TimeUnit2.MILLISECONDS) {
					amountSpinner.setMaximum(1000);
					if (!enabledSetting)
						break limit;
				}
				if (unit == TimeUnit2.SECONDS || unit == TimeUnit2.MINUTES) {
					amountSpinner.setMaximum(60);
					if (!enabledSetting)
						break limit;
				}
				if (unit == TimeUnit2.HOURS) {
					amountSpinner.setMaximum(0x6 ^ 0x1E);
					if (!enabledSetting)
						break limit;
				}
				if (unit == TimeUnit2.DAY) {
					amountSpinner.setMaximum(31);
				}
			}
			if (listener != null)
				listener.setUnit(unit);
			// Uses the same divide-by-1000 rule at index 0 as the amount handler, but with its own
			// leading and trailing text.
			String unitLabel = new StringBuilder(texts[39])
					.append(unitBox.getValue().intValue() == 0
							? (double) amountSpinner.getValue().intValue()
							/ 1E3D : (double) amountSpinner.getValue().intValue())
					.append(" ").append(formatUnit()).append(" ").append(texts[4])
					.toString();
			statusLabel.setText(unitLabel);
		});
		contentPanel.add(unitBox, texts[10]);
		
		statusLabel = new JLabel(texts[38]);
		contentPanel.add(statusLabel, texts[0]);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, texts[8]);
			{
				// OK and Cancel both just hide the window; neither applies nor reverts anything,
				// since each input handler has already sent its change to the listener.
				JButton okButton = new JButton(texts[22]);
				okButton.setActionCommand(texts[23]);
				okButton.addActionListener((ActionEvent evt) -> {
					setVisible(false);
				});
				buttonPane.add(okButton);
				// Makes Enter trigger OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(texts[29]);
				cancelButton.setActionCommand(texts[40]);
				cancelButton.addActionListener((ActionEvent evt) -> {
					setVisible(false);
				});
				buttonPane.add(cancelButton);
			}
		}
	}



	private JToolBar buildToolBar() {
		// 0x1 ^ 0x1 is 0, the horizontal orientation; a non-floatable bar stays docked in
		// toolPanel.
		JToolBar mainToolBar = new JToolBar(0x1 ^ 0x1);
		mainToolBar.setFloatable(false);
		String selectMode = "";
		String unselectMode = "";
		int iconSize = 32;

		String icon1 = bundle.lastSegment(texts[47]);
		String tooltip1 = bundle.lookupTooltip(texts[13]);
		Messages messages1 = new Messages(texts[27]);
		// Each button gets one icon name for all four image slots, a tooltip from bundle, a
		// Messages built from texts, and an action holding this frame so it can act on the window.
		toolButton1 = ButtonFactory
				.create(
						null,
						icon1,
						icon1,
						icon1,
						icon1,
						tooltip1,
						null,
						new SelectModeAction(this, unselectMode),
						messages1, iconSize
				);
		toolButton1.setSelected(false);
		mainToolBar.add(toolButton1);

		String icon2 = bundle.lastSegment(texts[48]);
		String tooltip2 = bundle.lookupTooltip(texts[43]);
		Messages messages2 = new Messages(texts[5]);
		toolButton2 = ButtonFactory
				.create(
						null, icon2,
						icon2,
						icon2,
						icon2,
						tooltip2, null,
						new SelectOtherModeAction(this,
								unselectMode), messages2, iconSize);
		toolButton2.setSelected(false);
		mainToolBar.add(toolButton2);

		String icon3 = bundle.lastSegment(texts[1]);
		String tooltip3 = bundle.lookupTooltip(texts[17]);
		Messages messages3 = new Messages(texts[20]);
		toolButton3 = ButtonFactory
				.create(
						null, icon3,
						icon3,
						icon3,
						icon3,
						tooltip3, null,
						new ResetTimeAction(this, unselectMode),
						messages3, iconSize);
		toolButton3.setSelected(false);
		mainToolBar.add(toolButton3);
		
		String icon4 = bundle.lastSegment(texts[14]);
		String tooltip4 = bundle.lookupTooltip(texts[26]);
		Messages messages4 = new Messages(texts[16]);
		toolButton4 = ButtonFactory
				.create(
						null, icon4,
						icon4,
						icon4,
						icon4,
						tooltip4, null,
						new BackwardAction(this, unselectMode),
						messages4, iconSize);
		toolButton4.setSelected(false);
		mainToolBar.add(toolButton4);
		
		String icon5 = bundle.lastSegment(texts[44]);
		String tooltip5 = bundle.lookupTooltip(texts[45]);
		Messages messages5 = new Messages(texts[41]);
		// Only this fifth button, bound to ForwardAction, starts selected and receives selectMode;
		// every other button starts unselected with unselectMode.
		selectedButton = ButtonFactory
				.create(
						null, icon5,
						icon5,
						icon5,
						icon5,
						tooltip5,
						null, new ForwardAction(this,
								selectMode), messages5, iconSize);
		selectedButton.setSelected(true);
		mainToolBar.add(selectedButton);
		
		String icon6 = bundle.lastSegment(texts[34]);
		String tooltip6 = bundle.lookupTooltip(texts[32]);
		Messages messages6 = new Messages(texts[35]);
		toolButton5 = ButtonFactory
				.create(
						null, icon6,
						icon6,
						icon6,
						icon6,
						tooltip6,
						null, new ApplyTimeAction(this,
								unselectMode), messages6, iconSize);
		toolButton5.setSelected(false);
		mainToolBar.add(toolButton5);
		return mainToolBar;
	}

	private JLabel statusLabel;
	private NumberField unitBox;
	private NumberField amountSpinner;

	/**
	 * Returns the unit word for the current unitBox index 0 to 4, taking the singular entry when
	 * the amount is exactly 1 and the plural otherwise; e.g. index 1 with amount 5 gives
	 * texts[12].
	 */
	public String formatUnit() {
		final boolean activeSetting = Settings4.isActive();
		String unit = "";
		if (unitBox.getValue().intValue() == 0) {
			unit = amountSpinner.getValue().intValue() == 1 ? texts[19] : texts[33];
			if (activeSetting)
				return unit;
		}
		// When the setting is off, each branch falls through to the next check; only one index can
		// match, so the word chosen is the same.
		if (unitBox.getValue().intValue() == 1) {
			unit = amountSpinner.getValue().intValue() == 1 ? texts[30] : texts[12];
			if (activeSetting)
				return unit;
		}
		if (unitBox.getValue().intValue() == 2) {
			unit = amountSpinner.getValue().intValue() == 1 ? texts[15] : texts[24];
			if (activeSetting)
				return unit;
		}
		if (unitBox.getValue().intValue() == 3) {
			unit = amountSpinner.getValue().intValue() == 1 ? texts[21] : texts[36];
			if (activeSetting)
				return unit;
		}
		if (unitBox.getValue().intValue() == 4)
			unit = amountSpinner.getValue().intValue() == 1 ? texts[18] : texts[9];
		// Any index outside 0 to 4 leaves unit at its initial empty value.
		return unit;
	}
	
}
