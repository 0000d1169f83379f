package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.CRC32C;

/**
 * Writes the XML part of a scan project file anew, in place of the old one (which ends the file): from the part's
 * offset, page by page, each page ending in the CRC-32C checksum of its content; the file ends after the last page.
 * With {@link FileInfo#BACKUP} a copy of the file as it was is kept beside it (".bak").
 */
public class BackupOutputStream extends OutputStream {

    private final RandomAccessFile out;
    private final int payload;
    private final byte[] page;
    private int filled;
    private long position;

    public BackupOutputStream(File file, int writeMode, int writeFlags) throws IOException {
        // Only in-place writing is done; any other mode throws before the file is touched.
        if (writeMode != FileInfo.IN_PLACE) {
            throw new IOException(file + ": write mode " + writeMode);
        }
        FileInfo info = ModelFileIo.readInfo(file);
        // The copy is made before the file is opened for writing, so it holds the old content; an
        // older ".bak" is replaced.
        if ((writeFlags & FileInfo.BACKUP) != 0) {
            Path path = file.toPath();
            Files.copy(path, path.resolveSibling(path.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        }
        // Each page carries payload bytes followed by the checksum; with a 4096-byte page and a
        // 4-byte checksum, that is 4092 bytes.
        payload = (int) info.pageSize - FileInfo.CHECKSUM_LENGTH;
        page = new byte[(int) info.pageSize];
        // Starts at the page that holds the XML offset. With 4096-byte pages and offset 10000,
        // position is 8192 and filled is 1808.
        position = info.xmlOffset - info.xmlOffset % info.pageSize;
        filled = (int) (info.xmlOffset % info.pageSize);
        out = new RandomAccessFile(file, "rw");
        out.seek(position);
        // The bytes of that page before the offset are read back, so the rewritten page keeps
        // them.
        out.readFully(page, 0, filled);
    }

    @Override
    public void write(int b) throws IOException {
        page[filled++] = (byte) b;
        if (filled == payload) {
            writePage();
        }
    }

    private void writePage() throws IOException {
        CRC32C crc = new CRC32C();
        crc.update(page, 0, payload);
        int sum = (int) crc.getValue();
        for (int i = 0; i < FileInfo.CHECKSUM_LENGTH; i++) {
            // The checksum is stored most significant byte first.
            page[payload + i] = (byte) (sum >>> (24 - 8 * i));
        }
        out.seek(position);
        out.write(page);
        position += page.length;
        // Zeroed, so the unused end of the last page is padded with zeros.
        java.util.Arrays.fill(page, (byte) 0);
        filled = 0;
    }

    /** Writes the last page (padded) and ends the file after it. */
    @Override
    public void close() throws IOException {
        try {
            if (filled > 0) {
                writePage();
            }
            // Cuts off whatever the old file held after the last page written.
            out.setLength(position);
        } finally {
            // The file is closed even when the last write fails.
            out.close();
        }
    }
}
