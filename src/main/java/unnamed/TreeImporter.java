/*
 * Loads a model source file, moves each node whose declared parent code names another node under
 * that node, then rebuilds the tree as nested AssemblyItem groups and runs a Processor over them
 * with the ATT export format. loadDocument does the loading and the breadth-first reparenting pass
 * through visitTree and checkNode; importDocument then builds the groups through processRoot.
 * Group building is recursive and depends on order: attachNode stores the derived ExportSettings
 * on a node before processChild reads them back from that node for each child. Leaf children
 * become HandleShape markers, which are inserted through the map handler or added to the group
 * those settings hold.
 */
package unnamed;

import geometry.Matrix42;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;

import org.apache.commons.io.FilenameUtils;

@SuppressWarnings("Duplicates")
public class TreeImporter extends BaseImporter
{
    /**
     * Nine entries, filled by two decode passes. Entry 1 prefixes the load-failure log and entry 7
     * prefixes the transform text; entry 4 is compared against a declared parent code, and the
     * remaining entries are messages or String.format patterns used by checkNode.
     */
    private static final String[] messages;

    static
    {
        // decodifica la tabella dei messaggi in due blocchi con chiavi diverse
        String[] decoded = new String[9];
        // The second pass writes from the count returned by the first pass, with its own first
        // length and key.
        int count = decodeChunks(decoded, 0, "", '\u001a', 50);
        decodeChunks(decoded, count, "", '\b', 25);
        messages = decoded;
    }

