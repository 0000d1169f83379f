package unnamed;

import java.io.File;
import java.util.List;

/**
 * Puts a group brought in from a file into the document: into the page, under the target assembly
 * (or the page's layer), selected when asked.
 */
public class Processor implements Runnable {
	private final AssemblyItem group;
	private final boolean insert;
	private final boolean select;
	private final ExportSettings settings;
	private final Page document;
	private final AssemblyItem target;

	public Processor(AssemblyItem group, File source, ExportFormat format, boolean insert, boolean defaultSource,
			boolean keepNames, boolean select, boolean template, ExportSettings settings, Object extra, Page document,
			AssemblyItem target, byte[] data, boolean notify, List<ModelSource> nodes, List<PropertyMap> items, Object options) {
		this.group = group;
		this.insert = insert;
		this.select = select;
		this.settings = settings;
		this.document = document;
		this.target = target;
	}

	@Override
	public void run() {
		if (group != null && insert && document != null) {
			document.insert(group, settings, null, select, -1, target);
		}
	}
}
