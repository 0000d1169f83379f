package unnamed;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A toolbar component that shows a button for the current action and an
 * arrow button that opens a popup with all actions.
 */
public class ActionToolBar extends JPanel implements ActionListener {
	protected JButton currentButton; // current action button
	protected JButton arrowButton;
	protected List<ButtonFactory> items; // all items
	protected List<Action> actions;
	protected ContextMenu popup;
	protected boolean fireActions;
	public static int reservedWidth = 16;

	public void setPopup(ContextMenu popup) {
		this.popup = popup;
	}

	public JButton getCurrentButton() {
		return currentButton;
	}

	public JButton getArrowButton() {
		return arrowButton;
	}

	public ActionToolBar(List<ButtonFactory> list) {
		this(list, true);
	}

	public ActionToolBar(List<ButtonFactory> list, boolean b) {
		this(list, b, new Dimension(51, 35));
	}

	public ActionToolBar(List<ButtonFactory> list, Dimension size) {
		this(list, true, size);
	}

	public ActionToolBar(List<ButtonFactory> list, boolean b, Dimension size) {
		fireActions = b;
		items = list;
		setMaximumSize(size);
		init();
	}

	protected void init() {
		buildActions(items);
		buildPopup(items);
		LayoutManager layout = new LayoutSpec(strings[9], strings[7], strings[11]).createLayout();
		setLayout(layout);
		replaceButton(items.get(0));
		arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
		arrowButton.addActionListener(this);
		Dimension d = new Dimension(reservedWidth, getMaximumSize().height);
		arrowButton.setMaximumSize(d);
		add(arrowButton, 1);
		setAlignmentY(0.5f);
	}

	private void buildPopup(List<ButtonFactory> list) {
		List itemList = new ArrayList();
		for (int i = 0; i < list.size(); ++i) {
			JMenuItem entry = list.get(i).createMenuItem(actions.get(i)); // the pop-up takes item specs: one runs the entry
			itemList.add(new MenuItemSpec(entry.getText(), entry.getIcon(), entry::doClick, entry.isEnabled(), false));
		}
		popup = new ContextMenu(this, itemList, new Point());
	}

	private void buildActions(List<ButtonFactory> list) {
		items = list;
		actions = new ArrayList<Action>();
		for (final ButtonFactory item : items) {
			Action action = ButtonFactory.createAction(() -> {
				replaceButton(item);
				if (fireActions)
					item.getAction().actionPerformed(new ActionEvent(this,
							ActionEvent.ACTION_FIRST, null));
			});
			actions.add(action);
		}
	}

	private void replaceButton(ButtonFactory item) {
		boolean configureColors = Prefs.isFlagSet();
		if (currentButton != null)
			remove(currentButton);
		if (item == null) {
			Log.logger.error(strings[10]);
			currentButton = new JButton();
			if (configureColors) {
				currentButton = (JButton) item.createComponent();
				currentButton.setText("");
			}
		} else {
			currentButton = (JButton) item.createComponent();
			currentButton.setText("");
		}
		add(currentButton, 0);
		Dimension size = getMaximumSize();
		size.setSize(size.getWidth() - reservedWidth, size.getHeight());
		currentButton.setMaximumSize(size);
		currentButton.setMinimumSize(size);
		currentButton.setEnabled(true);
		invalidate();
		updateUI();
	}

	public void actionPerformed(ActionEvent e) {
		final JPopupMenu baseMenu = popup.showAt(this, 0,0);
		SwingUtilities.invokeLater(() -> {
			Point pt = getPopupLocation();
			baseMenu.setLocation((int) pt.getX(), (int) pt.getY());
		});
	}

	public Point getPopupLocation() {
		Point position = getLocationOnScreen();
		return new Point((int) position.getX(),
				(int) (position.getY() + getHeight()));
	}

	public static void showDemo() {
		JFrame frame = new JFrame(strings[14]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		JToolBar toolbar = new JToolBar(strings[13]);

		Messages controller = new Messages(strings[4]);
		List<ButtonFactory> items = new ArrayList<ButtonFactory>();
		items.add(new ButtonFactory(
				controller, 
				Messages.defaultKey, 
				strings[8],
				32, 
				Availability.ENABLED, 
				true, 
				JButton.class));
		items.add(new ButtonFactory(
				controller, 
				Messages.defaultKey, 
				strings[8],
				32, 
				Availability.ENABLED, 
				true, 
				JButton.class));

		ActionToolBar testBar = new ActionToolBar(items, true, new Dimension(
				32 + reservedWidth, 32));
		toolbar.add(new JButton(strings[6]));
		toolbar.add(testBar);
		LayoutSpec spec = new LayoutSpec(strings[2], "", strings[0]);
		spec.setFlag(true);
		toolbar.setLayout(spec.createLayout());

		mainPanel.add(new JLabel(strings[5]), strings[3]);

		frame.getContentPane().add(toolbar, strings[1]);
		frame.getContentPane().add(mainPanel, strings[12]);
		frame.setSize(200, 100);
		frame.show();

	}

	public static void main(String[] args) {
		showDemo();
	}

	private static final String[] strings;
	static {
		String[] ss = new String[15];
		int si = 0;
		String lookup = "";
		int lookupLength = lookup.length();
		char shift = '\u0002';
		int key = 77;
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
					mask = 83;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 9;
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
			shift = '\u0002';
			key = 75;
			i = -1;
		}
		strings = ss;
	}

}
