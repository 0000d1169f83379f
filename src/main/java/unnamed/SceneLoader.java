package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import geometry.Matrix3;
import geometry.Quaternion;

public class SceneLoader {

	/**
	 * Name of this project.
	 */
	public String label = strings[65];

	/**
	 * The model project file.
	 */
	File file = null;

	/**
	 * Reading source buffer.
	 */
	DataSource source;

	public long totalSize() {
		if (entries != null && entries.size() > 0) {
			long total = 0;
			for (Page2 page : entries.values()) {
				total += page.count;
			}
			return total;
		} else {
			return -1L;
		}
	}

	static int sampleCount = 1000;

	public static boolean strictMode = false;

	static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

	public static float parseFloatValue(String srt, String fallbackText, boolean printError) {
		float value = 0;
		try {
			value = Float.parseFloat(srt);
		} catch (NumberFormatException e) {
			if (printError) {
				String details = "";
				if (srt != null) {
					details = strings[31] + srt + "";
				}
				if (fallbackText == null || fallbackText.equals("")) {
					Log.logger.warn(strings[5] + details);
				} else {
					Log.logger.warn(strings[13] + fallbackText + details);
				}
			}
		}
		return value;
	}

	public static double parseDoubleValue(String srt, String fallbackText, boolean printError) {
		double value = 0;
		try {
			value = Double.parseDouble(srt);
		} catch (NumberFormatException e) {
			if (printError) {
				String details = "";
				if (srt != null) {
					details = strings[31] + srt + "";
				}
				if (fallbackText == null || fallbackText.equals("")) {
					Log.logger.warn(strings[22] + details);
				} else {
					Log.logger.warn(strings[14] + fallbackText + details);
				}
			}
		}
		return value;
	}

	public static int parseIntValue(String srt, String fallbackText, boolean printError) {
		int value = 0;
		try {
			value = Integer.parseInt(srt);
		} catch (NumberFormatException e) {
			if (printError) {
				String details = "";
				if (srt != null) {
					details = strings[44] + srt + "";
				}
				if (fallbackText == null || fallbackText.equals("")) {
					Log.logger.warn(strings[27] + details);
				} else {
					Log.logger.warn(strings[50] + fallbackText + details);
				}
			}
		}
		return value;
	}

