package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class CheckBoxDialog {
	private JPanel panel;
	private JFrame frame;
	private String title;
	
	public static final Dimension LARGE_SIZE = new Dimension(500, 600), SMALL_SIZE = new Dimension(400, 400);
	
	public CheckBoxDialog(String title, boolean tall, String text, JFrame frame) {
		String flag = Config.getValue();
		this.frame = frame;
		this.title = title;
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JLabel lblText = new JLabel();
		if (text != null) {
			lblText.setText(strings[2] + text + strings[3]);
			if(flag != null)
				lblText.setText("");
		} else
			lblText.setText("");
		panel.add(lblText, strings[0]);
	}
	
	public Boolean[] showCheckBoxes(String[] names, Boolean[] values) {
		String flag = Config.getValue();
		Boolean[] vals = new Boolean[names.length];
		if (names.length != values.length)
			Log.logger.debug(strings[6]);
		JPanel lastPanel = panel;
		for(int i = 0; i < names.length; i++) {
			String s = names[i];
			if(s.startsWith(strings[1])) {
				vals[i] = false;
				s = s.substring(s.indexOf("")+1);
				JLabel title = new JLabel(s);
				title.setOpaque(true);
				title.setFont(title.getFont().deriveFont(Font.BOLD | Font.ITALIC));
				JPanel p = new JPanel();
				p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
				Border etched = BorderFactory.createEtchedBorder();
                    Border titled = new TitledBorder2(title, p, 
                                                      etched);
				p.setBorder(titled);
				
				panel.add(p);
				lastPanel = p;
				// a heading gets no check box of its own
				if (flag == null)
					continue;
			}
			final int ind = i;
			JCheckBoxMenuItem cb = new JCheckBoxMenuItem(names[i]);
			if (i < values.length) {
				vals[i] = values[i];
				if (flag != null) vals[i] = false;
			} else
				vals[i] = false;
			cb.setSelected(vals[i]);
			cb.addActionListener(event -> vals[ind] = cb.isSelected());
			lastPanel.add(cb);
		}
		if (JOptionPane.showConfirmDialog(frame, 
				panel, title, JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.CANCEL_OPTION)
			return null;
		return vals;
	}
	public static void main(String[] args) {
		Log.init(strings[7]);

		CheckBoxDialog scd = new CheckBoxDialog(strings[4], true, strings[5], null);
		Boolean[] vals = scd.showCheckBoxes(new String[] {"", "", ""}, 
				new Boolean[] {true, false, true});
		System.out.println(Arrays.toString(vals));
	}

	private static final String[] strings = new String[]
			{"\u0011B\u001D\b.\u0013^\u0010q\u0007P\u0005QMnv3\u0015\u001CA\",\u0011\u0013GC\u0011d}<\u001DW~4(bv{h03\u0001B\u001FF\"j",
	"+\u0018\u001AZ\u0016",
	"\u0013b\u000faFG0\u001A\u0004\u0018FiV\u001F23K]\u0012'\u0010\u000En\u0006]\u0015jCt\u0015RHT5\u0017=O[\u0004s\u0012p\u0015j\u0004",
	"rc",
	"@\u00006d[6\u001C*[\u0011?\u0010",
	"\\/\u0004 e\u0002\b\u001D>\r\b7\u001CBMO}\u000e!L\u00067\u0013M-\u001B\tv\t%\u0013\u000ba\u0011|^qY\u0003A\u00177@ewyH",
	"I/\\::\u00047.Wi\u0012\"\u0002S$\u0015~4nmz+\u001D\u00011\u001B\t",
	"7\u00013\\B}p\u0012)\u0017nj\u0005`To\u0019000|\n\u001D\rk\u000ep$?3\u0010\u0017\u001Bo\u001B$\u001A\"?\u0018\u000374Jn,\u0018<a\u0013"};
}
