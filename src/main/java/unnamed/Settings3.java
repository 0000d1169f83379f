/*
 * Holds program-wide settings as mutable static fields. A static initializer sets the built-in
 * defaults. loadSettings then overwrites only the entries present in a PropertyMap, parses several
 * text-encoded tables out of it, and rebuilds the derived bounds. Lookup methods answer from those
 * tables, falling back to defaultValue or defaultRange2 when a name or step is unknown, and
 * formatting helpers turn stored values into rounded text. Three per-type groups of settings maps
 * (cb, cd, cf) are filled lazily while loading and chosen by type name in the dispatch methods
 * near the end. A name index over elementGroups, rebuilt lazily after markIndexDirty, pairs shapes
 * that share a logical name; nothing here synchronizes access to any of this shared state.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static settings read from a {@link PropertyMap}, together with lookups and
 * formatting helpers over the loaded values.
 */
public class Settings3
{

    /**
     * Fixed values that loadSettings cannot change because they are final, unlike the mutable
     * tiltLimit fields below.
     */
    public static final double defaultTiltStepA = 0.03;
    public static final double defaultTiltStepB = 0.01;
    public static final double defaultRadiusC = 0.05;
    public static final double defaultRadiusD = 0.05;
    public static final double unitScaleE = 1.0;
    public static double tiltLimitF;
    public static double tiltLimitG;
    public static double tiltLimitH;
    public static double tiltLimitI;
    public static double tiltLimitJ;
    public static final double unitScaleK = 1.0;
    public static final double halfScaleL = 0.5;
    public static final double maxScaleM = 20.0;
    public static final boolean enabledN = true;
    public static final int defaultCountO = 3;
    public static final double milliScaleP = 1000.0;
    /**
     * One degree in radians; its cosine, about 0.99985, becomes cosOfStepS, and it is also the
     * initial value of angleBF.
     */
    public static final double degreesToRadians = Math.PI / 180.0;
    public static final double defaultRatioR = 0.05;

    /**
     * Final yet assigned in the static initializer, so it holds its value from the moment the
     * class is loaded.
     */
    public static final double cosOfStepS;
    /**
     * Null until the first loadSettings call, which replaces it with a new Bounds2 derived from
     * epsilonBK every time it runs.
     */
    public static Bounds2 defaultRange;

    /**
     * Each keyNN field holds stringTable entry NN, copied in the static initializer; stringTable
     * itself is private, so these fields are the only public route to those entries.
     */
    public static final String key37;
    public static final String key122;
    public static final String key161;
    public static final String key32;
    public static final String key66;
    public static final String key95;
    public static final String key203;
    public static final String key316;
    public static final String key45;
    public static final String key279;
    public static final String key109;
    public static final String key62;
    public static final String key79;
    public static final String key98;
    public static final String key90;
    public static final String key205;
    public static final String key348;
    public static final String key277;
    public static final String key214;
    public static final String key168;
    public static final String key296;
    public static final String key38;
    public static final String key300;
    public static final String key111;
    public static final String key56;
    public static final String key63;
    public static final String key212;
    public static final String key107;
    public static final String key177;
    public static final String key114;
    public static final String key156;
    public static final String key255;
    public static final String key27;
    public static final String key74;
    public static final String key81;
    public static final String key117;
    public static final String key22;
    public static final String key324;
    public static final String key164;
    public static final String key57;
    public static final String key112;
    public static final String key301;
    public static final String key226;
    public static final String key153;
    public static final String key218;
    public static final String key345;
    public static final String key204;
    public static final String key238;
    public static final String key208;
    public static final String key97;
    public static final String key313;
    public static final String key143;
    public static final String key302;
    public static final String key332;
    public static final String key342;
    public static final String key163;
    public static final String key224;
    public static final String key136;
    public static final String key61;
    public static final String key75;
    public static final String key295;
    public static final String key338;
    public static final String key2;
    public static final String key102;
    public static final String key308;
    public static final String key119;
    public static final String key134;

    /**
     * Equals the literal 18 that the get*SampleCount methods return when no count is configured;
     * those methods use the literal rather than this field, so changing one does not change the
     * other.
     */
    public static final int defaultSampleCount = 18;

    /**
     * Hold the absolute cosine of an angle rather than the angle itself: loadSettings converts the
     * configured degrees with Math.abs(Math.cos(...)), so 50 degrees becomes about 0.6428 and 130
     * degrees yields the same value.
     */
    public static double cosTiltA;
    public static double cosTiltB;
    public static double cosTiltC;
    /**
     * Start at 5.0 and 10.0 and are replaced only when their keys appear in the loaded settings.
     */
    public static double limitO;
    public static double limitP;
    public static int sampleLimit;
    /**
     * flagR starts false and keeps its current value as the read default; flagS through flagV
     * start true and are read with a literal true default instead.
     */
    public static boolean flagR;
    public static boolean flagS;
    public static boolean flagT;
    public static boolean flagU;
    public static boolean flagV;
    /**
     * All four levels start at 1, the factors below at 0.65 and the counts at 5.
     */
    public static int levelW;
    public static int levelX;
    public static int levelY;
    public static int levelZ;
    public static double factorA0;
    public static double factorA1;
    public static double factorA2;
    public static double factorA3;
    public static int countA4;
    public static int countA5;
    public static int countA6;
    public static int countA7;
    public static Map<String, List<String>> allowedNamesByKey; // Allowed names per key; null allows everything
    /**
     * Keys are lower-cased names, so getDistanceFor matches regardless of case; the map is cleared
     * and refilled only when the loaded settings contain its table key.
     */
    public static Map<String, Double> valuesByName;
    /**
     * Keyed by lower-cased name like valuesByName; the special fallback name is kept out of this
     * map and goes to defaultRange2 instead.
     */
    public static Map<String, Geometry2.Span> rangesByName;
    public static double minStepBa;
    public static double minStepBb;
    /**
     * Fallback returned by getDistanceFor for unknown or null names and by lookupByDistance when
     * no step table is loaded; 0.02 until a loaded setting replaces it.
     */
    private static double defaultValue;
    /**
     * Fallback span for getNamedRange, starting at (-0.05, 0.05). loadSettings either mutates this
     * object in place or replaces it with another, so a caller holding an earlier result may or
     * may not see later changes.
     */
    private static Geometry2.Span defaultRange2;
    public static double radiusBe;
    public static double stepBf;
    public static double stepBg;
    public static double stepBh;
    public static double stepBi;
    public static double scaleBj;
    public static double scaleBk;
    public static double ratioBl;
    public static double ratioBm;
    public static double scaleBn;
    public static double scaleBo;
    public static double ratioBp;
    public static double scaleBq;
    public static double scaleBr;
    public static double scaleBs;
    public static double ratioBt;
    public static double ratioBu;
    public static double scaleBv;
    public static double scaleBw;
    public static double scaleBx;
    public static double scaleBy;
    public static double scaleBz;
    public static double scaleBA;
    public static double scaleBB;
    public static double scaleBC;
    public static double unitBD;
    /**
     * angleBE, angleBF and angleBI are kept in radians; the settings supply degrees, and
     * formatDegreesE, formatDegreesF and formatTiltI convert back.
     */
    public static double angleBE;
    public static double angleBF;
    public static double radiusBG;
    public static double radiusBH;
    public static double angleBI;
    public static double radiusBJ;
    /**
     * Scales the seven bounds of defaultRange; at the initial 0.001 those bounds are -0.03, -0.01,
     * -0.001, 0, 0.001, 0.01 and 0.03. The scaling happens after every scalar is read, so a newly
     * loaded epsilonBK takes effect in the same call.
     */
    public static double epsilonBK;
    /**
     * Starts at 100 and is not read from the settings by loadSettings.
     */
    public static int maxIterations;

    /**
     * Initial values come from stringTable; loadSettings replaces only primaryLabel, casting
     * whatever the settings hold under its key to String.
     */
    public static String primaryLabel;
    public static String secondaryLabel;
    public static String tertiaryLabel;
    public static String quaternaryLabel;
    public static String quinaryLabel;
    public static String senaryLabel;

    public static int repeatCount;
    public static boolean flagBT;
    public static double thresholdBU;
    public static boolean flagBV;
    public static double limitBW;
    public static double limitBX;
    public static double durationBY;
    /**
     * Read with getInt, while the neighbouring duration and limit fields are read as doubles.
     */
    public static int timeoutSeconds;
    public static double durationB0;
    public static double limitB1;
    public static double limitB2;
    public static int countB3;
    public static int countB4;
    public static int countB5;
    public static int countB6;
    public static double fractionB7;
    public static double fractionB8;

    /**
     * Starts at 100 and is replaced only when its key is present in the loaded settings.
     */
    public static int sampleCount;
    /**
     * Starts as (0, 0.5, 0) from the static initializer; loadSettings builds a new Color from a
     * configured RGB triple.
     */
    public static Color accentColor;

    private static Map<String, BaseShape[]> elementIndex; // Up to two shapes per logical name
    private static boolean indexDirty;           // Marks elementIndex as needing rebuild

    /**
     * Maps a value to a threshold through the parallel lists distanceSteps (ascending) and
     * distanceThresholds. It returns the threshold of the first step not below the value, or the
     * last threshold when the value exceeds every step. With steps [1.0, 5.0] and thresholds
     * [0.02, 0.05], a value of 3.0 passes 1.0 and stops at 5.0, returning 0.05; 0.5 returns 0.02;
     * 10.0 falls through to 0.05. The two lists must stay the same length, which loadSettings
     * maintains.
     */
    public static double lookupByDistance(double value)
    {
        boolean ready = AngleSpec.getReady();

        if (distanceThresholds.isEmpty())
        {
            return defaultValue; // no steps loaded: the default, as for an unknown name
        }
        // Tracks the position in distanceSteps so the threshold at the same position can be read.
        int index = 0;
        Iterator<Double> itd = distanceSteps.iterator();
        if (!ready || itd.hasNext())
        {
            do
            {
                // First step not below the value selects the bucket
                if (value <= itd.next())
                {
                    return distanceThresholds.get(index).doubleValue();
                }
                index++;
            }
            while (itd.hasNext());
        }

        // Value larger than all steps
        return distanceThresholds.get(distanceThresholds.size() - 1).doubleValue();
    }

