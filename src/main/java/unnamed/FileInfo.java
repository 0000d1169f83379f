package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The header of a scan project file: the file is cut in pages that end in a 4-byte checksum, and
 * its XML part stands at an offset with a length of its own (the physical header layout of
 * ASTM E57 files).
 */
public class FileInfo {
	/** Length of the header, at the start of the first page. */
	static final int HEADER_LENGTH = 48;
	/** Bytes at the end of each page that hold its checksum. */
	static final int CHECKSUM_LENGTH = 4;

	public long fileLength;
	/** Physical offset of the XML part. */
	public long xmlOffset;
	/** Length of the XML part, less the checksums of its pages. */
	public long contentLength;
	public long pageSize;
	/** How the XML part is written back (IN_PLACE: over the old part, which ends the file), and the writing's
	 * flags (BACKUP: a copy of the file as it was is kept). */
	public int writeMode = IN_PLACE;
	public int writeFlags = BACKUP;
	static final int IN_PLACE = 0;
	static final int BACKUP = 1;

	FileInfo(ByteBuffer header) {
		// This also sets the caller's buffer to little-endian; absolute reads leave its position
		// alone.
		header.order(ByteOrder.LITTLE_ENDIAN);
		// Four longs at offsets 16 to 47; the first 16 bytes are not read.
		fileLength = header.getLong(16);
		xmlOffset = header.getLong(24);
		contentLength = header.getLong(32);
		pageSize = header.getLong(40);
	}

	/** The physical offset of a logical offset counted from a physical start, skipping the checksums. */
	long physical(long physicalStart, long logical) {
		long payload = pageSize - CHECKSUM_LENGTH;
		long page = physicalStart / pageSize;
		long inPage = physicalStart % pageSize + logical;
		// Example: pageSize 1024 (payload 1020), start 1000, logical 50: inPage 1050, so page 0 +
		// 1, offset 30, giving 1054, past the checksum at 1020 to 1023.
		return (page + inPage / payload) * pageSize + inPage % payload;
	}
}
