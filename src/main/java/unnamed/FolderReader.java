package unnamed;

import java.io.IOException;

/**
 * Reads one element record of a binary model file: its type id, name, parent id, position (three floats) and its
 * attributes (a count, then key and value texts).
 */
public final class FolderReader {

    private FolderReader() {
    }

    /** The element the record describes, made in the model; strict: a record with a negative type id is refused. */
    public static Folder read(DataReader reader, MapModel model, String formatId, String formatOption, boolean strict)
            throws IOException {
        // The reads follow the record layout exactly; any change in order misreads every later
        // field.
        int type = reader.readInt();
        // When not strict, a negative type id is kept as it is.
        if (strict && type < 0) {
            throw new IOException("bad element type " + type + " at " + reader.position());
        }
        Folder folder = new Folder(App.getInstance(), model);
        folder.typeId = type;
        folder.setName(reader.readUTF(), false);
        folder.parentId = reader.readLong();
        // Java evaluates arguments left to right, so the floats fill the position in file order.
        folder.setPosition(reader.readFloat(), reader.readFloat(), reader.readFloat(), false);
        // A count of zero or less reads no attributes.
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            // The key is read before the value, again by left-to-right evaluation.
            folder.setAttribute(reader.readUTF(), reader.readUTF(), false);
        }
        return folder;
    }
}
