package benchmark;

/** The OpenCL element types of device buffers, with their size in bytes. */
public enum ClConstants {
	/**
	 * Bytes per element; in the code here only the byte-buffer path multiplies by them.
	 */
	CL_UCHAR(1), CL_INT(Integer.BYTES), CL_FLOAT(Float.BYTES);

	final int size;

	ClConstants(int size) {
		this.size = size;
	}
}
