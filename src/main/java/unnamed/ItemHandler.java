package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the options form of a set of options (a column) and describes it. */
public interface ItemHandler {

    /**
     * Each method takes the column whose options it builds or describes.
     */
    JComponent buildComponent(ColumnFactory column);

    OptionDef[] buildItems(ColumnFactory column);

    List<OptionDef> buildChildren(ColumnFactory column);

    OptionDef buildRootGroup(ColumnFactory column);

    OptionDef buildRecordRow(ColumnFactory column);

    String describe(ColumnFactory column);
}