	public static long parseLongValue(String srt, String fallbackText, boolean printError) {
		long value = 0;
		try {
			value = Long.parseLong(srt);
		} catch (NumberFormatException e) {
			if (printError) {
				String details = "";
				if (srt != null) {
					details = strings[31] + srt + "";
				}
				if (fallbackText == null || fallbackText.equals("")) {
					Log.logger.warn(strings[4] + details);
				} else {
					Log.logger.warn(strings[29] + fallbackText + details);
				}
			}
		}
		return value;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	private Map<String, Page2> pages = new TreeMap<>();
	private Map<String, Sprite> entries = new TreeMap<>();
	private Sprite firstEntry;
	private List<ImageGroup> images;

	private Bounds offset;

	public Collection<Sprite> getEntries() {
		return entries.values();
	}

	public Sprite getEntry(String label) {
		if (entries.containsKey(label)) {
			return entries.get(label);
		} else {
			return firstEntry;
		}
	}

	private SceneLoader(File source) {
		this.setFile(source);
	}

	private static long bitMask(int bits) {
		long m = 0;
		for (int b = 0; b < bits; b++) {
			m |= (1 << b);
		}
		return m;
	}

	private void loadData() throws FileNotFoundException, IOException {
		// -- reading source
		source = ModelFileIo.openSource(this.getFile());
	}


	private String loadXml(boolean writeFile) throws FileNotFoundException, IOException {
		byte[] dataClone = ModelFileIo.open(this.getFile(), source.header);

		if (writeFile) { // write the decoded data next to the project file
			String text = new String(dataClone);
			String baseName = FilenameUtils.getBaseName(file.getName());
			String destFilePath = baseName + strings[6];
			File outFile = this.file.toPath().getParent().resolve(destFilePath).toFile();
			try {
				if (!outFile.exists()) {
					outFile.createNewFile();
				}
			} catch (IOException e1) {
				Log.logger.debug(Log.stackTrace(e1));
			}
			try (PrintWriter pw = new PrintWriter(outFile)) {
				pw.println(text);
			} catch (FileNotFoundException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}

		Document doc = ModelFileIo.parse(dataClone); // read xml part

		if (doc == null) {
			return null;
		}
		doc.getDocumentElement().normalize();

		Element project = doc.getDocumentElement();

		Element models = (Element) project.getElementsByTagName(strings[51]).item(0);

		try {
			Element dataElement;
			Element scene = (Element) models.getElementsByTagName(strings[26]).item(0);
			if (scene != null) {
				Element kinectDashboardScene = (Element) scene.getElementsByTagName(strings[54]).item(0);
				dataElement = (Element) kinectDashboardScene.getElementsByTagName(strings[32]).item(0);

				Page2 kinect = new Page2(this, dataElement);
				pages.put(strings[10], kinect);
			}

			Element sceneTransform = (Element) models.getElementsByTagName(strings[48]).item(0);

			if (sceneTransform != null) {
				offset = new Bounds();
				double px = 0, py = 0, pz = 0;
				double tx = 0, ty = 0, tz = 0;
				NodeList sceneTransformNodes = sceneTransform.getChildNodes();

				for (int i = 0; i < sceneTransformNodes.getLength(); i++) {
					Node node = sceneTransformNodes.item(i);
					if (node instanceof Element) {
						ElementReader sceneTransformerNode = new ElementReader((Element) node);
						String nodeName = node.getNodeName();
						if (nodeName.equals(strings[43])) {
							tx = sceneTransformerNode.getValue().doubleValue();
						} else if (nodeName.equals(strings[42])) {
							ty = sceneTransformerNode.getValue().doubleValue();
						} else if (nodeName.equals(strings[52])) {
							tz = sceneTransformerNode.getValue().doubleValue();
						} else if (nodeName.equals(strings[0])) {
							px = sceneTransformerNode.getValue().doubleValue();
						} else if (nodeName.equals(strings[39])) {
							py = sceneTransformerNode.getValue().doubleValue();
						} else if (nodeName.equals(strings[61])) {
							pz = sceneTransformerNode.getValue().doubleValue();
						}
					}
				}
				offset.include(tx, ty, tz);
				offset.include(px, py, pz);
			}

			NodeList entryNodes = models.getElementsByTagName(strings[36]);
			for (int i = 0; i < entryNodes.getLength(); i++) {
				if (entryNodes.item(i) instanceof Element entryElement) {
					String suffix = "";
					NodeList suffixNodes = entryElement.getElementsByTagName(strings[47]);
					if (suffixNodes != null && suffixNodes.getLength() > 0) {
						suffix = suffixNodes.item(0).getTextContent();
						// strip the leading padding, then pad back to three characters
						while (suffix.startsWith("")) {
							suffix = suffix.substring(1);
						}
						while (suffix.length() < 3) {
							suffix = "" + suffix;
						}
					}
					String name = FilenameUtils.getBaseName(this.file.getName());
					NodeList nameNodes = entryElement.getElementsByTagName(strings[11]);
					if (nameNodes != null && nameNodes.getLength() > 0) {
						name = nameNodes.item(0).getTextContent();
						if (entryNodes.getLength() > 1) {
							if (strictMode && !suffix.equals("")) {
								name = name + "" + suffix;
							}
							// make the name unique among the loaded entries
							String uniqueName = name;
							int copy = 0;
							while (entries.containsKey(uniqueName)) {
								copy++;
								uniqueName = name + strings[55] + copy;
							}
							name = uniqueName;
						}
					}
					NodeList dataNodes = entryElement.getElementsByTagName(strings[57]);
					if (dataNodes != null && dataNodes.getLength() > 0) {
						Sprite entry = new Sprite(this, (Element) dataNodes.item(0), entryElement, name, suffix);
						entries.put(name, entry);
						if (firstEntry == null) {
							firstEntry = entry;
						}
					}
				}
			}
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}

		Element animationImages = (Element) project.getElementsByTagName(strings[16]).item(0);
		if (animationImages != null) {
			NodeList animationNodes = animationImages.getElementsByTagName(strings[20]);
			Log.logger.info(strings[67] + animationNodes.getLength());
			images = new ArrayList<ImageGroup>(animationNodes.getLength());
			for (int i = 0; i < animationNodes.getLength(); i++) {
				Node node = animationNodes.item(i);
				ImageGroup mesh = new ImageGroup(this, node);
				images.add(mesh);
			}
		}
		return new String(dataClone);
	}

	public Sample[] readSamples(Page2 local, int count) throws IOException {
		if (count < 0 || count > local.count) {
			count = (int) local.count;
		}
		Sample[] output = new Sample[count];
		int c = 0;
		Sampler sampler = new Sampler(this.getFile(), local, source.header);
		while (c < count) {
			output[c++] = sampler.next();
		}
		return output;
	}

	public long forEachSample(Page2 local, Consumer<Sample> action, long limit) throws IOException, Exception {
		if (limit < 0 || limit > local.count) {
			limit = (int) local.count;
		}
		int c = 0;
		Sampler sampler = new Sampler(this.getFile(), local, source.header);
		while (c < limit) {
			if (!sampler.hasNext()) {
				break;
			}
			Sample e = sampler.next();
			action.accept(e);
			c++;
		}
		return sampler.readCount;
	}

	public long forEachSampleStep(Page2 local, Consumer<Batch> action, int window, long limit) throws IOException, Exception {
		if (limit < 0 || limit > local.count) {
			limit = (int) local.count;
		}
		Sampler sampler = new Sampler(this.getFile(), local, source.header);
		while (true) {
			Batch b = sampler.nextBatch(window);
			action.accept(b);
			limit -= window;
			if (limit <= 0 || !sampler.hasNext()) {
				break;
			}
		}
		return sampler.readCount;
	}

	private void writeHeader(PrintWriter pw, Sprite local) {
		pw.println(String.format(strings[19], local.getWidth()).replace("", "")); // width
		pw.println(String.format(strings[2], local.getHeight()).replace("", "")); // height
		pw.println(String.format(strings[9], local.position.x, local.position.y, local.position.z).replace("", ""));
		pw.println(String.format(strings[24], local.rotation.m00, local.rotation.m01, local.rotation.m02).replace("", ""));
		pw.println(String.format(strings[24], local.rotation.m10, local.rotation.m11, local.rotation.m12).replace("", ""));
		pw.println(String.format(strings[24], local.rotation.m20, local.rotation.m21, local.rotation.m22).replace("", ""));
		pw.println(String.format(strings[49], local.rotation.m00, local.rotation.m01, local.rotation.m02).replace("", ""));
		pw.println(String.format(strings[64], local.rotation.m10, local.rotation.m11, local.rotation.m12).replace("", ""));
		pw.println(String.format(strings[64], local.rotation.m20, local.rotation.m21, local.rotation.m22).replace("", ""));
		pw.println(String.format(strings[7], local.position.x, local.position.y, local.position.z).replace("", ""));
	}

	public static SceneLoader open(Path input, boolean includeImages) {
		return openFile(input.toFile(), includeImages);
	}

	public static SceneLoader openFile(File file, boolean includeImages) {
		if (file == null) {
			throw new IllegalArgumentException(strings[41]);
		}
		if (!file.exists()) {
			throw new IllegalArgumentException(strings[45]);
		}
		if (!file.toString().toLowerCase().endsWith(strings[25])) {
			throw new IllegalArgumentException(strings[15]);
		}
		Log.logger.info(strings[35] + file.getAbsolutePath());

		SceneLoader localData;
		try {
			localData = new SceneLoader(file);
			localData.loadData();
			localData.loadXml(includeImages);
		} catch (IOException e) {
			Log.logger.error(strings[3]);
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
		return localData;
	}

	public static void main(String[] args) {
		String filePath = strings[62];
		Path sourcePath = Paths.get(filePath);

		SceneLoader localData = open(sourcePath, true);
		try {
			System.out.println(strings[17]);
			Sample[] samples = localData.readSamples(localData.getFirstEntry(), 50);
			for (Sample sample : samples) {
				System.out.println(sample);
			}

		} catch (IOException e) {
			Log.logger.error(strings[68]);
			Log.logger.error(Log.stackTrace(e));
			exitWithMessage(strings[34]);
		} catch (NullPointerException e) {
			System.out.println(strings[69]);
		}

		try {
			// benchmark
			long startTime = 0L;
			int nRun = 10;
			long nItera = 125376;
			long[] workTimes = new long[nRun];
			AtomicLong inBounds = new AtomicLong();
			Sprite localEntry = localData.getFirstEntry();
			if (localEntry.hasChannel(strings[18])) {
				Consumer<Sample> checkSample = (sample) -> {
					double value = sample.get(strings[8]).doubleValue();
					if (value == 0D) {
						inBounds.incrementAndGet();
					}
				};
				Consumer<Batch> checkBatch = (batch) -> {
					for (int i = 0; i < batch.size; i++) {
						double value = batch.get(i, strings[8]).doubleValue();
						if (value == 0D) {
							inBounds.incrementAndGet();
						}
					}
				};
				// - simple iteration
				for (int i = 0; i < workTimes.length; i++) {
					long time = System.currentTimeMillis();
					localData.forEachSample(localEntry, checkSample, nItera);
					workTimes[i] = System.currentTimeMillis() - time;
				}
				printTiming(strings[63], nRun, nItera, workTimes);
				System.out.println(strings[56] + inBounds.getAndSet(0L));
				// - window mode, 10
				for (int i = 0; i < workTimes.length; i++) {
					long time = System.currentTimeMillis();
					localData.forEachSampleStep(localEntry, checkBatch, 10, nItera);
					workTimes[i] = System.currentTimeMillis() - time;
				}
				printTiming(strings[38], nRun, nItera, workTimes);
				System.out.println(strings[21] + inBounds.getAndSet(0L));
				// - window mode, 100
				for (int i = 0; i < workTimes.length; i++) {
					long time = System.currentTimeMillis();
					localData.forEachSampleStep(localEntry, checkBatch, 100, nItera);
					workTimes[i] = System.currentTimeMillis() - time;
				}
				printTiming(strings[33], nRun, nItera, workTimes);
				System.out.println(strings[21] + inBounds.getAndSet(0L));
				// - window mode, 1000
				for (int i = 0; i < workTimes.length; i++) {
					long time = System.currentTimeMillis();
					localData.forEachSampleStep(localEntry, checkBatch, 1000, nItera);
					workTimes[i] = System.currentTimeMillis() - time;
				}
				printTiming(strings[53], nRun, nItera, workTimes);
				System.out.println(strings[21] + inBounds.getAndSet(0L));
				startTime = System.currentTimeMillis();
			}

			// convert to PLY
			Path outputDir = Paths.get(strings[66]);

			Sprite outputEntry = localData.getFirstEntry();
			if (outputEntry.isExportable()) {
				// -> Open output stream.
				String baseName = FilenameUtils.getBaseName(sourcePath.toString());
				File outPlyFile = outputDir.resolve(baseName + strings[70]).toFile();
				long pointCount;
				try (PrintWriter pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outPlyFile), 4 * 1024 * 1024))) {
					// header
					final int width = outputEntry.getWidth(), height = outputEntry.getHeight();
					final int heigthBound = outputEntry.getHeight() - 1;
					BufferedImage colorImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					BufferedImage normalImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					int packSize = 1000;
					localData.writeHeader(pw, outputEntry);
					String tab = " ";
					Consumer<Batch> pointParser = (batch) -> {
						StringBuilder sb = new StringBuilder(50);
						for (int i = 0; i < batch.size; i++) {
							sb.setLength(0);
							appendDouble(batch.get(i, localEntry.xChannel).doubleValue(), 5, sb); // x
							sb.append(tab);
							appendDouble(batch.get(i, localEntry.yChannel).doubleValue(), 5, sb); // y
							sb.append(tab);
							appendDouble(batch.get(i, localEntry.zChannel).doubleValue(), 5, sb); // z
							sb.append(tab);
							double fPacked = batch.get(i, localEntry.wChannel).doubleValue();
							appendDouble(fPacked, 5, sb); // w
							sb.append(tab);
							int r = batch.get(i, localEntry.redChannel).intValue();
							sb.append(String.valueOf(r));
							sb.append(tab);
							int g = batch.get(i, localEntry.greenChannel).intValue();
							sb.append(String.valueOf(g));
							sb.append(tab);
							int b = batch.get(i, localEntry.blueChannel).intValue();
							sb.append(String.valueOf(b));
							sb.append(tab);
							int xcoord = batch.get(i, localEntry.rowChannel).intValue();
							int ycoord = batch.get(i, localEntry.columnChannel).intValue();
							normalImage.setRGB(ycoord, heigthBound - xcoord, (0xFF << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0));
							int unPacked = (int) (fPacked * 255D) & 0xFF;
							colorImage.setRGB(ycoord, heigthBound - xcoord, (0xFF << 24) | (unPacked << 16) | (unPacked << 8) | (unPacked << 0));
							pw.println(sb.toString());
						}
					};
					pointCount = localData.forEachSampleStep(localEntry, pointParser, packSize, -1L);

					ColorUtil.writeImage(colorImage, outPlyFile.toPath().getParent().resolve(baseName + strings[28]).toFile(), ImageFormat.PNG);
					ColorUtil.writeImage(normalImage, outPlyFile.toPath().getParent().resolve(baseName + strings[12]).toFile(), ImageFormat.PNG);
				}
				long time = System.currentTimeMillis() - startTime;
				printTiming(strings[58], 1, pointCount, new long[] { time });
				return;
			}

			// extract images
			Path imageDir = sourcePath.getParent();

			for (ImageGroup node : localData.images) {
				File outFile = imageDir.resolve(node.name + node.format.extension()).toFile();
				// uncompress
				long time = System.currentTimeMillis();
				BufferedImage image = node.decode();
				time = System.currentTimeMillis() - time;
				// dump
				ColorUtil.writeImage(image, outFile, node.format);
				System.out.format(strings[1], image.getWidth(), image.getHeight(), time);
				System.out.println();
			}
		} catch (Exception e) {
			Log.logger.error(strings[40]);
			Log.logger.error(Log.stackTrace(e));
			exitWithMessage(strings[37]);
		}
	}

