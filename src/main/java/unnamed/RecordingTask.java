package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * Records the signal of a device into a file: the header, then the device's
 * blocks as they come. While it records it tells the level of each block (in
 * percent of full scale); when a finished recording is written it tells 100.
 */
public class RecordingTask {

	private volatile Document2 device;
	private final Consumer<Float> progress;
	private Thread thread;
	private volatile boolean stopping;

	public RecordingTask(Document2 device, Consumer<Float> progress) {
		this.device = device;
		this.progress = progress;
	}

	public Document2 getDevice() {
		return device;
	}

	/** Records from that device from the next block on. */
	public void setDevice(Document2 device) {
		this.device = device;
	}

	/** Starts recording into the file; false when it records already or the file can't be made. */
	public synchronized boolean start(Path file) {
		// One recording at a time; once its thread has ended, another can start.
		if (thread != null && thread.isAlive())
			return false;
		OutputStream out;
		try {
			out = new BufferedOutputStream(Files.newOutputStream(file));
			// The header is written on the caller's thread, before any block.
			out.write(RecordingDialog.HEADER.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.logger.error("recording into " + file + " fails: " + e.getMessage());
			return false;
		}
		// Reset before the thread starts, so a new recording doesn't stop at once after an earlier
		// finish.
		stopping = false;
		thread = new Thread(() -> record(out), "recording " + file.getFileName());
		thread.start();
		return true;
	}

	private void record(OutputStream out) {
		byte[] block = new byte[2 * RecordingDevice.BLOCK_SAMPLES];
		Document2 source = null;
		RecordingDevice stream = null;
		try (out) {
			try {
				while (!stopping) {
					// The device is read once per block, so a change takes effect at the next
					// block; the old stream is closed first.
					if (source != device) {
						if (stream != null)
							stream.close();
						// Cleared before opening, so a failed open doesn't let finally close the
						// old stream again.
						stream = null;
						source = device;
						stream = RecordingDevice.open(source.getName());
					}
					// Waits for a block. A finish is only seen after the current read returns.
					int length = stream.read(block);
					out.write(block, 0, length);
					progress.accept(level(block, length));
				}
				out.flush();
			} finally {
				if (stream != null)
					stream.close();
			}
		} catch (IOException | InterruptedException e) {
			Log.logger.error("recording from " + (source != null ? source.getName() : null) + " stops: " + e);
			return;
		}
		// 100 is told only after a clean stop; an error returns before it.
		progress.accept(100f);
	}

	/** The peak of the block's 16-bit samples, in percent of full scale (below 100). */
	static float level(byte[] block, int length) {
		int peak = 0;
		for (int i = 0; i + 1 < length; i += 2)
			peak = Math.max(peak, Math.abs((short) ((block[i] & 0xff) | (block[i + 1] << 8))));
		// 32768 / 32767 would pass 100, so the result is held at 99.99 and 100 means only a
		// finished recording.
		return Math.min(99.99f, 100f * peak / Short.MAX_VALUE);
	}

	/** Ends the recording: the file is written out behind, then 100 is told; false when none runs. */
	public synchronized boolean finish() {
		// False when no recording was started or one is already stopping.
		if (thread == null || stopping)
			return false;
		// The recording thread sees this at its next loop check.
		stopping = true;
		return true;
	}
}
