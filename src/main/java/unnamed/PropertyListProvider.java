/*
 * Supplies a fixed list of three property keys (color, display name and active flag), and reports
 * no item and empty child and reference lists for any ColumnFactory.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PropertyListProvider extends PropertyProviderBase {

    private static AtomicBoolean loaded = new AtomicBoolean(false);

    @Override
    protected List<AttributeKey> getPropertyKeys() {
        // A new list is built on each call, so callers may change it without affecting later
        // results.
        List<AttributeKey> keys = new ArrayList<>();
        keys.add(PropertyKeys.COLOR);
        keys.add(PropertyKeys.DISPLAY_NAME);
        keys.add(PropertyKeys.IS_ACTIVE);
        return keys;
    }

    @Override
    public OptionDef findItem(ColumnFactory item) {
        // Gives null for every input.
        return null;
    }

    @Override
    public List<OptionDef> getChildren(ColumnFactory item) {
        // A fresh empty list is returned each time rather than a shared one.
        return new ArrayList<>();
    }

    @Override
    public List<OptionDef> getReferences(ColumnFactory item) {
        return new ArrayList<>();
    }
}
