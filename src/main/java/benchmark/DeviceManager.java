package benchmark;

/**
 * The manager of the OpenCL devices. The start-up can turn off its updates (the
 * refresh of the device list).
 */
public class DeviceManager {

	private static final DeviceManager instance = new DeviceManager();

	private volatile boolean updatesEnabled = true;

	public static DeviceManager getInstance() {
		return instance;
	}

	/** Turns off the refresh of the device list. */
	public void disableUpdates() {
		updatesEnabled = false;
	}

	private static volatile boolean enabled = true;

	/** Whether the OpenCL device is used. */
	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
