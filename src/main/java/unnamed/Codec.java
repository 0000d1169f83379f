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

    /**
     * Writes the header of a model stream: its format, version, flags, entry path, extra value, option, style,
     * session and name, each under its place as the key (the values given as null are left out).
     */
    public static void writeHeader(String format, String version, int flags, String entryPath, Object extra, String option,
            String style, App session, OutputWriter output, String name) {
        Object[] values = {format, version, flags, entryPath, extra, option, style, session, name};
        try {
            int count = 0;
            for (Object value : values) {
                count += value != null ? 1 : 0;
            }
            output.writeInt(count);
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    output.writeUTF(Integer.toString(i));
                    output.writeUTF(String.valueOf(values[i]));
                }
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** The assembly as a model stream: the header (its name and file) and the record of each of its elements. */
    public static byte[] encode(AssemblyItem item, boolean withElements, boolean withAttributes, boolean compressed, String name,
            String path) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        OutputWriter output = new OutputWriter(bytes);
        writeHeader(null, null, 0, path, null, null, null, null, output, name);
        if (withElements) {
            ExportContext context = new ExportContext().setOutput(output).setName(name);
            item.forEachElement(element -> {
                element.setExportContext(context);
                try {
                    element.beginBody();
                    element.endBody();
                } catch (IOException e) {
                    Log.logger.error(Log.stackTrace(e));
                }
            });
        }
        return bytes.toByteArray();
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
