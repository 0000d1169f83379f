package benchmark;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * The manager of the OpenCL devices: the devices of this machine, the one
 * selected, its context and queue, the program built from the kernel sources
 * given, and the buffers and kernels made for a run. The start-up can turn off
 * its updates (the refresh of the device list).
 */
public class DeviceManager {

	/** The largest work group a run uses. */
	private static final int MAX_LOCAL_SIZE = 256;

	/**
	 * Made at class load; every static helper below works on this one instance.
	 */
	private static final DeviceManager instance = new DeviceManager();

	/** On: a benchmark runs only the chosen set and stops a kernel at its first failed run. */
	private static boolean debugMode = true;
	/** On: the build log of each program is logged. */
	private static boolean verbose;

	/**
	 * Volatile, so disableUpdates needs no lock while getDevices reads it under the monitor.
	 */
	private volatile boolean updatesEnabled = true;

	private List<CLDevice> devices;
	private CLDevice selected;
	private CLContext context;
	private CLCommandQueue queue;
	private CLProgram program;
	/**
	 * Kept across builds until clearSources or shutdown, so each build joins every source added so
	 * far.
	 */
	private final List<String> sources = new ArrayList<>();
	private final List<String> options = new ArrayList<>();
	/**
	 * Released together by cleanup; releaseBuffer can take one out earlier.
	 */
	private final List<CLBuffer<?>> buffers = new ArrayList<>();
	private final List<Kernel> kernels = new ArrayList<>();

