package unnamed;

/** The licensed products. */
public enum ProductType {
	/**
	 * getName gives the constant's name, so renaming a constant changes the name used in licences.
	 */
	MYSURVEYAPPLICATION, MYSURVEYPROJECT, MYSURVEYADMIN;

	/** The product's name in licences. */
	public String getName() {
		return name();
	}
}
