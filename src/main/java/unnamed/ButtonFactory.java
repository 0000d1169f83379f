package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Makes the buttons of tool bars and panels. A button has a text (a message,
 * none when it is empty), icons for its states, an action (an {@link Action}
 * or a plain listener) and a tool tip. The icons of the states come in this
 * order: normal, pressed, rollover, disabled; each is an {@link Icon}, or the
 * name of an icon in the icon directory given (see {@link IconLoader}). A
 * toggle or radio button without a selected icon shows its pressed icon when
 * selected. An instance describes one button of a given component class, to be
 * made (as a component or a menu item) when it is shown.
 */
public class ButtonFactory
{
	/** Whether the button is shown and can be used; a hidden one is made invisible. */
	public Availability availability;

	private Messages text;
	/**
	 * When not null, shown in place of the message.
	 */
	private String plainText;
	private Messages tooltip;
	private final List<String> icons;
	private int size;
	private final boolean iconOnly;
	private final Class<? extends AbstractButton> type;
	private final String iconDir;
	private final String selectedIcon;
	private Action action;

	/**
	 * A button of the given type with one icon (none when it is null), the icon
	 * size, its availability and whether it shows its icon without its text.
	 */
	public ButtonFactory(Messages text, Messages tooltip, String icon, int size, Availability availability,
			boolean iconOnly, Class<? extends AbstractButton> type)
	{
		// A null icon gives an empty list, so the button has no icon.
		this(text, tooltip, icon != null ? Arrays.asList(icon) : null, size, availability, iconOnly, type, null, null,
				null);
	}

	/**
	 * A button of the given type with the icons of its states (normal, pressed,
	 * rollover, disabled).
	 */
	public ButtonFactory(Messages text, Messages tooltip, List<String> icons, int size, Availability availability,
			boolean iconOnly, Class<? extends AbstractButton> type)
	{
		this(text, tooltip, icons, size, availability, iconOnly, type, null, null, null);
	}

	/** A button as below, its first icon given apart (null: none). */
	public ButtonFactory(Messages text, Messages tooltip, String icon, List<String> icons, int size,
			Availability availability, boolean iconOnly, Class<? extends AbstractButton> type, String iconDir,
			String selectedIcon, Action action)
	{
		// The single icon goes first and becomes the normal icon; e.g. icon plus [a, b] gives
		// pressed a and rollover b.
		this(text, tooltip, withFirst(icon, icons), size, availability, iconOnly, type, iconDir, selectedIcon, action);
	}

	private static List<String> withFirst(String icon, List<String> icons)
	{
		List<String> all = new ArrayList<>();
		if (icon != null)
			all.add(icon);
		if (icons != null)
			all.addAll(icons);
		return all;
	}

	/**
	 * A button as above whose icons are read from the icon directory, with an icon
	 * for its selected state and the action it performs.
	 */
	public ButtonFactory(Messages text, Messages tooltip, List<String> icons, int size, Availability availability,
			boolean iconOnly, Class<? extends AbstractButton> type, String iconDir, String selectedIcon, Action action)
	{
		this.text = text;
		this.tooltip = tooltip;
		// Copied, so later changes of the caller's list do not reach the buttons.
		this.icons = icons != null ? new ArrayList<>(icons) : new ArrayList<>();
		this.size = size;
		// A null availability means enabled, and a null type means JButton.
		this.availability = availability != null ? availability : Availability.ENABLED;
		this.iconOnly = iconOnly;
		this.type = type != null ? type : JButton.class;
		this.iconDir = iconDir;
		this.selectedIcon = selectedIcon;
		this.action = action;
	}

