package unnamed;

/** A request to bring a CAD file into the program: its export settings and whether its geometry is simplified. */
public class ExportRequest {
	private final ExportSettings settings;
	private final boolean simplifyGeometry;
	private final boolean enabled;
	private final Page target;
	private final AssemblyItem options;

	/**
	 * The order is settings, simplify flag, enabled flag, target page, then parent assembly; the
	 * two booleans are easy to swap.
	 */
	public ExportRequest(ExportSettings settings, boolean simplifyGeometry, boolean enabled, Page target, AssemblyItem options) {
		this.settings = settings;
		this.simplifyGeometry = simplifyGeometry;
		this.enabled = enabled;
		this.target = target;
		this.options = options;
	}

	/** The page the items go to. */
	public Page getTarget() {
		// The page given at construction; it is never replaced.
		return target;
	}

	/** The assembly the items go under (null: the page's layer). */
	public AssemblyItem getOptions() {
		return options;
	}

	public ExportSettings getSettings() {
		return settings;
	}

	public boolean isSimplifyGeometry() {
		return simplifyGeometry;
	}

	/** Whether the brought-in items are enabled. */
	public boolean isEnabled() {
		return enabled;
	}
}