    // ogni blocco e' preceduto dalla sua lunghezza; restituisce il numero di stringhe scritte
    private static int decodeChunks(String[] target, int count, String data, int chunkLength, int key)
    {
        // When data is empty, every slot of target is filled and count is returned unchanged.
        if (data.isEmpty()) { java.util.Arrays.fill(target, ""); return count; }
        int[] mask = {78, 5, 36, 27, 38, 51, 109};
        int pos = -1;
        while (true)
        {
            pos++;
            // Skips the length character before each chunk; starting at -1 puts the first chunk at
            // offset 0, so with length 8 the chunk is data[0..8) and the next chunk starts at 9.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                // XORs with key combined with the mask, cycling every seven chars; chunks must be
                // at least one char long, since chars[0] is written before any check.
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            }
            while (index < chars.length);

            target[count++] = new String(chars).intern();

            pos += chunkLength;
            // Once the data is used up, the count written so far is returned; otherwise the char
            // at pos gives the next chunk's length.
            if (pos >= data.length())
                return count;
            chunkLength = data.charAt(pos);
        }
    }

    public TreeImporter(ExportContext2 context)
    {
        super(context);
    }

    public static AssemblyItem importTree(ExportContext2 context)
    {
        TreeImporter importer = new TreeImporter(context);
        AssemblyItem root = importer.importDocument();

        // Errors and warnings reach the context even when the import returns null.
        context.addResults(importer.getErrors(), importer.getWarnings());
        return root;
    }

    /**
     * Importa il documento eseguendo tutte le funzioni di loading e parsing.
     *
     * @return un nodo contenente la struttura del documento o @code null in
     * caso di errore.
     */
    @Override
    public AssemblyItem importDocument()
    {
        // A null from loading, or a loaded tree with no root, ends the import before startImport.
        ModelLoader lst = loadDocument();
        if (lst == null)
            return null;

        SourceNode srcRoot = lst.getRoot();
        if (srcRoot == null)
            return null;

        startImport();
        return processRoot(srcRoot);
    }

    /**
     * Returns the loader with its tree already reparented, or null when loading throws; no groups
     * are built here.
     */
    public ModelLoader loadDocument()
    {
        ExportContext2 context = getContext();

        prepare(context);
        // Replaces the current ConfigHub with the result of ProjectManager.findByType for
        // MapModel, searching from the current one.
        ConfigHub.setCurrent(ProjectManager.findByType(ConfigHub.getCurrent(), MapModel.class));

        ModelLoader lst = new ModelLoader(getLog());

        lst.setOptions(getContext().getLoaderOptions());
        lst.setListener(listener);

        try
        {
            // Any exception is logged with the source file and the stack trace, and the method
            // returns null.
            lst.load(getSourceFile());
        }
        catch(Exception ex)
        {
            Log.logger.error(messages[1] + getSourceFile());
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }

        // The document name is the file name without its extension; for example, robot.lst gives
        // robot.
        lst.setDocumentName(FilenameUtils.getBaseName(getSourceFile().getName()));

        header = lst.getHeader();
        properties = lst.getProperties();


        // Reparenting runs after the header and properties are read and before any group is built;
        // its result is not read.
        markAll(lst.getRoot());

        return(lst);
    }
    private boolean markAll(ModelSource nodeSource)
    {
        return visitTree(nodeSource);
    }



    /**
     * Walks the tree breadth first, using the deque as a FIFO queue. The results of checkNode are
     * not read, and the method returns true once the queue is empty.
     */
    private boolean visitTree(ModelSource root)
    {
        Deque<ModelSource> nodes = new ArrayDeque<ModelSource>();
        nodes.add(root);

        while(!nodes.isEmpty())
        {
            ModelSource node = nodes.pollFirst();

            checkNode(node,root);

            // Children are queued after their node is checked, so the children of a node that
            // checkNode moves are still visited.
            nodes.addAll(node.getChildren());


        }

        return true;

    }

    /**
     * Follows names one level at a time through findChild(name, false); a missing step gives null
     * and an empty collection gives root. Example: ["a","b"] returns child b of root's child a.
     */
    public static ModelSource findByPath(Collection<String> names, ModelSource root)
    {
        if (root == null)
            return null;

        ModelSource curr = root;

        for (String strName : names)
            if ((curr = curr.findChild(strName, false)) == null) {
                return null;
            }

        return curr;
    }

    /**
     * Compares the parent code a node declares with the code of its current parent and, on a
     * mismatch, moves the node under the matching node found from parentRoot. The result is FAIL,
     * SKIP or SUCCESS.
     */
    private ImportResult checkNode(@Nullable ModelSource node,@NotNull ModelSource parentRoot)
    {
        if(node == null)
        {
           getLog().fatal(messages[2]);
           return ImportResult.FAIL;
        }

        String strNodeName = node.getParentCode();

        if(StringUtils.isEmpty(strNodeName))
        {

            // An empty declared parent code is an error only for mandatory nodes; other nodes are
            // skipped with an info entry.
            if(node.isMandatory())
            {
                getLog().error(String.format(messages[0],node.getName()));
                return ImportResult.FAIL;
            }
            else
            {
                getLog().info(String.format(messages[8],node.getName()));
                return ImportResult.SKIP;
            }
        }

        // A node with no parent compares as empty; empty declared codes have already returned, so
        // such a node always goes on to the lookup.
        String strParentCode = node.getParent() == null ? "" : node.getParent().getCode();

        // The node is already under its declared parent, so there is nothing to move.
        if(strParentCode.equals(strNodeName))
        {
            getLog().info(String.format(messages[3],node.getName(),node.getParentCode()));
            return ImportResult.SKIP;
        }


        // Example: node bolt declares P2 but sits under P1; P2 is searched for from parentRoot, a
        // warning names both, and bolt is reparented to it.
        ModelSource parent = parentRoot.findByCode(strNodeName,true);

        if(parent == null )
        {
            // A declared code equal to messages[4] fails without an error entry.
            if(!messages[4].equals(strNodeName))
                getLog().error(String.format(messages[5],node.getName(),strNodeName));

            return ImportResult.FAIL;
        }


        // The move is logged through the static logger, not the import log.
        Log.logger.warn(String.format(messages[6],node.getName(),strParentCode,parent.getName()));
        node.setParent(parent);

        return ImportResult.SUCCESS;

    }

    /**
     * Returns null for a missing root; otherwise it builds the group tree, runs the Processor over
     * it and returns that group. Only the root is marked imported.
     */
    protected AssemblyItem processRoot(SourceNode root)
    {
        if(root == null)
            return null;

        // registra i nodi come importati
        if(markImported)
            root.setImported(true);

        AssemblyItem destGroup = createRootGroup(root);

        // processa il gruppo
        Processor dataProc = new Processor(
                destGroup,
                getSourceFile(),
                ExportFormat.ATT,
                getContext().isInsertEnabled(),
                getContext().getDefaultSource(),
                true,
                getContext().getSelection(),
                getContext().getTemplate(),
                getContext().getExportSettings(),
                null,
                getContext().getDocument(),
                getContext().getTarget(),
                null,
                true,
                null,
                null,
                null);

        dataProc.run();


        return destGroup;
    }

    /**
     * The root maps to a fresh AssemblyItem, and recursion starts from the context's export
     * settings.
     */
    protected AssemblyItem createRootGroup(SourceNode root)
    {
        //crea l'assembly root
        AssemblyItem group = new AssemblyItem(getContext().getApp());

        //giro dei figli
        processChildren(root,group,getContext().getExportSettings());

        return group;

    }

    private ExportSettings processChildren(SourceNode node, AssemblyItem nodeAssembly,ExportSettings attachSet)
    {
        // This call must come first: processChild reads the parent's settings back from node, and
        // finds the derived ones only because attachNode has just stored them.
        attachSet = attachNode(node,nodeAssembly,attachSet);

        // Each child is cast to SourceNode, so a child of any other ModelSource type throws
        // ClassCastException.
        for(ModelSource child : node.getChildren())
            processChild(node,(SourceNode) child);

        return attachSet;
    }

    protected void processChild(SourceNode node,SourceNode child)
    {
        MapModel map = getContext().getMap();
        App app = getContext().getApp();

        // The parent's stored settings supply both the leaf's settings and, through getAssembly,
        // the group that receives the shape or the nested group.
        ExportSettings attachSet = node.getExportSettings();

        if (!child.isAssembly())
        {
            child.setExportSettings(attachSet);

            HandleShape shape = new HandleShape(app,map);
            shape.setLabel(child.getName(), false);
            shape.setTransform(child.getMatrix());
            shape.setSize(0.2, false);
            shape.setDate(DateFormats.now(), false);


            // Handler insertion needs insert enabled, a map and a handler; the context's
            // InsertOptions are made non-interactive, silent and non-selecting first.
            if (getContext().isInsertEnabled() && map != null && map.getHandler() != null)
            {
                InsertOptions activeOptions = getContext().getInsertOptions();
                activeOptions.setInteractive(false);
                activeOptions.setSilent(true);
                activeOptions.setSelect(false);

                map.getHandler().insert(shape, attachSet, activeOptions, getContext().getDefaultSource(),-1, null);
            }
            else
            {
                attachSet.getAssembly().addChild(shape);
            }
        }
        else
        {
            AssemblyItem assembly = new AssemblyItem(app);
            // Nested groups are added with addGroup and recurse from the parent's derived
            // settings.
            attachSet.getAssembly().addGroup(assembly, false);

            processChildren(child, assembly, attachSet);
        }
    }

    @Override
    public boolean useParentMatrix()
    {
        return true;
    }

    /**
     * Names the group after the node, combines the node's matrix with its parent's, sets the
     * transform text and dates, then derives settings for the children.
     */
    protected ExportSettings attachNode(SourceNode node, AssemblyItem assemblyNode, ExportSettings nodeExSet)
    {
        assemblyNode.setName(node.getName(), false);

        // The incoming settings are stored first and are replaced by the derived ones at the end
        // of the method.
        node.setExportSettings(nodeExSet);

        String strPropertyName  = null;
        ClassRef classRef = null;
        // Start and end dates share one timestamp, taken at attach time.
        Date datebegin    = DateFormats.now();
        Date dateend      = datebegin;



        Matrix42 matrix = node.getMatrix();

        // getParent now returns whatever parent checkNode left in place; that parent went through
        // attachNode first, so its matrix is already cumulative.
        if (useParentMatrix())
        {
            //ottiene il padre della sorgente originale
            SourceNode srcParent = (SourceNode)(node.getParent());

            //l'accoppiamento è in relazione al padre se esiste
            //altrimenti è riferito all'origine
            matrix =  (AngleConverter.combine(new Matrix42[]{
                    srcParent== null ?
                            null:
                            srcParent.getMatrix(),matrix}));

            // Storing the combined matrix lets this node's child groups build on it.
            node.setMatrix(matrix);
        }


        // registra la stringa di trasformazione
        String strTransform = null;
        // With no matrix, the descriptor text below is set to null.
        if (matrix != null)
            strTransform = messages[7] + AngleConverter.toText(matrix);


        // registra le date
        if (datebegin == null)
            datebegin = DateFormats.now();

        assemblyNode.setStartDate(datebegin);

        if (dateend == null)
            dateend = DateFormats.now();

        assemblyNode.setEndDate(dateend);

        if (strPropertyName != null)
            assemblyNode.setPropertyName(strPropertyName, false);

        if (classRef != null)
            assemblyNode.setClassRef(classRef, false);

        assemblyNode.getDescriptor().setText(strTransform);

        // aggiorna il riferimento di esportazione per i figli
        ExportSettings result = ExportSettings.derive(
                nodeExSet,
                getContext().isInsertEnabled(),
                getContext().getDefaultSource(),
                getContext().getMap(),
                assemblyNode);

        // This replaces the incoming settings stored at the start; processChild reads it for every
        // child of this node.
        node.setExportSettings(result);

        return result;

    }



}
