package unnamed;

import java.util.List;

/**
 * A plugin of the program: a class in a jar of the plugin folder (the jar's
 * manifest names it as Main-Class), or on the class path.
 */
public interface Plugin {

	/** The name the plugin is registered under. */
	String getName();

	/** Whether the plugin can be used. */
	boolean isValid();

	/** Called once it is registered: the application (or null) and the loader. */
	void init(App host, PluginLoader loader);

	/** Starts the plugin; true when it runs. */
	boolean start();

	/** The class loader the plugin was loaded with. */
	void setClassLoader(ClassLoader loader);

	/** Adds the plugin's menu items for the context. */
	void collectItems(Object context, List<MenuItemSpec> target);
}
