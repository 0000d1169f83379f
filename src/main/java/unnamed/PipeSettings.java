package unnamed;

/**
 * The pipe settings that carry a length unit.
 */
public enum PipeSettings {
	PIPE_DIAM;

	private LengthUnit unit = LengthUnit.METRE;

	/** Sets the unit the value is given in ({@code save}: keep it as the user's choice). */
	public void setUnit(LengthUnit unit, boolean save) {
		// The unit belongs to the enum constant, so it is shared by the whole program. Saving
		// writes PIPE_DIAM.unit and then saves the whole config.
		this.unit = unit;
		if (save) {
			AppConfig config = AppConfig.getInstance();
			config.settings.setProperty(name() + ".unit", unit.name());
			config.save();
		}
	}
}
