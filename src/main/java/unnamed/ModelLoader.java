package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Reads a tree file: the lines of a list file, whose node lines are "code;parent code;name;x;y;z[;mandatory]". Every
 * node is read under the root; the importer moves each under the node of its parent code.
 */
public class ModelLoader extends ListLoader {

    public ModelLoader(ProgressReporter log) {
        super(log);
    }

    @Override
    protected void readNode(String line, List<SourceNode> path, int number) throws IOException {
        String[] fields = line.split(";");
        if (fields.length < 3) {
            throw new IOException("line " + number + ": code, parent code and name expected");
        }
        SourceNode node = node(fields, 2, number);
        node.setCode(fields[0].trim());
        node.setParentCode(fields[1].trim());
        node.setMandatory(fields.length > 6 && Boolean.parseBoolean(fields[6].trim()));
        root.addChild(node);
    }

    /** Names the document: its root node. */
    public void setDocumentName(String name) {
        root.setName(name);
    }
}