    /**
     * Turns the looked-up threshold into a span centred on zero; with the example table above, a
     * value of 3.0 gives (-0.05, 0.05).
     */
    public static Geometry2.Span symmetricRangeFor(double value)
    {
        double span = lookupByDistance(value);
        return new Geometry2.Span(-span, span);
    }

    /**
     * Removes every occurrence of both marker entries, one after the other; label must not be
     * null, because replace is called on it directly.
     */
    public static String stripMarkers(String label)
    {
        String key = stringTable[335];
        String swap = stringTable[159];
        return label.replace(key, "").replace(swap, "");
    }

    /**
     * Each hasMarker method tests, case-sensitively, whether the label contains one fixed table
     * entry anywhere; a null label throws NullPointerException.
     */
    public static boolean hasMarkerB(String label)
    {
        String key = stringTable[162];
        return label.contains(key);
    }

    public static boolean hasMarkerC(String label)
    {
        String key = stringTable[199];
        return label.contains(key);
    }

    public static boolean hasMarkerD(String label)
    {
        String key = stringTable[99];
        return label.contains(key);
    }

    public static boolean hasMarkerE(String label)
    {
        String key = stringTable[72];
        return label.contains(key);
    }

    public static boolean hasMarkerF(String label)
    {
        String key = stringTable[129];
        return label.contains(key);
    }

    public static boolean hasMarkerG(String label)
    {
        String key = stringTable[78];
        return label.contains(key);
    }

    public static boolean hasMarkerH(String label)
    {
        String key = stringTable[30];
        return label.contains(key);
    }

    public static boolean hasMarkerI(String label)
    {
        String key = stringTable[83];
        return label.contains(key);
    }

    /**
     * Decides whether name passes the filter configured for key. With no filter map at all, every
     * name passes. Once a map exists, a key without an entry or with an empty list rejects every
     * name; otherwise the name must equal one list entry ignoring case, so Box matches box.
     */
    private static boolean isAllowedFor(String key, String name)
    {
        boolean ready = AngleSpec.getReady();

        // Allow all when no filters configured
        if (allowedNamesByKey == null)
        {
            return true;
        }

        // Missing list means no allowed values
        List<String> names = allowedNamesByKey.get(key);
        if (StringUtils.isEmpty(names))
        {
            return false;
        }

        Iterator it = names.iterator();
        if (!ready || it.hasNext())
        {
            do
            {
                // Accept case-insensitive match
                if (((String)it.next()).equalsIgnoreCase(name))
                {
                    return true;
                }
            }
            while (it.hasNext());
        }

        // No match found
        return false;
    }

    /**
     * Applies the key's filter to the shape's type name; the null check keeps getTypeName from
     * being called on a missing shape.
     */
    public static boolean isAllowedForElement(String key, BaseShape file)
    {
        // Null shape cannot be allowed
        if (file == null)
        {
            return false;
        }
        return isAllowedFor(key, file.getTypeName());
    }

    /**
     * Reverse of isAllowedFor: collects every key whose allowed-name list contains name. Unlike
     * isAllowedFor, the match here is exact and case-sensitive, so box does not find a list
     * holding Box. Returns null when no filter map is loaded, and an empty list when the map
     * exists but no key matches.
     */
    public static List<String> getKeysForValue(String name)
    {
        boolean notReady = AngleSpec.isNotReady();

        // Null means no filters configured
        if (allowedNamesByKey == null)
        {
            return null;
        }

        // Collect the keys whose list contains this name
        List<String> succeededKeys = new ArrayList<String>();
        // Iteration follows the HashMap, so the order of the returned keys is not defined.
        Iterator<Map.Entry<String, List<String>>> en = allowedNamesByKey.entrySet().iterator();
        if (notReady || en.hasNext())
        {
            do
            {
                Map.Entry<String, List<String>> entry = en.next();
                String key = entry.getKey();
                List<String> names = entry.getValue();
                if (!StringUtils.isEmpty(names) || notReady)
                {
                    if (names.contains(name))
                    {
                        succeededKeys.add(key);
                    }
                }
            }
            while (en.hasNext());
        }

        return succeededKeys;
    }

    /**
     * Call this whenever elementGroups or the naming properties of its shapes change; findSibling
     * rebuilds the index only while this flag is set.
     */
    public static void markIndexDirty()
    {
        // Force a rebuild of the shape name index
        indexDirty = true;
    }
    /**
     * Rebuilds elementIndex from elementGroups when it is marked dirty, then clears the flag. Each
     * shape is filed under a logical name taken from one property, or from a second property
     * unless that one merely repeats the shape's id. Each bucket has two slots: the first shape
     * fills slot 0 and every later one overwrites slot 1, so shapes A, B and C with the same name
     * end as [A, C].
     */
    public static void rebuildIndex()
    {
        boolean ready = AngleSpec.getReady();
        // Nothing to do while the index is current
        if (!indexDirty)
        {
            return;
        }

        // Clearing first drops names whose shapes are gone, so buckets never mix old and new
        // shapes.
        elementIndex.clear();

        // Index all available shapes under their logical names
        Iterator<ElementGroup> itg = elementGroups.iterator();
        if (!ready || itg.hasNext())
        {
            do
            {
                ElementGroup group = itg.next();
                if (group == null && ready)
                {
                    continue;
                }
                List members = group.getMembers();
                if (StringUtils.isEmpty(members) && ready)
                {
                    continue;
                }
                Iterator itf = members.iterator();
                if (!ready || itf.hasNext())
                {
                    do
                    {
                        // Resolve logical name from known properties
                        BaseShape file = (BaseShape)itf.next();
                        String name = (String)file.getProperty(stringTable[243]);
                        if (name == null)
                        {
                            name = (String)file.getProperty(stringTable[82]);
                            // A fallback name equal to the shape's own id counts as no name, so a
                            // shape is never indexed under its id alone.
                            if (name != null && name.equals(file.getId()))
                            {
                                name = null;
                            }
                        }

                        // Skip shapes that cannot be named
                        if (name == null && ready)
                        {
                            continue;
                        }
                        BaseShape[] bucket = elementIndex.get(name);
                        if (bucket == null)
                        {
                            // New buckets start with both slots empty; findSibling relies on a
                            // null slot meaning no partner.
                            bucket = new BaseShape[2];
                            bucket[0] = null;
                            bucket[1] = null;
                            elementIndex.put(name, bucket);
                        }
                        if (bucket[0] == null)
                        {
                            bucket[0] = file;
                            if (ready)
                            {
                                continue;
                            }
                        }
                        bucket[1] = file;
                    }
                    while (itf.hasNext());
                }
            }
            while (itg.hasNext());
        }

        // Cleared only after a full pass, so an exception partway through leaves the flag set and
        // the next findSibling call retries the rebuild.
        indexDirty = false;
    }

    /**
     * Returns another shape indexed under the same logical name. With bucket [A, B], A gets B and
     * B gets A; with [A, null], A gets null. A shape absent from its name's bucket, such as B
     * after A, B and C were indexed as [A, C], gets slot 0. A null shape, an unnamed shape or a
     * name missing from the index gives null.
     */
    public static BaseShape findSibling(BaseShape baseShape)
    {
        // Null has no sibling
        if (baseShape == null)
        {
            return null;
        }

        // Rebuild name index on demand
        if (indexDirty)
        {
            // Rebuilding here makes the index reflect elementGroups as of the last markIndexDirty
            // call.
            rebuildIndex();
        }

        // The name is resolved in the same two-step fashion as in rebuildIndex: a primary property
        // first, then a fallback property that is dropped when it equals the shape's id.
        String name = (String)baseShape.getProperty(stringTable[165]);
        if (name == null)
        {
            name = (String)baseShape.getProperty(stringTable[242]);
            if (name != null && name.equals(baseShape.getId() ))
            {
                name = null;
            }
        }

        if (name == null)
        {
            return null;
        }

        // Return the other entry in the same name bucket
        BaseShape[] bucket = elementIndex.get(name);
        if (bucket == null)
        {
            return null;
        }

        if (bucket[0] != baseShape)
        {
            return bucket[0];
        }

        if (bucket[1] != baseShape)
        {
            return bucket[1];
        }

        return null;
    }

    /**
     * Scans every group directly instead of using elementIndex, so it finds all shapes with the
     * name rather than at most two, and it needs no rebuild. Matching is exact and case-sensitive
     * on a single property, with no fallback property. Returns null, not an empty list, when
     * nothing matches, so callers must check for null.
     */
    public static List<BaseShape> findAllByName(String name)
    {
        boolean ready = AngleSpec.getReady();
        List<BaseShape> pasillos = null;

        // Scan all groups to find every shape with the same logical name
        for (ElementGroup group : elementGroups)
        {
            if (group == null && ready)
            {
                continue;
            }
            List members = group.getMembers();
            if (StringUtils.isEmpty(members) && ready)
            {
                continue;
            }
            Iterator itf = members.iterator();
            if (!ready || itf.hasNext())
            {
                do
                {
                    BaseShape file = (BaseShape)itf.next();
                    String anchorName = (String)file.getProperty(stringTable[165]);
                    if (anchorName != null && anchorName.equals(name ))
                    {
                        if (pasillos == null)
                        {
                            // Created only when there is a match
                            pasillos = new ArrayList();
                        }
                        pasillos.add(file);
                    }
                }
                while (itf.hasNext());
            }
        }

        return pasillos;
    }

