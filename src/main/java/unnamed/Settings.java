package unnamed;

import java.util.HashMap;

/**
 * User settings: the type of each user by name (a {@link UserType} name; users
 * not listed are plain users). Also the text parsers' run-state flag (see
 * {@link Counter}), unset on the normal path.
 */
public class Settings extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	private static String flag;

	public static String getFlag() {
		return flag;
	}

	public String getUserType(String user) {
		// A user missing from the map counts as USER. Stored values are type names, not UserType
		// constants.
		return getOrDefault(user, UserType.USER.name());
	}
}
