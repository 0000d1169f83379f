/*
 * Streams records out of a binary scan section one at a time. The constructor reads the section
 * header to find the first packet. next takes one value from the front series of every field's
 * queue, reading further packets whenever a queue has run dry. Each data packet adds one series
 * per field, decoded by that field's reader, which is also given the field's previous series.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the records of a scan from its binary section: a section header that points at the data
 * packets, each packet holding one buffer of packed values per field (the ASTM E57 compressed
 * vector layout, little-endian).
 */
public class Sampler {
	private static final int SECTION_HEADER_LENGTH = 32;
	private static final int DATA_PACKET = 1;

	private final File file;
	private final FileInfo info;
	private final Page2 page;
	private final Map<String, Deque<ValueSeries>> pending = new LinkedHashMap<>();
	private final Map<String, ValueSeries> last = new LinkedHashMap<>();
	private long packetOffset;
	/** The number of records read so far. */
	public long readCount;

	public Sampler(File file, Page2 page, FileInfo info) throws IOException {
		this.file = file;
		this.info = info;
		this.page = page;
		ByteBuffer header = ByteBuffer.wrap(ModelFileIo.read(file, info, page.fileOffset, SECTION_HEADER_LENGTH))
				.order(SceneLoader.byteOrder);
		// The first packet's offset is the long at byte 16 of the header.
		this.packetOffset = header.getLong(16);
		for (String field : page.fields.keySet()) {
			pending.put(field, new ArrayDeque<>());
		}
	}

	public boolean hasNext() {
		return readCount < page.count;
	}

	/** The next record. */
	public Sample next() {
		Map<String, Number> values = new LinkedHashMap<>();
		for (Map.Entry<String, Deque<ValueSeries>> field : pending.entrySet()) {
			Deque<ValueSeries> queue = field.getValue();
			// Drops exhausted series and reads packets until this field has a value. Non-data
			// packets add nothing, so reading simply continues.
			while (queue.isEmpty() || !queue.peek().hasNext()) {
				if (!queue.isEmpty()) {
					queue.poll();
				} else {
					readPacket();
				}
			}
			values.put(field.getKey(), queue.peek().next());
		}
		readCount++;
		return new Sample(values);
	}

	/** The next records, at most {@code window} of them. */
	public Batch nextBatch(int window) {
		List<Sample> samples = new ArrayList<>(window);
		while (samples.size() < window && hasNext()) {
			samples.add(next());
		}
		return new Batch(samples);
	}

	private void readPacket() {
		try {
			ByteBuffer start = ByteBuffer.wrap(ModelFileIo.read(file, info, packetOffset, 4)).order(SceneLoader.byteOrder);
			int type = start.get(0) & 0xFF;
			// The stored length is one less than the packet's byte count. For example, 0x00FF
			// gives 256.
			int length = (start.getShort(2) & 0xFFFF) + 1;
			ByteBuffer packet = ByteBuffer.wrap(ModelFileIo.read(file, info, packetOffset, length)).order(SceneLoader.byteOrder);
			// The offset moves past this packet before the type check, so skipped packets still
			// advance it.
			packetOffset = info.physical(packetOffset, length);
			if (type != DATA_PACKET) {
				return;
			}
			int streams = packet.getShort(4) & 0xFFFF;
			// A count at byte 4 is followed by one 2-byte length per stream, and the buffers start
			// after those lengths.
			int position = 6 + 2 * streams;
			int index = 0;
			for (Map.Entry<String, ElementReader> field : page.fields.entrySet()) {
				// Fields beyond the packet's stream count get an empty buffer.
				int bufferLength = index < streams ? packet.getShort(6 + 2 * index) & 0xFFFF : 0;
				ByteBuffer buffer = ByteBuffer.wrap(packet.array(), position, bufferLength).slice().order(SceneLoader.byteOrder);
				ValueSeries series = field.getValue().read(buffer, last.get(field.getKey()));
				last.put(field.getKey(), series);
				pending.get(field.getKey()).add(series);
				position += bufferLength;
				index++;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
