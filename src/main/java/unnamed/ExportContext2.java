package unnamed;

import java.io.File;
import java.util.List;

/**
 * One file of an import: the file, how it is read and inserted (the flags the import dialog sets), the settings and
 * transform its items get, and the report of its reading.
 */
public class ExportContext2 {

    private final AppContext context;
    private final File file;
    /**
     * One report per file. addResults writes into it.
     */
    private final ProgressReporter report = new ProgressReporter();
    private final PropertyMap loaderOptions = new PropertyMap();
    private ExportSettings exportSettings;
    private c.Matrix transform;
    private boolean readOnly;
    private boolean keepExisting;
    private boolean exportGeometry;
    private boolean exportAttributes;
    private boolean exportTransform;
    private boolean silent;
    private boolean createGroup;
    private boolean loadGeometry;
    /**
     * Editable starts true; all the other flags start false until the import dialog sets them.
     */
    private boolean editable = true;
    private boolean runInBackground;
    private boolean autoSave;
    private boolean replace;
    private boolean openFiles;
    private Boolean convertCase;
    private boolean nameCaseDiffers;
    private int triangleCount;
    private int vertexCount;

    public ExportContext2(AppContext context, File file) {
        this.context = context;
        this.file = file;
    }

    public AppContext getAppContext() {
        return context;
    }

    public File getFile() {
        return file;
    }

    /** The type of the file, by its extension: one of the model formats, else the type of no files. */
    public ElementType getExporter() {
        // Formats are tried in their declared order, and the first that accepts the file wins.
        for (ExportFormat format : ExportFormat.values()) {
            if (format.accepts(file)) {
                return format;
            }
        }
        // When no format matches, the type of no files is returned, never null.
        return ElementType.DEFAULT;
    }

    public ProgressReporter getReport() {
        return report;
    }

    /** Adds the errors and warnings of a reading to the report. */
    public void addResults(List<?> errors, List<?> warnings) {
        for (Object error : errors) {
            // Errors are reported at ERROR, warnings only at INFO. String.valueOf lets a null
            // element through as "null".
            report.report(Severity.ERROR, String.valueOf(error));
        }
        for (Object warning : warnings) {
            report.report(Severity.INFO, String.valueOf(warning));
        }
    }

    /** Counts the geometry an importer read. */
    public void addCounts(int triangles, int vertices) {
        // The counts add up over every importer of the file, starting from zero.
        triangleCount += triangles;
        vertexCount += vertices;
    }

    public int getTriangleCount() {
        return triangleCount;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public PropertyMap getLoaderOptions() {
        return loaderOptions;
    }

    public App getApp() {
        // The application instance, not the context this object was made with.
        return App.getInstance();
    }

    /** The model the items go into: that of the settings. */
    public MapModel getMap() {
        // Null until settings are set, and getDocument and getTarget are then null too.
        return exportSettings != null ? exportSettings.getModel() : null;
    }

    public Page getDocument() {
        MapModel map = getMap();
        return map != null ? map.getPage() : null;
    }

    /** The assembly the items go under: the layer of the model's page. */
    public AssemblyItem getTarget() {
        Page page = getDocument();
        return page != null ? page.getLayer() : null;
    }

    /** Items are inserted through the model's page (else only put under their assembly). */
    public boolean isInsertEnabled() {
        // A read-only import, or one without a page, never inserts through the page.
        return !readOnly && getDocument() != null;
    }

    public InsertOptions getInsertOptions() {
        // The first flag is the opposite of silent, as in getDefaultSource.
        return new InsertOptions(!silent, editable, readOnly);
    }

    /** Whether inserted items are selected. */
    public boolean getDefaultSource() {
        return !silent;
    }

    public boolean getSelection() {
        return openFiles;
    }

    public boolean getTemplate() {
        return keepExisting;
    }

    public ExportSettings getExportSettings() {
        return exportSettings;
    }

    public void setExportSettings(ExportSettings exportSettings) {
        this.exportSettings = exportSettings;
    }

    public c.Matrix getTransform() {
        return transform;
    }

    public void setTransform(c.Matrix transform) {
        this.transform = transform;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setKeepExisting(boolean keepExisting) {
        this.keepExisting = keepExisting;
    }

    /**
     * Sets the three export flags together: geometry, attributes, transform, in that order.
     */
    public void setExportOptions(boolean geometry, boolean attributes, boolean transform) {
        this.exportGeometry = geometry;
        this.exportAttributes = attributes;
        this.exportTransform = transform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCreateGroup(boolean createGroup) {
        this.createGroup = createGroup;
    }

    public boolean isCreateGroup() {
        return createGroup;
    }

    public void setLoadGeometry(boolean loadGeometry) {
        this.loadGeometry = loadGeometry;
    }

    public boolean isLoadGeometry() {
        return loadGeometry;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public void setOpenFiles(boolean openFiles) {
        this.openFiles = openFiles;
    }

    /**
     * Boxed, so null is a third value that differs from both true and false.
     */
    public void setConvertCase(Boolean convertCase) {
        this.convertCase = convertCase;
    }

    public void setNameCaseDiffers(boolean nameCaseDiffers) {
        this.nameCaseDiffers = nameCaseDiffers;
    }

    public boolean isNameCaseDiffers() {
        return nameCaseDiffers;
    }
}
