package unnamed;

import geometry.Span;

/**
 * Parsed form of a specification string, with helpers that build lookup keys
 * for a {@link unnamed.PropertyMap} and test looked-up angles against a range.
 */
public class AngleSpec
{
    public int level, index;
    public String text;
    public String baseName;
    public String displayName;
    public boolean hasMarkerF;
    public boolean hasMarkerD;
    public boolean hasMarkerA;
    public boolean hasMarkerB;
    public boolean hasMarkerC;
    public boolean hasMarkerE;

    private static boolean ready = false;

    /**
     * Construct an {@code AngleSpec} from a raw specification string.
     *
     * @param text raw specification text
     */
    public AngleSpec(String text)
    {
        this.text = text;
        hasMarkerA = this.text.contains(strings[0x0f]);
        hasMarkerB = this.text.contains(strings[0x08]);
        hasMarkerC = this.text.contains(strings[0x1c]);
        level = -1;
        if (this.text.contains(strings[0x09])) level = 1;
        if (this.text.contains(strings[0x05])) level = 2;
        index = extractIndex(this.text);
        hasMarkerD = this.text.contains(strings[0x20]);
        hasMarkerE = this.text.contains(strings[0x11]);
        baseName = normalize(this.text);
        displayName = cleanName(this.text, true, false);
        hasMarkerF = this.text.contains(strings[0x1d]);
    }

    /** The specification of a text (as the constructor). */
    public static AngleSpec of(String text)
    {
        return new AngleSpec(text);
    }

    /**
     * Extract the numeric index embedded in the specification.
     *
     * @param str input string
     * @return parsed integer index or -1 if none present
     */
    public static int extractIndex(String str)
    {
        String indexStr = "";
        int index = -1;
        if (!strings[0x03].isEmpty() && str.contains(strings[0x03])) // a blank marker marks no index
        {
            indexStr = str.split(strings[0x10])[1].split(strings[0x0a])[0];
            index = Integer.parseInt(indexStr);
            indexStr += "";
        }
        return index;
    }

    /**
     * Extract the embedded name part, including its leading marker.
     *
     * @param str input string
     * @return extracted name or empty string if not present
     */
    public static String extractName(String str)
    {
        String name = "";
        if (!strings[0x0b].isEmpty() && str.contains(strings[0x0b])) // a blank marker marks no name
        {
            name = strings[0x0b] + str.split(strings[0x0c])[1].split(strings[0x00])[0];
            name += "";
        }
        return name;
    }

    /**
     * Strip decorations from the specification, optionally keeping the level suffixes and the name part.
     *
     * @param str raw spec string
     * @param keepLevel keep the level suffixes
     * @param keepName keep the embedded name part
     * @return cleaned string
     */
    public static String cleanName(String str, boolean keepLevel, boolean keepName)
    {
        String cleaned = str.replace(strings[0x02], "").replace(strings[0x12], "");
        if (!keepLevel) cleaned = cleaned.replace(strings[0x1f], "").replace(strings[0x01], "");
        if (!keepName) cleaned = cleaned.replace(extractName(str), "");
        return cleaned;
    }

    /**
     * Fully normalize the specification string by stripping all known tokens and the embedded name part.
     *
     * @param str original raw spec string
     * @return normalized base key string
     */
    public static String normalize(String str)
    {
        String normalized = str
            .replace(strings[0x02], "")
            .replace(strings[0x12], "")
            .replace(strings[0x1f], "")
            .replace(strings[0x01], "")
            .replace(strings[0x19], "")
            .replace(strings[0x1b], "")
            .replace(strings[0x15], "")
            .replace(strings[0x04], "")
            .replace(strings[0x21], "");
        return normalized.replace(extractName(str), "");
    }

    /**
     * Construct the lookup key for a full specification.
     *
     * <p>With the ready flag set, level 1 gets only its own suffix; otherwise it also gets the level 2 suffix.</p>
     *
     * @param name base name
     * @param level level (1 or 2, anything else adds no suffix)
     * @param index index or -1 if not used
     * @param markerC selects between the two type suffixes
     * @param markerA use the prefixed form
     * @param markerB use the alternative form
     * @param firstSuffix append the first trailing suffix
     * @param secondSuffix append the second trailing suffix
     * @return key string
     */
    public static String buildKey(String name, int level, int index, boolean markerC, boolean markerA, boolean markerB, boolean firstSuffix, boolean secondSuffix)
    {
        boolean readyFlag = getReady();
        String key = strings[0x13];
        if (strings[0x0d].equals(name))
        {
            key += strings[0x07];
            switch (level)
            {
                case 1:
                    key += strings[0x1f];
                    if (readyFlag) break;
                case 2:
                    key += strings[0x01];
                    break;
            }
            if (index != -1) key += strings[0x0b] + String.valueOf(index) + "";
            return key;
        }

        if (markerB)
        {
            key += strings[0x1a];
            switch (level)
            {
                case 1:
                    key += strings[0x1f];
                    if (readyFlag) break;
                case 2:
                    key += strings[0x01];
                    break;
            }
            if (index != -1) key += strings[0x0b] + String.valueOf(index) + "";
            if (firstSuffix) key += strings[0x02];
            return key;
        }
        if (markerA) key += strings[0x0e];
        key += "" + name;
        if (!markerA)
        {
            if (!name.toLowerCase().contains(strings[0x1e]) && !name.toLowerCase().contains(strings[0x17])) key += markerC ? strings[0x04] : strings[0x14];
        }

        switch (level)
        {
            case 1:
                key += strings[0x1f];
                if (readyFlag) break;
            case 2:
                key += strings[0x01];
                break;
        }
        if (index != -1) key += strings[0x0b] + String.valueOf(index) + "";
        if (firstSuffix) key += strings[0x02];
        if (!markerA) if (secondSuffix) key += strings[0x12];

        return key;
    }

