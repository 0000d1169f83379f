/*
 * Loads native libraries, activates a license once per process, and exports a model file into an
 * assembly item. Export activates the license, runs a ModelLoader to get a raw byte buffer, and
 * parses that buffer into a tree with TreeLoader. It may re-encode the root item, then runs a
 * Processor over it. The static activated flag and the strings table built in the static
 * initializer are the shared state. The three static methods rethrow any throwable unchecked
 * through sneakyThrow.
 */
package unnamed;

import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FilenameUtils;

public class ModelExporter extends AbstractModelHandler {
	/**
	 * Set only after a successful activation, so failed attempts are retried on the next call.
	 */
	private static boolean activated = false;

	/**
	 * When Capabilities reports availability, tries nine libraries and returns true if all load.
	 * On a link error it logs, and returns false if a cascade libs path is configured. Otherwise
	 * it falls through to a five-library fallback set, whose result is returned. For example, with
	 * no cascade path and a failure on the third load, success stays false and the fallback set
	 * runs.
	 */
	public static synchronized boolean loadNativeLibraries() {
		try {
			String cascadeLibsPath = BaseWriterFactory.getCascadeLibsPath();
			boolean success = false;
			String libPaths = strings[20].isEmpty() ? null : System.getProperty(strings[20]); // a blank key names no property
			Log.logger.debug(String.format(strings[19], libPaths));

			try {
				if (Capabilities.isAvailable()) {
					try {
						System.loadLibrary(strings[1]);
						System.loadLibrary(strings[5]);
						System.loadLibrary(strings[30]);
						System.loadLibrary(strings[27]);
						System.loadLibrary(strings[8]);
						System.loadLibrary(strings[12]);
						System.loadLibrary(strings[21]);
						System.loadLibrary(strings[15]);
						System.loadLibrary(strings[32]);
						// Reached only after all nine loads; any failure jumps to the catch with
						// success still false.
						success = true;
					} catch (UnsatisfiedLinkError error) {
						for (String paths : libPaths.split("")) {
							Path path = Paths.get(paths);
							path = path.resolve(strings[17]);
							Log.logger.error(String.format(strings[25], path, path.toFile().exists()));
						}

						try {
							Log.logger.error(strings[28] + error);
							Log.logger.error(Log.getStackTrace(error));
							Log.logger.error("");
							if (cascadeLibsPath != null) {
								return false;
							}
						} catch (ModelException e) {
							throw pass(e);
						}
					}

					if (success) {
						return success;
					}
				}

				// Fallback set, reached when Capabilities is unavailable or the first set failed
				// with no cascade path.
				try {
					System.loadLibrary(strings[4]);
					System.loadLibrary(strings[33]);
					System.loadLibrary(strings[2]);
					System.loadLibrary(strings[0]);
					System.loadLibrary(strings[14]);
					success = true;
				} catch (UnsatisfiedLinkError error) {
					Log.logger.error(strings[23] + Log.getStackTrace(error));
				}

				// True only when every fallback load succeeded.
				return success;
			} catch (ModelException e) {
				throw pass(e);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns true at once after an earlier success; otherwise calls LicenseManager.Activate with
	 * a key from the table. For example, with a logger present and no cascade path, a failed
	 * activation logs an error, also prints to standard error, and returns false.
	 */
	public static boolean activateLicense() {
		try {
			String cascadeLibsPath = BaseWriterFactory.getCascadeLibsPath();

			try {
				if (activated) {
					return true;
				}
			} catch (ModelException e) {
				throw pass(e);
			}

			String licenseKey = strings[24];

			try {
				if (!LicenseManager.Activate(licenseKey)) {
					try {
						if (Log.logger != null) {
							Log.logger.error(strings[18]);
							if (cascadeLibsPath != null) {
								return false;
							}
						}

						System.err.println(strings[11]);
						return false;
					} catch (ModelException e) {
						throw pass(e);
					}
				} else {
					activated = true;
					return true;
				}
			} catch (ModelException e) {
				throw pass(e);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public ModelSource createLoader() {
		// Always throws, so this handler never supplies a loader.
		throw new ModelException();
	}

	/**
	 * Returns null when activation fails or when tree loading, encoding or processing throws.
	 * Otherwise it returns the root item, whose info holds the loader's raw bytes. The logged
	 * durations are measured from before activation.
	 */
	public static AssemblyItem exportModel(File inputFile, String outputFile, ExportRequest exportContext) {
		try {
			long start1 = System.currentTimeMillis();

			try {
				if (!activateLicense()) {
					Log.logger.info(strings[31]);
					return null;
				}
			} catch (Exception e) {
				throw pass(e);
			}

			long finish1 = System.currentTimeMillis();
			Log.logger.info(strings[13] + (finish1 - start1));
			Log.logger.info(String.format(strings[10], inputFile));
			// All four load options are fixed to true.
			boolean loadAssembly = true;
			boolean loadTexture = true;
			boolean loadMaterial = true;
			boolean loadPMI = true;
			ModelData_Model model = new ModelData_Model();
			ExportSettings exportSettings = exportContext.getSettings();
			MapModel classes = null;

			try {
				if (exportSettings != null) {
					classes = exportSettings.getModel();
				}
			} catch (Exception e) {
				throw pass(e);
			}

			ModelLoader modelLoader = new ModelLoader(inputFile.toString(), exportContext, model, classes);
			modelLoader.load(outputFile, model, exportSettings, loadAssembly, loadTexture, loadMaterial, loadPMI);
			// Keeps the loader's raw bytes; buffer may be replaced by the encoded form below.
			byte[] original = modelLoader.getBuffer().toByteArray();
			byte[] buffer = original;
			TreeLoader treeLoader = null;

			boolean skipGeometrySimplification;
			try {
				skipGeometrySimplification = !exportContext.isSimplifyGeometry();
			} catch (Exception e) {
				throw pass(e);
			}

			// The stream wraps the raw array, so reassigning buffer later does not change what the
			// tree loader reads.
			DataReader dataReader = new DataReader(new ByteArrayInputStream(buffer));

			AssemblyItem result;
			try {
				treeLoader = new TreeLoader(App.getInstance(), exportSettings.getModel());
				PropertyMap props = new PropertyMap();
				props.put(strings[16], exportContext.isSimplifyGeometry());
				props.put(strings[6], exportSettings);
				props.put(strings[34], skipGeometrySimplification);
				treeLoader.setProperties(props);
				treeLoader.load(dataReader);
				AssemblyItem rootItem = treeLoader.getResult().get(strings[7], AssemblyItem.class);
				// Encoding runs only when a root item exists and the loader reports completion.
				// The info is attached to the item only during the encode call and cleared
				// afterward. The processor then receives the encoded bytes, or the raw ones when
				// no encoding happened.
				if (rootItem != null && modelLoader.isComplete()) {
					ModelInfo export = new ModelInfo();
					export.type = strings[3];
					export.data = buffer;
					export.modelName = modelLoader.getModelName();
					export.filePath = modelLoader.getFilePath();
					rootItem.setInfo(export);
					buffer = Codec.encode(rootItem, true, true, false, modelLoader.getModelName(),
							modelLoader.getFilePath());
					rootItem.setInfo((ModelInfo) null);
				}

				Processor processor = new Processor(rootItem, null, ExportFormat.MSZ, true,
						exportContext.isSimplifyGeometry(), true, exportContext.isEnabled(), false, exportSettings, null,
						exportContext.getTarget(), exportContext.getOptions(), buffer, true, treeLoader.getNodes(),
						treeLoader.getItems(), null);
				processor.run();
				ModelInfo itemInfo = rootItem.getInfo();
				// The item's info ends with the raw bytes, not the encoded buffer passed to the
				// processor.
				itemInfo.data = original;
				itemInfo.complete = modelLoader.isComplete();
				result = rootItem;
			} catch (Exception e) {
				Log.logger.error(strings[9]);
				Log.logger.error(Log.getStackTrace(e));
				return null;
			}

			long finish2 = System.currentTimeMillis();
			String extOut = FilenameUtils.getExtension(inputFile.toString());
			Log.logger.info(String.format(strings[29], extOut.toUpperCase(), inputFile));
			Log.logger.info(strings[26] + extOut.toUpperCase() + strings[22] + (finish2 - start1));
			return result;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns the exception unchanged so catch blocks can write throw pass(e).
	 */
	private static Exception pass(Exception e) {
		return e;
	}

	private final static String strings[];

	// Decodes the string table from two blocks of length-prefixed, XOR-masked segments
	static {
		// Holds 35 entries, matching indices 0 to 34 used above.
		String[] decoded = new String[35];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 8;
		int key = 28;
		int pos = -1;
		if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 15;
					break;
				default:
					mask = 13;
					break;
				}
				// The mask cycles with index mod 7. For example, index 8 gives 8 % 7 = 1, so mask
				// 54, and with key 28 each char is XORed with 28 ^ 54 = 42.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			// The char after a segment gives the next segment's length. When the data runs out,
			// the first block switches to the second, and the end of the second block, with key
			// 68, stops the loop.
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (key == 68) {
				break;
			}
			// switch to the second block
			data = "";
			dataLength = data.length();
			segmentLength = 9;
			key = 68;
			pos = -1;
		}

		strings = decoded;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
