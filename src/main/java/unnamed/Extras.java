package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;

/** The report of an import or export: its entries (severity, title, text) in the order they were made. */
public class Extras {

    /** The severity of the statistics of a run (counts, times). */
    public static final Severity STATISTICS = Severity.INFO;

    /** One entry of the report. */
    public record Entry(Severity severity, String title, String text) {
        @Override
        public String toString() {
            // Empty parts are left out: ("", "x") gives "x", and ("T", "x") gives "T x".
            return title.isEmpty() ? text : text.isEmpty() ? title : title + " " + text;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    /** The six channels of a clip's placement (its transform window and sliders). */
    public final Channel x = new Channel();
    public final Channel y = new Channel();
    public final Channel z = new Channel();
    public final Channel rotX = new Channel();
    public final Channel rotY = new Channel();
    public final Channel rotZ = new Channel();

    public synchronized void report(Severity severity, String title, String text) {
        // A null title or text is stored as "" but logged as given.
        entries.add(new Entry(severity, title == null ? "" : title, text == null ? "" : text));
        Log.logger.log(severity.getLevel(), "{} {}", title, text);
    }

    /** An information entry. */
    public void report(String title, String text) {
        report(Severity.INFO, title, text);
    }

    public void report(Severity severity, String text) {
        report(severity, "", text);
    }

    public void report(Severity severity, Messages text) {
        report(severity, "", String.valueOf(text));
    }

    public void reportError(String title, String text) {
        report(Severity.ERROR, title, text);
    }

    /** Writes the entries (severity, title, text of each), then the six channels. */
    public synchronized void write(java.io.DataOutputStream out, String path, boolean selectedOnly,
            java.nio.file.Path basePath) throws java.io.IOException {
        // load expects this layout: a count, then severity name, title and text per entry, then
        // the six channels in x, y, z, rotX, rotY, rotZ order.
        out.writeInt(entries.size());
        for (Entry entry : entries) {
            out.writeUTF(entry.severity().name());
            // writeUTF throws UTFDataFormatException for strings over 65535 encoded bytes.
            out.writeUTF(entry.title());
            out.writeUTF(entry.text());
        }
        for (Channel channel : new Channel[] { x, y, z, rotX, rotY, rotZ }) {
            // A null channel name is written as "" and reads back as "".
            out.writeUTF(channel.name == null ? "" : channel.name);
            out.writeBoolean(channel.enabled);
            out.writeBoolean(channel.secondaryEnabled);
            out.writeFloat(channel.x);
            out.writeFloat(channel.y);
            out.writeFloat(channel.size);
        }
    }

    public void save(java.io.DataOutputStream out, String path, boolean selectedOnly, java.nio.file.Path basePath)
            throws java.io.IOException {
        write(out, path, selectedOnly, basePath);
    }

    /** Reads the entries {@link #write} wrote (after those there are). */
    public synchronized void load(java.io.DataInputStream in, String path) throws java.io.IOException {
        // Entries are appended, so loading twice duplicates them; call clear first for a fresh
        // report.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Arguments are evaluated left to right, so the title is read before the text, as
            // written. An unknown severity name throws IllegalArgumentException.
            entries.add(new Entry(Severity.valueOf(in.readUTF()), in.readUTF(), in.readUTF()));
        }
        for (Channel channel : new Channel[] { x, y, z, rotX, rotY, rotZ }) {
            channel.set(in.readUTF(), in.readBoolean(), in.readBoolean(), in.readFloat(), in.readFloat(), in.readFloat());
        }
    }

    public synchronized void clear() {
        entries.clear();
    }

    /** The entries of the severity's level. */
    public synchronized List<Entry> getEntries(Level level) {
        // The match uses Level identity. The result is an unmodifiable snapshot.
        return entries.stream().filter(e -> e.severity().getLevel() == level).toList();
    }

    /** The entries by severity, each severity's in the order they were made. */
    public synchronized java.util.Map<Severity, List<Entry>> toMap() {
        // The EnumMap keeps severities in declaration order; severities without entries are absent
        // from the map.
        java.util.Map<Severity, List<Entry>> map = new java.util.EnumMap<>(Severity.class);
        for (Entry entry : entries) {
            map.computeIfAbsent(entry.severity(), key -> new ArrayList<>()).add(entry);
        }
        return map;
    }

    /** The report as text, one entry a line. */
    public synchronized String getSummary() {
        StringBuilder text = new StringBuilder();
        for (Entry entry : entries) {
            text.append(entry).append('\n');
        }
        return text.toString();
    }
}