    /**
     * Construct a base lookup key with only the level and index suffixes.
     *
     * @param name base name
     * @param level level
     * @param index index (or -1)
     * @return base key string
     */
    public static String buildBaseKey(String name, int level, int index)
    {
        boolean readyFlag = getReady();
        String base = toKey(name);
        switch (level)
        {
            case 1:
                base += strings[0x1f];
                if (readyFlag) break;
            case 2:
                base += strings[0x01];
                break;
        }
        if (index != -1) base += strings[0x0b] + String.valueOf(index) + "";
        return base;
    }

    /**
     * Convert a logical name to its key prefix; one special name maps to a fixed key.
     *
     * @param name logical name
     * @return key prefix
     */
    public static String toKey(String name)
    {
        return strings[0x18].equalsIgnoreCase(name) ? strings[0x06] : strings[0x16] + strings[0x0e] + "" + name;
    }

    /**
     * Find the first matching value in a property map, first with level and index,
     * then without level, then without level and index.
     *
     * @param props property map instance
     * @param name base name
     * @param level level
     * @param index index (may be -1)
     * @param markerC see {@link #buildKey}
     * @param markerA see {@link #buildKey}
     * @param markerB see {@link #buildKey}
     * @param firstSuffix see {@link #buildKey}
     * @param secondSuffix see {@link #buildKey}
     * @return first matched value object or null if none found
     */
    public static Object lookupValue(PropertyMap props, String name, int level, int index, boolean markerC, boolean markerA, boolean markerB, boolean firstSuffix, boolean secondSuffix)
    {
        String key = buildKey(name, level, index, markerC, markerA, markerB, firstSuffix, secondSuffix);
        if (props.containsKey(key)) return props.get(key);

        key = buildKey(name, -1, index, markerC, markerA, markerB, firstSuffix, secondSuffix);
        if (props.containsKey(key)) return props.get(key);

        key = buildKey(name, -1, -1, markerC, markerA, markerB, firstSuffix, secondSuffix);
        if (props.containsKey(key)) return props.get(key);

        return null;
    }

    /**
     * Lookup using an {@link AngleSpec} instance fields.
     *
     * @param props target property map
     * @param spec parsed specification
     * @return resolved object or null
     */
    public static Object lookupFor(PropertyMap props, AngleSpec spec)
    {
        return lookupValue(props, spec.baseName, spec.level, spec.index, spec.hasMarkerC, spec.hasMarkerA, spec.hasMarkerB, false, false);
    }

    /**
     * Test whether a looked-up angle lies strictly inside a range.
     *
     * <p>For keys accepted by {@link Settings3#hasMarkerC}, the angle shifted down by pi is tested as well.</p>
     *
     * @param props property map containing angle values
     * @param name base name
     * @param level level
     * @param index index
     * @param span range (x, y) to test
     * @return 1 inside, 0 outside, -1 unresolved
     */
    public static int rangeMatch(PropertyMap props, String name, int level, int index, Span span)
    {
        boolean notReady = isNotReady();
        if (props == null || name == null || span == null) return -1;

        Object value = lookupValue(props, name, level, index, false, false, false, false, false);
        if (value == null) return -1;

        double angle = (Double) value;
        if (Settings3.hasMarkerC(buildKey(name, level, index, false, false, false, false, false)))
        {
            double normalized = angle;
            if (normalized < 0)
            {
                normalized += Math.PI;
                if (notReady) normalized -= Math.PI;
            }
            while (normalized > Math.PI) normalized -= Math.PI;

            if (angle > span.x && angle < span.y) return 1;
            if ((angle - Math.PI) > span.x && (angle - Math.PI) < span.y) return 1;
            return 0;
        }

        if (angle > span.x && angle < span.y) return 1;
        return 0;
    }

    public static void setReady(boolean b)
    {
        ready = b;
    }

    public static boolean getReady()
    {
        return ready;
    }

    public static boolean isNotReady()
    {
        return !getReady();
    }

    private static final String[] strings;

    // Decodes the string table: two packed blobs, each part prefixed by its length.
    static {
        String[] decoded = new String[0x22];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        AngleSpec.setReady(true);
        char partLength = '\u0002';
        int position = -1;
        if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        outer:
        while (true) {
            int key = 44;
            position++;
            String part = data.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 22;
                            break;
                        case 1:
                            mask = 61;
                            break;
                        case 2:
                            mask = 20;
                            break;
                        case 3:
                            mask = 25;
                            break;
                        case 4:
                            mask = 76;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 127;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = '\f';
                        position = -1;
                        break;
                }
                key = 16;
                position++;
                part = data.substring(position, position + partLength);
                mode = 0;
            }
        }
        strings = decoded;
    }
}
