package unnamed;

/** A request to bring a CAD file into the program: its export settings and whether its geometry is simplified. */
public class ExportRequest {
	private final ExportSettings settings;
	private final boolean simplifyGeometry;
	private final boolean enabled;

	public ExportRequest(ExportSettings settings, boolean simplifyGeometry, boolean enabled) {
		this.settings = settings;
		this.simplifyGeometry = simplifyGeometry;
		this.enabled = enabled;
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
