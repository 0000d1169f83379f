/*
 * Builds a Swing card with two parts: a header row (icon, upper-cased title, toggle and action
 * buttons, date, status label, expand toggle) and a details section holding a count label, two
 * icon buttons and a wrapping, editable text area. The expand toggle shows or hides the details
 * section and swaps the card's border; in HOVER mode it also hands the card to the application's
 * panel manager. Callers attach behavior through the add*Listener methods and fill content through
 * setTitle, setCountText, setStatus and setBodyText or applyValue. Title changes and removal go to
 * the PanelListener given at construction. Most labels, layout constraints and icon names come
 * from a static string table built once in the static initializer.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ExpandablePanel extends JPanel implements ExpandableItem {

	private static final long serialVersionUID = 7318150672720215839L;
	private static final String iconGroup;
	private static final String layoutConstraints;
	/**
	 * Seeded with two table entries by the constructor; as an ArrayList it keeps duplicates and
	 * insertion order.
	 */
	private List<String> items;
	/**
	 * Always refers to this instance; it is the argument passed to listeners and to the panel
	 * manager.
	 */
	private ExpandablePanel self;
	private JPanel expandedPanel;
	@NotNull private PanelListener listener;
	/**
	 * Stays -1, meaning no position, until setIndex is called.
	 */
	private int index;
	private static final NotificationType kind;
	private JLabel titleLabel;
	private JLabel countLabel;
	private JButton primaryButton;
	private JButton secondaryButton;
	private JButton toggleButton;
	private JTextArea textArea;
	private JLabel statusLabel;
	private JButton actionButton;
	/**
	 * Starts as HOVER; applyMode changes it and the expand toggle's listener reads it on each
	 * click.
	 */
	private ViewMode2 mode;
	private static final String[] strings;

	static {
		// The table must exist before the next lines index into it; it holds 42 entries, so only
		// indexes 0 to 41 are valid.
		strings = decodeStrings();
		iconGroup = strings[19];
		layoutConstraints = strings[23];
		kind = NotificationType.SUBSCRIPTIONNOTIFICATION;
	}

	/**
	 * Create the panel.
	 */
	public ExpandablePanel(@NotNull PanelListener listener) {
		super();
		this.items = new ArrayList<>();
		this.index = -1;
		this.mode = ViewMode2.HOVER;
		Counter[] counters = Registry.getCounters();
		this.setBorder(new BevelBorder(0, (Color)null, (Color)null, (Color)null, (Color)null));
		this.listener = listener;
		this.self = this;
		this.items.add(strings[20]);
		this.items.add(strings[29]);
		// Both borders are created once and captured by the expand toggle's listener, which swaps
		// between them.
		LineBorder highlightBorder = new LineBorder(new Color(0, 0, 0), 2, true);
		EtchedBorder normalBorder = new EtchedBorder(EtchedBorder.LOWERED, (Color)null, (Color)null);
		this.self.setBorder(normalBorder);
		this.setLayout(new MigLayout(strings[9], strings[36], strings[37]));
		JPanel visiblePanel = new JPanel();
		visiblePanel.setBorder(new BevelBorder(0, (Color)null, (Color)null, (Color)null, (Color)null));
		this.add(visiblePanel, strings[17]);
		visiblePanel.setLayout(new MigLayout(strings[23], strings[28], strings[31]));
		JLabel dateLabel = new JLabel();
		dateLabel.setIcon(IconLoader.load(strings[30], strings[25], 14));
		visiblePanel.add(dateLabel, strings[38]);
		this.titleLabel = new JLabel(strings[2]);
		this.titleLabel.setFont(new Font(strings[7], Font.BOLD, 11));
		visiblePanel.add(this.titleLabel, strings[14]);
		this.toggleButton = new JButton();
		this.toggleButton.addActionListener((e) -> {listener.actionFor(this.self);});
		this.toggleButton.setIcon(IconLoader.load(iconGroup, strings[6], 16));
		this.toggleButton.setMaximumSize(new Dimension(40, 40));
		if(listener != null) {
			// Also registers the ActionListener that the PanelListener returns for this card.
			this.toggleButton.addActionListener(listener.actionFor(this.self));
		}

		visiblePanel.add(this.toggleButton, strings[39]);
		JLabel countLabel = new JLabel();
		// The date is read once, at construction, and shown in the local countLabel, which shadows
		// the field of the same name; setCountText updates the field, the label in the details
		// header, not this one.
		String dateText = DateFormats.currentDate();
		this.actionButton = new JButton("");
		this.actionButton.addActionListener((event) -> {
		});
		this.actionButton.setIcon(IconLoader.load(strings[26], strings[8], 16));
		this.actionButton.setMaximumSize(new Dimension(40, 40));
		this.actionButton.setMargin(new Insets(0, 0, 0, 0));
		visiblePanel.add(this.actionButton, strings[5]);
		countLabel.setText(dateText);
		visiblePanel.setBackground((Color)null);
		visiblePanel.add(countLabel, strings[21]);
		this.statusLabel = new JLabel(strings[16]);
		visiblePanel.add(this.statusLabel, strings[18]);
		JToggleButton expandButton = new JToggleButton();
		expandButton.setIcon(IconLoader.load(iconGroup, strings[40], 16));
		expandButton.setMaximumSize(new Dimension(40, 30));
		expandButton.addActionListener((e) -> {
			Counter[] countersInside = Registry.getCounters();
			// The details section's visibility follows the toggle's selected state on every click.
			this.expandedPanel.setVisible(expandButton.isSelected());
			if(expandButton.isSelected()) {
				this.self.setBorder(highlightBorder);
				// When Registry returns a non-null array, the normal border is put back at once,
				// so the highlight stays only while that array is null.
				if(countersInside != null) {
					this.self.setBorder(normalBorder);
				}
			} else {
				this.self.setBorder(normalBorder);
			}

			// Only in HOVER mode is the panel manager asked to update this card; other modes just
			// change visibility and border.
			if(this.mode == ViewMode2.HOVER) {
				AppContext.getInstance().getPanelManager().update(this.self);
			}

		});
		visiblePanel.add(expandButton, strings[13]);
		this.expandedPanel = new JPanel();
		this.add(this.expandedPanel, strings[24]);
		this.expandedPanel.setLayout(new MigLayout(strings[23], strings[0], strings[15]));
		JPanel detailsHeader = new JPanel();
		this.expandedPanel.add(detailsHeader, strings[10]);
		detailsHeader.setLayout(new MigLayout(strings[23], strings[32], strings[27]));
		this.countLabel = new JLabel(strings[33]);
		detailsHeader.add(this.countLabel, strings[1]);
		this.secondaryButton = new JButton();
		this.secondaryButton.setIcon(IconLoader.load(iconGroup, strings[4], 16));
		this.primaryButton = new JButton();
		this.primaryButton.setIcon(IconLoader.load(iconGroup, strings[22], 16));
		detailsHeader.add(this.primaryButton, strings[41]);
		detailsHeader.add(this.secondaryButton, strings[35]);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.expandedPanel.add(scrollPane, strings[11]);
		this.textArea = new JTextArea();
		this.textArea.setRows(1);
		this.textArea.setColumns(1);
		this.textArea.setWrapStyleWord(true);
		this.textArea.setLineWrap(true);
		this.textArea.setText(strings[3]);
		this.textArea.setEditable(true);
		scrollPane.setViewportView(this.textArea);
		this.textArea.getDocument().addDocumentListener(new TextChangeListener(this));
		// A plain JButton reports not selected by default, so the details section starts hidden
		// until the expand toggle is used.
		this.expandedPanel.setVisible(this.toggleButton.isSelected());
		if(counters != null) {
			// The shared count goes up by one for each panel built, but only when Registry returns
			// a non-null array.
			Counter.setCount(Counter.getCount() + 1);
		}

	}

	@Override
	public void setTitle(String title) {
		// Titles longer than 50 characters are cut to their first 24. A 60-character title shows
		// 24 upper-cased characters, while a 50-character one is kept whole. A null title throws
		// NullPointerException here.
		if(title.length() > 50) {
			title = title.substring(0, 24);
		}

		this.titleLabel.setText(title.toUpperCase());
		// PanelListener.refresh runs after every title change.
		this.fireChange();
	}

	@Override
	public String getTitle() {
		// Returns the upper-cased and possibly shortened text, not necessarily the string passed
		// to setTitle.
		return this.titleLabel.getText();
	}

	public void setCountText(String text) {
		// Puts a fixed table entry in front of the given text.
		this.countLabel.setText(new StringBuilder(strings[12]).append(text).toString());
	}

	public void setStatus(String status) {
		this.statusLabel.setText(status);
	}

	public void setBodyText(String text) {
		this.textArea.setText(text);
	}

	public void addPrimaryListener(ActionListener listener) {
		this.primaryButton.addActionListener(listener);
	}

	public void setPrimaryTooltip(String tooltip) {
		this.primaryButton.setToolTipText(tooltip);
	}

	public Component getPrimaryButton() {
		return this.primaryButton;
	}

	public void addSecondaryListener(ActionListener listener) {
		this.secondaryButton.addActionListener(listener);
	}

	public void setSecondaryTooltip(String tooltip) {
		this.secondaryButton.setToolTipText(tooltip);
	}

	public Component getSecondaryButton() {
		return this.secondaryButton;
	}

	public void addActionButtonListener(ActionListener listener) {
		this.actionButton.addActionListener(listener);
	}

	public void setActionTooltip(String tooltip) {
		this.actionButton.setToolTipText(tooltip);
	}

	public Component getActionButton() {
		return this.actionButton;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public ItemType getKind() {
		return kind;
	}

	@Override
	public Component applyMode(ViewMode2 mode) {
		// HOVER clears the toggle's text and icon. When Registry returns non-null, HOVER also
		// falls through to the LIST path, which sets the toggle icon from the table. LIST always
		// gets that icon; other modes leave the toggle as it is. Every path aligns the card left,
		// makes it non-opaque and returns this panel.
		Counter[] counters = Registry.getCounters();
		this.mode = mode;
		switch(this.mode) {
		case HOVER:
			this.getToggleButton().setText("");
			this.getToggleButton().setIcon(null);
			if(counters != null) {
				break;
			}
			this.setAlignmentX(0.0F);
			this.getPreferredSize();
			this.self.setOpaque(false);
			return this.self;
		case LIST:
			break;
		default:
			this.setAlignmentX(0.0F);
			this.getPreferredSize();
			this.self.setOpaque(false);
			return this.self;
		}
		this.getToggleButton().setText("");
		this.getToggleButton().setIcon(IconLoader.load(iconGroup, strings[34], 16));
		this.setAlignmentX(0.0F);
		this.getPreferredSize();
		this.self.setOpaque(false);
		return this.self;
	}

	@Override
	public void fireChange() {
		this.listener.refresh();
	}

	@Override
	public AbstractButton getToggleButton() {
		return this.toggleButton;
	}

	@Override
	public List<String> getItems() {
		// Returns the live list, so a caller's changes alter this panel's items directly.
		return this.items;
	}

	@Override
	public void addItem(String item) {
		this.items.add(item);
	}

	@Override
	public void addItems(String[] items) {
		Counter[] counters = Registry.getCounters();
		// Elements are appended in array order. A null array throws NullPointerException when its
		// length is read.
		int length = items.length;
		int i = 0;
		// with counters present the first element is taken before the bounds check
		if(counters != null) {
			this.items.add(items[i]);
			i++;
		}
		for(; i < length; i++) {
			this.items.add(items[i]);
		}
	}

	@Override
	public void removeItems(String[] items) {
		Counter[] counters = Registry.getCounters();
		// List.remove(Object) drops only the first equal entry per element, so a value stored
		// twice and listed once in the array leaves one copy behind.
		int length = items.length;
		int i = 0;
		// with counters present the first element is taken before the bounds check
		if(counters != null) {
			this.items.remove(items[i]);
			i++;
		}
		for(; i < length; i++) {
			this.items.remove(items[i]);
		}
	}

	@Override
	public void removeItem(String item) {
		this.items.remove(item);
	}

	@Override
	public void notifyRemoved() {
		// Removal is delegated to the PanelListener, passing this card.
		this.listener.removePanel(this);
	}

	@Override
	@Nullable2
	public Extras getExtras() {
		// This item kind supplies no extras; callers receive null.
		return null;
	}

	@Override
	public void handlePair(String label, String value) {
	}

	@Override
	public void applyValue(String value) {
		// Replaces the whole text area content, and the change then reaches the TextChangeListener
		// registered in the constructor.
		this.setBodyText(value);
	}

	/**
	 * Decodes the string table: two data blocks, each made of length-prefixed
	 * parts, XOR-ed with a per-block key and a seven-entry mask.
	 */
	private static String[] decodeStrings() {
		// 42 slots; count advances once for each decoded part across both blocks.
		String[] decoded = new String[42];
		int count = 0;
		String data = "";
		int len = "".length();
		// The size of the first part is preset. After each part, the character at the next
		// position gives the length of the part that follows.
		char size = 11;
		int pos = -1;
		int key = 39;
		boolean secondBlock = false;

		if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); return decoded; }
		while(true) {
			// pos starts at -1, so the first increment starts at 0; each later increment steps
			// past the length character.
			++pos;
			String part = data.substring(pos, pos + size);
			char[] arr = part.toCharArray();
			int i = 0;
			do {
				char t;
				// Each character is XOR-ed with the block key combined with one of seven mask
				// values, chosen by position mod 7; applying the same XOR again restores it.
				switch(i % 7) {
				case 0:
					t = 80;
					break;
				case 1:
					t = 86;
					break;
				case 2:
					t = 117;
					break;
				case 3:
					t = 73;
					break;
				case 4:
					t = 70;
					break;
				case 5:
					t = 4;
					break;
				default:
					t = 21;
				}

				arr[i] = (char)(arr[i] ^ (key ^ t));
				++i;
			} while(i < arr.length);

			// Interning makes equal entries share one String instance.
			decoded[count++] = new String(arr).intern();
			pos += size;
			if(pos < len) {
				size = data.charAt(pos);
				continue;
			}
			// When the first block runs out, its parameters are replaced by the second block's
			// data, preset size and key. When the second block runs out, the table is returned.
			if(secondBlock) {
				return decoded;
			}
			data = "";
			len = "".length();
			size = 12;
			pos = -1;
			key = 81;
			secondBlock = true;
		}
	}
}
