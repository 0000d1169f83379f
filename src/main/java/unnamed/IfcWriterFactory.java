/*
 * Supplies an IFC writer for the WriterFactory base, set to metres, writing the B-rep
 * representation and not the polygonal one. Organisation and author come from a two-entry string
 * table that the static initialiser fills once by splitting a packed string into segments and
 * passing each through decode.
 */
package unnamed;

import cadex.Base_LengthUnit;
import cadex.Base_UTF16String;
import cadex.Base_Writer;
import cadex.IFC_Writer;
import cadex.IFC_WriterParameters;

public class IfcWriterFactory extends WriterFactory {
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 8;
		int offset = -1;
		// every segment after the first is prefixed with its length
		if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset + segmentLength).toCharArray());
			offset += segmentLength;
			if (offset >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	/**
	 * XORs each char with 12 combined with a key cycling through seven values by index modulo 7;
	 * the do-while touches index 0 first, so the array must not be empty.
	 */
	private static String decode(char[] chars) {
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 36;
					break;
				case 4:
					key = 82;
					break;
				case 5:
					key = 34;
					break;
				default:
					key = 54;
					break;
			}
			chars[index] = (char) (chars[index] ^ (12 ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	@Override
	protected Base_Writer createWriter() throws InstantiationException, IllegalAccessException {
		IFC_Writer writer = new IFC_Writer();
		IFC_WriterParameters writerParameters = writer.Parameters();
		writerParameters.SetLengthUnit(Base_LengthUnit.Base_LU_Meters);
		writerParameters.SetWriteBRepRepresentation(true);
		writerParameters.SetWritePolyRepresentation(false);
		writerParameters.SetOrganization(new Base_UTF16String(strings[1]));
		// Table entry 1 is the organisation and entry 0 the author, so their order in the table
		// matters.
		writerParameters.SetAuthor(new Base_UTF16String(strings[0]));
		return writer;
	}
}
