package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Export helpers for reports and grouped element files.
 *
 * <p>The {@code ReportExporter} can not be instantiated.</p>
 */
public class ReportExporter {

    /** Decoded string table. */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[123];
        int count = unpack("", 3, 27, strings, 0);
        unpack("", 2, 62, strings, count);
        STRINGS = strings;
    }

    private static final Locale locale = Locale.FRENCH;

    /** Default precision for numbers to be exported. */
    private static final int DEFAULT_PRECISION = 5;

    public static final Messages coordinateFormat = new Messages(STRINGS[51]);
    public static final Messages distanceFormat = new Messages(STRINGS[115]);
    public static final Messages elevationFormat = new Messages(STRINGS[25]);
    public static final Messages volumeFormat = new Messages(STRINGS[55]);
    public static final Messages slopeFormat = new Messages(STRINGS[30]);
    public static final Messages heightFormat = new Messages(STRINGS[50]);
    public static final Messages widthFormat = new Messages(STRINGS[59]);
    public static final Messages depthFormat = new Messages(STRINGS[35]);
    public static final Messages angleFormat = new Messages(STRINGS[12]);
    public static final Messages timeFormat = new Messages(STRINGS[77]);
    public static final Messages speedFormat = new Messages(STRINGS[114]);
    public static final Messages weightFormat = new Messages(STRINGS[63]);
    public static final Messages countFormat = new Messages(STRINGS[7]);
    public static final Messages ratioFormat = new Messages(STRINGS[109]);
    public static final Messages percentFormat = new Messages(STRINGS[8]);
    public static final Messages densityFormat = new Messages(STRINGS[105]);
    public static final Messages scaleFormat = new Messages(STRINGS[89]);

    public static final String headerTitle = STRINGS[6];
    public static final String footerTitle = STRINGS[96];
    public static final String sectionTitle = STRINGS[41];
    public static final String summaryTitle = STRINGS[85];
    public static final String reportTitle = STRINGS[106];
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_VALUE = "";
    public static final String EMPTY_LABEL = "";
    public static final String NEWLINE = "\n";
    public static final String xmlRootName = STRINGS[2];
    /** Platform line separator. */
    public static final String LINE_SEPARATOR = System.lineSeparator();
    /** Single tab character. */
    public static final String TAB = "\t";
    public static final String csvHeader = STRINGS[31];

    public static final FileExtension polygonFileNamer = new FileExtension(STRINGS[37]);
    public static final FileExtension pathFileResolver = new FileExtension(STRINGS[61]);
    public static final FileExtension sensorFileNamer = new FileExtension(STRINGS[26]);
    public static final FileExtension profileFileNamer = new FileExtension(STRINGS[69]);
    public static final FileExtension lineFileNamer = new FileExtension(STRINGS[1]);
    public static final FileExtension curveFileNamer = new FileExtension(STRINGS[13]);
    public static final FileExtension markerFileNamer = new FileExtension(STRINGS[24]);
    public static final FileExtension surfaceFileNamer = new FileExtension(STRINGS[20]);
    public static final FileExtension volumeFileNamer = new FileExtension(STRINGS[87]);
    public static final FileExtension drillFileNamer = new FileExtension(STRINGS[103]);
    public static final FileExtension boreFileNamer = new FileExtension(STRINGS[104]);
    public static final FileExtension meshFileNamer = new FileExtension(STRINGS[91]);
    public static final FileExtension gridFileNamer = new FileExtension(STRINGS[66]);
    public static final FileExtension tinFileNamer = new FileExtension(STRINGS[67]);
    public static final FileExtension faceFileNamer = new FileExtension(STRINGS[65]);
    public static final FileExtension vertexFileNamer = new FileExtension(STRINGS[82]);
    public static final FileExtension edgeFileNamer = new FileExtension(STRINGS[18]);
    public static final FileExtension layerFileNamer = new FileExtension(STRINGS[5]);
    public static final FileExtension zoneFileNamer = new FileExtension(STRINGS[94]);
    public static final FileExtension blockFileNamer = new FileExtension(STRINGS[47]);
    public static final FileExtension clipFileNamer = new FileExtension(STRINGS[79]);
    public static final FileExtension slabFileNamer = new FileExtension(STRINGS[80]);
    public static final FileExtension tileFileNamer = new FileExtension(STRINGS[45]);
    public static final FileExtension stripFileNamer = new FileExtension(STRINGS[81]);
    public static final FileExtension cellFileNamer = new FileExtension(STRINGS[98]);
    public static final FileExtension ringFileNamer = new FileExtension(STRINGS[83]);
    public static final FileExtension pileFileNamer = new FileExtension(STRINGS[11]);
    public static final FileExtension coreFileNamer = new FileExtension(STRINGS[112]);
    public static final FileExtension rowFileNamer = new FileExtension(STRINGS[0]);
    public static final FileExtension columnFileNamer = new FileExtension(STRINGS[43]);

    public static final ElementType[] SUPPORTED_TYPES = new ElementType[]{ElementType.DEFAULT};

    private ReportExporter() {
        // no instantiation
    }

    /**
     * Unpacks a run of encoded entries into the string table. Each entry after
     * the first is preceded by a character holding its length.
     */
    private static int unpack(String packed, int firstLength, int seed, String[] target, int count) {
        if (packed.isEmpty()) { java.util.Arrays.fill(target, ""); return count; }
        int length = firstLength;
        int position = 0;
        while (true) {
            target[count++] = decode(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Builds an XML document from the hierarchy of the provided controller and
     * prepares a transformer for it. The document is not written to the file.
     *
     * @param file       destination file
     * @param controller controller whose hierarchy should be exported
     * @param matrix     coordinate transformation
     * @return {@code true} unless building the document or transformer failed
     */
    public static boolean writeXmlTree(File file, Controller controller, geometry.Matrix2 matrix) {
        Checks.guard();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement(STRINGS[113]);
            document.appendChild(root);

            if (controller instanceof AssemblyItem) {
                ((AssemblyItem) controller).forEach(
                        (Consumer<AssemblyItem>) it -> root.appendChild(document.createElement(it.getName().replaceAll(" ", ""))));
            }

            for (Folder folder : AssemblyItem.flatten(controller)) {
                Element element = document.createElement(folder.getGroupName());
                root.appendChild(element);
            }

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(STRINGS[70], STRINGS[117]);
            transformer.setOutputProperty(STRINGS[78], "");
            return true;
        } catch (ParserConfigurationException | TransformerException ex) {
            Log.logger.debug(Log.stackTrace(ex));
            return false;
        }
    }

    /**
     * Resolves the {@link Charset} used by the export readers and writers.
     *
     * @return charset used by export operations
     */
    private static Charset defaultCharset() {
        return Charset.forName(STRINGS[28]);
    }

    /**
     * Creates a {@link BufferedWriter} targeting the given path. The method
     * centralises the charset selection so all exports share the same default.
     *
     * @param target path where the writer will be directed
     * @return buffered writer pointing to the provided path
     * @throws IOException if the writer cannot be created
     */
    public static BufferedWriter newWriter(Path target) throws IOException {
        File file = resolveFile(target);
        Charset charset = defaultCharset();
        return new BufferedWriter(new FileWriter(file, charset));
    }

    private static File resolveFile(Path target) {
        FileExtension resolver = pathFileResolver;
        return resolver.resolve(target, true).toFile();
    }

    /**
     * Creates a {@link BufferedReader} reading the provided file using the
     * default export charset.
     *
     * @param source path of the file to read
     * @return buffered reader for the file content
     * @throws IOException if the file cannot be opened
     */
    public static BufferedReader newReader(Path source) throws IOException {
        File file = resolveFile(source);
        Charset charset = defaultCharset();
        return new BufferedReader(new FileReader(file, charset));
    }

    /**
     * Reads all the lines contained in the provided file using the default
     * export charset.
     *
     * @param source path of the file to read
     * @return ordered list containing each textual line
     * @throws IOException if the file cannot be read
     */
    public static List<String> readLines(Path source) throws IOException {
        return Files.readAllLines(source, defaultCharset());
    }

    /**
     * Writes grouped data to files located inside the specified directory.
     * Each entry in the provided map is persisted using the
     * {@link GroupFileWriter} helper.
     *
     * @param target  directory where grouped files must be created
     * @param folders map of folders grouped by their category name
     * @return {@code true} when all groups were exported successfully
     */
    public static boolean writeGroupedFiles(Path target, Map<String, List<Folder>> folders) {
        Checks.guard();
        for (Map.Entry<String, List<Folder>> entry : folders.entrySet()) {
            String name = entry.getKey();
            List<Folder> groupFolders = entry.getValue();
            Log.logger.info(STRINGS[99], name);
            if (!GroupFileWriter.write(target, name, groupFolders, FileOptions.DEFAULT)) {
                Log.logger.error(STRINGS[71], name);
                return false;
            }
        }
        return true;
    }

    /**
     * Stores a value in the provided map after formatting it with the default
     * locale and precision.
     *
     * @param key    attribute key receiving the value
     * @param value  value to store
     * @param entity map that will receive the formatted entry
     */
    public static void putFormatted(AttributeKey key, Object value, Map<AttributeKey, String> entity) {
        String formatted = formatValue(value, locale, DEFAULT_PRECISION);
        entity.put(key, formatted);
    }

    /**
     * Converts a value into its textual export form. {@link Quantity}
     * instances and {@link Color} values use their dedicated helpers, numbers
     * that are not whole go through {@link NumberFormatter}.
     *
     * @param value     object to be transformed
     * @param locale    locale used when formatting numeric values
     * @param precision number of decimals to retain for floating numbers
     * @return textual representation of the provided value, or {@code null} for {@code null}
     */
    public static String formatValue(Object value, Locale locale, int precision) {
        Checks.guard();
        if (value == null) {
            return null;
        }
        String text;
        if (value instanceof Quantity) {
            Quantity<?> quantity = (Quantity<?>) value;
            text = formatMeasure(quantity, locale, precision);
        } else if (value instanceof Color) {
            Color color = (Color) value;
            text = NumberHelper.hex(color);
        } else if (value instanceof Number) {
            Number number = (Number) value;
            text = NumberHelper.isWhole(number) ? number.toString() :
                    NumberFormatter.format(number, precision, 1, locale);
        } else if (value instanceof ClassRef) {
            ClassRef ref = (ClassRef) value;
            text = ref.toString();
        } else if (value instanceof String) {
            String string = (String) value;
            return string;
        } else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
            return value.toString();
        } else {
            Log.logger.error(STRINGS[34], value);
            text = value.toString();
        }
        return StringUtils.normalize(text);
    }

    private static String formatMeasure(Quantity<?> quantity, Locale locale, int precision) {
        Checks.guard();
        return switch (quantity.getKind()) {
            case VOLUME -> {
                String volume = quantity.as(VolumeUnit.METRE3).format(precision, locale);
                yield volume;
            }
            case SURFACE -> {
                String area = quantity.as(AreaUnit.METRE2).format(precision, locale);
                yield area;
            }
            case TIME -> {
                String time = quantity.as(TimeUnit2.SECONDS).format(precision, locale);
                yield time;
            }
            case ANGLE -> {
                String angle = quantity.as(AngleUnit.RADIAN).format(precision, locale);
                yield angle;
            }
            case LENGTH -> {
                String length = quantity.as(LengthUnit.METRE).format(precision, locale);
                yield length;
            }
            default -> {
                String symbol = quantity.format(precision, locale);
                yield symbol;
            }
        };
    }

    /**
     * Groups the folders of the provided controller by their group name.
     *
     * @param controller controller whose folders are grouped
     * @return map of element groups indexed by their name
     */
    public static Map<String, List<Folder>> groupByName(Controller controller) {
        return groupByName(AssemblyItem.flatten(controller));
    }

    /**
     * Groups elements using their group name entry.
     *
     * @param folders list of elements to be grouped
     * @return map containing folders organised per group
     */
    public static Map<String, List<Folder>> groupByName(List<Folder> folders) {
        Checks.guard();
        Map<String, List<Folder>> map = new HashMap<>();
        if (folders == null) return map;
        for (Folder folder : folders) {
            String groupName = folder.getGroupName();
            List<Folder> group = map.get(groupName);
            if (group == null) {
                group = new ArrayList<>();
                map.put(groupName, group);
            }
            group.add(folder);
        }
        return map;
    }


    /**
     * Writes a textual report of the controlled hierarchy.
     *
     * @param target     destination file receiving the report
     * @param controller controlled hierarchy containing all elements to export
     * @param colors     colours passed on to the controller
     * @param matrix     coordinate transformation applied during the export
     * @return {@code true} when the report could be created
     */
    public static boolean writeReportWithColors(File target, Controller controller,
                                                ArrayList<Color> colors, geometry.Matrix2 matrix) {
        List<String> lines = new ArrayList<>();
        App app = App.current();
        lines.add(STRINGS[73] + app.getName() + STRINGS[84] + app.getVersion() + "");
        Checks.guard();
        lines.add("");

        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[15]);
        lines.add(sdf.format(new Date()));
        lines.add(STRINGS[40]);
        lines.add(STRINGS[32]);
        lines.add(STRINGS[29]);
        lines.add(STRINGS[93]);
        lines.add(STRINGS[49]);
        String controller1 = "" + controller.getName();
        lines.add(controller1);
        controller.appendLines(lines, 0, controller, colors, matrix);
        lines.add(STRINGS[88]);
        lines.add(STRINGS[44]);
        lines.add("");

        String report_content = String.join("\n", lines);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(target))) {
            bw.write(report_content);
            return true;
        } catch (IOException e) {
            Log.logger.error(STRINGS[86] + Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Tells whether the given element type is {@code MSZ} or {@code VSZ}.
     *
     * @param type element type to inspect
     * @return {@code true} when the type is one of both formats
     */
    public static boolean isPrimaryType(ElementType type) {
        if (ExportFormat.MSZ.equals(type)) return true;
        return ExportFormat.VSZ.equals(type);
    }

    /**
     * Tells whether the filter is accepted by {@code MSZ} or {@code VSZ}.
     *
     * @param filter filter describing the file type
     * @return {@code true} when one of both formats accepts the filter
     */
    public static boolean isPrimaryCategory(FileFilter2 filter) {
        if (ExportFormat.MSZ.accepts(filter)) return true;
        return ExportFormat.VSZ.accepts(filter);
    }

    /**
     * Exports a text report with a colour list holding a single {@code null}
     * entry.
     *
     * @param file       destination file receiving the report
     * @param controller controlled hierarchy to describe
     * @param matrix     coordinate transformation applied during the export
     * @return {@code true} when the report could be generated
     */
    public static boolean writeReport(File file, Controller controller, geometry.Matrix2 matrix) {
        List<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return writeReportWithColors(file, controller, (ArrayList<Color>) colors, matrix);
    }

    /**
     * Exports a full report, ignoring its result.
     *
     * @param file        destination path where the report is written
     * @param controller  controlled hierarchy describing all measured elements
     * @param matrix      coordinate transformation applied to displayed values
     * @param visibleOnly option passed on to the controller
     */
    public static void writeReportWithOptions(File file, Controller controller,
                                              geometry.Matrix2 matrix, boolean visibleOnly) {
        writeFullReport(file, controller, matrix, visibleOnly);
    }

    /**
     * Creates a full textual report of the controlled hierarchy and, when
     * faces with at least two vertices are found, a second file listing their
     * segments.
     *
     * @param file        destination file receiving the report
     * @param controller  controlled hierarchy describing all measured elements
     * @param matrix      coordinate transformation applied to displayed values
     * @param visibleOnly option passed on to the controller
     * @return {@code true} when all files could be written
     */
    public static boolean writeFullReport(File file, Controller controller, geometry.Matrix2 matrix,
                                          boolean visibleOnly) {
        Checks.guard();
        SimpleDateFormat fmt = new SimpleDateFormat(STRINGS[53]);
        List<String> lines = new ArrayList<>();
        String projectName = AppConfig.currentLabel();
        AppConfig appConfig = AppConfig.current();
        if (appConfig != null) {
            projectName = appConfig.getProjectName() + "" + appConfig.getRevision();
        }
        lines.add(STRINGS[17]);
        lines.add(STRINGS[42] + App.current().getName());
        lines.add(STRINGS[107]);
        lines.add(STRINGS[16]);
        lines.add(STRINGS[118] + fmt.format(new Date()));
        lines.add(STRINGS[75] + projectName);
        lines.add(STRINGS[121]);
        lines.add(STRINGS[119]);
        String assemblyName = STRINGS[64];
        controller.appendLinesWithOptions(lines, 0, controller, matrix,
                assemblyName, visibleOnly);

        boolean reportWritten = false;
        String faceContent = String.join("\n", lines);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(faceContent);
            reportWritten = true;
        } catch (IOException e) {
            Log.logger.error(STRINGS[3] + Log.stackTrace(e));
        }

        boolean facesWritten = true;
        AssemblyItem controller1 = null;
        List<Face> faces = new ArrayList<>();
        if (controller instanceof Face) {
            Face face = (Face) controller;
            controller1 = face.getAssembly();
            faces.add(face);
        } else if (controller instanceof AssemblyItem) {
            ((AssemblyItem) controller).forEachElement(it -> {
                if (it instanceof Face) faces.add((Face) it);
            });
            controller1 = (AssemblyItem) controller;
        }

        if (!StringUtils.isEmpty(faces) && controller1 != null) {
            String delimiter = "";
            List<String> faceLines = new ArrayList<>();
            faceLines.add(STRINGS[36]);
            faceLines.add(STRINGS[46] + App.current().getName());
            faceLines.add(STRINGS[23]);
            faceLines.add(STRINGS[76]);
            faceLines.add(STRINGS[56] + fmt.format(new Date()));
            faceLines.add(STRINGS[54] + projectName);
            faceLines.add(STRINGS[100]);
            boolean hasLines = false;
            for (Face face : faces) {
                if (face.isSkipped()) {
                    List<? extends Tuple3f> vertices = face.vertices(false);
                    if (!StringUtils.isEmpty(vertices) && vertices.size() >= 2) {
                        hasLines = true;
                        String path = face.getAssembly().getPath().relativeTo(controller1.getPath());
                        String taskName = face.getName().replaceAll(" ", "");
                        String faceHeader = STRINGS[14] + "" + taskName + TAB + STRINGS[111] + delimiter + path
                                + delimiter;
                        String comment = cleanText(face.getComment());
                        if (!StringUtils.isBlank(comment)) {
                            comment = comment.replace(delimiter, "");
                            faceHeader += TAB + STRINGS[90] + delimiter + comment + delimiter;
                        }
                        faceLines.add(faceHeader);
                        // a closed face also gets the segment back to its first vertex
                        int limit = vertices.size() + (face.isClosed() ? 1 : 0);
                        for (int i = 0; i < limit - 1; i++) {
                            geometry.Point2 start = new geometry.Point2(vertices.get(i));
                            geometry.Point2 end = new geometry.Point2(vertices.get((i + 1) % vertices.size()));
                            String line = STRINGS[22] + TAB + STRINGS[27] + formatPoint(start, face.coordinates(),
                                    matrix, null) + TAB + STRINGS[60] + formatPoint(end, face.coordinates(), matrix,
                                    null) + TAB + STRINGS[101] + delimiter
                                    + formatScaled(start.distance(end), matrix) + delimiter;
                            faceLines.add(line);
                        }
                    }
                }
            }

            if (hasLines) {
                String outputName =  FileResolver.basename(file.getAbsolutePath());
                File facePath = new File(outputName + STRINGS[102]);
                String sectionContent = String.join("\n", faceLines);
                try (BufferedWriter bw = new BufferedWriter(new FileWriter(facePath))) {
                    bw.write(sectionContent);
                } catch (IOException e) {
                    Log.logger.error(STRINGS[92] + Log.stackTrace(e));
                    facesWritten = false;
                }
            }
        }
        return reportWritten && facesWritten;
    }

    /**
     * Generates a label for the provided element, optionally prefixed by the
     * hierarchy of the controller.
     *
     * @param label          explicit label extracted from metadata
     * @param number         ordinal used when the label is not available
     * @param controller     hierarchy controller describing the path
     * @param includePrefix  indicates whether to include the hierarchy prefix
     * @return textual representation without spaces
     */
    public static String formatLabel(String label, int number, Controller controller,
                                     boolean includePrefix) {
        String value = (!StringUtils.isBlank(label)) ? label : Folder.defaultLabel(number);
        String formatted = "";
        formatted += StringUtils.trim(value);
        if (includePrefix && controller instanceof AssemblyItem) {
            String prefix = ((AssemblyItem) controller).prefixFor(controller, includePrefix);
            formatted = prefix + formatted;
        }
        return formatted.replaceAll(" ", "");
    }

    /**
     * Removes line breaks and trims the supplied text. The helper is used when
     * attaching comments so each one remains on a single line inside the
     * generated report.
     *
     * @param text text requiring sanitisation
     * @return cleaned text, or an empty string for {@code null}
     */
    public static String cleanText(String text) {
        return text != null ? StringUtils.trim(text.replace(NEWLINE, EMPTY_TEXT)) : EMPTY_TEXT;
    }

    /**
     * Formats a point, scaled by 1000 after applying the transformation
     * matrix.
     *
     * @param point  point whose coordinates must be formatted
     * @param system coordinate system associated with the point
     * @param matrix coordinate transformation applied during the export
     * @param label  optional textual label included in the formatted string
     * @return formatted coordinate string
     */
    public static String formatPoint(geometry.Point2 point, Coordinates system, geometry.Matrix2 matrix,
                                     String label) {
        geometry.Point2 converted = CoordinateConverter.convert(new geometry.Point2(point), matrix);
        Checks.guard();
        float xMm = (float) converted.x * 1000.0f;
        float yMm = (float) converted.y * 1000.0f;
        float zMm = (float) converted.z * 1000.0f;
        String formatted = STRINGS[62] + String.format(Locale.US, STRINGS[21], xMm) + STRINGS[110]
                + STRINGS[52] + String.format(Locale.US, STRINGS[21], yMm) + STRINGS[97]
                + STRINGS[38] + String.format(Locale.US, STRINGS[21], zMm) + STRINGS[108]
                + (!StringUtils.isBlank(label) ? (STRINGS[4] + label) : "");
        if (AppState.flag() != 0) {
            Checks.setGuard(new int[4]);
        }
        return formatted;
    }

    /**
     * Formats a section after combining it with the matrix and the matrix of
     * the coordinate system.
     *
     * @param section section matrix
     * @param matrix  coordinate transformation applied to each value
     * @param system  coordinate system used by the section
     * @return formatted section description
     */
    public static String formatSection(geometry.Matrix42 section, geometry.Matrix2 matrix, Coordinates system) {
        geometry.Matrix2 combined = AngleConverter.combine(new Object[]{matrix, section});
        combined = AngleConverter.multiply(new geometry.Matrix2[]{system.asMatrix(false), combined});
        return CoordinateConverter.describe(new geometry.Matrix42(combined), true, false);
    }

    /**
     * Rounds a value and formats it followed by a suffix.
     *
     * @param value numerical value
     * @return formatted string including the suffix
     */
    public static String formatMetric(double value) {
        double rounded = VectorMath.round(value);
        return String.format(Locale.US, STRINGS[74], rounded) + STRINGS[48];
    }

    /**
     * Formats a value multiplied by the scale of the matrix and by 1000,
     * followed by a suffix.
     *
     * @param value  numerical value prior to scaling
     * @param matrix transformation matrix containing the scaling factor, may be {@code null}
     * @return formatted measurement string
     */
    public static String formatScaled(double value, geometry.Matrix2 matrix) {
        double scale = (matrix != null) ? matrix.getScale() : 1.0;
        double mm = value * scale * 1000.0;
        return String.format(Locale.US, STRINGS[21], mm) + STRINGS[57];
    }

    /**
     * Maps the given text, compared in upper case, to its export value.
     *
     * @param unit textual representation of the unit
     * @return value used in displayed reports
     */
    public static String unitSymbol(String unit) {
        Checks.guard();
        String upper = unit.toUpperCase();
        if (upper.equals(STRINGS[68])) {
            return STRINGS[9];
        }
        if (upper.equals(STRINGS[9])) {
            return STRINGS[72];
        }
        return STRINGS[10];
    }

    /**
     * Writes each group of the map with {@link #writeTextGroup}.
     *
     * @param target  directory receiving the generated files
     * @param folders map of folders grouped by their name
     * @return {@code true} when all groups were written successfully
     */
    public static boolean writeTextGroups(Path target, Map<String, List<Folder>> folders) {
        Checks.guard();
        for (Map.Entry<String, List<Folder>> entry : folders.entrySet()) {
            if (!writeTextGroup(target, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes each group of the map with {@link #writeSecondaryGroup}.
     *
     * @param target  directory receiving the generated files
     * @param folders map of folders grouped by their name
     * @return {@code true} when all groups were exported successfully
     */
    public static boolean writeSecondaryGroups(Path target, Map<String, List<Folder>> folders) {
        Checks.guard();
        for (Map.Entry<String, List<Folder>> entry : folders.entrySet()) {
            if (!writeSecondaryGroup(target, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands the source file and a destination inside it to
     * {@link ProcessRunner} together with the given path.
     *
     * @param source         source file
     * @param converterPath  path passed first to the runner
     * @return {@code true} when the runner returned 0
     */
    public static boolean copyFileTo(File source, Path converterPath) {
        Path pathDest = source.toPath().resolve(STRINGS[116]);
        if (StringUtils.isEmptyPath(converterPath) || !converterPath.toFile().exists()) {
            Log.logger.error(STRINGS[95] + converterPath);
            return false;
        }

        if (!FileResolver.ensureDirectory(pathDest, true)) {
            return false;
        }
        int result = ProcessRunner.run(converterPath.toString(),
                source.toString(), pathDest.toString());
        if (result == 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes the text file of a group when its first element has primary
     * text. Empty groups are skipped.
     *
     * @param target      directory receiving the generated file
     * @param name        logical group name
     * @param geometryElements elements belonging to the group
     * @return {@code false} only when writing the file failed
     */
    public static boolean writeTextGroup(Path target, String name, List<Folder> geometryElements) {
        Checks.guard();
        if (geometryElements.isEmpty()) {
            return true;
        }
        Folder sample = geometryElements.get(0);
        if (!sample.hasPrimaryText()) {
            return true;
        }
        File file = target.resolve(polygonFileNamer.fileName(name, true)).toFile();
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(Prefix.comment.value() + STRINGS[58] + DateFormats.now() + NEWLINE);
            bw.write(Prefix.comment.value() + StringUtils.join(TAB, sample.getTags()) + STRINGS[19]);
            for (Folder struct : geometryElements) {
                struct.writeCsv(bw);
            }
        } catch (IOException e) {
            Log.logger.error(STRINGS[39] + Log.stackTrace(e));
            return false;
        }
        return true;
    }

    /**
     * Writes the secondary text file of a group when its first element has
     * secondary text. Empty groups are skipped.
     *
     * @param target      directory receiving the generated file
     * @param name        logical group name
     * @param geometryElements elements belonging to the group
     * @return {@code false} only when writing the file failed
     */
    public static boolean writeSecondaryGroup(Path target, String name, List<Folder> geometryElements) {
        Checks.guard();
        if (geometryElements.isEmpty()) {
            return true;
        }
        Folder sample = geometryElements.get(0);
        if (!sample.hasSecondaryText()) {
            return true;
        }
        File file = target.resolve(sensorFileNamer.fileName(name, true)).toFile();
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(MessageBundle.header.value() + MessageBundle.header.entry(STRINGS[120], DateFormats.now())
                    + NEWLINE);
            bw.write("\n");
            for (Folder struct : geometryElements) {
                struct.writeText(bw);
            }
        } catch (IOException e) {
            Log.logger.error(STRINGS[33] + Log.stackTrace(e));
            return false;
        }
        return true;
    }

    /**
     * Exports every folder of the hierarchy to a {@link FileSink} on the
     * given file.
     *
     * @param file       file receiving the serialized content
     * @param controller controlled hierarchy describing the assembly to export
     * @param matrix     coordinate transformation applied during the export
     * @return {@code true} when the file was generated successfully
     */
    public static boolean writeRecords(File file, Controller controller, geometry.Matrix2 matrix) {
        Checks.guard();
        try (FileSink sink = new FileSink(file)) {
            List<Folder> folders = AssemblyItem.flatten(controller);
            if (folders != null) {
                for (Folder folder : folders) {
                    folder.exportTo(sink, matrix);
                }
            }
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
        return true;
    }

    /**
     * Delegates to {@link #writeFullReport(File, Controller, geometry.Matrix2, boolean)}.
     *
     * @param file        target report file
     * @param controller  controlled hierarchy describing the assembly to export
     * @param matrix      coordinate transformation applied during the export
     * @param visibleOnly option passed on to the controller
     * @return {@code true} when the report was written successfully
     */
    public static boolean exportFullReport(File file, Controller controller, geometry.Matrix2 matrix,
                                  boolean visibleOnly) {
        return writeFullReport(file, controller, matrix, visibleOnly);
    }

    /**
     * Always rejects the request.
     *
     * @param file       target file
     * @param controller controlled hierarchy describing the assembly to export
     * @param matrix     coordinate transformation applied during the export
     * @return always {@code false}
     */
    public static boolean exportUnsupported(File file, Controller controller, geometry.Matrix2 matrix) {
        return false;
    }

}