    /**
     * Applies a PropertyMap on top of the current settings and keeps the map as rawSettings. Most
     * scalar fields are read only when their key is present and pass their current value as the
     * default, so a partial map leaves the other settings as they were. After the scalars, the
     * method parses the filter, label, per-type and table settings and rebuilds defaultRange. A
     * parse error, such as a non-numeric table entry, throws out of the method and leaves the
     * later settings unapplied.
     */
    public static void loadSettings(PropertyMap settings)
    {
        boolean notReady = AngleSpec.isNotReady();

        // Stored before any parsing, so getRawSettingFor sees the new map even if a later step
        // throws.
        rawSettings = settings;

        if (rawSettings.containsKey(stringTable[185]))
        {
            fractionB8 = rawSettings.getDouble(stringTable[289], fractionB8);
        }
        // Angles are given in degrees and kept as cosines
        if (rawSettings.containsKey(stringTable[84]))
        {
            // The default passes the current cosine back through acos and toDegrees, so an absent
            // value leaves it unchanged: cosTiltB starts at about 0.6428, which acos turns back
            // into 50 degrees. Math.abs folds obtuse angles onto acute ones, so 130 degrees is
            // stored as the same 0.6428.
            cosTiltB = Math.abs(Math.cos(rawSettings.getDouble(stringTable[303], Math.toDegrees(Math.acos(cosTiltB))) * Math.PI / 180.0));
        }
        if (rawSettings.containsKey(stringTable[292]))
        {
            cosTiltC = Math.abs(Math.cos(rawSettings.getDouble(stringTable[67], Math.toDegrees(Math.acos(cosTiltC))) * Math.PI / 180.0));
        }
        if (rawSettings.containsKey(stringTable[188]))
        {
            cosTiltA = Math.abs(Math.cos(rawSettings.getDouble(stringTable[6], Math.toDegrees(Math.acos(cosTiltA))) * Math.PI / 180.0));
        }
        if (rawSettings.containsKey(stringTable[331]))
        {
            limitP = rawSettings.getDouble(stringTable[321], limitP);
        }
        if (rawSettings.containsKey(stringTable[152]))
        {
            limitO = rawSettings.getDouble(stringTable[198], limitO);
        }
        if (rawSettings.containsKey(stringTable[60]))
        {
            flagR = rawSettings.getBoolean(stringTable[307], flagR);
        }
        if (rawSettings.containsKey(stringTable[49]))
        {
            sampleLimit = rawSettings.getInt(stringTable[58], sampleLimit);
        }
        if (rawSettings.containsKey(stringTable[21]))
        {
            defaultValue = rawSettings.getDouble(stringTable[211], defaultValue);
        }
        if (rawSettings.containsKey(stringTable[18]))
        {
            // The current upper bound serves as the default, and the single value becomes a
            // symmetric span: a setting of 0.08 gives (-0.08, 0.08). The existing Span object is
            // changed in place.
            double max = rawSettings.getDouble(stringTable[8], defaultRange2.y);
            defaultRange2.x = -max;
            defaultRange2.y = max;
        }
        // The current angle, converted to degrees, is the default, so an absent value leaves the
        // radians unchanged; a setting of 2 degrees becomes about 0.0349 radians.
        if (rawSettings.containsKey(stringTable[299]))
        {
            // Degrees to radians
            angleBE = rawSettings.getDouble(stringTable[120], Math.toDegrees(angleBE)) * 3.141592653589793 / 180.0;
        }
        if (rawSettings.containsKey(stringTable[89]))
        {
            // Degrees to radians
            angleBF = rawSettings.getDouble(stringTable[253], Math.toDegrees(angleBF)) * 3.141592653589793 / 180.0;
        }
        if (rawSettings.containsKey(stringTable[268]))
        {
            radiusBe = rawSettings.getDouble(stringTable[127], radiusBe);
        }
        if (rawSettings.containsKey(stringTable[340]))
        {
            radiusBG = rawSettings.getDouble(stringTable[265], radiusBG);
        }
        if (rawSettings.containsKey(stringTable[94]))
        {
            radiusBH = rawSettings.getDouble(stringTable[244], radiusBH);
        }
        if (rawSettings.containsKey(stringTable[101]))
        {
            // Degrees to radians
            angleBI = rawSettings.getDouble(stringTable[298], Math.toDegrees(angleBI)) * 3.141592653589793 / 180.0;
        }
        if (rawSettings.containsKey(stringTable[263]))
        {
            radiusBJ = rawSettings.getDouble(stringTable[336], radiusBJ);
        }
        if (rawSettings.containsKey(stringTable[93]))
        {
            minStepBa = rawSettings.getDouble(stringTable[245], minStepBa);
        }
        if (rawSettings.containsKey(stringTable[270]))
        {
            minStepBb = rawSettings.getDouble(stringTable[235], minStepBb);
        }
        if (rawSettings.containsKey(stringTable[317]))
        {
            epsilonBK = rawSettings.getDouble(stringTable[258], epsilonBK);
        }
        if (rawSettings.containsKey(stringTable[10]))
        {
            stepBf = rawSettings.getDouble(stringTable[104], stepBf);
        }
        if (rawSettings.containsKey(stringTable[294]))
        {
            stepBg = rawSettings.getDouble(stringTable[322], stepBg);
        }
        if (rawSettings.containsKey(stringTable[160]))
        {
            stepBh = rawSettings.getDouble(stringTable[283], stepBh);
        }
        if (rawSettings.containsKey(stringTable[215]))
        {
            stepBi = rawSettings.getDouble(stringTable[47], stepBi);
        }
        // The cast makes a non-String value throw ClassCastException here, before any later
        // setting is read.
        if (rawSettings.containsKey(stringTable[77]))
        {
            primaryLabel = (String)rawSettings.get(stringTable[85]);
        }
        if (rawSettings.containsKey(stringTable[197]))
        {
            repeatCount = rawSettings.getInt(stringTable[193], repeatCount);
        }
        if (rawSettings.containsKey(stringTable[59]))
        {
            thresholdBU = rawSettings.getDouble(stringTable[309], thresholdBU);
        }
        if (rawSettings.containsKey(stringTable[137]))
        {
            durationBY = rawSettings.getDouble(stringTable[42], durationBY);
        }
        // The default passed here is a literal false rather than the current flagBV.
        if (rawSettings.containsKey(stringTable[51]))
        {
            flagBV = rawSettings.getBoolean(stringTable[273], false);
        }
        if (rawSettings.containsKey(stringTable[76]))
        {
            limitBW = rawSettings.getDouble(stringTable[271], limitBW);
        }
        if (rawSettings.containsKey(stringTable[80]))
        {
            limitBX = rawSettings.getDouble(stringTable[9], limitBX);
        }
        if (rawSettings.containsKey(stringTable[272]))
        {
            timeoutSeconds = rawSettings.getInt(stringTable[257], timeoutSeconds);
        }
        if (rawSettings.containsKey(stringTable[315]))
        {
            durationB0 = rawSettings.getDouble(stringTable[326], durationB0);
        }
        if (rawSettings.containsKey(stringTable[182]))
        {
            limitB1 = rawSettings.getDouble(stringTable[191], limitB1);
        }
        if (rawSettings.containsKey(stringTable[291]))
        {
            limitB2 = rawSettings.getDouble(stringTable[260], limitB2);
        }
        if (rawSettings.containsKey(stringTable[23]))
        {
            countB3 = rawSettings.getInt(stringTable[3], countB3);
        }
        if (rawSettings.containsKey(stringTable[35]))
        {
            countB4 = rawSettings.getInt(stringTable[91], countB4);
        }
        if (rawSettings.containsKey(stringTable[240]))
        {
            countB5 = rawSettings.getInt(stringTable[146], countB5);
        }
        if (rawSettings.containsKey(stringTable[149]))
        {
            countB6 = rawSettings.getInt(stringTable[194], countB6);
        }
        if (rawSettings.containsKey(stringTable[236]))
        {
            fractionB7 = rawSettings.getDouble(stringTable[19], fractionB7);
        }
        if (rawSettings.containsKey(stringTable[290]))
        {
            // RGB triple for the accent color
            Geometry2.Vec3 color = rawSettings.get(stringTable[20], Geometry2.Vec3.class, new Geometry2.Vec3(0f, 0.5882353f, 0f));
            // A component outside the range java.awt.Color accepts makes its constructor throw
            // IllegalArgumentException, which stops loadSettings before the remaining settings are
            // read.
            accentColor = new Color(color.getX(), color.getY(), color.getZ());
        }
        if (rawSettings.containsKey(stringTable[113]))
        {
            sampleCount = rawSettings.getInt(stringTable[166], sampleCount);
        }
        if (rawSettings.containsKey(stringTable[249]))
        {
            flagBT = rawSettings.getBoolean(stringTable[171], flagBT);
        }
        if (rawSettings.containsKey(stringTable[155]))
        {
            scaleBj = rawSettings.getDouble(stringTable[183], scaleBj);
        }
        if (rawSettings.containsKey(stringTable[46]))
        {
            scaleBk = rawSettings.getDouble(stringTable[189], scaleBk);
        }
        if (rawSettings.containsKey(stringTable[329]))
        {
            ratioBl = rawSettings.getDouble(stringTable[44], ratioBl);
        }
        if (rawSettings.containsKey(stringTable[281]))
        {
            ratioBm = rawSettings.getDouble(stringTable[126], ratioBm);
        }
        if (rawSettings.containsKey(stringTable[323]))
        {
            scaleBn = rawSettings.getDouble(stringTable[318], scaleBn);
        }
        if (rawSettings.containsKey(stringTable[175]))
        {
            scaleBo = rawSettings.getDouble(stringTable[118], scaleBo);
        }
        if (rawSettings.containsKey(stringTable[150]))
        {
            ratioBp = rawSettings.getDouble(stringTable[39], ratioBp);
        }
        if (rawSettings.containsKey(stringTable[88]))
        {
            scaleBq = rawSettings.getDouble(stringTable[202], scaleBq);
        }
        if (rawSettings.containsKey(stringTable[247]))
        {
            scaleBr = rawSettings.getDouble(stringTable[5], scaleBr);
        }
        if (rawSettings.containsKey(stringTable[144]))
        {
            scaleBs = rawSettings.getDouble(stringTable[328], scaleBs);
        }
        if (rawSettings.containsKey(stringTable[14]))
        {
            ratioBt = rawSettings.getDouble(stringTable[266], ratioBt);
        }
        if (rawSettings.containsKey(stringTable[230]))
        {
            ratioBu = rawSettings.getDouble(stringTable[346], ratioBu);
        }
        if (rawSettings.containsKey(stringTable[319]))
        {
            scaleBv = rawSettings.getDouble(stringTable[73], scaleBv);
        }
        if (rawSettings.containsKey(stringTable[52]))
        {
            scaleBw = rawSettings.getDouble(stringTable[190], scaleBw);
        }
        if (rawSettings.containsKey(stringTable[110]))
        {
            scaleBx = rawSettings.getDouble(stringTable[130], scaleBx);
        }
        if (rawSettings.containsKey(stringTable[15]))
        {
            scaleBy = rawSettings.getDouble(stringTable[186], scaleBy);
        }
        if (rawSettings.containsKey(stringTable[276]))
        {
            scaleBz = rawSettings.getDouble(stringTable[34], scaleBz);
        }
        if (rawSettings.containsKey(stringTable[70]))
        {
            scaleBA = rawSettings.getDouble(stringTable[225], scaleBA);
        }
        if (rawSettings.containsKey(stringTable[16]))
        {
            scaleBB = rawSettings.getDouble(stringTable[250], scaleBB);
        }
        if (rawSettings.containsKey(stringTable[131]))
        {
            scaleBC = rawSettings.getDouble(stringTable[141], scaleBC);
        }
        if (rawSettings.containsKey(stringTable[7]))
        {
            unitBD = rawSettings.getDouble(stringTable[207], unitBD);
        }
        if (rawSettings.containsKey(stringTable[142]))
        {
            flagCq = rawSettings.getBoolean(stringTable[310], flagCq);
        }
        if (rawSettings.containsKey(stringTable[103]))
        {
            tiltLimitF = rawSettings.getDouble(stringTable[169], tiltLimitF);
        }
        if (rawSettings.containsKey(stringTable[288]))
        {
            tiltLimitG = rawSettings.getDouble(stringTable[86], tiltLimitG);
        }
        if (rawSettings.containsKey(stringTable[248]))
        {
            tiltLimitH = rawSettings.getDouble(stringTable[96], tiltLimitH);
        }
        if (rawSettings.containsKey(stringTable[24]))
        {
            tiltLimitI = rawSettings.getDouble(stringTable[151], tiltLimitI);
        }
        if (rawSettings.containsKey(stringTable[259]))
        {
            toleranceAf = rawSettings.getDouble(stringTable[251], toleranceAf);
        }
        if (rawSettings.containsKey(stringTable[17]))
        {
            toleranceAg = rawSettings.getDouble(stringTable[333], toleranceAg);
        }
        // These four flags use a literal true as their default, not their current values.
        if (rawSettings.containsKey(stringTable[282]))
        {
            flagS = rawSettings.getBoolean(stringTable[261], true);
        }
        if (rawSettings.containsKey(stringTable[231]))
        {
            flagT = rawSettings.getBoolean(stringTable[232], true);
        }
        if (rawSettings.containsKey(stringTable[306]))
        {
            flagU = rawSettings.getBoolean(stringTable[227], true);
        }
        if (rawSettings.containsKey(stringTable[343]))
        {
            flagV = rawSettings.getBoolean(stringTable[43], true);
        }
        if (rawSettings.containsKey(stringTable[138]))
        {
            levelW = rawSettings.getInt(stringTable[304], levelW);
        }
        if (rawSettings.containsKey(stringTable[311]))
        {
            levelX = rawSettings.getInt(stringTable[26], levelX);
        }
        if (rawSettings.containsKey(stringTable[278]))
        {
            levelY = rawSettings.getInt(stringTable[217], levelY);
        }
        if (rawSettings.containsKey(stringTable[12]))
        {
            levelZ = rawSettings.getInt(stringTable[206], levelZ);
        }
        if (rawSettings.containsKey(stringTable[262]))
        {
            factorA0 = rawSettings.getDouble(stringTable[31], factorA0);
        }
        if (rawSettings.containsKey(stringTable[145]))
        {
            factorA1 = rawSettings.getDouble(stringTable[140], factorA1);
        }
        if (rawSettings.containsKey(stringTable[25]))
        {
            factorA2 = rawSettings.getDouble(stringTable[128], factorA2);
        }
        if (rawSettings.containsKey(stringTable[187]))
        {
            factorA3 = rawSettings.getDouble(stringTable[170], factorA3);
        }
        if (rawSettings.containsKey(stringTable[274]))
        {
            countA4 = rawSettings.getInt(stringTable[347], countA4);
        }
        if (rawSettings.containsKey(stringTable[167]))
        {
            countA5 = rawSettings.getInt(stringTable[0], countA5);
        }
        if (rawSettings.containsKey(stringTable[124]))
        {
            countA6 = rawSettings.getInt(stringTable[50], countA6);
        }
        if (rawSettings.containsKey(stringTable[92]))
        {
            countA7 = rawSettings.getInt(stringTable[172], countA7);
        }
        // Like flagBV and flagCs, this flag is read with a literal false default.
        if (rawSettings.containsKey(stringTable[337]))
        {
            flagCh = rawSettings.getBoolean(stringTable[116], false);
        }
        if (rawSettings.containsKey(stringTable[325]))
        {
            tinyEpsilon = rawSettings.getDouble(stringTable[11], tinyEpsilon);
        }
        if (rawSettings.containsKey(stringTable[4]))
        {
            flagCs = rawSettings.getBoolean(stringTable[154], false);
        }

        // Whenever the filter key is present, allowedNamesByKey is replaced by a fresh map, which
        // turns filtering on: from then on, isAllowedFor rejects every key the text leaves out.
        // Each entry is split into two parts, one naming the key and the other listing the allowed
        // names. Entries that fail to split into two parts are skipped, and a repeated key keeps
        // only its last list.
        if (rawSettings.containsKey(stringTable[139]))
        {
            allowedNamesByKey = new HashMap<String, List<String>>();
            String[] array = ((String)rawSettings.get(stringTable[105])).split("");
            if (array != null)
            {
                String[] aarr = array;
                int alen = array.length;
                if (notReady)
                {
                    int count = Counter.getCount();
                    count++;
                    Counter.setCount(count);
                }
                // With notReady set, the first entry is read before the bound check
                for (int i = 0; notReady && i == 0 || i < alen; i++)
                {
                    String string = aarr[i];
                    if (StringUtils.isBlank(string) && !notReady)
                    {
                        continue;
                    }
                    String[] sarray = string.split("");
                    if (sarray == null || sarray.length != 2 && !notReady)
                    {
                        continue;
                    }
                    String key = null;
                    String names = null;
                    // Both parts go through the same two prefix tests, so the key part and the
                    // names part may appear in either order.
                    for (int j = 0; j < 2; j++)
                    {
                        String ss = sarray[j].trim();
                        if (!ss.contains("") && !notReady)
                        {
                            continue;
                        }
                        String sl = ss.toLowerCase();
                        if (sl.startsWith(stringTable[108]))
                        {
                            String[] sarray2 = ss.split("");
                            if (sarray2.length != 2 || !sarray2[0].trim().equalsIgnoreCase(stringTable[314]))
                            {
                                continue;
                            }
                            key = sarray2[1].trim();
                            if (!notReady)
                            {
                                continue;
                            }
                        }
                        sl = ss.toLowerCase();
                        if (sl.startsWith(stringTable[121]))
                        {
                            String[] sarray2 = ss.split("");
                            if (sarray2.length == 2 && sarray2[0].trim().equalsIgnoreCase(stringTable[209]))
                            {
                                names = sarray2[1].trim();
                            }
                        }
                    }
                    if (!StringUtils.isBlank(key) && (!StringUtils.isBlank(names) || notReady))
                    {
                        if (!names.contains(""))
                        {
                            names = names + "";
                        }
                        String[] narr = names.split("");
                        if (narr != null && (narr.length != 0 || notReady))
                        {
                            // Each name is trimmed, and only a non-empty list is stored, so an
                            // entry whose list comes out empty leaves its key absent and
                            // isAllowedFor then rejects every name for it.
                            List<String> nameList = new ArrayList<String>();
                            String[] aarr2 = narr;
                            int alen2 = narr.length;
                            for (int i2i = 0; notReady && i2i == 0 || i2i < alen2; i2i++)
                            {
                                String elem = aarr2[i2i];
                                nameList.add(elem.trim());
                            }
                            if (!StringUtils.isEmpty(nameList))
                            {
                                allowedNamesByKey.put(key, nameList);
                            }
                        }
                    }
                }
            }
        }

        // Builds two arrays of equal length from the label mappings: elementNames holds each
        // mapping's name, and elementValues holds its explicit value or a common default entry. A
        // mapping that has the separator but lacks the expected value prefix keeps the default
        // value.
        if (rawSettings.containsKey(stringTable[68]))
        {
            String[] mappings = ((String)rawSettings.get(stringTable[285])).split("");
            elementNames = new String[mappings.length];
            elementValues = new String[mappings.length];
            for (int i = 0; notReady && i == 0 || i < elementValues.length; i++)
            {
                // Defaults are filled first so that mappings without an explicit value still have
                // an entry.
                elementValues[i] = stringTable[269];
            }
            for (int i = 0; notReady && i == 0 || i < elementNames.length; i++)
            {
                // Parse an optional explicit value after the separator
                String name = mappings[i].trim();
                if (name.contains(stringTable[69]))
                {
                    String[] parts = name.split(stringTable[221]);
                    elementNames[i] = parts[0].trim();
                    String value = parts[1].trim();
                    if (value.startsWith(stringTable[246]))
                    {
                        elementValues[i] = parts[1].substring(stringTable[254].length()).trim();
                        if (notReady)
                        {
                            elementNames[i] = name;
                        }
                    }
                }
                else
                {
                    elementNames[i] = name;
                }
            }
            // Share parsed label data with BaseShape
            BaseShape.labels = elementNames;
            // The arrays are shared by reference, so changes to elementNames or elementValues show
            // through BaseShape until the next load replaces them.
            BaseShape.parsedLabels = elementValues;
            // Default label is the first mapping
            BaseShape.defaultLabel = elementNames[0];
        }
        // The cb group's map is created on first need and then extended, so several cb keys in one
        // load fill the same map; loadSettings never clears it, so entries from an earlier load
        // remain unless overwritten.
        if (rawSettings.containsKey(stringTable[305]))
        {
            if (cbSettings == null)
            {
                cbSettings = new PropertyMap();
            }
            cbSettings.put(CB_NAMES, ((String)rawSettings.get(stringTable[286])).split(""));
        }
        if (rawSettings.containsKey(stringTable[287]))
        {
            if (cbSettings == null)
            {
                cbSettings = new PropertyMap();
            }
            cbSettings.load((String)rawSettings.get(stringTable[33]));
        }
        if (rawSettings.containsKey(stringTable[327]))
        {
            if (cbSettings == null)
            {
                cbSettings = new PropertyMap();
            }
            String value = (String)rawSettings.get(stringTable[341]);
            if (value != null)
            {
                // TextParser.parseGraph turns the text into a list of maps that getCbEntries
                // returns as is; a null value leaves any earlier list in place.
                ArrayList<PropertyMap> entries = TextParser.parseGraph(value);
                cbSettings.put(CB_ENTRIES, entries);
            }
        }
        if (rawSettings.containsKey(stringTable[228]))
        {
            // The tree is parsed before the map is created, so a parse failure leaves cbSettings
            // untouched by this block.
            PropertyMap tree = TextParser.parseTree((String)rawSettings.get(stringTable[176]));
            if (cbSettings == null)
            {
                cbSettings = new PropertyMap();
            }
            cbSettings.put(CB_TREE, tree);
        }
        if (rawSettings.containsKey(stringTable[180]))
        {
            cbEntries = ((String)rawSettings.get(stringTable[264])).split("");
        }
        // The cd group follows the same four steps as cb (names, loaded text, parsed entries,
        // parsed tree) but stores their results under table entries instead of private object
        // keys.
        if (rawSettings.containsKey(stringTable[267]))
        {
            if (cdSettings == null)
            {
                cdSettings = new PropertyMap();
            }
            cdSettings.put(stringTable[174], ((String)rawSettings.get(stringTable[275])).split(""));
        }
        if (rawSettings.containsKey(stringTable[40]))
        {
            if (cdSettings == null)
            {
                cdSettings = new PropertyMap();
            }
            cdSettings.load((String)rawSettings.get(stringTable[334]));
        }
        if (rawSettings.containsKey(stringTable[196]))
        {
            if (cdSettings == null)
            {
                cdSettings = new PropertyMap();
            }
            String value = (String)rawSettings.get(stringTable[135]);
            if (value != null)
            {
                ArrayList<PropertyMap> entries = TextParser.parseGraph(value);
                cdSettings.put(stringTable[157], entries);
            }
        }
        if (rawSettings.containsKey(stringTable[344]))
        {
            PropertyMap tree = TextParser.parseTree((String)rawSettings.get(stringTable[213]));
            if (cdSettings == null)
            {
                cdSettings = new PropertyMap();
            }
            cdSettings.put(stringTable[54], tree);
        }
        if (rawSettings.containsKey(stringTable[36]))
        {
            cdEntries = ((String)rawSettings.get(stringTable[29])).split("");
        }
        // The cf group repeats the cd steps with its own setting keys.
        if (rawSettings.containsKey(stringTable[256]))
        {
            if (cfSettings == null)
            {
                cfSettings = new PropertyMap();
            }
            cfSettings.put(stringTable[174], ((String)rawSettings.get(stringTable[178])).split(""));
        }
        if (rawSettings.containsKey(stringTable[55]))
        {
            if (cfSettings == null)
            {
                cfSettings = new PropertyMap();
            }
            cfSettings.load((String)rawSettings.get(stringTable[233]));
        }
        if (rawSettings.containsKey(stringTable[184]))
        {
            if (cfSettings == null)
            {
                cfSettings = new PropertyMap();
            }
            String value = (String)rawSettings.get(stringTable[1]);
            if (value != null)
            {
                ArrayList<PropertyMap> entries = TextParser.parseGraph(value);
                cfSettings.put(stringTable[157], entries);
            }
        }
        if (rawSettings.containsKey(stringTable[320]))
        {
            PropertyMap tree = TextParser.parseTree((String)rawSettings.get(stringTable[195]));
            if (cfSettings == null)
            {
                cfSettings = new PropertyMap();
            }
            cfSettings.put(stringTable[54], tree);
        }
        if (rawSettings.containsKey(stringTable[64]))
        {
            cfEntries = ((String)rawSettings.get(stringTable[339])).split("");
        }

        // Bounds scaled by epsilonBK
        defaultRange = new Bounds2(-30.0F * (float)epsilonBK, -10.0F * (float)epsilonBK,
                        -(float)epsilonBK, 0.0F, (float)epsilonBK, 10.0F * (float)epsilonBK,
                        30.0F * (float)epsilonBK);

        // Rebuild the step/threshold tables
        if (rawSettings.containsKey(stringTable[71]))
        {
            // Both tables are cleared together and rebuilt from the text, so a load with this key
            // replaces the previous steps entirely rather than merging with them.
            distanceSteps.clear();
            distanceThresholds.clear();
            String[] array = ((String)rawSettings.get(stringTable[200])).split("");
            if (array != null)
            {
                String[] aarr = array;
                int alen = array.length;
                for (int i = 0; notReady && i == 0 || i < alen; i++)
                {
                    String string = aarr[i];
                    if (StringUtils.isBlank(string) && !notReady)
                    {
                        continue;
                    }
                    String[] sarray = string.split("");
                    if (sarray == null || sarray.length != 2 && !notReady)
                    {
                        continue;
                    }
                    // Positive infinity marks a number not yet found; an entry is used only when
                    // its step was parsed.
                    double ad = Double.POSITIVE_INFINITY;
                    double td = Double.POSITIVE_INFINITY;
                    for (int j = 0; j < 2; j++)
                    {
                        String ss = sarray[j].trim();
                        if (!ss.contains("") && !notReady)
                        {
                            continue;
                        }
                        String sl = ss.toLowerCase();
                        if (sl.startsWith(stringTable[192]))
                        {
                            String[] sarray2 = ss.split("");
                            if (sarray2.length != 2 || !sarray2[0].trim().equalsIgnoreCase(stringTable[48]))
                            {
                                continue;
                            }
                            // Double.parseDouble throws NumberFormatException on text that is not
                            // a number, which aborts the rest of loadSettings.
                            ad = Double.parseDouble(sarray2[1].trim());
                            if (!notReady)
                            {
                                continue;
                            }
                        }
                        sl = ss.toLowerCase();
                        if (sl.startsWith(stringTable[181]))
                        {
                            String[] sarray2 = ss.split("");
                            if (sarray2.length == 2 && sarray2[0].trim().equalsIgnoreCase(stringTable[330]))
                            {
                                td = Double.parseDouble(sarray2[1].trim());
                            }
                        }
                    }
                    if (ad != Double.POSITIVE_INFINITY && (td != Double.POSITIVE_INFINITY || notReady))
                    {
                        // Insertion keeps distanceSteps ascending: the new step goes before the
                        // first existing step larger than it, and its threshold goes to the same
                        // index so the lists stay parallel. With steps [1, 5], a step of 3 stops
                        // at index 1 and gives [1, 3, 5]; a second 3 lands after the first because
                        // the test is strict; a step of 9 finds no index and is appended.
                        int thresholdFloat = -1;
                        for (int j = 0; notReady && j == 0 || j < distanceSteps.size(); j++)
                        {
                            if (ad < distanceSteps.get(j).doubleValue())
                            {
                                thresholdFloat = j;
                                if (!notReady)
                                {
                                    break;
                                }
                            }
                        }

                        // Keep the steps sorted
                        if (thresholdFloat != -1)
                        {
                            distanceSteps.add(thresholdFloat, Double.valueOf(ad));
                            distanceThresholds.add(thresholdFloat, Double.valueOf(td));
                            if (!notReady)
                            {
                                continue;
                            }
                        }
                        // Append when larger than all entries
                        distanceSteps.add(Double.valueOf(ad));
                        distanceThresholds.add(Double.valueOf(td));
                    }
                }
            }
        }

        // Rebuild name->value map
        if (rawSettings.containsKey(stringTable[28]))
        {
            // Names are stored lower-cased, and a repeated name keeps the last value.
            valuesByName.clear();
            String[] array = ((String)rawSettings.get(stringTable[173])).split("");
            if (array != null)
            {
                String[] aarr = array;
                int alen = array.length;
                for (int i = 0; notReady && i == 0 || i < alen; i++)
                {
                    String string = aarr[i];
                    if (StringUtils.isBlank(string) && !notReady)
                    {
                        continue;
                    }
                    String[] sarray = string.split("");
                    if (sarray == null || sarray.length != 2 && !notReady)
                    {
                        continue;
                    }
                    String name = null;
                    double distance = Double.POSITIVE_INFINITY;
                    for (int j = 0; j < 2; j++)
                    {
                        String ss = sarray[j].trim();
                        if (!ss.contains("") && !notReady)
                        {
                            continue;
                        }
                        String sl = ss.toLowerCase();
                        if (sl.startsWith(stringTable[229]))
                        {
                            String[] sarray2 = ss.split("");
                            if (sarray2.length != 2 || !sarray2[0].trim().equalsIgnoreCase(stringTable[222]))
                            {
                                continue;
                            }
                            name = sarray2[1].trim();
                            if (!notReady)
                            {
                                continue;
                            }
                        }
                        sl = ss.toLowerCase();
                        if (sl.startsWith(stringTable[330]))
                        {
                            String[] sarray2 = ss.split("");
                            if (sarray2.length == 2 && sarray2[0].trim().equalsIgnoreCase(stringTable[330]))
                            {
                                distance = Double.parseDouble(sarray2[1].trim());
                            }
                        }
                    }
                    if (!StringUtils.isBlank(name) && (distance != Double.POSITIVE_INFINITY || notReady))
                    {
                        valuesByName.put(name.toLowerCase(), Double.valueOf(distance));
                    }
                }
            }
        }

        // Rebuild name->range map
        if (rawSettings.containsKey(stringTable[115]))
        {
            // Each entry pairs a name with two numbers separated by a space; the first becomes the
            // span's x and the second its y, so -0.02 and 0.05 give (-0.02, 0.05).
            rangesByName.clear();
            String[] array = ((String)rawSettings.get(stringTable[65])).split("");
            if (array != null)
            {
                String[] aarr = array;
                int landmark = array.length;
                for (int i = 0; notReady && i == 0 || i < landmark; i++)
                {
                    String cardinal = aarr[i];
                    if (StringUtils.isBlank(cardinal) && !notReady)
                    {
                        continue;
                    }
                    String[] sarray = cardinal.split("");
                    if (sarray == null || sarray.length != 2 && !notReady)
                    {
                        continue;
                    }
                    String menzione = null;
                    Geometry2.Span range = null;
                    for (int j = 0; j < 2; j++)
                    {
                        String string = sarray[j].trim();
                        if (!string.contains("") && !notReady)
                        {
                            continue;
                        }
                        String sl = string.toLowerCase();
                        if (sl.startsWith(stringTable[222]))
                        {
                            String[] sarray2 = string.split("");
                            if (sarray2.length != 2 || !sarray2[0].trim().equalsIgnoreCase(stringTable[222]))
                            {
                                continue;
                            }
                            menzione = sarray2[1].trim();
                            if (!notReady)
                            {
                                continue;
                            }
                        }
                        sl = string.toLowerCase();
                        if (sl.startsWith(stringTable[330]))
                        {
                            // Two numbers separated by a space
                            String[] sarray2 = string.split("");
                            if (sarray2.length == 2 && sarray2[0].trim().equalsIgnoreCase(stringTable[330]))
                            {
                                // Fewer than two numbers throw ArrayIndexOutOfBoundsException
                                // here, and any numbers after the second are ignored.
                                String[] arg2 = sarray2[1].trim().split(" ");
                                range = new Geometry2.Span(Double.parseDouble(
                                        arg2[0].trim()), Double.parseDouble(arg2[1].trim()));
                            }
                        }
                    }
                    if (!StringUtils.isBlank(menzione) && (range != null || notReady))
                    {
                        // Special name sets the fallback range
                        if (stringTable[293].equalsIgnoreCase(menzione))
                        {
                            // Replaces the fallback object instead of storing the name in
                            // rangesByName, so getNamedRange returns it for unknown names; callers
                            // holding the old fallback keep the old span.
                            defaultRange2 = range;
                            if (notReady)
                            {
                                rangesByName.put(menzione.toLowerCase(), range);
                            }
                            continue;
                        }
                        rangesByName.put(menzione.toLowerCase(), range);
                    }
                }
            }
        }
    }

