package unnamed;

import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The program's resources on the class path: images, icons and the names and
 * hints that go with them. An image that is not there is replaced by a blank one.
 */
public class Resources
{
	/** A blank image shipped with the program, the stand-in for an absent one. */
	static final String BLANK_IMAGE = "unnamed/blank.png";
	static final String APP_ICON = "icons/app.png";
	static final String LOGO = "icons/logo.png";
	static final String LOGO_LARGE = "icons/logo-large.png";
	static final String BANNER = "icons/banner.png";
	static final String BANNER_LARGE = "icons/banner-large.png";
	static final String SUPPORT_HINT = "hint.support";
	static final String ADMIN_HINT = "hint.admin";
	static final String LOCK_FILE = "instance.lock";

	/**
	 * The resource of the given name, or null when it is not on the class path.
	 */
	static URL find(String name)
	{
		// Null or blank names are never looked up.
		if (name == null || name.isBlank())
			return null;
		// ClassLoader names carry no leading slash, so "/icons/app.png" becomes "icons/app.png".
		String path = name.startsWith("/") ? name.substring(1) : name;
		// A directory-like name such as "icons/" is refused.
		if (path.isEmpty() || path.endsWith("/"))
			return null;
		return Resources.class.getClassLoader().getResource(path);
	}

	/**
	 * The image resource of the given name, or the blank image when it is absent.
	 */
	public static URL getResource(String name)
	{
		URL url = find(name);
		// The result is null only when the blank image itself is missing.
		return url != null ? url : find(BLANK_IMAGE);
	}

	/** The icon of the group and name, at the size of a tool button. */
	public Icon getIcon(Object group, String name)
	{
		// 16 is the size of a tool button's icon.
		return IconLoader.getIcon(String.valueOf(group), name, 16);
	}

	/** The program's icon. */
	public static URL getIconUrl()
	{
		return getResource(APP_ICON);
	}

	public static URL getImageUrl(String name)
	{
		return getResource(name);
	}

	public static Icon getIcon()
	{
		return new ImageIcon(getResource(APP_ICON));
	}

	public static Icon getLogo(boolean large)
	{
		return new ImageIcon(getResource(large ? LOGO_LARGE : LOGO));
	}

	public static Icon bannerIcon(boolean large)
	{
		return new ImageIcon(getResource(large ? BANNER_LARGE : BANNER));
	}

	/** The hint that tells the user to ask the support. */
	public static Messages getSupportHint()
	{
		return new Messages(SUPPORT_HINT);
	}

	/** The hint that tells the user to ask the administrator. */
	public static Messages getAdminHint()
	{
		return new Messages(ADMIN_HINT);
	}

	/**
	 * The name of the lock file, to be put after a directory name.
	 */
	public static String getLockFileName()
	{
		// Uses the platform separator; for example, "/tmp" plus this gives "/tmp/instance.lock" on
		// Unix.
		return File.separator + LOCK_FILE;
	}
}
