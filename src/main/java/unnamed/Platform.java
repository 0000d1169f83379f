package unnamed;

/**
 * The platform the program runs on.
 */
public class Platform {

	private Platform() {
	}

	/** Whether the JVM is Android's. */
	public static boolean isAndroid() {
		// Dalvik names Android's VM. The vendor test catches Android VMs that report another name,
		// and a missing vendor counts as not Android.
		return "Dalvik".equals(System.getProperty("java.vm.name"))
				|| System.getProperty("java.vendor", "").contains("Android");
	}
}
