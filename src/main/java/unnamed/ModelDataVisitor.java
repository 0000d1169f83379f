/*
 * Walks a CAD model's scene graph and mirrors it as nested AssemblyItem groups written to an
 * OutputWriter. The constructor writes a header and pushes a root group. Entering an assembly
 * pushes a group, and leaving it pops that group after checking the matching AssemblyMatcher. Each
 * part gets its own group around a depthSlider visit of its geometry. Entering an instance pushes
 * the accumulated world transformation, so that visit sees it through currentTransform(), and
 * depthTracker.width follows nesting depth for log indentation. Texture paths gathered per
 * appearance are exposed through getTexturePath.
 */
package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Appearance;
import cadex.ModelData_Assembly;
import cadex.ModelData_Color;
import cadex.ModelData_Instance;
import cadex.ModelData_Model;
import cadex.ModelData_Part;
import cadex.ModelData_PropertyTable;
import cadex.ModelData_SceneGraphElement;
import cadex.ModelData_Texture;
import cadex.ModelData_TextureSet;
import cadex.ModelData_Transformation;

import annotations.Nullable2;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ModelDataVisitor extends ModelData_Model.VoidElementVisitor {

    /**
     * World transformations: the bottom entry is the identity pushed by the constructor, and each
     * entered instance pushes its parent's transform composed with its own, popped again on leave.
     */
    private final Stack<ModelData_Transformation> transformStack;

    /**
     * Open groups: the top entry is the parent for the next beginGroup and the group that
     * writeContent attaches folders to.
     */
    private final Stack<ElementHolder> elementStack = new Stack<>();

    /**
     * Its width is raised while inside a part or instance, and is used to build the indentation
     * rule for debug logs and property dumps.
     */
    private final Separator depthTracker;

    private final boolean dumpProperties;

    private final boolean visibleOnly;

    private final boolean includeHidden;

    private App session;

    /**
     * Filled by timeSlider during collectTextures, and keyed by appearance; getTexturePath yields
     * null for an appearance with no recorded path.
     */
    private Map<ModelData_Appearance, Path> texturePaths = new HashMap<>();

    public Path getTexturePath(ModelData_Appearance appearance) {
        return texturePaths.get(appearance);
    }

    private final ModelLoader loader;

    private boolean enabled;

    private OutputWriter output;

    private String name;

    private String title;

    private boolean embedded;

    /**
     * Pre-incremented before reporting, so the first part reports 1.
     */
    private int partCount = 0;

    /**
     * One matcher per entered assembly, so that VisitLeave can check that the assembly being left
     * is the one on top.
     */
    private Stack<AssemblyMatcher> assemblyStack = new Stack<>();

    /**
     * Cached once per class load and compared against TypeId() in logElement to choose the element
     * kind.
     */
    static final int assemblyTypeId;

    static final int instanceTypeId;

    static final int partTypeId;

    /**
     * Table of 26 texts, indexed throughout for log messages and output markers.
     */
    private static final String[] strings;

    static {
        // decodes the string table used for log and output text
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0019';
        int position = -1;
        int key = 100;
        boolean lastPart = false;
        if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that cycles
                // through seven values by position.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character just past a chunk holds the next chunk's length; the increment at the
            // loop top then skips over it.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // After the first block is exhausted, a second block with its own key and starting
            // length is processed, and lastPart stops the loop after it.
            if (lastPart) {
                break;
            }
            // the second block of the table uses its own key
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0018';
            position = -1;
            key = 115;
            lastPart = true;
        }
        strings = decoded;
        assemblyTypeId = ModelData_Assembly.GetTypeId();
        instanceTypeId = ModelData_Instance.GetTypeId();
        partTypeId = ModelData_Part.GetTypeId();
    }

    public ModelDataVisitor(String title, boolean dumpProperties, ExportSettings settings, boolean withWelcomeMessage,
                            boolean visibleOnly, boolean includeHidden, Geometry2.Matrix2 modelMatrix, App sessionUID,
                            ModelLoader loader, boolean splitParts, boolean withColors, boolean enabled, OutputWriter output,
                            String name, String title1, boolean embedded) {

        this.session = sessionUID;
        this.dumpProperties = dumpProperties;
        this.visibleOnly = visibleOnly;
        this.includeHidden = includeHidden;
        this.depthTracker = new Separator(0);
        this.loader = loader;
        this.enabled = enabled;
        this.output = output;
        this.name = name;
        this.title = title;
        int splitMode = 0;
        this.embedded = embedded;

        String entryPath = "";
        int colorMode = 0;
        String style = "";

        // The title is added to the style only when it is non-null and non-empty.
        if (this.title != null && !this.title.equals(""))
            style = style + (!StringUtils.isEmpty(style) ? "" : "") + strings[9] + this.title;

        if (splitMode != 0) style = style + (!StringUtils.isEmpty(style) ? "" : "") + strings[6];

        if (colorMode != 0) style = style + (!StringUtils.isEmpty(style) ? "" : "") + strings[25];

        if (this.embedded) style = style + (!StringUtils.isEmpty(style) ? "" : "") + strings[11];

        // The header goes out before any group marker, so it is the first content in the output.
        Codec.writeHeader("", "", 0, entryPath, null, "", style, sessionUID, this.output, this.name);

        try {
            this.output.writeUTF(strings[21]);
        } catch (IOException ex) {
            Log.logger.error(strings[19]);
            Log.logger.error(Log.formatThrowable(ex));
        }

        ModelData_Transformation transformation = new ModelData_Transformation();

        this.transformStack = new Stack<>();
        // The identity at the bottom lets currentTransform() work for parts that are not under any
        // instance.
        this.transformStack.push(transformation);

        // The root group is built under the same session lock as beginGroup, and stays on the
        // element stack as the outermost parent.
        synchronized (getLock()) {
            Date now = new Date();
            AssemblyItem group = new AssemblyItem(sessionUID);
            group.setName(title, false);
            group.setCreated(now);
            group.setUpdated(now, false);
            pushElement(new ElementHolder(group));
        }
    }

    /**
     * Adds the holder before writing the opening marker, then attaches an export context so that
     * the group writes to the same output with this visitor's name and title. The key must be an
     * AssemblyItem.
     */
    private void pushElement(ElementHolder holder) {
        elementStack.add(holder);

        // File content writing
        try {
            output.writeUTF(strings[23]);
        } catch (IOException ex) {
            Log.logger.error(strings[10]);
            Log.logger.error(Log.formatThrowable(ex));
        }

        ((AssemblyItem)holder.getKey()).setExportContext(
                (new ExportContext())
                        .setOutput(output)
                        .setName(name)
                        .setTitle(title));
    }

    /**
     * Removes the top group and then writes a closing marker; with an empty stack, Stack.pop
     * throws EmptyStackException.
     */
    private void popElement() {
        elementStack.pop();

        // File content writing
        try {
            output.writeUTF(strings[4]);
        } catch (IOException ex) {
            Log.logger.error(strings[24]);
            Log.logger.error(Log.formatThrowable(ex));
        }
    }

    private ElementHolder peekElement() {
        return elementStack.peek();
    }

    /**
     * Lock object derived from the session and this visitor; group creation is synchronized on it.
     */
    private Object getLock() {
        return StringUtils.lock(this.session, this);
    }

    /**
     * The part's group is pushed before its geometry visit and popped after it, so the geometry
     * output is nested inside that group. The visit receives the current world transform and the
     * appearance that collectTextures returned.
     */
    @java.lang.Override
    public void Apply(ModelData_Part part) {
        loader.reportProgress(++partCount);
        ++depthTracker.width;
        logElement(part);
        Color color = getColor(part);

        ModelData_Appearance appearance = collectTextures(part);

        beginGroup(part.Name().toString(), color);

        part.Accept(new depthSlider(currentTransform(), visibleOnly, includeHidden, loader, appearance));

        popElement();
        --depthTracker.width;
    }

    /**
     * Returning true lets the visitor descend into the children; the group takes its color from
     * the matcher.
     */
    @java.lang.Override
    public boolean VisitEnter(ModelData_Assembly assembly) {
        logElement(assembly);
        AssemblyMatcher matcher = new AssemblyMatcher(assembly);
        assemblyStack.add(matcher);
        beginGroup(assembly.Name().toString(), matcher.color);
        return true;
    }

    /**
     * Pops the matcher and the group only when the top matcher matches; otherwise it logs both
     * names and leaves both stacks unchanged.
     */
    @java.lang.Override
    public void VisitLeave(ModelData_Assembly assembly) {
        AssemblyMatcher matcher = assemblyStack.peek();
        if (matcher.matches(assembly)) {
            assemblyStack.pop();
            popElement();
        } else {
            String message = StringUtils.format(strings[20], new Object[]{assembly.Name().toString(), matcher.name});
            Log.logger.error(message);
        }
    }

    @java.lang.Override
    public boolean VisitEnter(ModelData_Instance instance) {
        ++depthTracker.width;
        logElement(instance);

        // Without its own transformation, the instance uses the identity, so its world transform
        // equals its parent's.
        ModelData_Transformation instanceTrsf = new ModelData_Transformation();
        if (instance.HasTransformation()) instanceTrsf = instance.Transformation();
        // Example: a parent translation of (10,0,0) composed with an instance translation of
        // (0,5,0) gives a world translation of (10,5,0).
        ModelData_Transformation globalTrsf = currentTransform().Multiplied(instanceTrsf);

        transformStack.push(globalTrsf);

        return true;
    }

    @java.lang.Override
    public void VisitLeave(ModelData_Instance instance) {
        // Restores the parent's transform for the instance's siblings.
        transformStack.pop();
        --depthTracker.width;
    }

    /**
     * Dumps the property table when enabled, then logs the element kind, name and color at the
     * current depth. An unrecognized type keeps the default kind.
     */
    protected void logElement(ModelData_SceneGraphElement object) {
        if (dumpProperties) {
            ModelData_PropertyTable table = object.Properties();
            if (table != null) table.Accept(new speedSlider(depthTracker.width));
        }

        String kind = strings[5];
        String name = object.Name().toString();

        if (object.TypeId() == assemblyTypeId) {
            kind = strings[14];
        } else if (object.TypeId() == instanceTypeId) {
            kind = strings[2];
            // An instance is logged by the name of the element it references, or by an empty name
            // when there is no reference or that reference has no name.
            ModelData_Instance instance = ModelData_Instance.Cast(object);
            ModelData_SceneGraphElement element = instance.Reference();
            Base_UTF16String refName = element != null ? element.Name() : null;
            name = refName != null
                    ? new Base_UTF16String(refName).toString()
                    : "";
        } else if (object.TypeId() == partTypeId) {
            kind = strings[17];
        }
        Log.logger.debug(depthTracker.buildRule() + strings[13] + kind + " " + name);

        Color color = getColor(object);
        Log.logger.debug(depthTracker.buildRule() + strings[15] + color);
    }

    /**
     * Returns null when there is no appearance or when ToColor cannot produce a color.
     */
    static Color getColor(ModelData_SceneGraphElement object) {
        ModelData_Appearance appearance = object.Appearance();
        Color color = null;
        ModelData_Color modelColor = new ModelData_Color();
        if (appearance != null && appearance.ToColor(modelColor))
            color = new Color(
                    modelColor.R(),
                    modelColor.G(),
                    modelColor.B());
        return color;
    }

    /**
     * Returns null only when the element has no appearance, and returns the appearance even when
     * it has no texture set. Each texture is visited separately, so a failure in one is logged and
     * the loop continues. More than one texture logs an error after the loop.
     */
    @Nullable2
    public ModelData_Appearance collectTextures(ModelData_SceneGraphElement object) {

        ModelData_Appearance appearance = object.Appearance();
        if (appearance == null)
            return null;

        ModelData_TextureSet textureSet = appearance.TextureSet();
        if (textureSet == null)
            return appearance;

        int count = 0;
        for (ModelData_TextureSet.TextureIterator textureIt =
             new ModelData_TextureSet.TextureIterator(textureSet); textureIt.HasNext(); ) {

            ModelData_Texture texture = textureIt.Next();
            Log.logger.debug(strings[8] + texture.Name());
            try {
                texture.Accept(new timeSlider(appearance, texturePaths));
            } catch (Exception e) {
                Log.logger.error(strings[0]);
                Log.logger.error(Log.formatThrowable(e));
            }
            count++;
        }
        if (count > 1) {
            Log.logger.error(strings[3]);
        }

        return appearance;
    }

    protected ModelData_Transformation currentTransform() {
        return transformStack.peek();
    }

    protected void logName(String prefix, Base_UTF16String name) {
        // The depth rule is reset before logging, and an empty name logs an alternative text
        // instead of the name.
        depthTracker.reset();
        if (!name.IsEmpty())
            Log.logger.debug(prefix + strings[18] + name.toString());
        else Log.logger.debug(prefix + strings[1]);
    }

    private void beginGroup(String title, Color color) {
        // The parent is read before the new group is pushed, so it is the enclosing group.
        ElementHolder parent = peekElement();

        synchronized (getLock()) {

            Date now = new Date();
            AssemblyItem group = new AssemblyItem(session);

            group.setName(title, false);
            group.setCreated(now);
            group.setModified(now);

            // An explicit color wins; otherwise the color is inherited through the parent's
            // reference chain, and a group whose chain yields nothing gets no color.
            if (color != null) {
                group.setColor(color);
            } else {
                Color parentColor = resolveColor(parent, 0);
                if (parentColor != null) {
                    group.setColor(parentColor);
                }
            }

            pushElement(new ElementHolder(group));
        }
    }

    /**
     * Follows getItem().getReference() links, wrapping each in a new holder, and returns the first
     * non-null color. It returns null when the chain ends. The bearer's own color is not checked.
     * Example: a bearer referencing A, which has no color, where A references a red B, returns red
     * with attempts 1.
     */
    public Color resolveColor(ElementHolder bearer, int attempts) {
            if (bearer == null || bearer.getItem() == null || bearer.getItem().getReference() == null)
                return null;
            ElementHolder element = new ElementHolder(bearer.getItem().getReference());
            Color color = element.getColor();
            if (color == null) {
                attempts += 1;
                color = resolveColor(element, attempts);
                Log.logger.debug(strings[7] + color + " " + attempts);
            }
            return color;
    }

    /**
     * Attaches the folder to the top group's output. Its name falls back to that group's name when
     * null or empty, and its empty body is written between two markers. An IOException is logged
     * and skips the remaining writes.
     */
    public void writeContent(Folder folder, Color color) {
        AssemblyItem item = (AssemblyItem)peekElement().getKey();

        if (color != null) folder.setColor(color, false, false);

        Date now = new Date();
        folder.setCreated(now);
        folder.setUpdated(now, false);
        folder.validate();
        if (folder.getName() == null || folder.getName().equals(""))
            folder.setName(item.getName(), false);

        // File content writing
        try {
            output.writeUTF(strings[12]);

            folder.setExportContext(
                    (new ExportContext())
                            .setOutput(output)
                            .setName(name)
                            .setTitle(title)
                            .setEmbedded(false)
                            .setPath(null)
                            .setTextures(null));

            folder.beginBody();
            folder.endBody();

            output.writeUTF(strings[22]);
        } catch (IOException e) {
            Log.logger.error(strings[16]);
            Log.logger.error(Log.formatThrowable(e));
        }
    }
}
