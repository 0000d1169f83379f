package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** Reads scan project files: a paged binary file whose header names an XML part. */
public class ModelFileIo {
	private ModelFileIo() {
	}

	/** Opens a project file for reading: reads its header. */
	public static DataSource openSource(File file) throws IOException {
		return new DataSource(readInfo(file));
	}

	/** Reads the header of a project file. */
	public static FileInfo readInfo(File file) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] header = new byte[FileInfo.HEADER_LENGTH];
			// The header is read whole at its fixed length; readFully fails on a shorter file.
			in.readFully(header);
			FileInfo info = new FileInfo(ByteBuffer.wrap(header));
			// These checks come before any read: a page must hold more than its checksum, offsets
			// and lengths must not be negative, and the XML part must end inside the file.
			if (info.pageSize <= FileInfo.CHECKSUM_LENGTH || info.xmlOffset < 0 || info.contentLength < 0
					|| info.xmlOffset + info.contentLength > in.length()) {
				throw new IOException(file.toString());
			}
			return info;
		}
	}

	/** Reads the XML part of a project file. */
	public static byte[] open(File file, FileInfo info) throws IOException {
		return read(file, info, info.xmlOffset, (int) info.contentLength);
	}

	/** Reads {@code length} bytes from a physical offset, leaving out the checksums of the pages. */
	static byte[] read(File file, FileInfo info, long physicalStart, int length) throws IOException {
		byte[] bytes = new byte[length];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			int done = 0;
			while (done < length) {
				// The logical position done maps to a physical offset that skips the checksums of
				// earlier pages.
				long at = info.physical(physicalStart, done);
				// Reads up to the current page's checksum. With pages of 4096, a checksum length
				// of 4 and at % 4096 = 4000, at most 92 bytes are read.
				int inPage = (int) Math.min(length - done, info.pageSize - FileInfo.CHECKSUM_LENGTH - at % info.pageSize);
				in.seek(at);
				in.readFully(bytes, done, inPage);
				done += inPage;
			}
		}
		return bytes;
	}

	/** Writes the header's lengths and offsets into the file and the first page's checksum anew. */
	public static void writeInfo(File file, FileInfo info) throws IOException {
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// The first page holds the header and is rewritten whole, so its checksum covers the
			// new values.
			byte[] page = new byte[(int) info.pageSize];
			out.readFully(page);
			ByteBuffer header = ByteBuffer.wrap(page).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			// Header fields sit at fixed offsets 16 to 47, eight little-endian bytes each.
			header.putLong(16, info.fileLength);
			header.putLong(24, info.xmlOffset);
			header.putLong(32, info.contentLength);
			header.putLong(40, info.pageSize);
			java.util.zip.CRC32C crc = new java.util.zip.CRC32C();
			// The checksum covers the page except its last CHECKSUM_LENGTH bytes, where it is then
			// stored.
			crc.update(page, 0, page.length - FileInfo.CHECKSUM_LENGTH);
			ByteBuffer.wrap(page).putInt(page.length - FileInfo.CHECKSUM_LENGTH, (int) crc.getValue());
			out.seek(0);
			out.write(page);
		}
	}

	/** Parses an XML part; null (logged) when it is not well formed. */
	public static Document parse(byte[] xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities, external DTDs and XInclude are turned off, so parsing reads only
			// the given bytes.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			// Callers must handle null for a part that is not well formed.
			return null;
		}
	}
}
