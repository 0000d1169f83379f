package unnamed;

import java.util.List;

/** Provides the property keys of an element and the form items that belong to a set of options. */
public abstract class PropertyProviderBase {

    protected abstract List<AttributeKey> getPropertyKeys();

    public abstract OptionDef findItem(ColumnFactory item);

    public abstract List<OptionDef> getChildren(ColumnFactory item);

    public abstract List<OptionDef> getReferences(ColumnFactory item);
}
