package unnamed;

import geometry.Matrix42;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3f;

/**
 * Reads a list file: UTF-8 lines, "#key=value" header lines, "@key=value" property lines and node lines. A node line
 * is "name;x;y;z" (the position optional), indented by tabs under the node it belongs to; a node with nodes under it
 * is an assembly.
 */
public class ListLoader {

    protected final ProgressReporter log;
    protected PropertyMap options = new PropertyMap();
    protected ProgressReporter listener;
    private final PropertyMap header = new PropertyMap();
    private final PropertyMap properties = new PropertyMap();
    protected SourceNode root;

    public ListLoader(ProgressReporter log) {
        this.log = log;
    }

    public void setOptions(PropertyMap options) {
        this.options = options;
    }

    public void setListener(ProgressReporter listener) {
        this.listener = listener;
    }

    public void load(File file) throws IOException {
        // The whole file is read at once; a byte sequence that is not valid UTF-8 makes this
        // throw.
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        root = new SourceNode();
        root.setName(file.getName());
        // The root shares the loader's property map, so "@" lines read after this still show on
        // the root.
        root.setProperties(properties);
        List<SourceNode> path = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.isBlank()) {
                continue;
            }
            if (line.startsWith("#") || line.startsWith("@")) {
                // Splits at the first "=" only, so a value may itself hold "="; a line with no "="
                // stores an empty value.
                String[] pair = line.substring(1).split("=", 2);
                (line.startsWith("#") ? header : properties).put(pair[0].trim(), pair.length > 1 ? pair[1].trim() : "");
            } else {
                // Line numbers in error messages are one-based.
                readNode(line, path, i + 1);
            }
            if (listener != null) {
                // Percent of lines read, e.g. 3 of 4 lines gives 75; blank lines skip this report,
                // so a blank last line never reports 100.
                listener.setProgress(100 * (i + 1) / lines.size());
            }
        }
    }

    /** Puts the node of the line under the node of the depth above it (the path holds the last node of each depth). */
    protected void readNode(String line, List<SourceNode> path, int number) throws IOException {
        int depth = 0;
        while (depth < line.length() && line.charAt(depth) == '\t') {
            depth++;
        }
        // A line may go at most one tab deeper than the line before, since the path holds one node
        // per depth above it.
        if (depth > path.size()) {
            throw new IOException("line " + number + ": indented below no node");
        }
        SourceNode node = node(line.substring(depth).split(";"), 0, number);
        (depth == 0 ? root : path.get(depth - 1)).addChild(node);
        // Drops the deeper nodes of the previous branch, so the new node becomes the last one at
        // its depth.
        path.subList(depth, path.size()).clear();
        path.add(node);
    }

    /** The node of the fields: the name at the index, then its position where given. */
    protected static SourceNode node(String[] fields, int nameIndex, int number) throws IOException {
        SourceNode node = new SourceNode();
        node.setName(fields[nameIndex].trim());
        node.setProperties(new PropertyMap());
        Matrix42 matrix = new Matrix42();
        matrix.setIdentity();
        // Without all three coordinates the node keeps the identity matrix; fields after the third
        // coordinate are ignored.
        if (fields.length >= nameIndex + 4) {
            try {
                matrix.setTranslation(new Vector3f(Float.parseFloat(fields[nameIndex + 1].trim()),
                        Float.parseFloat(fields[nameIndex + 2].trim()), Float.parseFloat(fields[nameIndex + 3].trim())));
            } catch (NumberFormatException e) {
                // A bad coordinate is reported as an IOException with its line number, like the
                // other format errors.
                throw new IOException("line " + number + ": " + e.getMessage());
            }
        }
        node.setMatrix(matrix);
        return node;
    }

    public PropertyMap getHeader() {
        return header;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public SourceNode getRoot() {
        return root;
    }
}