	public static DeviceManager getInstance() {
		return instance;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	/** Whether OpenCL work can run: a device is selected and its context (and queue) open. */
	public static boolean isEnabled() {
		return instance.getQueue() != null;
	}

	/** Turns off the refresh of the device list. */
	public void disableUpdates() {
		updatesEnabled = false;
	}

	/** The devices of all OpenCL platforms of this machine (listed again while updates are on; the selected one stays). */
	public synchronized List<CLDevice> getDevices() {
		// While updates are on, the platforms are asked again on every call; once off, the last
		// list found is kept.
		if (devices == null || updatesEnabled) {
			List<CLDevice> found = new ArrayList<>();
			try {
				// Matching by ID puts the very object getSelected returns into the list, not a new
				// one for the same device.
				for (CLPlatform platform : CLPlatform.listCLPlatforms())
					for (CLDevice device : platform.listCLDevices())
						found.add(selected != null && selected.ID == device.ID ? selected : device);
			} catch (CLException | UnsatisfiedLinkError e) {
				// A missing native library or platform failure leaves an empty list instead of
				// throwing, so isReady answers false.
				Log.logger.warn("no OpenCL platform: " + e);
			}
			devices = found;
		}
		return devices;
	}

	public synchronized CLDevice getSelected() {
		return selected;
	}

	/** Whether this machine's OpenCL platforms list devices to choose from (none need be open). */
	public synchronized boolean isReady() {
		return !getDevices().isEmpty();
	}

	/** Opens a context on the selected device, else on the fastest one; false when there is none. */
	public synchronized boolean initialize() {
		// An open context wins; a later call does not move to a faster device.
		if (context != null)
			return true;
		CLDevice device = selected;
		if (device == null) {
			// Scores compute units times clock frequency, and the first device keeps a tie. E.g. 8
			// units at 1500 (12000) beats 16 at 700 (11200).
			for (CLDevice candidate : getDevices())
				if (device == null || candidate.getMaxComputeUnits() * candidate.getMaxClockFrequency() > device
						.getMaxComputeUnits() * device.getMaxClockFrequency())
					device = candidate;
		}
		// False with no device at all; open logs a failure and undoes it.
		return device != null && open(device);
	}

	/** Works on the device from now on (the program is built again); false when it can't be opened. */
	public synchronized boolean select(CLDevice device) {
		// Shutdown also drops the sources, includes and macros, so they must be added again before
		// the next build.
		shutdown();
		return open(device);
	}

	private boolean open(CLDevice device) {
		try {
			// A failure here or in the queue creation is caught below, and shutdown releases any
			// context made.
			context = CLContext.create(device);
			selected = device;
			// The context was made for the one device given, so index 0 is that device.
			queue = context.getDevices()[0].createCommandQueue();
			return true;
		} catch (CLException e) {
			Log.logger.error("OpenCL device " + device.getName() + " can't be opened: " + e.getMessage());
			shutdown();
			return false;
		}
	}

	public synchronized CLCommandQueue getQueue() {
		return queue;
	}

	/** The program built last, or null. */
	public synchronized CLProgram getProgram() {
		return program;
	}

	/** Adds the kernel source of the file, or else of the class-path resource, of that name. */
	public synchronized void addSource(String name) {
		try {
			Path file = Path.of(name);
			// A file on disk takes precedence over a class-path resource of the same name.
			if (Files.isRegularFile(file)) {
				sources.add(Files.readString(file));
				return;
			}
			// A blank name counts as missing rather than being looked up on the class path.
			URL resource = name.isBlank() ? null : DeviceManager.class.getClassLoader().getResource(name);
			if (resource == null) {
				Log.logger.error("no kernel source " + name);
				return;
			}
			try (InputStream in = resource.openStream()) {
				// A read failure is logged and the source left out, so a later build goes on
				// without it.
				sources.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException | RuntimeException e) {
			Log.logger.error("kernel source " + name + " can't be read: " + e.getMessage());
		}
	}

	/** Adds a folder where the sources' includes are looked for. */
	public synchronized void addInclude(String folder) {
		options.add("-I " + folder);
	}

	/** Defines a macro for the next build (a nameless one is left out). */
	public synchronized void define(String name, String value) {
		if (!name.isBlank())
			options.add(value.isEmpty() ? "-D " + name : "-D " + name + "=" + value);
	}

	/** Forgets the sources, includes and macros given so far. */
	public synchronized void clearSources() {
		sources.clear();
		options.clear();
	}

	/** Builds the program of the sources given; null (and the build log) when it fails. */
	public synchronized CLProgram buildProgram(String name) {
		if (context == null || sources.isEmpty()) {
			Log.logger.error("program " + name + " has " + (context == null ? "no device" : "no source"));
			return null;
		}
		// Sources are joined with newlines in the order added, so a later one sees what an earlier
		// one defines.
		CLProgram built = context.createProgram(String.join("\n", sources));
		try {
			// Options are joined with spaces, e.g. "-I kernels -D N=4".
			built.build(String.join(" ", options));
		} catch (CLException e) {
			Log.logger.error("program " + name + " does not build: " + built.getBuildLog());
			// The failed program is released and the last good program stays in place.
			built.release();
			return null;
		}
		if (verbose)
			Log.logger.debug(built.getBuildLog());
		// Only a successful build replaces the program; kernels made from the old one stay tracked
		// until cleanup.
		program = built;
		return program;
	}

	/** The kernel of that name in the program built, or null. */
	public synchronized Kernel getKernel(String name) {
		if (program == null)
			return null;
		try {
			// Tracked, so cleanup releases it; it runs on the queue open now.
			Kernel kernel = new Kernel(program.createCLKernel(name), queue);
			kernels.add(kernel);
			return kernel;
		} catch (CLException e) {
			Log.logger.error("no kernel " + name + ": " + e.getMessage());
			return null;
		}
	}

	/** The size of a work group on the device. */
	public synchronized int getLocalSize() {
		// Capped at MAX_LOCAL_SIZE and 1 with no device; e.g. a device limit of 1024 gives 256.
		return selected == null ? 1 : Math.min(selected.getMaxWorkGroupSize(), MAX_LOCAL_SIZE);
	}

	/** The global size for n items: n rounded up to a multiple of both the work group size and {@code multiple}. */
	public int globalSize(int multiple, int n) {
		int local = getLocalSize();
		// The least common multiple, divided first to keep the product small. E.g. local 256,
		// multiple 3: step 768, so n = 1000 becomes 1536. A multiple of 0 makes step 0 and the
		// division throws.
		int step = local / gcd(local, multiple) * multiple;
		// n must stay below Integer.MAX_VALUE - step + 1, or the sum overflows.
		return (n + step - 1) / step * step;
	}

	/** The global size for n items of the kernel: n rounded up to a multiple of the work group size. */
	public int globalSizeFor(Kernel kernel, int n) {
		return globalSize(1, n);
	}

	private static int gcd(int a, int b) {
		// Euclid's rule; gcd(256, 96) = 32.
		return b == 0 ? a : gcd(b, a % b);
	}

	/** A buffer of size items of so many channels of the type (an int, float or byte buffer). */
	public synchronized DeviceBuffer createBuffer(int size, ClConstants type, int channels, CLMemory.Mem flag) {
		// Needs an open context, or the create calls throw. CL_UCHAR and any other type fall to
		// the byte buffer.
		return switch (type) {
		// Int and float lengths count elements, not bytes: size times channels.
		case CL_INT -> track(context.createIntBuffer(size * channels, flag));
		case CL_FLOAT -> createFloatBuffer(size, type, channels, flag);
		default -> createByteBuffer(size, type, channels, flag);
		};
	}

	public synchronized DeviceBuffer createFloatBuffer(int size, ClConstants type, int channels, CLMemory.Mem flag) {
		return track(context.createFloatBuffer(size * channels, flag));
	}

	public synchronized DeviceBuffer createByteBuffer(int size, ClConstants type, int channels, CLMemory.Mem flag) {
		// Length in bytes, e.g. 100 items of 4 CL_UCHAR channels is 400; the int product must not
		// overflow.
		return track(context.createByteBuffer(size * channels * type.size, flag));
	}

	/** A buffer of size structures of so many bytes. */
	public synchronized DeviceBuffer createStructBuffer(int size, int structSize, CLMemory.Mem flag) {
		// E.g. 1000 structures of 16 bytes is 16000 bytes.
		return track(context.createByteBuffer(size * structSize, flag));
	}

	private DeviceBuffer track(CLBuffer<?> buffer) {
		buffers.add(buffer);
		return new DeviceBuffer(buffer);
	}

	public synchronized void writeBuffer(DeviceBuffer buffer, boolean blocking) {
		// Non-blocking leaves the copy queued; the host copy must stay untouched until finish.
		queue.putWriteBuffer(buffer.memory, blocking);
	}

	public synchronized void readBuffer(DeviceBuffer buffer, boolean blocking) {
		queue.putReadBuffer(buffer.memory, blocking);
	}

	public synchronized void releaseBuffer(DeviceBuffer buffer) {
		// Only a buffer still tracked is released, so a second call, or one after cleanup, does
		// nothing.
		if (buffer != null && buffers.remove(buffer.memory))
			buffer.memory.release();
	}

	/** Waits until the queued work is done. */
	public synchronized void finish() {
		queue.finish();
	}

	/** Releases the buffers and kernels of the run; the program stays. */
	public synchronized void cleanup() {
		// Queued work finishes first so nothing still uses the buffers being released.
		if (queue != null)
			queue.finish();
		buffers.forEach(CLBuffer::release);
		buffers.clear();
		kernels.forEach(kernel -> kernel.kernel.release());
		kernels.clear();
	}

	/** Releases everything: the run, the program, the sources and the device's context. */
	public synchronized void shutdown() {
		// Run resources go before the context that owns them.
		if (context != null) {
			cleanup();
			context.release();
		}
		context = null;
		queue = null;
		program = null;
		// A device selected next starts with no sources or options.
		clearSources();
	}

	/** Turns OpenCL work on (opens the device) or off (releases it). */
	public static void setEnabled(boolean value) {
		// The result of initialize is dropped; isEnabled tells whether it worked.
		if (value)
			instance.initialize();
		else
			instance.shutdown();
	}
}