	/**
	 * A new component for the button: its text (the plain text when one is set,
	 * else the message), icons, tool tip and action, enabled only when it is
	 * {@link Availability#ENABLED} and shown unless it is hidden.
	 */
	public AbstractButton createComponent()
	{
		AbstractButton button;
		try
		{
			// The type needs a no-argument constructor that can be reached from here; otherwise
			// the failure is thrown as IllegalStateException.
			button = type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		// build sets the message text, which is then replaced by the current text, possibly the
		// plain one.
		build(button, text, icons, iconDir, selectedIcon, action, tooltip, size);
		String label = currentText();
		button.setText(label);
		// Checked after build has set the icon: action text is hidden when there is no label or an
		// icon stands in for it.
		button.setHideActionText(label.isEmpty() || iconOnly && button.getIcon() != null);
		// Also cleared directly, since setHideActionText only affects text taken from an Action.
		if (iconOnly && button.getIcon() != null)
			button.setText("");
		// Last, so availability overrides the enabled state an Action set in build.
		applyAvailability(button);
		return button;
	}

	/**
	 * A menu item that performs the given action, with the text, first icon, tool
	 * tip and availability of the button.
	 */
	public JMenuItem createMenuItem(Action menuAction)
	{
		// The item first takes its action's name; the button's text then replaces it.
		JMenuItem item = new JMenuItem(menuAction);
		item.setText(currentText());
		// Only the first icon, the normal one, is used.
		if (!icons.isEmpty())
			item.setIcon(iconOf(icons.get(0), iconDir, size));
		String tip = tooltip != null ? tooltip.toString() : "";
		// An empty tip becomes null so no empty tool tip shows.
		item.setToolTipText(tip.isEmpty() ? null : tip);
		applyAvailability(item);
		return item;
	}

	/** The action of the button; one that does nothing where none was given (as the seven-argument forms). */
	public Action getAction()
	{
		return action != null ? action : ThemeFlags.NO_ACTION;
	}

	public ButtonFactory setAction(Action action)
	{
		// Like the other setters, this affects only buttons made afterwards; ones already made
		// keep theirs.
		this.action = action;
		return this;
	}

	/** Sets the size of the icons. */
	public ButtonFactory setSize(int size)
	{
		this.size = size;
		return this;
	}

	/** Sets a plain text in place of the message; null gives the message back. */
	public ButtonFactory setText(String text)
	{
		this.plainText = text;
		return this;
	}

	public ButtonFactory setTooltip(Messages tooltip)
	{
		this.tooltip = tooltip;
		return this;
	}

	/** Sets the message of the text; it takes the place of a plain text. */
	public ButtonFactory setMessages(Messages text)
	{
		this.text = text;
		this.plainText = null;
		return this;
	}

	private String currentText()
	{
		if (plainText != null)
			return plainText;
		return text != null ? text.toString() : "";
	}

	private void applyAvailability(AbstractButton button)
	{
		// Any value other than ENABLED or HIDDEN shows the button, but disabled.
		button.setVisible(availability != Availability.HIDDEN);
		button.setEnabled(availability == Availability.ENABLED);
	}

	public static JButton create(Messages text, String icon, String pressedIcon, String rolloverIcon,
			String disabledIcon, String iconDir, String selectedIcon, ActionListener action, Messages tooltip, int size)
	{
		return createButton(text, icon, pressedIcon, rolloverIcon, disabledIcon, iconDir, selectedIcon, action, tooltip, size);
	}

	public static JButton createButton(Messages text, String icon, String pressedIcon, String rolloverIcon,
			String disabledIcon, String iconDir, String selectedIcon, ActionListener action, Messages tooltip, int size)
	{
		// The four names fill the states in order; a null entry leaves that state without an icon
		// of its own.
		return build(new JButton(), text, Arrays.asList(icon, pressedIcon, rolloverIcon, disabledIcon), iconDir,
				selectedIcon, action, tooltip, size);
	}

	public static JRadioButton createToggle(Messages text, String icon, String pressedIcon, String rolloverIcon,
			String disabledIcon, String iconDir, String selectedIcon, ActionListener action, Messages tooltip, int size)
	{
		return createRadioButton(text, icon, pressedIcon, rolloverIcon, disabledIcon, iconDir, selectedIcon, action, tooltip, size);
	}

	public static JRadioButton createToggleButton(Messages text, String icon, String pressedIcon, String rolloverIcon,
			String disabledIcon, String iconDir, String selectedIcon, ActionListener action, Messages tooltip, int size)
	{
		return createRadioButton(text, icon, pressedIcon, rolloverIcon, disabledIcon, iconDir, selectedIcon, action, tooltip, size);
	}

	public static JRadioButton createRadio(Messages text, String icon, String pressedIcon, String rolloverIcon,
			String disabledIcon, String iconDir, String selectedIcon, ActionListener action, Messages tooltip, int size)
	{
		return createRadioButton(text, icon, pressedIcon, rolloverIcon, disabledIcon, iconDir, selectedIcon, action, tooltip, size);
	}

	public static JRadioButton createRadioButton(Messages text, String icon, String pressedIcon, String rolloverIcon,
			String disabledIcon, String iconDir, String selectedIcon, ActionListener action, Messages tooltip, int size)
	{
		return build(new JRadioButton(), text, Arrays.asList(icon, pressedIcon, rolloverIcon, disabledIcon), iconDir,
				selectedIcon, action, tooltip, size);
	}

	public static JButton createButton(Messages text, List<?> icons, String iconDir, String selectedIcon,
			ActionListener action, Messages tooltip, int size)
	{
		return build(new JButton(), text, icons, iconDir, selectedIcon, action, tooltip, size);
	}

	public static JButton createToolButton(Messages text, List<?> icons, String iconDir, String selectedIcon,
			ActionListener action, Messages tooltip, int size)
	{
		JButton button = createButton(text, icons, iconDir, selectedIcon, action, tooltip, size);
		// Not focusable, so clicking it leaves the focus where it was.
		button.setFocusable(false);
		return button;
	}

	public static JToggleButton createToggleButton(Messages text, List<?> icons, String iconDir, String selectedIcon,
			ActionListener action, Messages tooltip, int size)
	{
		return build(new JToggleButton(), text, icons, iconDir, selectedIcon, action, tooltip, size);
	}

	public static JRadioButton createRadioButton(Messages text, List<?> icons, String iconDir, String selectedIcon,
			ActionListener action, Messages tooltip, int size)
	{
		return build(new JRadioButton(), text, icons, iconDir, selectedIcon, action, tooltip, size);
	}

	/**
	 * A button of the given square size whose icons are scaled to the icon size.
	 */
	public static JButton createButton(Messages text, List<?> icons, int iconSize, String command,
			ActionListener action, Messages tooltip, int buttonSize)
	{
		// iconSize scales the icons, and buttonSize sets the square button.
		return sized(build(new JButton(), text, icons, null, null, action, tooltip, iconSize), command, buttonSize);
	}

	public static JRadioButton createToggle(Messages text, List<?> icons, int iconSize, String command,
			ActionListener action, Messages tooltip, int buttonSize)
	{
		return sized(build(new JRadioButton(), text, icons, null, null, action, tooltip, iconSize), command, buttonSize);
	}

	public static JRadioButton createRadioButton(Messages text, List<?> icons, int iconSize, String command,
			ActionListener action, Messages tooltip, Insets margin)
	{
		JRadioButton button = build(new JRadioButton(), text, icons, null, null, action, tooltip, iconSize);
		if (command != null)
			button.setActionCommand(command);
		if (margin != null)
			button.setMargin(margin);
		return button;
	}

	/**
	 * A toggle button with one icon whose text follows its state: the first
	 * label when it is not selected, the second when it is, if {@code showLabels}.
	 */
	public static JToggleButton createToggleButton(Messages text, List<Messages> labels, String icon,
			Messages tooltip, int size, boolean showLabels)
	{
		JToggleButton button = build(new JToggleButton(), text, Arrays.asList(icon), null, null, null, tooltip, size);
		if (showLabels && labels != null && !labels.isEmpty())
		{
			Runnable update = () -> {
				// One label serves both states; with two or more, the second shows when selected
				// and the rest are unused.
				int state = button.isSelected() && labels.size() > 1 ? 1 : 0;
				Messages label = labels.get(state);
				// A null label shows no text.
				button.setText(label != null ? label.toString() : "");
			};
			// Run once so the text matches the starting state before any change.
			update.run();
			button.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED)
					update.run();
			});
		}
		return button;
	}

	public static Action createAction(Runnable work)
	{
		return new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event)
			{
				work.run();
			}
		};
	}

	public static Action action(Runnable work)
	{
		return createAction(work);
	}

	public static List<String> labels(String... labels)
	{
		// A list that can change size; Arrays.asList alone gives a fixed-size one.
		return new ArrayList<>(Arrays.asList(labels));
	}

	public static List<String> createLabels(String... labels)
	{
		return labels(labels);
	}

	public static List<String> listOf(String... names)
	{
		return labels(names);
	}

	public static List<String> createList(String... names)
	{
		return labels(names);
	}

	public static List<String> iconsOf(String... names)
	{
		return labels(names);
	}

	public static List<String> createIconSet(String icon, String pressedIcon, String rolloverIcon)
	{
		return labels(icon, pressedIcon, rolloverIcon);
	}

	public static List<String> iconOf(String icon, String pressedIcon)
	{
		return labels(icon, pressedIcon);
	}

	@SafeVarargs
	public static <T> List<T> createIconList(T... icons)
	{
		return new ArrayList<>(Arrays.asList(icons));
	}

	/**
	 * The images of the names as icons; null for those that are absent.
	 */
	public static List<Icon> loadIcons(String... names)
	{
		List<Icon> icons = new ArrayList<>();
		for (String name : names)
		{
			BufferedImage image = IconLoader.load(name);
			// A null entry keeps the list aligned, so entry i still belongs to name i.
			icons.add(image != null ? new ImageIcon(image) : null);
		}
		return icons;
	}

	public static List<Messages> messageList(String... keys)
	{
		List<Messages> messages = new ArrayList<>();
		for (String key : keys)
			messages.add(new Messages(key));
		return messages;
	}

	private static <B extends AbstractButton> B build(B button, Messages text, List<?> icons, String iconDir,
			String selectedIcon, ActionListener action, Messages tooltip, int iconSize)
	{
		// An Action sets the button's text, icon, tool tip and enabled state from itself, so the
		// calls below override them; a null first icon clears the Action's icon.
		if (action instanceof Action a)
			button.setAction(a);
		else if (action != null)
			button.addActionListener(action);
		String label = text != null ? text.toString() : "";
		button.setHideActionText(label.isEmpty());
		button.setText(label);
		Icon[] states = new Icon[4];
		// At most four icons are read; extra ones are ignored and missing ones stay null.
		for (int i = 0; icons != null && i < Math.min(states.length, icons.size()); i++)
			states[i] = iconOf(icons.get(i), iconDir, iconSize);
		button.setIcon(states[0]);
		if (states[1] != null)
			button.setPressedIcon(states[1]);
		if (states[2] != null)
		{
			// Rollover must be enabled for the rollover icon to show.
			button.setRolloverEnabled(true);
			button.setRolloverIcon(states[2]);
		}
		if (states[3] != null)
			button.setDisabledIcon(states[3]);
		Icon selected = iconOf(selectedIcon, iconDir, iconSize);
		// JRadioButton extends JToggleButton, so both fall back to the pressed icon when selected;
		// a plain button never does.
		if (selected == null && button instanceof JToggleButton)
			selected = states[1];
		if (selected != null)
			button.setSelectedIcon(selected);
		String tip = tooltip != null ? tooltip.toString() : "";
		button.setToolTipText(tip.isEmpty() ? null : tip);
		return button;
	}

	private static <B extends AbstractButton> B sized(B button, String command, int size)
	{
		if (command != null)
			button.setActionCommand(command);
		// Only a button without text is made square, so a labelled one keeps its natural width;
		// e.g. 24 gives 24 by 24, while 0 or less keeps the default.
		if (size > 0 && button.getText().isEmpty())
			button.setPreferredSize(new Dimension(size, size));
		return button;
	}

	private static Icon iconOf(Object item, String iconDir, int size)
	{
		// An Icon is used as it is, without scaling to the size.
		if (item instanceof Icon icon)
			return icon;
		// A null or blank name, or any other object, gives no icon.
		if (item instanceof String name && !name.isBlank())
			return IconLoader.load(iconDir, name, size);
		return null;
	}
}
