package unnamed;

/** Measured dimensions and the unit values of each are kept in. */
public enum Dimension2 {
	LENGTH(LengthUnit.METRE), ANGLE(AngleUnit.RADIAN), TIME(TimeUnit2.SECONDS), SURFACE(AreaUnit.METRE2),
	VOLUME(VolumeUnit.METRE3);

	/**
	 * An enum constant whose type differs from one dimension to another.
	 */
	private final Enum<?> unit;

	Dimension2(Enum<?> unit) {
		this.unit = unit;
	}

	public Enum<?> getUnit() {
		return unit;
	}
}
