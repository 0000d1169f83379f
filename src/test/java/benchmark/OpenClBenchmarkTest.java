/*
 * Tests the OpenCL benchmark and the device manager on a real device: the table the benchmark
 * prints, building a program from a source file with a defined constant, running kernels on
 * buffers, and builds that give no program. The DeviceManager singleton is shared, so each test
 * initializes it itself and it is shut down after each test.
 */
package benchmark;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jogamp.opencl.CLMemory;

/** Runs on this machine's OpenCL platform (PoCL in CI). */
class OpenClBenchmarkTest {

	/**
	 * SCALE is not declared in this source; each test defines it before building, so fill
	 * multiplies each element by the defined value.
	 */
	private static final String KERNELS = """
			kernel void fill(int w, int h, global const int* src, global int* dest) {
			    int i = get_global_id(0);
			    if (i < w * h) dest[i] = src[i] * SCALE;
			}
			kernel void add(int value, global int* data) {
			    data[get_global_id(0)] += value;
			}
			""";

	/**
	 * JUnit gives each test a fresh temporary folder, where the kernel source files are written.
	 */
	@TempDir
	Path folder;

	private final DeviceManager manager = DeviceManager.getInstance();

	@AfterEach
	void close() {
		manager.shutdown();
	}

	@Test
	void mainPrintsItsTableAndClosesTheDevice() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured so the printed lines can be counted; the finally block
		// restores it even when main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			OpenClBenchmark.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// the blank table names no kernel source, so every kernel's first run fails and ends its runs;
		// the fill set is chosen (ten runs of three kernels): a blank line, the names, ten rows, the
		// rule, the averages, the shares and the closing line
		assertEquals(16, printed.toString().split("\n", -1).length - 1);
		// After main returns, the device manager is disabled.
		assertFalse(DeviceManager.isEnabled());
	}

	@Test
	void fillKernelRunsOnTheProgramBuilt() throws Exception {
		assertTrue(manager.initialize());
		manager.addSource(Files.writeString(folder.resolve("fill.cl"), KERNELS).toString());
		manager.define("SCALE", "3");
		assertNotNull(manager.buildProgram("fill"));
		assertTrue(OpenClBenchmark.runFillKernel("fill") >= 0);
		// A built kernel gives a non-negative result; a name the program lacks gives -3, and the
		// device manager ends up disabled.
		assertEquals(-3, OpenClBenchmark.runFillKernel("none"));
		assertFalse(DeviceManager.isEnabled());
	}

	@Test
	void kernelsComputeOnTheDevice() throws Exception {
		assertTrue(manager.initialize());
		manager.addSource(Files.writeString(folder.resolve("add.cl"), KERNELS).toString());
		manager.define("SCALE", "1");
		manager.buildProgram("add");
		int size = manager.globalSize(32, 100);
		// The global size must be a multiple of the local work size.
		assertEquals(0, size % manager.getLocalSize());
		DeviceBuffer data = manager.createBuffer(size, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
		data.putInts(new int[] {1, 2, 3});
		Kernel add = manager.getKernel("add");
		add.addIntArg(5).addBufferArg(data);
		manager.writeBuffer(data, false);
		add.enqueue(0, size, 0);
		// Only argument 0 changes, from 5 to 10; the buffer argument stays set for the second run.
		add.setIntArg(0, 10);
		add.enqueue(0, size, 0);
		manager.readBuffer(data, true);
		int[] read = new int[4];
		((IntBuffer) data.getBuffer()).get(0, read);
		// Each element gets both additions: 1+5+10=16, 2+5+10=17, 3+5+10=18, and the unset fourth
		// element 0+15=15.
		assertArrayEquals(new int[] {16, 17, 18, 15}, read);
	}

	@Test
	void aProgramWithoutSourceOrThatDoesNotBuildIsNone() throws Exception {
		assertTrue(manager.initialize());
		// No source has been added yet, so there is nothing to build.
		assertNull(manager.buildProgram("empty"));
		manager.addSource(Files.writeString(folder.resolve("bad.cl"), "kernel void broken( {").toString());
		assertNull(manager.buildProgram("bad"));
		// A failed build leaves no kernel to fetch.
		assertNull(manager.getKernel("broken"));
	}
}
