package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class ContextMenu {

	@NotNull
	private PointerEvent context;


	/**
	 * Constructs a ContextMenu with the specified context.
	 *
	 * @param context The context of the pointer event.
	 * @throws NullPointerException If context is null.
	 */
	public ContextMenu(@NotNull PointerEvent context) {
		this.context = Objects.requireNonNull(context);
	}


	/**
	 * Constructs a ContextMenu with the specified component, list of items, and location.
	 *
	 * @param component The component where the context menu will be displayed.
	 * @param items     The list of menu items to include in the context menu.
	 * @param location  The location of the pointer event.
	 */
	public ContextMenu(@Nullable Component component, @NotNull Collection<MenuItemSpec> items, @NotNull Point location) {
		this(new PointerEvent(component, MenuItemCollector.fromItems(items), location));
	}


	/**
	 * Displays the context menu at the specified coordinates.
	 *
	 * @param aComponent The component where the context menu will be displayed.
	 * @param x          The x-coordinate of the menu location.
	 * @param y          The y-coordinate of the menu location.
	 * @return The created context menu.
	 */
	public JPopupMenu showAt(@Nullable Component aComponent, int x, int y) {
		context.component = aComponent;
		MenuModel menuModel = buildMenuModel(context);
		return Document2.createPopup(menuModel, aComponent, x, y);
	}


	/**
	 * Creates a context menu based on the current context.
	 *
	 * @return The created context menu.
	 */
	public JPopupMenu createPopupMenu() {
		MenuModel menuModel = buildMenuModel(context);
		return Document2.createPopup(menuModel, context.component, context.location.x, context.location.y);
	}


	@NotNull
	protected MenuItemCollector getItemSource() {
		return context.context;
	}


	/**
	 * Sets the component for the context menu.
	 *
	 * @param component The component where the context menu will be displayed.
	 */
	public void setComponent(@Nullable Component component) {
		context.component = component;
	}


	/**
	 * Runs the action of the first default, enabled menu item.
	 */
	public void execute() {
		runFirstAction(context);
	}


	private MenuModel buildMenuModel(@NotNull PointerEvent context) {
		var menuModel = new MenuModel();
		menuModel.setFlag(false);

		Collection<MenuItemSpec> menuItemSpecs = getItemSource().collect(context);

		if (StringUtils.isEmpty(menuItemSpecs)) return menuModel;

		for (var item : menuItemSpecs) {
			if (item == null) continue;

			menuModel.add(item);

		}

		return menuModel;
	}


	/**
	 * Runs the action of the first default, enabled menu item.
	 */
	public void runFirstAction(@NotNull PointerEvent context) {

		var size = getGate();

		Collection<MenuItemSpec> menuItemSpecCollection = getItemSource().collect(context);

		if (StringUtils.isEmpty(menuItemSpecCollection)) return;

		MenuItemSpec firstItem = null;

		for (var item : menuItemSpecCollection) {
			if (!item.isDefault() || !item.isEnabled()) continue;

			if (firstItem == null) {

				firstItem = item;

				if (size == 0) continue;
			}

			if (Capabilities.isWarnEnabled()) {
				Log.logger.warn(MessageFormat.format(warnFormat, getItemSource()));
			}
		}


		Optional.ofNullable(firstItem)
			.map(MenuItemSpec::getAction)
			.orElse(StringUtils.NOOP)
			.run();
	}


	public static MenuBuilder createIconMenu(Messages language, Icon icon, MenuItemSpec... items) {
		return new MenuBuilder(language, icon)
			.addItems(items);
	}


	public static MenuBuilder createTextMenu(Messages language, String text, MenuItemSpec... items) {
		return new MenuBuilder(language, text)
			.addItems(items);
	}


	public static MenuBuilderFactory createBuilder() {
		return new MenuBuilderFactory();
	}


	private static final String warnFormat;


	private static int state;

	static {
		if (getGate() != 0) {
			setState(106);
		}

		// decodes the warning format
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int key = 96;
		boolean checkEnd = length > 1;
		if (length == 0) warnFormat = ""; else
		while (true) {
			if (!checkEnd) {
				int target = index;
				while (true) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 104;
							break;
						case 1:
							mask = 112;
							break;
						case 2:
							mask = 32;
							break;
						case 3:
							mask = 35;
							break;
						case 4:
							mask = 2;
							break;
						case 5:
							mask = 66;
							break;
						default:
							mask = 35;
							break;
					}
					chars[target] = (char) (chars[target] ^ (key ^ mask));
					index++;
					if (key != 0) {
						break;
					}
					target = key;
				}
				checkEnd = true;
				continue;
			}
			if (length <= index) {
				warnFormat = new String(chars).intern();
				break;
			}
			checkEnd = false;
		}
	}

	public static void setState(int state) {
		ContextMenu.state = state;
	}

	public static int getState() {
		return state;
	}

	public static int getGate() {
		return getState() == 0 ? 124 : 0;
	}
}
