package unnamed;

import java.net.URL;

/**
 * Loads the program's resources from the class path (see {@link Resources}).
 */
public class ResourceLoader
{
	private ResourceLoader()
	{
	}

	public static URL getResource(String name)
	{
		// Falls back to the blank image, just as Resources.getResource does.
		return Resources.getResource(name);
	}
}
