/*
 * Builds and caches Java 3D appearance parts and the colors used to choose them. A static block
 * fills a string table whose entries serve as cache names and property keys. Static color fields,
 * color maps and drawing settings are shared by every instance, and applyConfiguration overwrites
 * those settings from an AppContext's properties. The constructor fills per-instance maps of named
 * line, point, polygon and transparency attributes with clones, registers named and override
 * colors, and builds a default appearance. getAppearance turns a selection state, ids, a color and
 * a view into a key through RenderState and memoizes the resulting Appearance; resolveAppearance
 * derives the selection state from flags and clones the shared result when it must change
 * transparency or polygon mode.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceCache
{
    /**
     * Filled once by the static block below and read at fixed indices throughout the class; every
     * cache name and property key comes from it.
     */
    private static final String[] stringTable;
    static
    {
        // Two encoded blocks; in each, every part is preceded by its length char
        // (the first part's length is given), and every char is xor-ed with the
        // block's seed and a key that repeats every seven chars.
        String[] table = new String[105];
        // count is the next free slot; the 105 slots must hold every part of both blocks, since
        // one more part would run past the array.
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first part's length and the seed belong to the first block; the second block sets
        // its own pair when the loop switches blocks.
        char partLength = 5;
        int seed = 73;
        boolean lastBlock = false;
        // pos starts at -1 because each pass begins with pos++, which steps over a length char.
        // For the first part this lands on index 0, so with length 5 the part is chars 0 to 4. pos
        // then becomes 5, where the next length char sits, and the next pass reads from 6.
        int pos = -1;
        // With no encoded text nothing is decoded, every slot gets an empty string and the loop
        // never runs.
        if (encoded.isEmpty()) java.util.Arrays.fill(table, ""); else
        while (true)
        {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do
            {
                int mask;
                // The key repeats with period seven, so the char at index 8 of a part uses the
                // same mask as index 1.
                switch (i % 7)
                {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                // Mixing the seed into the mask lets both blocks share one key table while
                // decoding differently.
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            }
            while (i < chars.length);
            // Interning makes equal decoded strings share one instance.
            table[count++] = new String(chars).intern();

            pos += partLength;
            // Text remains in this block, so the char at pos gives the next part's length and the
            // loop continues.
            if (pos < length)
            {
                partLength = encoded.charAt(pos);
                continue;
            }
            // The current block is used up. After the first block the loop restarts on the second
            // block's text, first length and seed; finishing the second block ends decoding.
            if (lastBlock)
            {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = 21;
            seed = 5;
            lastBlock = true;
            pos = -1;
        }
        stringTable = table;
    }

    /**
     * Returns a fresh Appearance with Java 3D defaults, not one taken from any cache.
     */
    public static Appearance newAppearance()
    {
        return new Appearance();
    }

    /**
     * Each Color is paired with its vector form from the same NamedColor constant, so
     * findNamedColor can map a vector back to the shared Color object.
     */
    public static final Color whiteColor = NamedColor.COLOR_WHITE.getColor();
    public static final c.Color3f whiteVector = NamedColor.COLOR_WHITE.getVector();

    public static final Color redColor = NamedColor.COLOR_RED.getColor();
    public static final c.Color3f redVector = NamedColor.COLOR_RED.getVector();

    public static final Color greenColor = NamedColor.COLOR_GREEN.getColor();
    public static final c.Color3f greenVector = NamedColor.COLOR_GREEN.getVector();

    public static final Color blueColor = NamedColor.COLOR_BLUE.getColor();
    public static final c.Color3f blueVector = NamedColor.COLOR_BLUE.getVector();

    public static final Color yellowColor = NamedColor.COLOR_YELLOW.getColor();
    public static final c.Color3f yellowVector = NamedColor.COLOR_YELLOW.getVector();

    public static final Color lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
    public static final c.Color3f lightGrayVector = NamedColor.COLOR_LIGHT_GRAY.getVector();

    public static final Color darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
    public static final c.Color3f darkGrayVector = NamedColor.COLOR_DARK_GRAY.getVector();

    public static final Color blackColor = NamedColor.COLOR_BLACK.getColor();
    public static final c.Color3f blackVector = NamedColor.COLOR_BLACK.getVector();

    /**
     * Returns the Color of the first NamedColor whose vector equals the argument. Otherwise it
     * scales each component by 255 and truncates, so (0.5, 0.25, 1) gives (127, 63, 255).
     * Components outside 0 to 1 give channel values that the Color constructor rejects with
     * IllegalArgumentException.
     */
    public static Color findNamedColor(c.Color3f vector)
    {
        for (NamedColor nc : NamedColor.values())
        {
            if (nc.getVector().equals(vector))
                return nc.getColor();
        }
        int r = (int) (vector.x * 255);
        int g = (int) (vector.y * 255);
        int b = (int) (vector.z * 255);

        return new Color(r, g, b);
    }

    /**
     * Built at the end of the constructor for the unselected state with a yellow fallback color.
     */
    public Appearance defaultAppearance;

    /**
     * Shared font settings for text drawn with Java 2D: a family from the string table, a white
     * foreground and size 15.
     */
    public static final Hashtable<TextAttribute, Object> fontAttributes;
    static
    {
        fontAttributes = new Hashtable<TextAttribute, Object>();
        fontAttributes.put(TextAttribute.FAMILY, stringTable[84]);
        fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        fontAttributes.put(TextAttribute.SIZE, new Float(15));
    }

    public static final int TEXTURE_MODE = 5;
    public static final int ZERO_OFFSET = 0;

    /**
     * Source-over composites at alpha 0.5, 0.2 and 0.1, shared so that callers need not create
     * them for each draw.
     */
    public static final Composite halfAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    public static final Composite fifthAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
    public static final Composite tenthAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);

    /**
     * Created once in the constructor; baseLineAttributes and renderingAttributes are handed to
     * RenderState.createAppearance for every appearance built.
     */
    private LineAttributes baseLineAttributes;
    private Material baseMaterial;
    private ColoringAttributes coloringAttributes;
    private RenderingAttributes renderingAttributes;
    private TextureAttributes textureAttributes;

    private PropertyMap propertyBag;

    /**
     * Per-instance maps from a name to the attributes cached under it. The constructor fills the
     * attribute maps, and getAppearance fills appearanceCache on demand. All of them are passed to
     * RenderState to build keys and appearances.
     */
    private Map<String, TransparencyAttributes> transparencyAttributesCache;
    private Map<String, PolygonAttributes> polygonAttributesCache;
    private Map<String, LineAttributes> lineAttributesCache;
    private Map<String, PointAttributes> pointAttributesCache;
    private Map<String, Material> materialCache;
    private Map<String, Appearance> appearanceCache;

    public static final int LABEL_LIMIT = 12;

    public static final int ITEM_LIMIT = 6;

    public static final int DEPTH_LIMIT = 4;

    public static final int PATH_LIMIT = 12;

    private static final boolean DEBUG_ENABLED = false;

    /**
     * Kept in step by applyConfiguration: when the selected-vertex vector is configured,
     * selectedColor is recomputed from it.
     */
    public static Color selectedColor = whiteColor;
    public static c.Color3f selectedVertexVector = whiteVector;
    /**
     * Null until applyConfiguration runs. That method then sets each one from the properties or
     * falls back to red, green and blue.
     */
    private static c.Color3f axisXVector;
    private static c.Color3f axisYVector;
    private static c.Color3f axisZVector;
    /**
     * Returned by resolveOverrideVector when no override matches, the selection is not a vertex
     * and no fallback color is given.
     */
    public static c.Color3f fallbackVector = blueVector;

    /**
     * Static drawing settings shared by all instances. applyConfiguration overwrites them, and the
     * constructor and createAppearance read them at the moment they run.
     */
    private static float defaultSize = 1.0f;
    private static float sizeX = 1.0f;
    private static float sizeY = 1.0f;
    private static float sizeZ = 1.0f;
    private static float thickness = 1.0f;
    private static float minThickness = 1.0f;
    private static float maxThickness = 1.0f;
    private static int alphaTestFunction = 2;
    private static float alphaTestValue = 1.0f;
    private static float shininess = 64;
    public static float pointScale = 1.0f;
    public static float outlineWidth = 2.0f;
    public static float selectionWidth = 5.0f;

    /**
     * Static and public, so all instances share them. Each constructor call puts the same entries
     * into namedColors and overrideColors again, while registeredColors changes only through
     * registerColor.
     */
    public static Map<String, c.Color3f> namedColors = new HashMap<String, c.Color3f>();
    public static Map<String, c.Color3f> registeredColors = new HashMap<String, c.Color3f>();
    public static Map<String, c.Color3f> overrideColors = new HashMap<String, c.Color3f>();

    /**
     * Returns the diffuse color of the appearance's material when there is one, else the vector
     * registered under fallbackId, else fallbackColor scaled into 0 to 1. The material branch
     * returns a new vector, but the registered branch returns the stored map instance, so changing
     * that result changes the map entry.
     */
    public static c.Color3f resolveRegisteredVector(Selection2 selected, String fallbackId, Color fallbackColor, Appearance appearance)
    {
        if (appearance != null)
        {

            Material material = appearance.getMaterial();
            if (material != null)
            {
                c.Color3f diffuseColor = new c.Color3f();
                // Java 3D copies the material's diffuse color into the supplied vector.
                material.getDiffuseColor(diffuseColor);
                return diffuseColor;
            }
        }

        c.Color3f register = null;
        if (registeredColors.containsKey(fallbackId))
        {
            register = registeredColors.get(fallbackId);
        }

        // A key mapped to null is treated like a missing key and falls through to the conversion,
        // so (255, 128, 0) becomes (1.0, about 0.502, 0).
        return (register != null) 
        ? 
        register 
        : 
        new c.Color3f (
        fallbackColor.getRed() / 255f, 
        fallbackColor.getGreen() / 255f, 
        fallbackColor.getBlue() / 255f
        );
    }

    /**
     * Uses the same lookup order as resolveRegisteredVector but over namedColors. A vertex
     * selection takes priority over everything, including the appearance's material.
     */
    public static c.Color3f resolveNamedVector(Selection2 selected, String fallbackId, Color fallbackColor, Appearance appearance)
    {
        if (selected == Selection2.SELECTED_VERTEX)
        {
            return selectedVertexVector;
        }

        if (appearance != null)
        {

            Material material = appearance.getMaterial();
            if (material != null)
            {
                c.Color3f diffuseColor = new c.Color3f();
                material.getDiffuseColor(diffuseColor);
                return diffuseColor;
            }
        }

        c.Color3f named = null;
        if (namedColors.containsKey(fallbackId))
        {
            named = namedColors.get(fallbackId);
        }

        return (named != null) 
        ? 
        named 
        : 
        new c.Color3f (
        fallbackColor.getRed() / 255f, 
        fallbackColor.getGreen() / 255f, 
        fallbackColor.getBlue() / 255f
        );
    }

    /**
     * Color form of resolveNamedVector. Material and named vectors go through findNamedColor, so a
     * known color comes back as its shared Color, while fallbackColor is returned unchanged.
     */
    public static Color resolveNamedColor(Selection2 selected, String fallbackId, Color fallbackColor, Appearance appearance)
    {
        if (selected == Selection2.SELECTED_VERTEX)
        {
            return selectedColor;
        }

        if (appearance != null)
        {

            Material material = appearance.getMaterial();
            if (material != null)
            {
                c.Color3f diffuseColor = new c.Color3f();
                material.getDiffuseColor(diffuseColor);
                Color named = findNamedColor(diffuseColor);

                return named;
            }
        }

        c.Color3f named = null;
        if (namedColors.containsKey(fallbackId))
        {
            named = namedColors.get(fallbackId);
        }

        return (named != null) 
        ? 
        findNamedColor(named) 
        : 
        fallbackColor;
    }

    /**
     * Truncates rather than rounds, so 0.999 becomes 254. Unlike findNamedColor, it never consults
     * NamedColor.
     */
    public static Color toColor(c.Color3f vector)
    {
        return new Color((int) (vector.x * 255), (int) (vector.y * 255), (int) (vector.z * 255));
    }

    /**
     * Divides each 0 to 255 channel by 255, so 255 becomes 1.0 and 0 stays 0.
     */
    public static c.Color3f toVector(Color color)
    {
        return new c.Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }

    /**
     * Each cache helper stores a deep clone from cloneNodeComponent(true). One attributes object
     * can therefore be cached under several names with an independent copy per name, and later
     * changes to the original do not reach the cache.
     */
    private void cacheMaterial(Material material, String name)
    {
        materialCache.put(name, (Material) material.cloneNodeComponent(true));
    }

    private void cachePointAttributes(PointAttributes attributes, String name)
    {
        pointAttributesCache.put(name, (PointAttributes) attributes.cloneNodeComponent(true));
    }

    private void cacheLineAttributes(LineAttributes attributes, String name)
    {
        LineAttributes copy = (LineAttributes) attributes.cloneNodeComponent(true);
        lineAttributesCache.put(name, copy);
    }

    private void cacheTransparencyAttributes(TransparencyAttributes transparencyAttributes, String name)
    {
        transparencyAttributesCache.put(name, (TransparencyAttributes) transparencyAttributes.cloneNodeComponent(true));
    }

    private void cachePolygonAttributes(PolygonAttributes polygonAttributes, String name)
    {
        polygonAttributesCache.put(name, (PolygonAttributes) polygonAttributes.cloneNodeComponent(true));
    }

    /**
     * Sets one transparency level on every cached entry, whatever level each entry was cached
     * with; null values are skipped.
     */
    private void setTransparency(float transparency) 
    {
        for (Map.Entry<String, TransparencyAttributes> entry : transparencyAttributesCache.entrySet()) 
        {
            TransparencyAttributes t = entry.getValue();
            if (t != null)
                t.setTransparency(transparency);
        }
    }

    /**
     * Putting a color under a name that is already used replaces the earlier color.
     */
    private static void registerNamedColor(c.Color3f color, String name)
    {
        namedColors.put(name, color);
    }

    public static void registerColor(c.Color3f color, String name)
    {
        registeredColors.put(name, color);
    }

    private static void registerOverrideColor(c.Color3f color, String name)
    {
        overrideColors.put(name, color);
    }

    /**
     * Reads optional settings from the context's properties; with no context an empty PropertyMap
     * is used. Each numeric setting is read as a Double and narrowed to float, and the alpha-test
     * function is read as an Integer, so a value of another type throws ClassCastException.
     */
    public static void applyConfiguration(AppContext context)
    {
        PropertyMap properties = (context == null) 
            ? 
            new PropertyMap() 
            : 
            context.getProperties();

        if (properties.hasKey(stringTable[34]))
        {
            shininess = (float) ((Double) properties.getValue(stringTable[94])).doubleValue();
        }

        // The vertex selection color is kept both as a vector and as a Color, so the vector and
        // Color resolvers return matching values.
        if (properties.hasKey(stringTable[22]))
        {
            selectedVertexVector = (c.Color3f) properties.getValue(stringTable[81]);
            selectedColor = findNamedColor(selectedVertexVector);
        }

        // Line thickness is set in three steps, each able to override the one before: a general
        // value for all three fields, then a maximum that also sets the minimum, then a minimum
        // alone.
        if (properties.hasKey(stringTable[73]))
        {
            thickness = (float) ((Double) properties.getValue(stringTable[42])).doubleValue();
            maxThickness = thickness;
            minThickness = thickness;
        }

        if (properties.hasKey(stringTable[55]))
        {
            maxThickness = (float) ((Double) properties.getValue(stringTable[37])).doubleValue();
            minThickness = maxThickness;
        }

        if (properties.hasKey(stringTable[40]))
        {
            minThickness = (float) ((Double) properties.getValue(stringTable[89])).doubleValue();
        }

        // Whatever the steps above set, the maximum always ends as twice the minimum. With a
        // general thickness of 3 and no other keys, the minimum is 3 and the maximum is 6.
        maxThickness = minThickness * 2;

        // Sizes narrow in the same way: a default for all axes, then a second value for all axes,
        // then separate X and Z values. Y changes only through the first two.
        if (properties.hasKey(stringTable[83]))
        {
            defaultSize = (float) ((Double) properties.getValue(stringTable[43])).doubleValue();
            sizeX = sizeY = sizeZ = defaultSize;
        }

        if (properties.hasKey(stringTable[39]))
        {
            sizeX = sizeY = sizeZ = (float) ((Double) properties.getValue(stringTable[79])).doubleValue();
        }

        if (properties.hasKey(stringTable[96]))
        {
            sizeX = (float) ((Double) properties.getValue(stringTable[35])).doubleValue();
        }

        if (properties.hasKey(stringTable[46]))
        {
            sizeZ = (float) ((Double) properties.getValue(stringTable[77])).doubleValue();
        }

        if (properties.hasKey(stringTable[17]))
            alphaTestFunction = (Integer) properties.getValue(stringTable[76]);

        if (properties.hasKey(stringTable[26]))
            alphaTestValue = (float) ((Double) properties.getValue(stringTable[91])).doubleValue();

        // These are read without a key check, and the null checks below substitute the default
        // axis colors when a value comes back null.
        axisXVector = (c.Color3f) properties.getValue(stringTable[30]);
        axisYVector = (c.Color3f) properties.getValue(stringTable[61]);
        axisZVector = (c.Color3f) properties.getValue(stringTable[3]);

        if (axisXVector == null)
            axisXVector = new c.Color3f(Color.red);

        if (axisYVector == null)
            axisYVector = new c.Color3f(Color.green);

        if (axisZVector == null)
            axisZVector = new c.Color3f(Color.blue);
    }

    /**
     * Checks overrideColors first, so an override wins even over a vertex selection. Next, a
     * vertex selection gives selectedVertexVector. Otherwise fallbackColor is scaled into 0 to 1,
     * or fallbackVector is returned when fallbackColor is null.
     */
    public static c.Color3f resolveOverrideVector(Selection2 selected, String fallbackId, Color fallbackColor)
    {
        c.Color3f register = null;
        if (overrideColors.containsKey(fallbackId))
        {
            register = overrideColors.get(fallbackId);
        }

        if (register != null)
            return register;

        // Switching on a null selected throws NullPointerException, but this happens only when no
        // override matched.
        switch (selected)
        {
            case SELECTED_VERTEX:
            {
                return selectedVertexVector;
            }
        }

        return (fallbackColor == null) 
        ? 
        fallbackVector
        : 
        new c.Color3f ( fallbackColor.getRed()/255f
                    , fallbackColor.getGreen()/255f
                    , fallbackColor.getBlue()/255f
                );
    }

    /**
     * Passes the instance's attribute caches to RenderState along with the arguments.
     */
    private String buildAppearanceKey(Selection2 selected, String fallbackId, String shape, String label, Color fallbackColor, SceneView view, boolean wireframe)
    {
        return RenderState.buildAppearanceKey(selected, fallbackId, shape, label, fallbackColor, view, wireframe, transparencyAttributesCache, polygonAttributesCache, lineAttributesCache, pointAttributesCache, materialCache);
    }

    /**
     * Passes the attribute caches, the base line and rendering attributes, and the current static
     * thickness and shininess values. Settings changed by applyConfiguration after construction
     * therefore reach appearances created later.
     */
    private Appearance createAppearance(String key)
    {
        return RenderState.createAppearance(key, transparencyAttributesCache, polygonAttributesCache, lineAttributesCache, pointAttributesCache, materialCache, baseLineAttributes, renderingAttributes, thickness, minThickness, maxThickness, shininess);
    }

    /**
     * Builds a lit material from 0 to 255 channels. The diffuse color is each channel divided by
     * 255, ambient is black and specular is mid gray. The read and write capabilities let its
     * components change after it becomes part of a live scene.
     */
    public static Material createMaterial(int r, int g, int b, float shininess)
    {
        c.Color3f diffuseColor = new c.Color3f(r / 255f, g / 255f, b / 255f);

        Material material;
        material = new Material();
        material.setCapability(Material.ALLOW_COMPONENT_READ);
        material.setCapability(Material.ALLOW_COMPONENT_WRITE);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        material.setDiffuseColor(diffuseColor);
        material.setAmbientColor(new c.Color3f(0, 0, 0));
        material.setSpecularColor(new c.Color3f(0.5f, 0.5f, 0.5f));
        return material;
    }

    /**
     * The attribute caches must be filled before the final step, which builds defaultAppearance
     * from them.
     */
    public AppearanceCache()
    {
        baseLineAttributes = null;
        baseMaterial = null;
        coloringAttributes = null;
        renderingAttributes = null;
        textureAttributes = null;

        propertyBag = new PropertyMap();

        transparencyAttributesCache = new HashMap<String, TransparencyAttributes>();
        polygonAttributesCache = new HashMap<String, PolygonAttributes>();
        lineAttributesCache = new HashMap<String, LineAttributes>();
        pointAttributesCache = new HashMap<String, PointAttributes>();
        materialCache = new HashMap<String, Material>();
        appearanceCache = new HashMap<String, Appearance>();

        // Width 1, solid pattern and antialiased; once the attributes are live, only the width may
        // change.
        baseLineAttributes = new LineAttributes(1, LineAttributes.PATTERN_SOLID, true);
        baseLineAttributes.setLineAntialiasingEnable(true);
        baseLineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);

        baseMaterial = new Material();
        baseMaterial.setCapability(Material.ALLOW_COMPONENT_READ);
        baseMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
        baseMaterial.setLightingEnable(true);
        baseMaterial.setShininess(shininess);

        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(ColoringAttributes.NICEST);

        renderingAttributes = new RenderingAttributes();
        // These capabilities allow the alpha test, depth settings and vertex-color handling to
        // change after the attributes are live.
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_FUNCTION_WRITE);
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_ENABLE_WRITE);
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_VALUE_WRITE);
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_TEST_FUNCTION_WRITE);
        renderingAttributes.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE);
        // Uses the static alpha-test settings as they stand now, so applyConfiguration must run
        // earlier for its values to affect this instance.
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);

        textureAttributes = new TextureAttributes();
        textureAttributes.setTextureMode(TextureAttributes.REPLACE);

        // Point size 20 without antialiasing, cached under one name.
        PointAttributes pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(20);
        pointAttributes.setPointAntialiasingEnable(false);
        cachePointAttributes(pointAttributes, stringTable[28]);

        registerNamedColor(redVector, stringTable[86]);

        // Each block configures one LineAttributes object and caches it under one or more names.
        // Cloning gives each name its own copy, so reusing the variable for the next block leaves
        // earlier entries alone. Blocks that set no pattern keep the Java 3D default, which is
        // solid.
        LineAttributes lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0f);
        lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
        cacheLineAttributes(lineAttributes, stringTable[90]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(1.5f);
        cacheLineAttributes(lineAttributes, stringTable[9]);
        cacheLineAttributes(lineAttributes, stringTable[5]);
        cacheLineAttributes(lineAttributes, stringTable[0]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(1.0f);
        lineAttributes.setLinePattern(LineAttributes.PATTERN_SOLID);
        cacheLineAttributes(lineAttributes, stringTable[16]);
        cacheLineAttributes(lineAttributes, stringTable[47]);
        cacheLineAttributes(lineAttributes, stringTable[32]);
        cacheLineAttributes(lineAttributes, stringTable[88]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0f);
        lineAttributes.setLinePattern(LineAttributes.PATTERN_SOLID);
        cacheLineAttributes(lineAttributes, stringTable[21]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0f);
        lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
        cacheLineAttributes(lineAttributes, stringTable[48]);
        cacheLineAttributes(lineAttributes, stringTable[53]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(1.0f);
        lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);
        cacheLineAttributes(lineAttributes, stringTable[57]);
        cacheLineAttributes(lineAttributes, stringTable[70]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(1.0f);
        cacheLineAttributes(lineAttributes, stringTable[13]);
        cacheLineAttributes(lineAttributes, stringTable[52]);
        cacheLineAttributes(lineAttributes, stringTable[100]);
        cacheLineAttributes(lineAttributes, stringTable[87]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(3.0f);
        cacheLineAttributes(lineAttributes, stringTable[12]);
        cacheLineAttributes(lineAttributes, stringTable[45]);
        cacheLineAttributes(lineAttributes, stringTable[78]);
        cacheLineAttributes(lineAttributes, stringTable[31]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0f);
        cacheLineAttributes(lineAttributes, stringTable[65]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(6.0f);
        cacheLineAttributes(lineAttributes, stringTable[97]);

        lineAttributes = new LineAttributes();
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setLineWidth(2.0f);
        cacheLineAttributes(lineAttributes, stringTable[85]);
        cacheLineAttributes(lineAttributes, stringTable[36]);

        // Two-sided filled polygons: no culling, and normals are flipped on back faces so both
        // sides are lit.
        PolygonAttributes polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
        polygonAttributes.setBackFaceNormalFlip(true);

        cachePolygonAttributes(polygonAttributes, stringTable[93]);
        cachePolygonAttributes(polygonAttributes, stringTable[72]);
        cachePolygonAttributes(polygonAttributes, stringTable[11]);
        cachePolygonAttributes(polygonAttributes, stringTable[62]);
        cachePolygonAttributes(polygonAttributes, stringTable[71]);
        cachePolygonAttributes(polygonAttributes, stringTable[38]);
        cachePolygonAttributes(polygonAttributes, stringTable[15]);
        cachePolygonAttributes(polygonAttributes, stringTable[98]);

        // Filled polygons with back-face culling.
        polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttributes.setCullFace(PolygonAttributes.CULL_BACK);

        cachePolygonAttributes(polygonAttributes, stringTable[1]);
        cachePolygonAttributes(polygonAttributes, stringTable[54]);
        cachePolygonAttributes(polygonAttributes, stringTable[18]);

        // Outline-only polygons with no culling.
        polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);

        cachePolygonAttributes(polygonAttributes, stringTable[59]);

        // Every transparency entry uses FASTEST mode; only the level differs, ranging from 0.1 to
        // 1.0.
        TransparencyAttributes transparency = new TransparencyAttributes();
        transparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparency.setTransparency(0.1f);
        cacheTransparencyAttributes(transparency, stringTable[25]);

        transparency = new TransparencyAttributes();
        transparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparency.setTransparency(0.3f);

        cacheTransparencyAttributes(transparency, stringTable[44]);
        cacheTransparencyAttributes(transparency, stringTable[7]);
        cacheTransparencyAttributes(transparency, stringTable[67]);
        cacheTransparencyAttributes(transparency, stringTable[24]);
        cacheTransparencyAttributes(transparency, stringTable[6]);
        cacheTransparencyAttributes(transparency, stringTable[74]);
        cacheTransparencyAttributes(transparency, stringTable[80]);
        cacheTransparencyAttributes(transparency, stringTable[92]);
        // The names at table positions 62, 71 and 38 also key polygon attributes and override
        // colors, so one name can select an entry from several maps.
        cacheTransparencyAttributes(transparency, stringTable[62]);
        cacheTransparencyAttributes(transparency, stringTable[71]);
        cacheTransparencyAttributes(transparency, stringTable[38]);
        cacheTransparencyAttributes(transparency, stringTable[63]);
        cacheTransparencyAttributes(transparency, stringTable[33]);
        cacheTransparencyAttributes(transparency, stringTable[66]);
        cacheTransparencyAttributes(transparency, stringTable[14]);
        cacheTransparencyAttributes(transparency, stringTable[23]);
        cacheTransparencyAttributes(transparency, stringTable[29]);
        cacheTransparencyAttributes(transparency, stringTable[20]);
        cacheTransparencyAttributes(transparency, stringTable[51]);
        cacheTransparencyAttributes(transparency, stringTable[4]);
        cacheTransparencyAttributes(transparency, stringTable[19]);
        cacheTransparencyAttributes(transparency, stringTable[104]);

        transparency = new TransparencyAttributes();
        transparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparency.setTransparency(0.7f);
        cacheTransparencyAttributes(transparency, stringTable[101]);

        transparency = new TransparencyAttributes();
        transparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparency.setTransparency(1.0f);
        cacheTransparencyAttributes(transparency, stringTable[64]);
        cacheTransparencyAttributes(transparency, stringTable[72]);
        cacheTransparencyAttributes(transparency, stringTable[56]);
        cacheTransparencyAttributes(transparency, stringTable[41]);

        // Override colors are static, so this instance repeats puts already made by any earlier
        // instance.
        registerOverrideColor(whiteVector, stringTable[25]);
        registerOverrideColor(whiteVector, stringTable[2]);
        registerOverrideColor(whiteVector, stringTable[75]);

        // The axis vectors are still null unless applyConfiguration ran first;
        // resolveOverrideVector treats a null override as absent.
        registerOverrideColor(axisXVector, stringTable[58]);
        registerOverrideColor(axisYVector, stringTable[8]);
        registerOverrideColor(axisZVector, stringTable[10]);
        registerOverrideColor(redVector, stringTable[82]);

        registerOverrideColor(blueVector, stringTable[60]);

        registerOverrideColor(greenVector, stringTable[50]);
        registerOverrideColor(redVector, stringTable[68]);

        registerOverrideColor(yellowVector, stringTable[99]);
        registerOverrideColor(yellowVector, stringTable[102]);
        registerOverrideColor(yellowVector, stringTable[72]);

        registerOverrideColor(greenVector, stringTable[62]);
        registerOverrideColor(greenVector, stringTable[71]);

        registerOverrideColor(redVector, stringTable[38]);

        registerOverrideColor(whiteVector, stringTable[49]);
        registerOverrideColor(redVector, stringTable[95]);

        // The default appearance uses an empty shape and label, no view and no wireframe. It is
        // kept in defaultAppearance but not stored in appearanceCache.
        String key = buildAppearanceKey(Selection2.UNSELECTED, stringTable[69], "", "", yellowColor, null, false);
        defaultAppearance = createAppearance(key);
    }

    /**
     * Builds the key from the arguments and returns the cached Appearance for it, creating and
     * storing one on a miss. Callers whose keys are equal get the same instance, so it must not be
     * modified in place; resolveAppearance clones before changing one.
     */
    public Appearance getAppearance(Selection2 selected, String fallbackId, String configId, String shape, Color fallbackColor, SceneView view, boolean wireframe)
    {
        String key = buildAppearanceKey(selected, fallbackId, configId, shape, fallbackColor, view, wireframe);

        Appearance appearance = appearanceCache.get(key);
        {
            if (appearance == null)
            {
                appearance = createAppearance(key);
                appearanceCache.put(key, appearance);

                int size = appearanceCache.size();

                // Logs the cache size each time it reaches a multiple of ten, for example at 10,
                // 20 and 30 entries.
                if (size % 10 == 0)
                {
                    Log.logger.debug(new StringBuilder(stringTable[27]).append(size).toString());
                }
            }
        }

        return appearance;
    }

    /**
     * Drawn-selected wins over hovered, and when neither flag is set the state is unselected.
     */
    public Appearance resolveAppearance(String fallbackId, boolean drawSelected, boolean isHovered, float transparency, String configId, String shape, Color fallbackColor, SceneView view, boolean wireframe)
    {
        Selection2 selected = Selection2.UNSELECTED;
        if (drawSelected)
        {
            selected = Selection2.SELECTED;
        }
        else if (isHovered)
        {
            selected = Selection2.HOVERED;
        }

        Appearance appearance = getAppearance(selected, fallbackId, configId, null, fallbackColor, view, wireframe);

        // A per-call transparency applies only to items that are neither selected nor hovered and
        // whose configId differs from the entry at table position 103; a null configId counts as
        // different. The value -1 means the cached transparency is kept.
        if (!stringTable[103].equals(configId) && !drawSelected && !isHovered)
        {
            if (transparency != -1)
            {
                // Clones so that the shared cached appearance keeps its own transparency.
                final Appearance appearanceClone = (Appearance) appearance.cloneNodeComponent(true);

                TransparencyAttributes t = new TransparencyAttributes();
                t.setTransparencyMode(TransparencyAttributes.FASTEST);
                t.setTransparency(transparency);
                appearanceClone.setTransparencyAttributes(t);

                appearance = appearanceClone;
            }
        }

        // A global wireframe mode on the current AppContext replaces the polygon mode on a clone,
        // again leaving the cached appearance untouched. The new PolygonAttributes keeps Java 3D
        // defaults apart from line mode.
        if (AppContext.current() != null && AppContext.current().isWireframe())
        {
            final Appearance appearanceClone = (Appearance) appearance.cloneNodeComponent(true);

            PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);

            appearanceClone.setPolygonAttributes(polygonAttributes);
            appearance = appearanceClone;
        }

        return appearance;
    }

}
