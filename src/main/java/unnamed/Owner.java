package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * The model of a tree table over a content tree: the data columns, then one column per operation, which shows the
 * operation's name on every row.
 */
public class Owner extends DefaultTreeTableModel {

    private final int dataColumns;
    private final List<String> operations;

    public Owner(final Listener root, final String[] columns) {
        this(root, Arrays.asList(columns), List.of());
    }

    public Owner(final Listener root, final List<String> columns, final List<String> operations) {
        // The super constructor needs every column at once, hence the static join: data columns
        // first, then the operations in order.
        super(root, join(columns, operations));
        this.dataColumns = columns.size();
        // Copied, so later changes to the caller's list don't shift the columns. List.copyOf also
        // rejects null names.
        this.operations = List.copyOf(operations);
    }

    private static List<String> join(final List<String> columns, final List<String> operations) {
        final List<String> all = new ArrayList<>(columns);
        all.addAll(operations);
        return all;
    }

    /** The first node below {@code start} (null: the root), itself included, that holds the item; null if none. */
    public Node findNode(final Object item, final Node start) {
        final Node from = start != null ? start : (Node) getRoot();
        // With no root, gives null. Matching uses equals, so a null item matches a node without a
        // user object.
        if (from == null || java.util.Objects.equals(from.getUserObject(), item)) {
            return from;
        }
        // Depth first, children in order: the first match in that order wins.
        for (int i = 0; i < from.getChildCount(); i++) {
            final Node found = findNode(item, (Node) from.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public Object getValueAt(final Object node, final int column) {
        // Operation columns show the operation's name whatever the node. Every other column,
        // out-of-range ones included, goes to the default model.
        if (column >= dataColumns && column < dataColumns + operations.size()) {
            return operations.get(column - dataColumns);
        }
        return super.getValueAt(node, column);
    }
}
