package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

	private JPanel contentPane;
	private JTextPane messageArea;
	
	private static final String[] labels;
	static {
		// Decodes two XOR-encoded string tables; the first entry of each has a fixed
		// length, every later entry is preceded by its length char
		String[] data = new String[7];
		int index = 0;
		String input = "";
		int strLen = input.length();
		char splitSize = '\u0006';
		int splitIndex = -1;
		int seed = 4;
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
					code = 77;
					break;
				case 1:
					code = 9;
					break;
				case 2:
					code = 10;
					break;
				case 3:
					code = 23;
					break;
				case 4:
					code = 109;
					break;
				case 5:
					code = 64;
					break;
				default:
					code = 21;
					break;
				}
				b[off] ^= (char) (seed ^ code);
				off++;
			} while (off < b.length);
			data[index++] = new String(b).intern();
			if ((splitIndex += splitSize) < strLen) {
				splitSize = input.charAt(splitIndex);
				continue;
			}
			if (secondPart)
				break;
			input = "";
			strLen = input.length();
			splitSize = '\u0005';
			splitIndex = -1;
			seed = 54;
			secondPart = true;
		}
		labels = data;
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new MessageLauncher());
	}

	/**
	 * Create the frame.
	 */
	public MessageFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new javax.swing.BoxLayout(contentPane, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		setContentPane(contentPane);
		messageArea = new JTextPane();
		messageArea.setContentType(labels[1]);
		messageArea.setEditable(false);
		messageArea.setOpaque(false);
		contentPane.add(messageArea, labels[0]);
		
		JTextArea textArea = new JTextArea();
		contentPane.add(textArea, labels[5]);
		
		JButton btnClose = new JButton(labels[3]);
		btnClose.addActionListener(new CloseListener(this));
		contentPane.add(btnClose, labels[2]);
	}

	public void setMessage(String message) {
		messageArea.setMaximumSize(new Dimension(100, 50));
		messageArea.setText(new StringBuilder(labels[4]).append(message)
				.append(labels[6]).toString());
	}
}
