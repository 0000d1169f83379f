// Stand-in for cadex.LicenseManager of the CAD data-exchange SDK, which no registry serves. Like a
// licence check that stays in force, it activates no key.
package cadex;

/** Activates the SDK's licence. */
public final class LicenseManager {
	private LicenseManager() {
	}

	/** @return false: no key is activated */
	public static boolean Activate(String key) {
		return false;
	}
}
