// Stand-in for cadex.Base_LengthUnit of the CAD data-exchange SDK, which no registry serves.
package cadex;

/** The length unit a writer puts into its file. */
public enum Base_LengthUnit {
	Base_LU_Meters
}