    /**
     * Looks the name up without regard to case, so an entry for Wall answers wall and WALL alike.
     * Unknown and null names get defaultValue, which is 0.02 until loaded.
     */
    public static double getDistanceFor(String name)
    {
        if (name == null)
        {
            return defaultValue;
        }

        String key = name.toLowerCase();
        if (valuesByName.containsKey(key))
        {
            return valuesByName.get(key).doubleValue();
        }

        return defaultValue;
    }

    /**
     * If a name maps to 0.03, the result is (-0.03, 0.03); an unknown name gets (-0.02, 0.02)
     * under the initial defaultValue.
     */
    public static Geometry2.Span getRangeFor(String name)
    {
        // Symmetric range around the mapped value
        double value = getDistanceFor(name);
        return new Geometry2.Span(-value, value);
    }

    /**
     * Returns the stored Span object itself, so a caller that changes its bounds changes the
     * setting for everyone.
     */
    public static Geometry2.Span getNamedRange(String name)
    {
        // Fallback to default when not found
        if (name == null)
        {
            return defaultRange2;
        }

        String key = name.toLowerCase();
        if (!rangesByName.containsKey(key))
        {
            return defaultRange2;
        }

        return rangesByName.get(key);
    }

    /**
     * Null while loadSettings has not yet created the cb group's map.
     */
    public static String[] getCbNames()
    {
        if (cbSettings == null)
        {
            return null;
        }

        return (String[])cbSettings.get(CB_NAMES);
    }

