// Stand-in for the recording device's reader: the device is a host this machine lacks. It
// gives, in real time, the samples of a tone (16-bit, 8000 per second, blocks of 20 ms) for
// any device name, as the device would stream its signal.
package unnamed;

/** The stream of a recording device: blocks of 16-bit samples, read at the device's pace. */
public class RecordingDevice {

	static final int RATE = 8000;
	static final int BLOCK_SAMPLES = RATE / 50;
	private static final double AMPLITUDE = 0.5;
	private static final double FREQUENCY = 440;

	private long sample;
	private long next = System.nanoTime();

	/** Opens the stream of the device of that name. */
	public static RecordingDevice open(String name) {
		return new RecordingDevice();
	}

	/** Fills the buffer with the next block (little-endian samples); waits until the device gave it. */
	public int read(byte[] block) throws InterruptedException {
		int samples = Math.min(BLOCK_SAMPLES, block.length / 2);
		for (int i = 0; i < samples; i++, sample++) {
			int value = (int) Math.round(AMPLITUDE * Short.MAX_VALUE * Math.sin(2 * Math.PI * FREQUENCY * sample / RATE));
			block[2 * i] = (byte) value;
			block[2 * i + 1] = (byte) (value >> 8);
		}
		next += samples * 1_000_000_000L / RATE;
		long wait = next - System.nanoTime();
		if (wait > 0)
			Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
		return samples * 2;
	}

	/** Closes the stream; the stand-in holds no handle of a device. */
	public void close() {
	}
}
