/*
 * Holds the record of one repository entry, keyed by the path of the exported file, which the
 * constructor fixes. Every other value is filled in afterwards through setters and read back by
 * getters, so it stays null until set. The version label and the display text are derived from
 * those values. The status starts out undefined rather than null.
 */
package unnamed;

import java.nio.file.Path;
import java.util.Date;

/**
 * An entry of the shared document repository: the file an assembly was exported to, who made and owns it, its
 * versions, its note, its validation state and its status against the file.
 */
public class DocumentEntry {

    /**
     * Final and set only by the constructor; getFilePath and toString both dereference it, so a
     * null path makes them throw.
     */
    private final Path path;
    private String name;
    private String description;
    private String assemblyPath;
    private ExportSettings exportSettings;
    private String owner;
    private String createdBy;
    private String modifiedBy;
    private String repository;
    private String initialVersion;
    private String version;
    private String revision;
    private String hash;
    private String note;
    private Date created;
    private Date modified;
    private Date saved;
    private EntryState state;
    /**
     * Starts as UNDEFINED rather than null, unlike state, which stays null until setState is
     * called.
     */
    private EntryStatus status = EntryStatus.UNDEFINED;

    public DocumentEntry(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public String getFilePath() {
        return path.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getAssemblyPath() {
        return assemblyPath;
    }

    public ExportSettings getExportSettings() {
        return exportSettings;
    }

    public void setExportSettings(ExportSettings exportSettings) {
        this.exportSettings = exportSettings;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public void setInitialVersion(String initialVersion) {
        this.initialVersion = initialVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The version the entry was made at and the one it stands at now. */
    public String getVersionLabel() {
        // Initial "1.0" and version "1.2" give "1.0 - 1.2". A null or equal initial version gives
        // the version alone, and String.valueOf turns a null version into "null".
        return initialVersion == null || initialVersion.equals(version) ? String.valueOf(version)
                : initialVersion + " - " + version;
    }

    public String getRevision() {
        return revision;
    }

    public String getHash() {
        return hash;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public void setSaved(Date saved) {
        this.saved = saved;
    }

    public EntryState getState() {
        return state;
    }

    public void setState(EntryState state) {
        this.state = state;
    }

    public EntryStatus getStatus() {
        return status;
    }

    public void setStatus(EntryStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A name given through setName wins; otherwise the last path element is shown, so
        // /data/a/part.step shows as "part.step".
        return name != null ? name : path.getFileName().toString();
    }
}