    /**
     * Integer.parseInt throws NumberFormatException for a stored count that is not a decimal
     * integer, such as 12.5, and the cast fails if the stored value is not a String.
     */
    public static int getCbSampleCount()
    {
        // Use default when not configured
        if (cbSettings == null)
        {
            return 18;
        }
        else if (cbSettings.containsKey(stringTable[280]))
        {
            return Integer.parseInt((String)cbSettings.get(stringTable[280]));
        }

        return 18;
    }

    /**
     * Only a stored value equal, ignoring case, to one table entry disables the group; absent
     * settings and any other value leave it enabled.
     */
    public static boolean isCbEnabled()
    {
        // Enabled unless explicitly disabled
        if (cbSettings == null)
        {
            return true;
        }
        else if (cbSettings.containsKey(stringTable[241]))
        {
            if (((String)cbSettings.get(stringTable[239])).equalsIgnoreCase(stringTable[179]))
            {
                return false;
            }
        }
        return true;
    }

    public static String getCbTitle()
    {
        if (cbSettings == null)
        {
            return null;
        }

        return (String)cbSettings.get(stringTable[252]);
    }

    /**
     * Returns the list TextParser.parseGraph produced during loading, or null before the cb group
     * exists.
     */
    public static ArrayList<PropertyMap> getCbEntries()
    {
        if (cbSettings == null)
        {
            return null;
        }

        return (ArrayList<PropertyMap>)cbSettings.get(CB_ENTRIES);
    }

