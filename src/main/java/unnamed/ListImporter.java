/*
 * Loads a list-format source file, rebuilds its node tree as nested AssemblyItem groups, then runs
 * a Processor over the result with the DATAL export format. importTree is the static entry point.
 * importDocument prepares the context, loads the file with a ListLoader and calls processRoot,
 * which builds the whole group tree before the Processor runs. Building is recursive and depends
 * on order: processChildren calls attachNode on a group node before it visits that node's
 * children, so the node's matrix and ExportSettings are already updated when the children read
 * them. Non-group children become HandleShape markers, which are either inserted through the map's
 * handler or added directly to the enclosing group.
 */
package unnamed;

import geometry.Matrix42;

import java.util.Date;

public class ListImporter extends BaseImporter
{
    /**
     * The static block fills this table once; index 1 prefixes the load-failure log line and index
     * 0 prefixes the transform text written by attachNode.
     */
    private static final String[] messages;

    static
    {
        // decodifica la tabella dei messaggi
        String[] decoded = new String[2];
        // Decodes into the table from slot 0, using the given length for the first chunk and the
        // given key.
        decodeChunks(decoded, 0, "", '\b', 104);
        messages = decoded;
    }

    // ogni blocco e' preceduto dalla sua lunghezza; restituisce il numero di stringhe scritte
    private static int decodeChunks(String[] target, int count, String data, int chunkLength, int key)
    {
        // When data is empty, every slot of target is filled and count is returned unchanged, so
        // nothing is decoded.
        if (data.isEmpty()) { java.util.Arrays.fill(target, ""); return count; }
        int[] mask = {57, 90, 24, 32, 30, 89, 51};
        int pos = -1;
        while (true)
        {
            pos++;
            // pos starts at -1 and is incremented past a length character, so the first chunk
            // begins at offset 0; for example, with length 8 the chunk is data[0..8), the char at
            // 8 holds the next length, and the next chunk starts at 9.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                // Each char is XORed with key combined with the seven-entry mask, which cycles by
                // position; the do-while touches chars[0] before any check, so each chunk length
                // must be at least one.
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            }
            while (index < chars.length);

            // Interning lets equal decoded strings share one instance.
            target[count++] = new String(chars).intern();

            pos += chunkLength;
            // Decoding stops once pos reaches the end of data; otherwise the char at pos is the
            // length of the next chunk.
            if (pos >= data.length())
                return count;
            chunkLength = data.charAt(pos);
        }
    }

    public ListImporter(ExportContext2 context)
    {
        super(context);
    }

    /**
     * Copies the importer's errors and warnings into the context even when the import returns
     * null.
     */
    public static AssemblyItem importTree(ExportContext2 context)
    {
        ListImporter importer = new ListImporter(context);
        AssemblyItem root = importer.importDocument();

        context.addResults(importer.getErrors(),importer.getWarnings());
        return root;
    }

    @Override
    public AssemblyItem importDocument()
    {
        prepare(getContext());

        // Replaces the current ConfigHub with the result of ProjectManager.findByType for
        // MapModel, searching from the current one.
        ConfigHub.setCurrent(ProjectManager.findByType(ConfigHub.getCurrent(), MapModel.class));

        ListLoader loader = new ListLoader(getLog());
        loader.setOptions(getContext().getLoaderOptions());
        loader.setListener(listener);

        //caricamento del documento
        try
        {
            // Any exception from loading is logged with the source file and the stack trace, and
            // the method returns null without calling startImport.
            loader.load(getSourceFile());
        }
        catch (Exception ex)
        {
            Log.logger.error(messages[1] + getSourceFile());
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }

        // The header and properties are copied into the inherited fields before startImport and
        // root processing.
        header = loader.getHeader();
        properties = loader.getProperties();

        startImport();
        return processRoot(loader.getRoot());
    }
    /**
     * Returns null for a missing root; otherwise it builds the group tree, runs the Processor over
     * it and returns that same group. Only the root node itself is marked imported.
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

        ExportContext2 context = getContext();
        // The Processor works on destGroup, which the method then returns; run() is what performs
        // the work.
        Processor dataProc = new Processor(
                destGroup,
                getSourceFile(),
                ExportFormat.DATAL,
                context.isInsertEnabled(),
                context.getDefaultSource(),
                true,
                context.getSelection(),
                context.getTemplate(),
                context.getExportSettings(),
                null,
                context.getDocument(),
                context.getTarget(),
                null,
                true,
                null,
                null,
                null);

        dataProc.run();


        return destGroup;
    }

    /**
     * The root SourceNode maps to a fresh AssemblyItem, and recursion starts from the context's
     * export settings.
     */
    protected AssemblyItem createRootGroup(SourceNode root)
    {
        //crea l'assembly root
        AssemblyItem group =  new AssemblyItem(getContext().getApp());

        //giro dei figli
        processChildren(root,group,getContext().getExportSettings());

        return group;
    }

    /**
     * Returns the settings that attachNode derived for node; these are also the settings each
     * direct child receives.
     */
    private ExportSettings processChildren(SourceNode node, AssemblyItem nodeAssembly,ExportSettings nodeExSet)
    {
        nodeExSet = attachNode(node,nodeAssembly,nodeExSet);

        // Each child is cast to SourceNode, so a child of any other ModelSource type throws
        // ClassCastException.
        for(ModelSource child : node.getChildren())
            processChild(node,nodeAssembly,nodeExSet,(SourceNode) child);


        return nodeExSet;
    }

    /**
     * Leaf children become HandleShape markers under the current group; group children become
     * nested AssemblyItems and recurse.
     */
    protected void processChild(SourceNode node,AssemblyItem nodeAssembly,ExportSettings nodeX ,SourceNode child)
    {
        MapModel map = getContext().getMap();
        App app = getContext().getApp();

        if (!child.isAssembly())
        {

            // A leaf keeps links to its enclosing group and settings, while its shape uses the
            // child's own matrix, which attachNode has not combined with the parent's.
            child.setAssembly(nodeAssembly);
            child.setExportSettings(nodeX);

            HandleShape shape = new HandleShape(app,map);
            shape.setLabel(child.getName(), false);
            shape.setTransform(child.getMatrix());
            shape.setSize(0.2, false);
            shape.setDate(DateFormats.now(), false);


            ExportSettings attachSet = nodeX;

            // Insertion through the handler needs insert enabled, a map and a handler; otherwise
            // the shape is only added as a child of the group. The context's InsertOptions are set
            // to non-interactive, silent and non-selecting before the insert.
            if (getContext().isInsertEnabled() && map != null && map.getHandler() != null)
            {
                InsertOptions activeOptions = getContext().getInsertOptions();
                activeOptions.setInteractive(false);
                activeOptions.setSilent(true);
                activeOptions.setSelect(false);

                map.getHandler().insert(shape,attachSet,activeOptions, getContext().getDefaultSource(),-1, null);
            }
            else
            {
                nodeAssembly.addChild(shape);
            }
        }
        else
        {
            AssemblyItem assembly = new AssemblyItem(app);
            nodeAssembly.addChild(assembly);

            // The nested group starts from this node's derived settings, and its own attachNode
            // derives fresh settings from them.
            processChildren(child,assembly,nodeX);
        }
    }

    @Override
    public boolean useParentMatrix()
    {
        // true makes attachNode combine each group's matrix with its parent's.
        return true;
    }

    protected ExportSettings attachNode(SourceNode node, AssemblyItem assemblyNode, ExportSettings nodeExSet)
    {
        assemblyNode.setName(node.getName(), false);

        node.setAssembly(assemblyNode);

        String strPropertyName  = null;
        ClassRef classRef = null;
        // Start and end dates share one timestamp, taken when the node is attached.
        Date datebegin    = DateFormats.now();
        Date dateend      = datebegin;



        Matrix42 matrix = node.getMatrix();

        // When getParent is the node whose loop reached this one, that parent has already passed
        // through attachNode, so the product accumulates down the tree: for groups R, A, B nested
        // in order, B's stored matrix covers all three.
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

            // Writing the result back onto the node is what lets its child groups build on it.
            node.setMatrix(matrix);

        }


        // registra la stringa di trasformazione
        String strTransform = null;
        // With no matrix, the descriptor text below is set to null.
        if (matrix != null)
            strTransform = messages[0] + AngleConverter.toText(matrix);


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

        // These settings are stored on the node and returned; they are what this group's children
        // are placed with.
        node.setExportSettings(result);

        return result;

    }
}
