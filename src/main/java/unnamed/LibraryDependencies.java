package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The library folders a plugin class needs (on platforms where the plugin
 * loader copies their jars first).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LibraryDependencies {
	/**
	 * Read by reflection at run time, hence the RUNTIME retention; one entry per folder.
	 */
	String[] paths();
}
