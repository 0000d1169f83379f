package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryDialog2 extends JFrame implements KeyHandler, MouseListener {
	private JPanel mainPanel;
	private Settings4 settings = null;
	private DateTimeDialog timeSource;
	Folder2 scheduler = null;
	private Appointment appointment = null;
	private static final String[] strings;

	static {
		String[] decoded = new String[37];
		int count = 0;
		count = unpack(decoded, count, "", '\u000e', 70);
		unpack(decoded, count, "", '\u0019', 89);
		strings = decoded;
	}

	// Splits the length-prefixed chunks out of packed, de-obfuscates each one
	// and stores it in target starting at count; returns the next free index.
	private static int unpack(String[] target, int count, String packed, char firstLength, int key) {
		int[] mask = { 34, 31, 119, 115, 107, 89, 84 };
		int length = firstLength;
		int position = 0;
		if (packed.isEmpty()) { java.util.Arrays.fill(target, count, target.length, ""); return target.length; }
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
			} while (++index < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new AppStarter());
	}

	public EntryDialog2(final Settings4 settings, Folder2 scheduler) {
		setTitle(strings[24]);
		mainPanel = new JPanel();
		this.settings = settings;
		this.scheduler = scheduler;
		if (this.scheduler == null) {
			return;
		}
		JPanel topPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", strings[12], strings[0]));
		mainPanel.add(topPanel, strings[25]);
		setContentPane(mainPanel);
		addWindowFocusListener(new FocusRefresher3(this, settings));
		if (this.scheduler.getKind() == 1) {
			appointment = (Appointment) this.scheduler.getContent();
		}
		topPanel.setLayout(new MigLayout("",strings[13], strings[9] ));
		topPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[26],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		topPanel.add(new JLabel(strings[7]), strings[27]);
		final JTextField textField = new JTextField();
		textField.setText(appointment !=null ? appointment.getTitle() : "");
		textField.setColumns(10);
		topPanel.add(textField, strings[20]);
		topPanel.add(new JLabel(strings[11]), strings[16]);
		JButton dateButton = new JButton(strings[1]);
		dateButton.addActionListener(e -> {
            Date d = null;
            if (appointment != null) {
                d = appointment.getStart().getTime();
            } else {
                d = new Date();
            }
            timeSource = new DateTimeDialog(2, d);
        });
		topPanel.add(dateButton, strings[4]);
		JPanel bottomPanel = new JPanel();
		mainPanel.add(bottomPanel, strings[2]);
		JButton okButton = new JButton(strings[19]);
		okButton.addActionListener(e -> {
            String title = textField.getText();
            if (appointment == null) {
                appointment = new Appointment();
            }
            appointment.setTitle(title);
            // no date picked: the appointment keeps its start
            Date picked = timeSource != null ? timeSource.getDate() : appointment.getStart().getTime();
            appointment.getStart().setTime(picked);
            appointment.getEnd().setTime(picked);
            scheduler.add(appointment);
            setVisible(false);
        });
		bottomPanel.setLayout(new MigLayout("",
				strings[18], strings[3]));
		bottomPanel.add(okButton, strings[35]);
		JButton cancelButton = new JButton(strings[10]);
		cancelButton.addActionListener(e -> setVisible(false));
		bottomPanel.add(cancelButton, strings[14]);
		String iconUris = "";
		String imageUris = "";
		int num = 32;
		String uris = strings[17];
		String delimiter = strings[22];
		String compareForListCaptions = uris;
		String compareForTitles = uris;
		String compareForTips = uris;
		String compareForContentCaptions = uris;
		String iconUri = null;
		Messages messages = new Messages(describe());
		JButton helpButton = ButtonFactory.create(null, compareForListCaptions,
				compareForTitles, compareForTips,
				compareForContentCaptions, delimiter, iconUri,
				new NoOpActionD(this, iconUris), messages, num);
		helpButton.setSelected(false);
		bottomPanel.add(helpButton, strings[23]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}

	public String describe() {
		String feature = strings[36];
		String info = strings[30];
		info += strings[33];
		if (feature != null) {
			info += strings[34] + feature + strings[21];
		}
		info += strings[31];
		info += strings[15];
		info += strings[32];
		info += strings[5];
		info += strings[6];
		info += strings[8];
		info += strings[28];
		info += strings[29];
		return info;
	}

	@Override
	public boolean handleKey(KeyEvent key) {
		int keyCode = key.getKeyCode();
		switch(keyCode) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {

	}

	@Override
	public void mouseEntered(MouseEvent event) {

	}

	@Override
	public void mouseExited(MouseEvent event) {

	}

	@Override
	public void mousePressed(MouseEvent event) {

	}

	@Override
	public void mouseReleased(MouseEvent event) {

	}
}
