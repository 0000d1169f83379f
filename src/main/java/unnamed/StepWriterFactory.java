/*
 * Supplies a STEP writer for the WriterFactory base, set to metres, writing the B-rep
 * representation and skipping the polygonal one.
 */
package unnamed;

import cadex.Base_LengthUnit;
import cadex.Base_Writer;
import cadex.STEP_Writer;
import cadex.STEP_WriterParameters;

public class StepWriterFactory extends WriterFactory {
	@Override
	protected Base_Writer createWriter() throws InstantiationException, IllegalAccessException {
		STEP_Writer writer = new STEP_Writer();
		STEP_WriterParameters writerParameters = writer.Parameters();
		writerParameters.SetLengthUnit(Base_LengthUnit.Base_LU_Meters);
		writerParameters.SetWriteBRepRepresentation(true);
		writerParameters.SetWritePolyRepresentation(false);
		return writer;
	}
}
