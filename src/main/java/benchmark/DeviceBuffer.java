package benchmark;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

/** A buffer on the OpenCL device and its host copy (an int, float or byte buffer). */
public class DeviceBuffer {

	final CLBuffer<?> memory;

	DeviceBuffer(CLBuffer<?> memory) {
		this.memory = memory;
	}

	/** The host copy, written to and read from the device by the manager. */
	public Buffer getBuffer() {
		return memory.getBuffer();
	}

	/** Puts the values at the start of the host copy. */
	public void putInts(int[] values) {
		Buffer buffer = getBuffer();
		// A byte buffer is written through an int view in its own byte order; the view shares its
		// content.
		IntBuffer ints = buffer instanceof ByteBuffer bytes ? bytes.asIntBuffer() : (IntBuffer) buffer;
		// Writes from index 0 whatever position an earlier put left; more values than fit throw
		// BufferOverflowException.
		ints.rewind();
		ints.put(values);
		ints.rewind();
	}

	/** Puts the values at the start of the host copy. */
	public void putFloats(float[] values) {
		Buffer buffer = getBuffer();
		FloatBuffer floats = buffer instanceof ByteBuffer bytes ? bytes.asFloatBuffer() : (FloatBuffer) buffer;
		floats.rewind();
		floats.put(values);
		floats.rewind();
	}
}
