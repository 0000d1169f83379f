/*
 * Imports a tabular file of records into a map project as rows, and reports progress, errors and a
 * summary through a reporter. execute clears the reporter and calls importFile, which reads the
 * table, rejects empty tables and checks the header row. It then turns each record into a Row with
 * parseRecord, which accepts an 8-field or a 21-field layout. Records with any other field count
 * are added to a text log instead, and parsed rows go to saveRecords, which assigns each one a
 * layer. Every user-facing text comes from a static string table built in the static initializer,
 * so the message fields and header arrays hold only after class initialization.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RecordImporter extends TaskBase {
    private @Nullable MapModel project;
    private @NotNull Extras reporter;
    private StringBuilder log;

    public static String[] requiredHeaders;
    public static String[] headerNames;
    public static final NumberFormat numberFormat;
    private AttributeKey[] columns;
    private @NotNull AttributeKey currentColumn;

    private static String successMessage;
    private static String startMessage;
    private static String logHeader;
    private static String errorTitle;
    private static String errorDetail;
    private static String mismatchMessage;
    private static String exceptionMessage;
    private static String emptyMessage;
    private static String countMessage;
    private static String logTitle;

    private static final String[] strings;

    /**
     * Builds two columns: a file-path column and a log column whose setter is submit. The log
     * column is kept as currentColumn so that submit raises change events against it. When
     * reporter is null, a fresh Extras is used, so reporter is never null afterwards.
     */
    public RecordImporter(@Nullable MapModel project, @Nullable Extras reporter) {
        this.columns = new AttributeKey[]{
            ColumnFactory.create(ColumnType3.PATH,
                strings[34], TaskBase::getFilePath, TaskBase::setFilePath, item -> Availability.ENABLED
            ),
            ColumnFactory.create(ColumnType3.STRING_LOG,
                strings[10], TaskBase::getLogText, RecordImporter::submit, item -> Availability.ENABLED
            )
        };
        this.project = project;
        this.log = new StringBuilder();
        this.currentColumn = this.columns[1];
        this.reporter = reporter != null ? reporter : new Extras();
    }

    public RecordImporter() {
        this(null, null);
    }

    /**
     * Parses each record in order and keeps only non-null rows. A ParseException from any record
     * ends the loop, but rows already added to rowsOut stay there for the caller.
     */
    private void importRows(MapModel project, String[][] rows, List<Row> rowsOut) throws ParseException {
        for (String[] record : rows) {
            Row row = parseRecord(project, record);
            if (row == null) continue;
            rowsOut.add(row);
        }
    }
    /**
     * Looks up the export settings of the workspace's active item once. For each row it turns the
     * path attribute into a layer and then removes the attribute. The structure-modified event
     * fires only once, after every row has been handled, and only when settings exist.
     */
    private void saveRecords(MapModel project, List<Row> rows) {
        AssemblyItem assembly;
        ExportSettings settings = (assembly = project.getWorkspace().getActiveItem()) != null ? assembly.getExportSettings() : null;
        for (Row row : rows) {
            String string = (String) row.getAttribute(strings[0]);

            String[] pathParts = StringUtils.isBlank(string) ? new String[0] : string.split("");
            // With no active item, subSettings stays null, and resolveLayer then returns null, so
            // rows get no layer.
            ExportSettings subSettings = settings != null ? settings.resolve(pathParts, true, true, true, true) : null;
            row.removeAttribute(strings[0], false);
            AssemblyItem layer = resolveLayer(settings, subSettings);
            row.setLayer(layer, (String) null);
        }
        if (settings != null) {
            settings.getEvents().fire(EventType.STRUCTURE_MODIFIED, settings, false, null);
        }
    }

    /**
     * Prefers the assembly of the resolved sub-settings and falls back to the assembly of the
     * top-level settings. It returns null only when there are no settings at all.
     */
    private @Nullable AssemblyItem resolveLayer(@Nullable ExportSettings settings, @Nullable ExportSettings subSettings) {
        if (settings == null) return null;
        return subSettings != null
                ? subSettings.getAssembly()
                : settings.getAssembly();
    }
    /**
     * The field count alone decides the layout, so a row with 8 fields always uses the first
     * mapping, whatever the header said. With project set, coordinates go through project.toPoint,
     * and rows are bound to the app and project. Without a project, a plain Point2 and an unbound
     * Row are used, which is the path the public overload takes.
     */
    private Row parseRecord(MapModel project, String[] fields) throws ParseException {
        // Records come in an 8-column or a 21-column layout
        String taxaString = "";
        String taxaStringKey = "";
        String taxaRank = "";
        StringBuilder description = new StringBuilder();
        String imageId = "";
        String fileExtension = "";
        double latitude = 0;
        double longitude = 0;
        double altitude = 0;

        // 8-field layout: the name key is the last piece of field 0, the taxa string is field 1,
        // latitude, longitude and altitude are fields 2 to 4, then rank, link and description are
        // fields 5 to 7.
        if (fields.length == 8) {
            String[] taxaStrings = fields[0].trim().split("");
            taxaStringKey = taxaStrings[taxaStrings.length - 1];
            taxaString = fields[1].trim();
            latitude = this.parseNumber(fields[2].trim());
            longitude = this.parseNumber(fields[3].trim());
            altitude = this.parseNumber(fields[4].trim());
            taxaRank = fields[5].trim();
            fileExtension = fields[6].trim();
            description.append(fields[7].trim());
        } else if (fields.length == 21) {
            taxaStringKey = fields[0].trim();
            taxaString = fields[2].trim();
            description.append(fields[16].trim());
            fileExtension = fields[17].trim();
            latitude = this.parseNumber(fields[3].trim());
            longitude = this.parseNumber(fields[4].trim());
            altitude = this.parseNumber(fields[5].trim());
            taxaRank = fields[19].trim();
        } else {
            // A record of any other length, such as one with 10 fields, produces no row. It is
            // written to the log, which importFile later reports.
            appendLog(fields);
            return null;
        }

        geometry.Point2 p2;
        Row row;
        if (project != null) {
            p2 = project.toPoint(latitude, longitude, altitude, true);
            row = new Row(App.getInstance(), project);
        } else {
            p2 = new geometry.Point2(latitude, longitude, altitude);
            row = new Row();
        }
        // A single Date instance is shared so that the created and modified times are identical
        // for a new row.
        final Date date = new Date();
        row.setCreated(date);
        row.setModified(date);
        row.setName(taxaStringKey, false);
        row.setLocation(p2, null, false);
        row.setDescription(description.toString(), false, false);
        row.setLink(new ClassRef<URI>(fileExtension, URI.class), false);
        row.setCategory(taxaRank, false, true);
        row.setAttribute(strings[36], taxaString, false);
        return row;
    }

    /**
     * Parses with no project, so the row is not attached to a model and no coordinate conversion
     * is applied.
     */
    public Row parseRecord(String[] fields) throws ParseException {
        return parseRecord(null, fields);
    }

    /**
     * Adds a block to the log made of a header line with the trimmed first field, then a title
     * line and all fields joined with no separator. Only the log is changed; the reporter is not
     * called here.
     */
    private void appendLog(String[] fields) {
        String logId = String.join("", fields);
        StringBuilder msg = new StringBuilder("\n");
        msg.append(Messages.format(logHeader, new Object[0]))
            .append(fields[0].trim())
            .append("\n");
        msg.append(Messages.format(logTitle, new Object[0]))
            .append("\n")
            .append(logId)
            .append("\n");
        log.append(msg);
    }

    /**
     * Hands 0.0 to FileUtils2.parseDouble as the fallback value for the coordinate text.
     */
    private double parseNumber(@Nullable String stringValue) {
        return FileUtils2.parseDouble(stringValue, 0.0);
    }

    @Override
    public boolean submit(String value) {
        // The old log text is read before super.submit replaces it, so the change event can carry
        // both the previous and the new value. It always returns true.
        String oldValue = this.logText;
        super.submit(value);

        fireChanged(currentColumn, oldValue);
        return true;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from reading the table propagate without being
     * declared. The method returns false only for an empty table or bad headers, and true
     * otherwise, even when a parse error cut the import short.
     */
    @SneakyThrows
    private boolean importFile() {
        Path file = getFilePath();
        Table2 table = Table2.read(file);
        reporter.report(Messages.format(startMessage, new Object[0]), file.toString());
        List<Row> rows = new ArrayList<>();
        if (rejectEmpty(table)) return false;
        String[][] data = table.getRows();
        List<String> headers = table.getHeaders();
        if (!checkHeaders(headers, requiredHeaders, headerNames, reporter)) return false;
        try {
            importRows(this.project, data, rows);
        } catch (ParseException e) {
            reporter.report(Messages.format(exceptionMessage, new Object[0]), e.toString());
            e.printStackTrace();
        }
        // Rows are only stored when a project exists, but the count message still reports how many
        // rows were parsed.
        if ((! rows.isEmpty()) && (this.project != null)) saveRecords(this.project, rows);
        reporter.report(Messages.format(countMessage, new Object[0]), Integer.toString(rows.size()));
        // A non-empty log means at least one record was skipped, so the log and a general error
        // notice are both reported.
        if (! StringUtils.isEmpty(log)) {
            reporter.report(Messages.format(successMessage, new Object[0]), log.toString());
            reporter.report(Messages.format(errorTitle, new Object[0]), Messages.format(errorDetail, new Object[0]));
        }
        return true;
    }

    /**
     * Picks the expected header set by the number of headers. Eight headers are checked against
     * requiredHeaders and twenty-one against headerNames. Any other count is reported and returns
     * false.
     */
    public boolean checkHeaders(List<String> headers, String[] requiredHeaders, String[] headerNames, Extras reporter) {
        if (headers.size() == this.requiredHeaders.length) {
            return checkValues(headers, requiredHeaders, reporter);
        } else if (headers.size() == this.headerNames.length) {
            // Builds an array aligned with headerNames. Position i is filled from the file header
            // at position i only when headerNames[i] appears somewhere in the headers; otherwise
            // it stays null.
            String[] fileHeaders = new String[headerNames.length];
            for (int i = 0; i < headerNames.length; i++) {
                if (headers.contains(headerNames[i])) {
                    fileHeaders[i] = headers.get(i);
                }
            }
            return checkValues(Arrays.asList(fileHeaders), headerNames, reporter);
        } else {
            // Table contains neither required nor expected headers.
            reporter.report(Messages.format(errorTitle, new Object[0]), Messages.format(errorDetail, new Object[0]));
            return false;
        }
    }

    /**
     * Compares header and expected name position by position through StringUtils.matches with its
     * flag set to true. Every mismatch is reported, rather than only the first, and the general
     * error notice follows once when any failed.
     */
    private boolean checkValues(List<String> headers, String[] requiredHeaders, Extras reporter) {
        boolean headersValid = true;
        for (int i = 0; i < requiredHeaders.length; i++) {
            if (!StringUtils.matches(headers.get(i), requiredHeaders[i], true)) {
                reporter.report(Messages.format(mismatchMessage, new Object[0]), requiredHeaders[i]);
                headersValid = false;
            }
        }
        if (!headersValid) {
            reporter.report(Messages.format(errorTitle, new Object[0]), Messages.format(errorDetail, new Object[0]));
        }
        return headersValid;
    }

    /**
     * Reports the empty-table error itself, so callers only need to stop when it returns true.
     */
    private boolean rejectEmpty(Table2 table) {
        boolean empty = StringUtils.isEmptyTable(table.getRows());
        if (empty) {
            reporter.report(Messages.format(exceptionMessage, new Object[0]), Messages.format(emptyMessage, new Object[0]));
        }
        return empty;
    }

    @Override
    protected boolean execute() {
        // Clearing first keeps messages from an earlier run out of this run's summary. The result
        // dialog is shown whether or not the import succeeded.
        reporter.clear();
        boolean success = importFile();
        reportResult();
        return success;
    }

    private void reportResult() {
        Messages heading = new Messages(strings[24]);
        Messages content = new Messages(strings[23]);
        App.getInstance().showResult(heading, content, reporter.getSummary());
    }

    @Override
    protected void buildSummary() {
        Path path = this.getFilePath();
        List<Messages> messages = new ArrayList<>();
        if (this.isCancelled()) {
            messages.add(new Messages(strings[21]));
        } else {
            if (!this.hasValidPath()) {
                messages.add(new Messages(strings[30], path));
            } else if (!ReportExporter.pathFileResolver.accepts(path)) {
                messages.add(new Messages(strings[47], path));
            }

            messages.add(new Messages(strings[25]));
        }

        this.submit(messages.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<AttributeKey> getColumns() {
        return Stream.of(this.columns);
    }
    @Override
    public String getTitle() {
        return strings[20];
    }
    @Override
    protected String getHelpText() {
        return strings[16];
    }
    @Override
    protected String getLabel() {
        return strings[15];
    }

    static {
        // The string table is stored as two blocks of length-prefixed, XOR-masked chunks
        String[] decoded = new String[49];
        // Chunks are read in sequence. The first chunk of each block has a fixed length, and each
        // later chunk's length is the character that follows the previous chunk. When a block is
        // used up, the loop switches to the second block with its own starting length and key, and
        // it stops after that block.
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 4;
        int index = -1;
        int key = 59;
        boolean lastBlock = false;
        if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask repeats every seven characters and is combined with the block key, so
                // each character's value depends on its position within the chunk.
                switch (i % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 30;
            index = -1;
            key = 52;
            lastBlock = true;
        }
        // Every message field below is looked up by a fixed index, so a change in the order of the
        // table shifts which text each message shows.
        strings = decoded;
        successMessage = strings[5];
        startMessage = RecordImporter.strings[3];
        logHeader = RecordImporter.strings[28];
        errorTitle = RecordImporter.strings[45];
        errorDetail = RecordImporter.strings[8];
        mismatchMessage = RecordImporter.strings[42];
        exceptionMessage = RecordImporter.strings[41];
        emptyMessage = RecordImporter.strings[11];
        countMessage = RecordImporter.strings[35];
        logTitle = RecordImporter.strings[12];
        // Fixing the US locale keeps number formatting independent of the platform's default
        // locale.
        numberFormat = NumberFormat.getInstance(Locale.US);
        // Eight header entries match the 8-field record layout, and checkHeaders compares them
        // position by position.
        final String[] string = new String[8];
        string[0] = RecordImporter.strings[31];
        string[1] = RecordImporter.strings[38];
        string[2] = "";
        string[3] = "";
        string[4] = "";
        string[5] = RecordImporter.strings[7];
        string[6] = RecordImporter.strings[29];
        string[7] = RecordImporter.strings[39];
        RecordImporter.requiredHeaders = string;
        // Twenty-one names for the 21-field layout, in the column order that checkHeaders expects.
        RecordImporter.headerNames = new String[] { RecordImporter.strings[14], RecordImporter.strings[44], RecordImporter.strings[37], RecordImporter.strings[26], RecordImporter.strings[32], RecordImporter.strings[40], RecordImporter.strings[19], RecordImporter.strings[22], RecordImporter.strings[18], RecordImporter.strings[48], RecordImporter.strings[43], RecordImporter.strings[27], RecordImporter.strings[9], RecordImporter.strings[13], RecordImporter.strings[46], RecordImporter.strings[33], RecordImporter.strings[2], RecordImporter.strings[17], RecordImporter.strings[6], RecordImporter.strings[1], RecordImporter.strings[4] };
    }
}
