package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FlaggedPanel extends JPanel {
	protected JPanel headerPanel = new JPanel();
	protected JPanel bodyPanel = new JPanel();
	protected JPanel footerPanel = new JPanel();
	
	public static final byte HEADER_FLAG = (byte) (1 << 0);
	public static final byte BODY_FLAG = (byte) (1 << 1);
	public static final byte FOOTER_FLAG = (byte) (1 << 2);
	

	protected byte flags = 0;

	private static final String[] strings;

	static {
		String[] decoded = new String[8];
		int count = 0;
		// two blocks of length-prefixed entries, each XOR-masked with its own key
		String packed = "";
		int length = "".length();
		char entryLength = '\r';
		int key = 26;
		boolean lastBlock = false;
		int pos = -1;
		if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 53;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 81;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += entryLength) < length) {
				entryLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			packed = "";
			length = "".length();
			entryLength = '\u000f';
			key = 91;
			pos = -1;
		}
		strings = decoded;
	}
	
	protected boolean hasFlag(byte flag) {
		return ((this.flags & flag) != 0);
	}
	
	public FlaggedPanel(byte flags) {
		this.flags = flags;
		
		this.setBounds(100, 100, 450, 300);
		this.setPreferredSize(new Dimension(700, 700));
		this.setLayout(new MigLayout("", strings[1], strings[5]));
		
		buildSections();
	}
	
	public void buildSections() {
		if (this.hasFlag(HEADER_FLAG))
			this.buildHeader();
		if (this.hasFlag(BODY_FLAG))
			this.buildBody();
		if (this.hasFlag(FOOTER_FLAG))
			this.buildFooter();
	}
	
	protected void buildHeader() {
		headerPanel.setLayout(new MigLayout("", strings[2], strings[6]));
		this.add(headerPanel, strings[0]);
		afterHeader();
	}
	
	protected void afterHeader() {
	}
	
	protected void buildBody() {
		bodyPanel.setLayout(new MigLayout("", strings[2], strings[7]));
		this.add(bodyPanel, strings[4]);
		afterBody();
	}
	
	protected void afterBody() {
	}
	
	protected void buildFooter() {
		footerPanel.setLayout(new MigLayout("", strings[2], strings[7]));
		this.add(footerPanel, strings[3]);
		afterFooter();
	}
	
	protected void afterFooter() {
	}

}
