package unnamed;

/**
 * The ids of the program's running instances: an instance is known by the id of
 * its process.
 */
public class InstanceRegistry {

	private InstanceRegistry() {
	}

	/** The id of this instance. */
	public static String currentId() {
		return String.valueOf(ProcessHandle.current().pid());
	}

	/** Whether the instance of the id is running. */
	public static boolean isActive(String id) {
		try {
			// A null, non-numeric or padded-but-invalid id, or a pid with no live process, counts
			// as not running.
			return ProcessHandle.of(Long.parseLong(id.trim())).map(ProcessHandle::isAlive).orElse(false);
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}
}
