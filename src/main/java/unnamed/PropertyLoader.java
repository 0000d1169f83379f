package unnamed;

/**
 * Reads the options of a job written as "key=value" or as a bare "key" (a switch, value null),
 * separated by semicolons, commas or white space.
 */
public final class PropertyLoader {

    private PropertyLoader() {
    }

    /** The options of the text; null for no text. */
    public static PropertyMap parse(String text) {
        // A null bag means there was no text.
        PropertyBag bag = OptionParser.parse(text);
        if (bag == null) {
            return null;
        }
        PropertyMap map = new PropertyMap();
        // A key put twice keeps its last value here, at the place where it was first put.
        for (java.util.Map.Entry<Object, Object> e : bag.entrySet()) {
            map.put(e.getKey(), e.getValue());
        }
        return map;
    }
}
