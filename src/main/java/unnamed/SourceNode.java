package unnamed;

import geometry.Matrix42;

/**
 * A node of a list or tree file read for import: an assembly (a node with children) or a leaf, with its transform
 * and, once imported, the assembly and settings it was attached with.
 */
public class SourceNode extends ModelSource {

    /**
     * All of these are null, or false, until set.
     */
    private Matrix42 matrix;
    private AssemblyItem assembly;
    private ExportSettings exportSettings;
    private boolean imported;

    /** A node is an assembly when nodes stand under it. */
    public boolean isAssembly() {
        // Any node without children counts as a leaf.
        return hasChildren();
    }

    public Matrix42 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix42 matrix) {
        this.matrix = matrix;
    }

    public AssemblyItem getAssembly() {
        return assembly;
    }

    public void setAssembly(AssemblyItem assembly) {
        this.assembly = assembly;
    }

    public ExportSettings getExportSettings() {
        return exportSettings;
    }

    public void setExportSettings(ExportSettings exportSettings) {
        this.exportSettings = exportSettings;
    }

    /** Marks the node and the nodes under it as imported. */
    public void setImported(boolean imported) {
        // Only SourceNode children are marked, and the recursion stops at any other kind of child.
        this.imported = imported;
        for (ModelSource child : getChildren()) {
            if (child instanceof SourceNode node) {
                node.setImported(imported);
            }
        }
    }

    public boolean isImported() {
        return imported;
    }
}
