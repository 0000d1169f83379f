// Stand-in for the parameters shared by the writers of the CAD data-exchange SDK, which no
// registry serves: what the writer is told to put into its file.
package cadex;

/** Parameters of a writer: the length unit and which representations are written. */
public class Base_WriterParameters {
	Base_LengthUnit lengthUnit = Base_LengthUnit.Base_LU_Meters;
	boolean writeBRep = true;
	boolean writePoly = true;

	public void SetLengthUnit(Base_LengthUnit unit) {
		this.lengthUnit = unit;
	}

	public void SetWriteBRepRepresentation(boolean write) {
		this.writeBRep = write;
	}

	public void SetWritePolyRepresentation(boolean write) {
		this.writePoly = write;
	}

	/** The header lines of the listing. */
	void describe(java.io.PrintWriter out) {
		out.println("unit " + lengthUnit);
		out.println("brep " + writeBRep);
		out.println("poly " + writePoly);
	}
}
