package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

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
        // Each value's index in this array is its key: format is "0" and name is "8". Reordering
        // changes the file format.
        Object[] values = {format, version, flags, entryPath, extra, option, style, session, name};
        try {
            // The values are counted first because the count is written before the entries.
            int count = 0;
            for (Object value : values) {
                count += value != null ? 1 : 0;
            }
            output.writeInt(count);
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    output.writeUTF(Integer.toString(i));
                    // Every value is written as text; flags is a boxed int and never null, so it
                    // is always written.
                    output.writeUTF(String.valueOf(values[i]));
                }
            }
        } catch (IOException e) {
            // Errors are only logged, which can leave the stream partly written.
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** The assembly as a model stream: the header (its name and file) and the record of each of its elements. */
    public static byte[] encode(AssemblyItem item, boolean withElements, boolean withAttributes, boolean compressed, String name,
            String path) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        OutputWriter output = new OutputWriter(bytes);
        // Only path and name are given besides flags 0, so with both set the count is 3, and 2
        // without a path.
        writeHeader(null, null, 0, path, null, null, null, null, output, name);
        if (withElements) {
            ExportContext context = new ExportContext().setOutput(output).setName(name);
            item.forEachElement(element -> {
                // Every element writes into the same output through the shared context.
                element.setExportContext(context);
                try {
                    // A failing element is logged and the next one is still written.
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
            // A zero or negative count reads no entries.
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                String key = reader.readUTF();
                header.put(key, reader.readUTF());
            }
            return header;
        } catch (IOException e) {
            // Any read error, the end of the file included, is reported and gives null, never a
            // partial header.
            reporter.report(e);
            return null;
        }
    }

    /**
     * Encodes the controller's tree in the binary format: an empty header, a record of each assembly (its number,
     * name and the number of the assembly above it, see {@link AssemblyItem#renumber}), then the count and the
     * element records, telling the progress (percent, element name). Null where it can't be written.
     */
    public static byte[] encode(Controller source, boolean withNodes, boolean single, String home, Path outDir,
            String baseName, FileFilter2 namer, String footer, String name, App app, boolean overwrite,
            BiConsumer<Float, String> progress, boolean verbose, boolean done, boolean last) {
        List<Folder> elements = AssemblyItem.flatten(source);
        List<AssemblyItem> assemblies = new java.util.ArrayList<>();
        // Nodes are written only when asked for and the source is an assembly; otherwise the node
        // count is 0.
        if (withNodes && source instanceof AssemblyItem root) {
            assemblies.add(root);
            // The root comes first, then the assemblies in the order forEach visits them.
            root.forEach(assemblies::add);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // The empty header: a count of 0 entries.
            out.writeInt(0);
            out.writeInt(assemblies.size());
            for (AssemblyItem assembly : assemblies) {
                Map<String, Object> node = new java.util.LinkedHashMap<>();
                node.put("id", (int) assembly.getNumber());
                node.put("name", String.valueOf(assembly.getName()));
                // The root has no parent entry, so its record has two fields instead of three.
                if (assembly.getParent() instanceof AssemblyItem parent) {
                    node.put("parent", (int) parent.getNumber());
                }
                out.writeInt(node.size());
                for (Map.Entry<String, Object> e : node.entrySet()) {
                    out.writeUTF(e.getKey());
                    if (e.getValue() instanceof Integer number) {
                        // Each value is tagged: 'I' followed by a 4-byte int, or 'S' followed by a
                        // UTF text.
                        out.writeByte('I');
                        out.writeInt(number);
                    } else {
                        out.writeByte('S');
                        // writeUTF throws for a text over 65535 encoded bytes, and the whole
                        // encoding then gives null.
                        out.writeUTF((String) e.getValue());
                    }
                }
            }
            // Always true here; it comes before the element count.
            out.writeBoolean(true);
            out.writeInt(elements.size());
            for (int i = 0; i < elements.size(); i++) {
                Folder element = elements.get(i);
                out.writeInt(element.getTypeId());
                out.writeUTF(String.valueOf(element.getName()));
                out.writeLong(element.getParentId());
                // Only the three floats from getBounds are written for each element.
                geometry.Point3 at = element.getBounds();
                out.writeFloat(at.x);
                out.writeFloat(at.y);
                out.writeFloat(at.z);
                out.writeInt(element.getAttributes().size());
                for (Map.Entry<String, String> e : element.getAttributes().entrySet()) {
                    out.writeUTF(e.getKey());
                    out.writeUTF(e.getValue());
                }
                if (progress != null) {
                    // The percent is sent after each element: with 4 elements, 25, 50, 75 and 100.
                    // An empty list never reaches this line, so there is no division by zero.
                    progress.accept(100f * (i + 1) / elements.size(), element.getName());
                }
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            // Any write error gives null instead of a partial array.
            return null;
        }
        return bytes.toByteArray();
    }

    /** Ends the export folder of the controller: its text report beside its files. */
    public static void finish(Controller source, File folder) throws IOException {
        // The report is written beside the exported files, under REPORT_FILE.
        writeReport(source, new File(folder, REPORT_FILE));
    }

    /** Writes the controller's text report (its name, then its groups and points a line each) into the file. */
    static void writeReport(Controller source, File file) throws IOException {
        if (!ReportExporter.writeReport(file, source, null)) {
            // A false from the exporter becomes an IOException that names the file.
            throw new IOException(file + ": no report");
        }
    }

    /** The report an export folder holds. */
    static final String REPORT_FILE = "hierarchy.txt";
}
