package unnamed;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Puts the group an importer made into the document: it is named after its file where it has no name, put under the
 * target assembly (else the document's layer) and selected there where asked; where asked to notify, the model of the
 * settings hears it was added (the survey window's tables take its shapes).
 */
public class Processor {

    private final AssemblyItem group;
    private final File source;
    private final ExportFormat format;
    private final boolean select;
    private final Page document;
    private final AssemblyItem target;
    private final boolean notify;
    private final ExportSettings settings;

    public Processor(AssemblyItem group, File source, ExportFormat format, boolean insertEnabled, boolean select,
            boolean notify, boolean openFiles, boolean keepExisting, ExportSettings settings, Object owner,
            Page document, AssemblyItem target, byte[] data, boolean complete, List<ModelSource> nodes,
            List<PropertyMap> items, Object options) {
        this.group = group;
        this.source = source;
        this.format = format;
        this.select = select;
        this.document = document;
        this.target = target;
        this.notify = notify;
        this.settings = settings;
    }

    public void run() {
        if (group == null) {
            return;
        }
        if (StringUtils.isBlank(group.getName()) && source != null) {
            // A blank name takes the file's name without its extension, e.g. survey.dxf gives
            // survey.
            group.setName(FilenameUtils.getBaseName(source.getName()), false);
        }
        // The target takes precedence over the document's layer; with neither, the group is placed
        // nowhere.
        AssemblyItem parent = target != null ? target : document != null ? document.getLayer() : null;
        // A group is never put under itself.
        if (parent != null && parent != group) {
            // When selection is asked for, parent.select is called instead of add, not in addition
            // to it.
            if (select) {
                parent.select(group);
            } else {
                parent.add(group);
            }
        }
        // Notifying needs settings that have events; without them nothing is fired.
        if (notify && settings != null && settings.getEvents() != null) {
            settings.getEvents().fireItem(EventType.ITEM_ADDED, settings, false, group);
        }
        Log.logger.info(format + " " + source + ": " + group.getItems().size());
    }
}