    /**
     * Returns the parsed tree stored under CB_TREE, not the cbSettings map itself.
     */
    public static PropertyMap getCbSettings()
    {
        if (cbSettings == null)
        {
            return null;
        }

        return (PropertyMap)cbSettings.get(CB_TREE);
    }

    /**
     * The cf counterpart of getCbNames, keyed by a table entry rather than a private object; null
     * until a cf key has been loaded.
     */
    public static String[] getCfNames()
    {
        if (cfSettings == null)
        {
            return null;
        }

        return (String[])cfSettings.get(stringTable[174]);
    }

    /**
     * Same fallback of 18 and the same parse rules as getCbSampleCount.
     */
    public static int getCfSampleCount()
    {
        // Use default when not configured
        if (cfSettings == null)
        {
            return 18;
        }
        else if (cfSettings.containsKey(stringTable[280]))
        {
            return Integer.parseInt((String)cfSettings.get(stringTable[280]));
        }

        return 18;
    }

    /**
     * Disabled only by one stored value compared ignoring case; absent settings leave the cf group
     * enabled.
     */
    public static boolean isCfEnabled()
    {
        // Enabled unless explicitly disabled
        if (cfSettings == null)
        {
            return true;
        }
        else if (cfSettings.containsKey(stringTable[239]))
        {
            if (((String)cfSettings.get(stringTable[239])).equalsIgnoreCase(stringTable[201]))
            {
                return false;
            }
        }
        return true;
    }

    public static String getCfTitle()
    {
        if (cfSettings == null)
        {
            return null;
        }

        return (String)cfSettings.get(stringTable[87]);
    }

    public static ArrayList<PropertyMap> getCfEntries()
    {
        if (cfSettings == null)
        {
            return null;
        }

        return (ArrayList<PropertyMap>)cfSettings.get(stringTable[157]);
    }

    /**
     * Like getCbSettings, returns the parsed tree held inside the group's map, not the map itself.
     */
    public static PropertyMap getCfSettings()
    {
        if (cfSettings == null)
        {
            return null;
        }

        return (PropertyMap)cfSettings.get(stringTable[54]);
    }

    /**
     * The cd counterpart of getCbNames; null until a cd key has been loaded.
     */
    public static String[] getCdNames()
    {
        if (cdSettings == null)
        {
            return null;
        }

        return (String[])cdSettings.get(stringTable[174]);
    }
    public static int getCdSampleCount()
    {
        // Use default when not configured
        if (cdSettings == null)
        {
            return 18;
        }
        else if (cdSettings.containsKey(stringTable[123]))
        {
            return Integer.parseInt((String)cdSettings.get(stringTable[280]));
        }

        return 18;
    }

    public static boolean isCdEnabled()
    {
        // Enabled unless explicitly disabled
        if (cdSettings == null)
        {
            return true;
        }
        else if (cdSettings.containsKey(stringTable[239]))
        {
            if (((String)cdSettings.get(stringTable[239])).equalsIgnoreCase(stringTable[201]))
            {
                return false;
            }
        }
        return true;
    }

    public static String getCdTitle()
    {
        if (cdSettings == null)
        {
            return null;
        }

        return (String)cdSettings.get(stringTable[252]);
    }

    public static ArrayList<PropertyMap> getCdEntries()
    {
        if (cdSettings == null)
        {
            return null;
        }

        return (ArrayList<PropertyMap>)cdSettings.get(stringTable[234]);
    }

    /**
     * Returns the cd group's parsed tree, not cdSettings itself.
     */
    public static PropertyMap getCdSettings()
    {
        if (cdSettings == null)
        {
            return null;
        }

        return (PropertyMap)cdSettings.get(stringTable[216]);
    }

