package unnamed;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a binary model file (big-endian, as DataInput) and tells how far it has read. */
public class DataReader extends DataInputStream {

    public DataReader(InputStream in) {
        // The wrapper is what lets position() know how many bytes have been consumed.
        super(new Counting(in));
    }

    /** The count of bytes read so far. */
    public long position() {
        // DataInputStream reads straight through the wrapper, so this is the offset reached within
        // the file.
        return ((Counting) in).count;
    }

    /** Counts the bytes that pass. */
    private static final class Counting extends FilterInputStream {

        private long count;

        Counting(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // The end of the stream (-1) is not counted.
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = super.skip(n);
            // skip may pass over fewer bytes than asked, so only those actually skipped are
            // counted.
            count += skipped;
            return skipped;
        }
    }
}