	public Sprite getFirstEntry() {
		return this.firstEntry;
	}

	private static void printTiming(String msg, int countIterations, long batchSize, long[] workTimes) {
		System.out.format(strings[30], msg, batchSize * countIterations, batchSize, countIterations);

		long totalTimeMs = Arrays.stream(workTimes).sum();
		System.out.format(strings[23], totalTimeMs / 1000D);
		double avgMsPerIt = Arrays.stream(workTimes).average().getAsDouble();
		System.out.format(strings[59], avgMsPerIt / 1000D);
		System.out.format(strings[46], (totalTimeMs * 1000000D) / (batchSize * countIterations));
		System.out.format(strings[60], (long) (int) ((batchSize * countIterations) / (totalTimeMs / 1000D)));
	}

	private static void exitWithMessage(String message) {
		System.out.println(message);
		try {
			System.in.read();
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		System.exit(1);
	}

	static Matrix3 rotationMatrix(float qx, float qy, float qz, float qw) {
		Matrix3 matrix = new Matrix3();
		Quaternion quaternion = new Quaternion(qx, qy, qz, qw);
		quaternion.normalize();
		float x = quaternion.x;
		float y = quaternion.y;
		float z = quaternion.z;
		float w = quaternion.w;
		matrix.m00 = x * x + y * y - z * z - w * w;
		matrix.m01 = 2.0F * y * z - 2.0F * x * w;
		matrix.m02 = 2.0F * x * z + 2.0F * y * w;
		matrix.m10 = 2.0F * x * w + 2.0F * y * z;
		matrix.m11 = x * x - y * y + z * z - w * w;
		matrix.m12 = 2.0F * z * w - 2.0F * x * y;
		matrix.m20 = 2.0F * y * w - 2.0F * x * z;
		matrix.m21 = 2.0F * x * y + 2.0F * z * w;
		matrix.m22 = x * x - y * y - z * z + w * w;
		return matrix;
	}

	public static String formatDouble(double value, int points) {
		StringBuilder builder = new StringBuilder(21);
		appendDouble(value, points, builder);
		return builder.toString();
	}

	public static void appendDouble(double value, int points, StringBuilder builder) {
		if (value < 0) {
			builder.append('-');
			value = -value;
		}
		int power10 = scales[points];
		long result = (long) (value * power10 + .5);
		builder.append(result / power10);
		builder.append('.');
		long rem = result % power10;
		int s = points - 1;
		while (s > 0 && rem < scales[s]) {
			builder.append('0');
			s--;
		}
		builder.append(rem);
	}

	static int log2Of(long x0, long x1) {
		int r = 0;
		long d = x1 - x0;
		if ((d & 0xFFFFFFFF00000000L) != 0) {
			d >>= 32;
			r += 32;
		}
		if ((d & 0xFFFF0000L) != 0) {
			d >>= 16;
			r += 16;
		}
		if ((d & 0xFF00) != 0) {
			d >>= 8;
			r += 8;
		}
		if ((d & 0xF0) != 0) {
			d >>= 4;
			r += 4;
		}
		if ((d & 0xC) != 0) {
			d >>= 2;
			r += 2;
		}
		if ((d & 0x2) != 0) {
			d >>= 1;
			r += 1;
		}
		if ((d & 0x1) != 0) {
			r += 1;
		}

		return r;
	}

	public Bounds getTransform() {
		return (offset != null) ? offset : new Bounds();
	}

	private static int mode;

	public static void setMode(int mode) {
		SceneLoader.mode = mode;
	}

	public static int getMode() {
		return mode;
	}

	public static int modeFlag() {
		return (getMode() == 0) ? 72 - 6 : 0;
	}

	private static final int[] scales;
	private static final String[] strings;
	static {
		setMode(10);
		String[] table = new String[71];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		int key = 30;
		boolean secondPart = false;
		if (encoded.isEmpty()) Arrays.fill(table, ""); else
		while (true) {
			pos++;
			char[] chunk = encoded.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 15;
					break;
				}
				chunk[k] = (char) (chunk[k] ^ (key ^ mask));
				k++;
			} while (k < chunk.length);
			table[count++] = new String(chunk).intern();
			pos += chunkLength;
			if (pos < encodedLength) {
				// each chunk is preceded by its length
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			// continue with the second encoded part and its key
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u000f';
			pos = -1;
			key = 115;
			secondPart = true;
		}
		strings = table;
		scales = new int[] {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000}; // the powers of ten by digits
	}

	private static Exception unwrap(Exception e) {
		return e;
	}
}