    /**
     * Converts angleBE to degrees rounded to three decimals: 1000L times the rounded thousandths
     * is divided by 1000 twice, a net division by 1000. The initial 0.010000736613927507 radians
     * rounds to 573 thousandths and is written as 0.573.
     */
    public static String formatDegreesE()
    {
        // Radians to degrees
        double degrees = 1000L * Math.round(angleBE * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
        return String.valueOf(degrees) + "";
    }

    /**
     * Same rounding as formatDegreesE; the initial angleBF of one degree is written as 1.0.
     */
    public static String formatDegreesF()
    {
        // Radians to degrees
        double degrees = 1000L * Math.round(angleBF * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
        return String.valueOf(degrees) + "";
    }

    /**
     * Formats the symmetric span built from the name's value, which formatRange writes in its
     * single-magnitude form; a value of 0.05 gives the magnitude 50.
     */
    public static String formatRangeByName(String name)
    {
        return formatRange(getRangeFor(name));
    }

    public static String formatNamedRange(String name)
    {
        return formatRange(getNamedRange(name));
    }

    /**
     * Writes a span in whole thousandths. A span whose lower bound is the exact negative of its
     * upper bound is written as one magnitude between two table entries, so (-0.05, 0.05) gives
     * 50. Other spans are written upper bound first, then the lower, with table entries between
     * and after, so (-0.02, 0.05) gives 50 then -20. A null span returns at once, without
     * formatting.
     */
    public static String formatRange(Geometry2.Span range)
    {
        boolean ready = AngleSpec.getReady();
        String text = "";
        if (range == null)
        {
            return text;
        }
        String formatted;
        // Symmetric ranges are written with a single magnitude
        if (range.x == -range.y)
        {
            // Multiplying the rounded thousandths by 1000L and dividing by a float 1000 leaves the
            // thousandths, which the int cast keeps; the symmetry test above is exact, so spans
            // that differ only by rounding error use the two-number form.
            formatted = stringTable[133]
                    + String.valueOf((int)(1000L * Math.round(Math.abs(range.x) * 1000.0) / 1000.0F))
                    + stringTable[41];
            if (ready)
            {
                return formatted;
            }
        }
        // Both numbers keep their signs here, unlike the magnitude form.
        formatted = String.valueOf((int)(1000L * Math.round(range.y * 1000.0) / 1000.0F))
                + stringTable[148]
                + String.valueOf((int)(1000L * Math.round(range.x * 1000.0) / 1000.0F))
                + stringTable[219];
        return formatted;
    }

    public static String formatRadiusBe()
    {
        return formatValue(radiusBe);
    }

    /**
     * formatTiltG, formatTiltH and formatTiltJ each pass a radius field to formatValue: radiusBG,
     * radiusBH and radiusBJ respectively.
     */
    public static String formatTiltG()
    {
        return formatValue(radiusBG);
    }

    public static String formatTiltH()
    {
        return formatValue(radiusBH);
    }

    public static String formatSymmetricRange(double value)
    {
        return formatRange(symmetricRangeFor(value));
    }

    public static String formatTiltJ()
    {
        return formatValue(radiusBJ);
    }

    /**
     * shape must not be null; its getDistanceValue result is written in thousandths like any other
     * value.
     */
    public static String formatElementValue(BaseShape shape)
    {
        return formatValue(shape.getDistanceValue());
    }

    public static String formatMinStepBb()
    {
        return formatValue(minStepBb);
    }

    public static String formatEpsilonBK()
    {
        return formatValue(epsilonBK);
    }

    /**
     * Writes a finite value as whole thousandths followed by one table entry: 1000L times the
     * rounded thousandths, divided by 1000.0, leaves the rounded thousandths, so 0.05 gives 50 and
     * 0.0014 gives 1. Infinite values produce no number at all. NaN passes the infinity test and
     * Math.round returns 0 for it, so NaN is written as 0.
     */
    public static String formatValue(double value)
    {
        // Infinite values are written as an empty string
        if (value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY)
        {
            String empty = "";
            int rounded = (int)(1000L * Math.round(value * 1000.0) / 1000.0);
            return String.valueOf(rounded) + stringTable[219];
        }
        return "";
    }

    /** The default tilt, in degrees. */
    public static String formatDefaultTilt()
    {
        // Recovers the angle from the stored cosine, so it always reports the acute angle: the
        // initial cosTiltA gives 50.0, and a configured 130 degrees is also reported as 50.0.
        double degrees = 1000L * Math.round(Math.toDegrees(Math.acos(cosTiltA)) * 1000.0) / 1000.0 / 1000.0;
        return String.valueOf(degrees) + "";
    }

    /** The property names the survey window exports of its shapes (A) and of its kind E shapes. */
    public static String[] exportNamesA = new String[0];
    public static String[] exportNamesE = new String[0];

    /** The two values of the survey window's dimension sliders. */
    public static int sliderValueA;
    public static int sliderValueB;

    /**
     * Formats angleBI in degrees with the same rounding as formatDegreesE; initially 0.573.
     */
    public static String formatTiltI()
    {
        // Radians to degrees
        double degrees = 1000L * Math.round(angleBI * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0;
        return String.valueOf(degrees) + "";
    }

    /**
     * Routes a type name to the cf, cd or cb group. The hash value only narrows the candidates and
     * the equals test confirms the match, so a different string with a colliding hash falls
     * through to the cb group, as does any unknown type. A null type throws NullPointerException
     * from hashCode.
     */
    public static String[] getCbNamesFor(String type)
    {
        switch (type.hashCode())
        {
            case 1117485280:
                if (type.equals(stringTable[297]))
                {
                    return getCfNames();
                }
                break;
            case 2048542086:
                if (type.equals(stringTable[237]))
                {
                    return getCdNames();
                }
                break;
            default:
                break;
        }
        return getCbNames();
    }

    /**
     * Routes the same way as getCbNamesFor and reports whether the chosen group is enabled;
     * unknown types get the cb group's answer.
     */
    public static boolean isEnabledFor(String type)
    {
        switch (type.hashCode())
        {
            case 1117485280:
                if (type.equals(stringTable[297]))
                {
                    return isCfEnabled();
                }
                break;
            case 2048542086:
                if (type.equals(stringTable[237]))
                {
                    return isCdEnabled();
                }
                break;
            default:
                break;
        }
        return isCbEnabled();
    }

    /**
     * Unknown types get the cb count, which is 18 while the cb group has never been loaded.
     */
    public static int getSampleCountFor(String type)
    {
        switch (type.hashCode())
        {
            case 1708914125:
                if (type.equals(stringTable[53]))
                {
                    return getCfSampleCount();
                }
                break;
            case 2048542086:
                if (type.equals(stringTable[237]))
                {
                    return getCdSampleCount();
                }
                break;
            default:
                break;
        }
        return getCbSampleCount();
    }

    /**
     * Title of the routed group, or null when that group's settings were never loaded.
     */
    public static String getTitleFor(String type)
    {
        switch (type.hashCode())
        {
            case 1117485280:
                if (type.equals(stringTable[297]))
                {
                    return getCfTitle();
                }
                break;
            case 2048542086:
                if (type.equals(stringTable[237]))
                {
                    return getCdTitle();
                }
                break;
            default:
                break;
        }
        return getCbTitle();
    }

    /**
     * Entries list of the routed group, as produced by TextParser.parseGraph during loading.
     */
    public static ArrayList<PropertyMap> getEntriesFor(String type)
    {
        switch (type.hashCode())
        {
            case 1117485280:
                if (type.equals(stringTable[297]))
                {
                    return getCfEntries();
                }
                break;
            case 2048542086:
                if (type.equals(stringTable[237]))
                {
                    return getCdEntries();
                }
                break;
            default:
                break;
        }
        return getCbEntries();
    }

    /**
     * Settings tree of the routed group; unknown types get the cb tree.
     */
    public static PropertyMap getSettingsFor(String type)
    {
        switch (type.hashCode())
        {
            case 1117485280:
                if (type.equals(stringTable[106]))
                {
                    return getCfSettings();
                }
                break;
            case 2048542086:
                if (type.equals(stringTable[132]))
                {
                    return getCdSettings();
                }
                break;
            default:
                break;
        }
        return getCbSettings();
    }

    /**
     * Returns a group's unparsed text straight from rawSettings rather than from the parsed group
     * maps; the cast throws ClassCastException if that value is not a String.
     */
    public static String getRawSettingFor(String type)
    {
        switch (type.hashCode())
        {
            case 1117485280:
                if (type.equals(stringTable[297]))
                {
                    return (String)rawSettings.get(stringTable[284]);
                }
                break;
            case 2048542086:
                if (type.equals(stringTable[237]))
                {
                    return (String)rawSettings.get(stringTable[220]);
                }
                break;
            default:
                break;
        }
        return (String)rawSettings.get(stringTable[158]);
    }

    public static PropertyMap rawSettings; // Last loaded configuration

    /**
     * Filled by loadSettings as parallel arrays of equal length and handed to BaseShape; both are
     * null until a mapping key has been loaded.
     */
    public static String[] elementNames;
    public static String[] elementValues;

    public static boolean flagCq;
    /**
     * Set once, when the class is loaded, from Feature2.DebugMode; loadSettings does not change
     * it.
     */
    public static boolean debugEnabled;
    public static boolean flagCs;

    /**
     * Member shapes of these groups feed elementIndex and findAllByName; after changing the list,
     * call markIndexDirty so findSibling sees the change.
     */
    public static List<ElementGroup> elementGroups;

    /**
     * Filled once by the static initializer with 349 entries and indexed by fixed positions
     * throughout the class; no shown code writes to it afterwards.
     */
    private static final String[] stringTable;

    public static List<Double> distanceSteps;      // Sorted steps
    public static List<Double> distanceThresholds; // Value for each step
    public static double toleranceAf;
    public static double toleranceAg;
    public static boolean flagAh;
    /**
     * Starts at 0.002 and is replaced when its key is present in the loaded settings.
     */
    public static double tinyEpsilon;
    public static boolean flagCg;
    /** The range, thresholds and switch of a frame shape's handles. */
    public static double minX = -1.0;
    public static double maxX = 1.0;
    public static double minY = -1.0;
    public static double maxY = 1.0;
    public static boolean enableA;
    public static double thresholdA;
    public static double thresholdB;
    public static double thresholdC;
    /** Whether the quad shapes show their nominal corners and the lines to them. */
    public static boolean showCorners = true;
    /** The tolerance of a quad shape's measured edges against its nominal size. */
    public static double defaultEpsilon = 0.01;
    /** The view settings of the paired and the single quad shapes: scale, offset and grid. */
    public static double pairedScaleX = 1.0;
    public static double pairedScaleY = 1.0;
    public static double pairedOffsetX;
    public static double pairedOffsetY;
    public static boolean pairedShowGrid;
    public static double pairedGridStep = 0.1;
    public static Color pairedGridColor = Color.GRAY;
    public static float pairedGridWidth = 1.0f;
    public static double singleScaleX = 1.0;
    public static double singleScaleY = 1.0;
    public static double singleOffsetX;
    public static double singleOffsetY;
    public static boolean singleShowGrid;
    public static double singleGridStep = 0.1;
    public static Color singleGridColor = Color.GRAY;
    public static float singleGridWidth = 1.0f;
    /** The margins of the image search around a quad shape: outside a paired plate, the gap between the pair, inside a single one. */
    public static double frameMargin = 0.05;
    public static double frameGap = 0.02;
    public static double edgeMargin = 0.02;
    /** How far (in metres) the image mapping may move a quad shape. */
    public static double mappingTolerance = 0.05;
    /** The angle (in degrees) within which two frames count as aligned. */
    public static double angleTolerance = 1.0;
    public static boolean flagCh;
    /** Whether the shapes' own geometry (a section's box or cylinder) is shown. */
    public static boolean showGeometry = true;
    /** The margin searched around a section in its image, and the brightness step of a contour (0..255). */
    public static double scanMargin = 0.05;
    public static double scanThreshold = 64.0;
    /** A section's limit from its sibling: the ratio of their distance, at most the maximum. */
    public static double maxRatio = 0.1;
    public static double maxLimit = 0.05;
    /** The mesh export of the sections: resolution, tolerance, smoothing, quality and what is written. */
    public static double exportResolution = 0.01;
    public static double exportTolerance = 0.001;
    public static double exportSmoothing = 0.0;
    public static Quality exportQuality = Quality.MEDIUM;
    public static boolean exportTextures = true;
    public static boolean exportNormals = true;
    public static boolean exportColors = true;
    public static boolean exportLabels = false;
    /**
     * The cf, cd and cb groups each have an entries array split from text and a settings map; the
     * maps stay null until loadSettings sees one of the group's keys, and until then the getters
     * report null or their defaults.
     */
    public static String[] cfEntries;
    public static PropertyMap cfSettings;
    public static String[] cdEntries;
    public static PropertyMap cdSettings;
    public static String[] cbEntries;
    // The keys of the names, entries and settings tree the settings put into cbSettings. The table's keys are blank
    // and would fall on one another (and on the keys its text loads), so each has a key of its own.
    static final Object CB_NAMES = new Object(), CB_ENTRIES = new Object(), CB_TREE = new Object();
    public static PropertyMap cbSettings;
    /**
     * Runs once when the class is loaded. It fills stringTable, copies selected entries into the
     * public keyNN fields, and then sets every mutable default, so all fields hold values before
     * any method runs. Entries are unpacked from length-prefixed chunks, and each character is
     * combined with a key and with one of seven masks chosen by its position in the chunk.
     */
    static
    {
        // Decode the packed string table
        String[] decoded = new String[349];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is this initial value; each later length is read from the
        // character that follows the previous chunk.
        char chunkLength = ' ';
        // Starts one before the first chunk; the increment at the top of the loop also steps over
        // each chunk's length character.
        int position = -1;
        int key = 28;
        boolean secondPart = false;
        if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                // Combining with key ^ mask is its own inverse, so applying the same step twice
                // restores a character.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // intern makes equal entries share one String instance; count runs on across both
            // passes, so the two packed strings together must hold at most 349 chunks.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Once the first packed string is used up, the loop restarts on a second one with its
            // own first-chunk length and key, and it stops after that pass.
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001f';
            position = -1;
            key = 120;
            secondPart = true;
        }

        stringTable = decoded;
        String[] msNjb = stringTable;
        // Each final keyNN field must be assigned exactly once in this initializer, which the Java
        // language enforces for static finals.
        key61 = msNjb[61];
        key345 = msNjb[345];
        key208 = msNjb[208];
        key27 = msNjb[27];
        key214 = msNjb[214];
        key107 = msNjb[107];
        key62 = msNjb[62];
        key342 = msNjb[342];
        key348 = msNjb[348];
        key313 = msNjb[313];
        key122 = msNjb[122];
        key300 = msNjb[300];
        key332 = msNjb[332];
        key90 = msNjb[90];
        key37 = msNjb[37];
        key74 = msNjb[74];
        key143 = msNjb[143];
        key168 = msNjb[168];
        key301 = msNjb[301];
        key56 = msNjb[56];
        key117 = msNjb[117];
        key22 = msNjb[22];
        key218 = msNjb[218];
        key66 = msNjb[66];
        key95 = msNjb[95];
        key2 = msNjb[2];
        key324 = msNjb[324];
        key338 = msNjb[338];
        key134 = msNjb[134];
        key57 = msNjb[57];
        key279 = msNjb[279];
        key102 = msNjb[102];
        key63 = msNjb[63];
        key45 = msNjb[45];
        key296 = msNjb[296];
        key255 = msNjb[255];
        key153 = msNjb[153];
        key111 = msNjb[111];
        key177 = msNjb[177];
        key114 = msNjb[114];
        key277 = msNjb[277];
        key161 = msNjb[161];
        key32 = msNjb[32];
        key316 = msNjb[316];
        key38 = msNjb[38];
        key163 = msNjb[163];
        key224 = msNjb[224];
        key119 = msNjb[119];
        key112 = msNjb[112];
        key308 = msNjb[308];
        key226 = msNjb[226];
        key97 = msNjb[97];
        key156 = msNjb[156];
        key164 = msNjb[164];
        key79 = msNjb[79];
        key109 = msNjb[109];
        key75 = msNjb[75];
        key136 = msNjb[136];
        key204 = msNjb[204];
        key98 = msNjb[98];
        key295 = msNjb[295];
        key203 = msNjb[203];
        key302 = msNjb[302];
        key81 = msNjb[81];
        key205 = msNjb[205];
        key212 = msNjb[212];
        key238 = msNjb[238];
        tiltLimitF = 0.03;
        tiltLimitG = 0.01;
        tiltLimitH = 0.05;
        tiltLimitI = 1.0;
        tiltLimitJ = 0.05;
        // The cosine of one degree, about 0.99985.
        cosOfStepS = Math.cos(degreesToRadians);
        distanceThresholds = new ArrayList<Double>();
        distanceSteps = new ArrayList<Double>();
        toleranceAf = 0.01;
        toleranceAg = 0.01;
        flagAh = true;
        // 0.8726646259971648 radians is 50 degrees and 0.3490658503988659 is 20 degrees, so
        // cosTiltA and cosTiltB start near 0.6428 and cosTiltC near 0.9397.
        cosTiltA = Math.abs(Math.cos(0.8726646259971648));
        cosTiltB = Math.abs(Math.cos(0.8726646259971648));
        cosTiltC = Math.abs(Math.cos(0.3490658503988659));
        limitO = 5.0;
        limitP = 10.0;
        sampleLimit = 8192;
        flagR = false;
        flagS = true;
        flagT = true;
        flagU = true;
        flagV = true;
        levelW = 1;
        levelX = 1;
        levelY = 1;
        levelZ = 1;
        factorA0 = 0.65;
        factorA1 = 0.65;
        factorA2 = 0.65;
        factorA3 = 0.65;
        countA4 = 5;
        countA5 = 5;
        countA6 = 5;
        countA7 = 5;
        // Null disables name filtering until loadSettings parses a filter table.
        allowedNamesByKey = null;
        valuesByName = new HashMap<String, Double>();
        rangesByName = new HashMap<String, Geometry2.Span>();
        minStepBa = 0.01;
        minStepBb = 0.01;
        defaultValue = 0.02;
        // The (-0.05, 0.05) span that getNamedRange and formatNamedRange report for unknown names
        // until settings change it.
        defaultRange2 = new Geometry2.Span(-0.05, 0.05);
        radiusBe = 0.05;
        stepBf = 0.02;
        stepBg = 0.02;
        stepBh = 0.02;
        stepBi = 0.02;
        scaleBj = 1.5;
        scaleBk = 1.5;
        ratioBl = 0.80;
        ratioBm = 0.8;
        scaleBn = 1.5;
        scaleBo = 2.5;
        ratioBp = 0.8;
        scaleBq = 2.0;
        scaleBr = 1.5;
        scaleBs = 1.5;
        ratioBt = 0.80;
        ratioBu = 0.8;
        scaleBv = 1.5;
        scaleBw = 1.5;
        scaleBx = 1.5;
        scaleBy = 1.5;
        scaleBz = 1.5;
        scaleBA = 1.5;
        scaleBB = 1.5;
        scaleBC = 1.5;
        unitBD = 1.0;
        // About 0.573 degrees in radians; formatDegreesE and formatTiltI write it as 0.573.
        angleBE = 0.010000736613927507;
        angleBF = degreesToRadians;
        radiusBG = 0.05;
        radiusBH = 0.005;
        angleBI = 0.010000736613927507;
        radiusBJ = 0.01;
        epsilonBK = 0.001;
        maxIterations = 100;
        primaryLabel = stringTable[13];
        secondaryLabel = stringTable[312];
        tertiaryLabel = stringTable[210];
        quaternaryLabel = stringTable[147];
        quinaryLabel = stringTable[125];
        senaryLabel = stringTable[223];
        repeatCount = 3;
        flagBT = true;
        thresholdBU = 0.003;
        flagBV = false;
        limitBW = 5.0;
        limitBX = 20.0;
        durationBY = 0.1;
        timeoutSeconds = 60;
        durationB0 = 0.1;
        limitB1 = 4.0;
        limitB2 = 0.5;
        countB3 = 5;
        countB4 = 2;
        countB5 = 5;
        countB6 = 2;
        fractionB7 = 0.05;
        fractionB8 = 0.1;
        sampleCount = 100;
        accentColor = new Color(0.0f, 0.5f, 0.0f);
        cbEntries = null;
        cbSettings = null;
        cdEntries = null;
        cdSettings = null;
        cfEntries = null;
        cfSettings = null;
        flagCg = true;
        flagCh = true;
        tinyEpsilon = 0.002;
        // An empty map, so getRawSettingFor has a map to read before the first load.
        rawSettings = new PropertyMap();
        elementNames = null;
        elementValues = null;
        flagCq = true;
        // Evaluated once here; no shown code assigns this field again.
        debugEnabled = Feature2.DebugMode.isEnabled();
        flagCs = false;
        elementGroups = new ArrayList<ElementGroup>();
        elementIndex = new HashMap<String, BaseShape[]>();
        // Starts dirty, so the first findSibling call builds the index.
        indexDirty = true;
    }

}
