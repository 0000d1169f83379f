package benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/** A kernel of the built program, with the arguments it is given and the queue it runs on. */
public class Kernel {

	final CLKernel kernel;
	private final CLCommandQueue queue;

	Kernel(CLKernel kernel, CLCommandQueue queue) {
		this.kernel = kernel;
		this.queue = queue;
	}

	/** The next argument given goes first again. */
	public void resetArgs() {
		// Arguments go by position and putArg fills the next index, so rewind before giving them
		// all again in order.
		kernel.rewind();
	}

	public Kernel addIntArg(int value) {
		kernel.putArg(value);
		return this;
	}

	public Kernel addBufferArg(DeviceBuffer buffer) {
		kernel.putArg(buffer.memory);
		return this;
	}

	/** Local memory of the given number of ints for each work group. */
	public Kernel addLocalArg(int size) {
		// Bytes are size times 4, e.g. 64 ints reserve 256 bytes per group; no data is passed.
		kernel.putNullArg(size * Integer.BYTES);
		return this;
	}

	public void setIntArg(int index, int value) {
		kernel.setArg(index, value);
	}

	public void setBufferArg(int index, DeviceBuffer buffer) {
		kernel.setArg(index, buffer.memory);
	}

	/** Queues a run over the global range; a local size of 0 lets the device choose it. */
	public void enqueue(int offset, int globalSize, int localSize) {
		// Only queued; the manager's finish waits until the run is done.
		queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
	}
}
