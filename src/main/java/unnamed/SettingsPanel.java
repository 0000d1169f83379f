/*
 * Builds a form of five labelled spinners, each seeded from a static Limits field, plus a button
 * that writes all five spinner values back into Limits. Edits stay in the spinner models until the
 * button is pressed, so Limits changes only on that click. Layout constraints and Localizer keys
 * come from the strings table, which is filled when the class loads and so before the constructor
 * runs.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public SettingsPanel() {
		setLayout(new MigLayout("", strings[1], strings[17]));
		JLabel lab1 = new JLabel(Localizer.get(strings[3]));
		// SpinnerNumberModel throws IllegalArgumentException if the start value is outside its
		// bounds, so Limits.museumSize must be within 3 to 10 here.
		SpinnerNumberModel model1 = new SpinnerNumberModel(Limits.museumSize,
				3, 10, 1);
		JSpinner spinner1 = new JSpinner();
		spinner1.setModel(model1);
		add(lab1, strings[12]);
		add(spinner1, strings[6]);

		JLabel lab2 = new JLabel(Localizer.get(strings[13]));
		// Double bounds make this model hold Double values, which the handler below casts to
		// Double; an integer model would make that cast fail.
		SpinnerNumberModel model2 = new SpinnerNumberModel(Limits.coefficient, 0.05,
				1.0, 0.05);
		JSpinner spinner2 = new JSpinner();
		spinner2.setModel(model2);
		add(lab2, strings[16]);
		add(spinner2, strings[8]);

		JLabel lab3 = new JLabel(Localizer.get(strings[0]));
		JSpinner spinner3 = new JSpinner();
		SpinnerNumberModel model3 = new SpinnerNumberModel(Limits.ratio, 0.1,
				1.0, 0.05);
		spinner3.setModel(model3);
		add(lab3, strings[11]);
		add(spinner3, strings[10]);

		JLabel lab4 = new JLabel(Localizer.get(strings[15]));
		JSpinner spinner4 = new JSpinner();
		// Integer arguments give Integer values, matching the cast for count in the handler.
		SpinnerNumberModel model4 = new SpinnerNumberModel(Limits.count,
				1, 50, 1);
		spinner4.setModel(model4);
		add(lab4, strings[18]);
		add(spinner4, strings[14]);

		JLabel lab5 = new JLabel(Localizer.get(strings[4]));
		JSpinner spinner5 = new JSpinner();
		// the value is shown in milliseconds
		SpinnerNumberModel model5 = new SpinnerNumberModel(Limits.sleepTime * 1000.0,
				0.0, 10.0, 0.5);
		spinner5.setModel(model5);
		add(lab5, strings[5]);
		add(spinner5, strings[7]);

		JButton button = new JButton(Localizer.get(strings[2]));
		button.addActionListener(e -> {
			int museumSize = (Integer) spinner1.getValue();
			double coefficient = (Double) spinner2.getValue();
			double ratio = (Double) spinner3.getValue();
			int count = (Integer) spinner4.getValue();
			// Dividing by 1000 undoes the scaling used when the spinner was seeded: a shown 2.5 is
			// stored as 0.0025, and a stored 0.004 was shown as 4.0.
			double sleepTime = (Double) spinner5.getValue() / 1000;
			// All five values are read before any Limits field is assigned; the double values are
			// narrowed to float.
			Limits.museumSize = museumSize;
			Limits.coefficient = (float) coefficient;
			Limits.ratio = (float) ratio;
			Limits.count = count;
			Limits.sleepTime = (float) sleepTime;
		});
		add(button, strings[9]);

	}

	private static final String[] strings;
	static {
		// One slot for each index the constructor reads, 0 through 18.
		String[] ss = new String[19];
		int si = 0;
		String lookup = "";
		int lookupLength = lookup.length();
		char shift = ' ';
		int key = 1;
		boolean secondPass = false;
		int i = -1;
		if (lookup.isEmpty()) java.util.Arrays.fill(ss, ""); else
		while (true) {
			String substr = lookup.substring(++i, i + shift);
			char[] chars = substr.toCharArray();
			int j = 0;
			// the first character is decoded before the length is checked
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 58;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 116;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			ss[si++] = new String(chars).intern();
			i += shift;
			if (i < lookupLength) {
				shift = lookup.charAt(i);
				continue;
			}
			if (secondPass)
				break;
			secondPass = true;
			lookup = "";
			lookupLength = lookup.length();
			shift = '\u0014';
			key = 88;
			i = -1;
		}
		strings = ss;
	}
}
