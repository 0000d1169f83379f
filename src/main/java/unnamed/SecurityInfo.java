package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Who may use a project: the users it is shared with and the profiles allowed
 * to open it (no profiles named: every profile may).
 */
public class SecurityInfo {

	private final List<String> users;
	private final List<String> profiles;

	public SecurityInfo(List<String> users, List<String> profiles) {
		// The lists are copied, so later changes to the given lists have no effect. A null list
		// throws NullPointerException.
		this.users = new ArrayList<>(users);
		this.profiles = new ArrayList<>(profiles);
	}

	public List<String> getUsers() {
		return Collections.unmodifiableList(users);
	}

	/** Whether the profile may open the project (names compared without case). */
	public boolean allowsProfile(String profile) {
		if (profiles.isEmpty()) {
			return true;
		}
		for (String allowed : profiles) {
			// A null profile matches no named profile, so it is allowed only when the list is
			// empty.
			if (allowed.equalsIgnoreCase(profile)) {
				return true;
			}
		}
		return false;
	}
}
