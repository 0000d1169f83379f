package unnamed;

import java.io.IOException;

/**
 * The binary model file format: a file begins with its header, a count of entries and as many key and value texts
 * (UTF); the node records and the element records follow (see {@link AssemblyItem#readNodeProperties} and
 * {@link FolderReader}).
 */
public final class Codec {

    private Codec() {
    }

    /** Reads the header; null (and an error on the reporter) where the file ends within it. */
    public static PropertyMap readHeader(DataReader reader, ProgressReporter reporter) {
        try {
            PropertyMap header = new PropertyMap();
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                String key = reader.readUTF();
                header.put(key, reader.readUTF());
            }
            return header;
        } catch (IOException e) {
            reporter.report(e);
            return null;
        }
    }
}
