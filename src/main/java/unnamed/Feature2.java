package unnamed;

/**
 * Switchable features of the program. Each is off until it is switched on (by
 * the command line, the start-up or, later, the licence edition).
 */
public enum Feature2 {
	COLLISION, DEMOL_EDIT, EVAL, MSCREATOR, MY4D_EXTENDED, RFTAG, SMART_ONLY, TOUCH_SCREEN,
	VolumeObjectCreation, SafeMode, ProtectedProjectReading, ImportAutoload, view3D, DebugMode,
	Sharing2All, POCFeatures, CloudSegmentation, ExportFormat_STEP;

	/**
	 * volatile, so a switch set on one thread is seen by the others at once.
	 */
	private volatile boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether the feature can be used now. */
	public boolean isAvailable() {
		return enabled;
	}

	public String getLabel() {
		return name();
	}

	public String getDescription() {
		return EnumText.label(this);
	}

	/** Whether all the features are on. */
	public static boolean isEnabled(Feature2... features) {
		// Given no features, the result is true.
		for (Feature2 feature : features) {
			if (!feature.isEnabled()) {
				return false;
			}
		}
		return true;
	}

	/** Whether at least one of the features is on. */
	public static boolean isAnyEnabled(Feature2... features) {
		// Given no features, the result is false.
		for (Feature2 feature : features) {
			if (feature.isEnabled()) {
				return true;
			}
		}
		return false;
	}
}
