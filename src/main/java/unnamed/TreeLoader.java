package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;
import geometry.Matrix2;

import java.awt.Color;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TreeLoader extends AbstractModelHandler
{
	public static final String NAME_KEY;

	public static final String TYPE_KEY;

	public static final String VALUE_KEY;

	public static final String MODE_KEY;

	public static final String VERSION_KEY;

	private AtomicInteger loadedCount = new AtomicInteger(0);

	private AtomicInteger processedCount = new AtomicInteger(0);

	public int[] counters = new int[12];

	public int flags = 0;

	private App filter;

	protected ModelSource root = new ModelSource();

	private String targetName = "";

	private MapModel options;

	private List<PropertyMap> items = new ArrayList<>();

	private boolean hasHandler;

	private static final String[] strings;

	// Decodes the string table in two passes with different keys.
	static {
		String[] decoded = new String[66];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u000f';
		int offset = -1;
		int key = 85;
		if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 24;
						break;
					case 3:
						mask = 87;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 107;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (key == 105) {
				break;
			}
			encoded = "";
			length = "".length();
			chunkLength = '\u0010';
			offset = -1;
			key = 105;
		}
		strings = decoded;
		NAME_KEY = decoded[31];
		TYPE_KEY = decoded[6];
		VALUE_KEY = decoded[7];
		VERSION_KEY = decoded[64];
		MODE_KEY = decoded[8];
	}

	@Override
	public ModelSource getModelSource()
	{
		return root;
	}

	public List<PropertyMap> getItems()
	{
		return items;
	}

	public ModelSource getRoot()
	{
		return root;
	}

	public int getLoadedCount()
	{
		return loadedCount.get();
	}

	public int getProcessedCount()
	{
		return processedCount.get();
	}

	public TreeLoader(final App app, final MapModel mapModel)
	{
		for (int i = 0; i < counters.length; i++) {
			counters[i] = 0;
		}
		filter = app;
		options = mapModel;
	}

	public TreeLoader(final App app, final MapModel mapModel, final boolean flag, final String name, @NotNull final ProgressReporter reporter)
	{
		super(reporter);
		targetName = name;
		reporter.setProgress(0);
		Arrays.fill(counters, 0);
		filter = app;
		options = mapModel;
		hasHandler = options == null || options.getHandler() == null;
	}

	/** Loads the model file of the import into the settings the import gives it, reporting to the import's report. */
	public static AssemblyItem importTree(final ExportContext2 context)
	{
		final TreeLoader loader = new TreeLoader(context.getApp(), context.getMap(), false,
				org.apache.commons.io.FilenameUtils.getBaseName(context.getFile().getName()), context.getReport());
		loader.settings.put(TreeLoader.strings[11], context.getExportSettings());
		try (DataReader reader = new DataReader(new java.io.FileInputStream(context.getFile()))) {
			return loader.load(reader);
		}
		catch (final Exception e) {
			context.getReport().report(e);
			return null;
		}
	}

	@Override
	public AssemblyItem load(final DataReader reader) throws Exception
	{
		final ExportSettings exportSettings = (ExportSettings) settings.get(TreeLoader.strings[11]);
		if (exportSettings == null) {
			getReporter().error(TreeLoader.strings[43]);
			return null;
		}
		if (!ProjectManager.isCompatible(exportSettings, options)) {
			getReporter().error(TreeLoader.strings[62]);
			return null;
		}
		final long currentTimeMillis = System.currentTimeMillis();
		final int available = reader.available();
		items = new ArrayList<>();
		loadedCount.set(0);
		processedCount.set(0);
		final PropertyMap typeCounts = new PropertyMap();
		final long[] timings = new long[10];
		final PropertyMap header = Codec.readHeader(reader, getReporter());
		if (header == null) {
			return null;
		}
		formatId = header.getString(TreeLoader.strings[46], null);
		boolean ignoreName = false;
		boolean useTargetName = false;
		boolean legacyMode = false;
		final String optionList = (String) header.get(TreeLoader.strings[12]);
		if (optionList != null) {
			final String[] entries = optionList.split("");
			for (int index = 0; index < entries.length; index++) {
				final String[] parts = entries[index].trim().split("");
				final String key = parts[0].trim().toLowerCase();
				if (key.equals(TreeLoader.strings[53])) {
					ignoreName = true;
				}
				else if (key.equals(TreeLoader.strings[0])) {
					if (parts.length == 2) {
						formatOption = parts[1].trim();
					}
				}
				else if (key.equals(TreeLoader.strings[55])) {
					useTargetName = true;
				}
				else if (key.equals(TreeLoader.strings[14])) {
					legacyMode = true;
					getReporter().info(TreeLoader.strings[44]);
				}
			}
		}
		final boolean nameMatches;
		if (ignoreName) {
			nameMatches = true;
		}
		else {
			nameMatches = ((String) header.get(TreeLoader.strings[28])).toLowerCase().trim().equals(targetName.toLowerCase().trim());
		}
		final AssemblyItem parentItem = (AssemblyItem) settings.get(TreeLoader.strings[41]);
		final boolean fakePlacement = settings.getBoolean(TreeLoader.strings[33], false);
		final Color color = (Color) settings.get(TreeLoader.strings[3]);
		final InsertOptions insertOptions = (InsertOptions) settings.get(TreeLoader.strings[56]);
		final File file = (File) settings.get(TreeLoader.strings[57]);
		final int maxItems = settings.getInt(TreeLoader.strings[49], 2147483646);
		final boolean customizeDescription = settings.getBoolean(TreeLoader.strings[60], true);
		final boolean strict = settings.getBoolean(TreeLoader.strings[37], true);
		AssemblyItem result;
		if (!legacyMode) {
			root.setProperties(new PropertyMap());
			root.setName(targetName);
			final PropertyMap rootProperties = root.getProperties();
			rootProperties.put(TreeLoader.strings[51], header);
			final PropertyMap nodeProperties = new PropertyMap();
			nodeProperties.put(TreeLoader.strings[50], header.get(TreeLoader.strings[19]));
			rootProperties.put(TreeLoader.strings[45], nodeProperties);
			rootProperties.put(TreeLoader.strings[39], Boolean.valueOf(nameMatches));
			final List<ModelSource> sources = new ArrayList<>();
			final List<ModelSource> orphans = new ArrayList<>();
			final Map<Integer, ModelSource> sourcesById = new HashMap<>();
			final int nodeCount = reader.readInt();
			for (int index = 0; index < nodeCount; index++) {
				final PropertyMap properties = AssemblyItem.readNodeProperties(reader, formatId, formatOption);
				if (properties != null) {
					final int id = (Integer) properties.get(TreeLoader.strings[38]);
					final String name = (String) properties.get(TreeLoader.strings[23]);
					final int parentId = properties.contains(TreeLoader.strings[13]) ? ((Integer) properties.get(TreeLoader.strings[24])).intValue() : Integer.MIN_VALUE;
					final ModelSource source = new ModelSource();
					sources.add(source);
					source.setProperties(new PropertyMap());
					final PropertyMap sourceProperties = source.getProperties();
					sourceProperties.put(TreeLoader.strings[45], properties);
					source.setName(useTargetName ? targetName : name);
					sourcesById.put(id, source);
					if (parentId == Integer.MIN_VALUE) {
						getReporter().info(TreeLoader.strings[25] + source.getName() + TreeLoader.strings[63] + id);
						orphans.add(source);
					}
				}
			}
			for (final ModelSource source : sources) {
				final PropertyMap sourceProperties = source.getProperties();
				final PropertyMap properties = (PropertyMap) sourceProperties.get(TreeLoader.strings[45]);
				((Integer) properties.get(TreeLoader.strings[59])).intValue();
				final int parentId = properties.contains(TreeLoader.strings[24]) ? ((Integer) properties.get(TreeLoader.strings[24])).intValue() : Integer.MIN_VALUE;
				final ModelSource parent = parentId != Integer.MIN_VALUE ? sourcesById.get(parentId) : null;
				if (parent != null) {
					parent.addChild(source);
				}
				else {
					root.addChild(source);
				}
			}
			getReporter().info(TreeLoader.strings[61]);
			final PropertyMap builtNodes = new PropertyMap();
			result = buildNode(parentItem, root, filter, exportSettings, color, customizeDescription, fakePlacement, getReporter(), builtNodes);
			if (result != null) {
				result.setSource(this);
			}
			results.put(TreeLoader.strings[15], result);
			root.setLoaded(true);
			getReporter().info(TreeLoader.strings[5]);
			final boolean hasCount = reader.readBoolean();
			final int count = hasCount ? reader.readInt() : 0;
			int remaining = count;
			if (hasCount) {
				getReporter().report(Extras.STATISTICS, new Messages(TreeLoader.strings[30], Integer.valueOf(count)));
			}
			int lastPercent = 0;
			while (hasCount ? remaining-- > 0 : reader.available() > 0) {
				if (loadedCount.get() > maxItems) {
					break;
				}
				try {
					reader.available();
				}
				catch (Exception ex) {
					getReporter().error(TreeLoader.strings[52]);
					break;
				}
				final long position = reader.position();
				final float percent = 100.0F * position / available;
				if (Math.floor(percent) != lastPercent) {
					lastPercent = (int) Math.floor(percent);
					getReporter().updateProgress(Float.valueOf(percent));
					onProgress(Long.valueOf(position), Long.valueOf(available));
				}
				final Folder folder = loadItem(reader, formatId, formatOption, strict, transform, insertOptions, file, customizeDescription, fakePlacement, null, options, sourcesById, root, builtNodes, getReporter(), timings, typeCounts, loadedCount, processedCount);
				if (folder == null) {
					break;
				}
			}
			getReporter().report(Extras.STATISTICS, new Messages(TreeLoader.strings[29], loadedCount));
			final Iterator iterator = typeCounts.entries().iterator();
			while (iterator.hasNext()) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				final int type = (Integer) entry.getKey();
				final int typeCount = (Integer) entry.getValue();
				getReporter().report(Extras.STATISTICS, new Messages(TreeLoader.strings[10], Folder.typeName(type), Integer.valueOf(typeCount)));
			}
			getReporter().report(Extras.STATISTICS, new Messages(TreeLoader.strings[48], Integer.valueOf(getProcessedCount())));
			final long elapsed = (System.currentTimeMillis() - currentTimeMillis) / 1000L;
			final long minutes = elapsed / 60L;
			final long seconds = elapsed - 60L * minutes;
			final String timingSummary = new StringBuilder(TreeLoader.strings[18]).append((int) (timings[0] / 1E09))
					.append(TreeLoader.strings[54]).append((int) (timings[1] / 1E09))
					.append(TreeLoader.strings[32]).append((int) (timings[2] / 1E09))
					.append(TreeLoader.strings[35]).append((int) (timings[3] / 1E09))
					.append(TreeLoader.strings[27]).append((int) (timings[4] / 1E09)).append(TreeLoader.strings[2])
					.append((int) (timings[5] / 1E09)).toString();
			getReporter().report(Severity.INFO, Messages.format(TreeLoader.strings[58], Long.valueOf(minutes), Long.valueOf(seconds), timingSummary));
		}
		else {
			final String magic = reader.readUTF();
			if (!TreeLoader.strings[4].equalsIgnoreCase(magic)) {
				return null;
			}
			final String version = reader.readUTF();
			if (!TreeLoader.strings[26].equalsIgnoreCase(version)) {
				return null;
			}
			result = AssemblyItem.load(reader, formatId, formatOption, parentItem, useTargetName ? targetName : null, root.getDescription(), color, exportSettings, customizeDescription, fakePlacement, ignoreName, strict, transform, insertOptions, file, getReporter(), timings, typeCounts, loadedCount, processedCount);
			if (result != null) {
				result.setSource(this);
			}
			results.put(TreeLoader.strings[15], result);
		}
		importInfo = new ImportInfo();
		importInfo.format = FileFormat.MSZ.toString();
		importInfo.formatId = formatId;
		importInfo.formatOption = formatOption;
		importInfo.legacyMode = legacyMode;
		return result;
	}

	@Nullable2
	public static Folder loadItem(final DataReader dataReader, final String s, final String s2, final boolean b, final Matrix2 matrix2, final InsertOptions insertOptions, final File file, final boolean hidden, final boolean hidden2, final ExportSettings exportSettings, final MapModel mapModel, final Map<Integer, ModelSource> map, final ModelSource modelSource, final PropertyMap properties, @NotNull final ExpandableItem event, final long[] array, final PropertyMap properties2, @NotNull final AtomicInteger atomicInteger, @NotNull final AtomicInteger atomicInteger2)
	{
		try {
			final long readStart = System.nanoTime();
			final int interval = 1000;
			final Folder folder;
			try {
				folder = FolderReader.read(dataReader, mapModel, s, s2, b);
			}
			catch (Exception ex) {
				event.report(ex);
				return null;
			}
			if (folder == null) {
				event.report(Severity.ERROR, TreeLoader.strings[17]);
				atomicInteger2.incrementAndGet();
				return folder;
			}
			if (!folder.isValid()) {
				event.report(new Messages(TreeLoader.strings[65], folder.toString()));
				atomicInteger2.incrementAndGet();
				return folder;
			}
			if (App.enabledTypes != null && !App.enabledTypes.contains(folder.getTypeId())) {
				event.report(new Messages(TreeLoader.strings[9], Integer.valueOf(folder.getTypeId()), folder));
				return folder;
			}
			if (array != null) {
				array[0] += System.nanoTime() - readStart;
			}
			final long transformStart = System.nanoTime();
			if (matrix2 != null) {
				folder.applyTransform(matrix2);
			}
			if (array != null) {
				array[1] += System.nanoTime() - transformStart;
			}
			long lookupStart = System.nanoTime();
			final ExportSettings settings;
			final AssemblyItem assemblyItem;
			if (exportSettings != null) {
				settings = exportSettings;
				assemblyItem = settings.getAssembly();
			}
			else {
				ModelSource source = map.get((int) folder.getParentId());
				if (source == null) {
					source = modelSource;
					final PropertyMap rootProperties = modelSource.getProperties();
					if (rootProperties != null && rootProperties.contains(TreeLoader.strings[1]) && modelSource.hasChildren()) {
						source = modelSource.getChild(0);
					}
				}
				if (array != null) {
					array[2] += System.nanoTime() - lookupStart;
				}
				final long nodeStart = System.nanoTime();
				assemblyItem = (AssemblyItem) properties.get(source);
				settings = (ExportSettings) properties.getSecondary(source);
				if (array != null) {
					array[3] += System.nanoTime() - nodeStart;
				}
				lookupStart = System.nanoTime();
				final PropertyMap sourceProperties = source.getProperties();
				final String prefix = sourceProperties.getString(TreeLoader.strings[36], "");
				final String suffix = source.getProperties().getString(TreeLoader.strings[21], "");
				if (!TextUtils.isBlank(prefix)) {
					folder.setAttribute(TreeLoader.strings[47], String.valueOf(prefix) + "" + folder.getName(), false);
				}
				if (!TextUtils.isBlank(suffix)) {
					folder.setAttribute(TreeLoader.strings[20], suffix, false);
				}
			}
			if (array != null) {
				array[4] += System.nanoTime() - lookupStart;
			}
			final long insertStart = System.nanoTime();
			final int level = folder.getLevel();
			atomicInteger.incrementAndGet();
			if (hidden && mapModel != null && mapModel.getHandler() != null) {
				mapModel.getHandler().insert(folder, settings, insertOptions, hidden2, level, file);
			}
			else {
				assemblyItem.add(folder);
			}
			folder.finish();
			if (array != null) {
				array[5] += System.nanoTime() - insertStart;
			}
			if (properties2 != null) {
				properties2.put(Integer.valueOf(folder.getTypeId()), Integer.valueOf(properties2.getInt(Integer.valueOf(folder.getTypeId()), 0) + 1));
			}
			if (atomicInteger.get() % (10 * interval) == 0) {
				Logging.LOGGER.debug(TreeLoader.strings[16] + atomicInteger.get());
			}
			return folder;
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public void reset(final InputStreamReader inputStreamReader) throws Exception
	{
	}

	public static AssemblyItem buildNode(final AssemblyItem assemblyItem, final ModelSource modelSource, final App application, final ExportSettings exportSettings, final Color color, final boolean customizeDescription, final boolean fakePlacement, @NotNull final ExpandableItem event, final PropertyMap properties)
	{
		if (modelSource == null || exportSettings == null) {
			return null;
		}

		final boolean nameMatches = modelSource.getProperties().getBoolean(TreeLoader.strings[39], false);
		final boolean singleChild = modelSource.hasSingleChild();
		if (nameMatches && singleChild) {
			return buildNode(assemblyItem, modelSource.getChildren().get(0), application, exportSettings, color, customizeDescription, fakePlacement, event, properties);
		}
		if (singleChild && modelSource.getParent() == null) {
			final PropertyMap childProperties = modelSource.getChildren().get(0).getProperties();
			final PropertyMap descriptionProperties = (PropertyMap) childProperties.get(TreeLoader.strings[34]);
			final String text = descriptionProperties != null ? (String) descriptionProperties.get(TreeLoader.strings[40]) : null;

			final Description description = new Description();
			if (text != null) {
				description.setText(text);
			}

			description.append(TreeLoader.strings[42]);
			if (descriptionProperties != null) {
				descriptionProperties.put(TreeLoader.strings[22], description.getText());
			}
		}
		final ExportSettings settings = ExportSettings.create(assemblyItem, (PropertyMap) modelSource.getProperties().get(TreeLoader.strings[45]), application, modelSource.getName(), modelSource.getDescription(), color, exportSettings, customizeDescription, fakePlacement, event);
		final AssemblyItem item = settings.getAssembly();
		properties.put(modelSource, item, settings);
		if (modelSource.getChildren() != null) {
			final Iterator iterator = modelSource.getChildren().iterator();
			while (iterator.hasNext()) {
				buildNode(null, (ModelSource) iterator.next(), application, settings, color, customizeDescription, fakePlacement, event, properties);
			}
		}
		return item;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
