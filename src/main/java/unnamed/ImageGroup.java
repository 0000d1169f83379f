package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An image embedded in a scan project: its name and its JPEG or PNG data, a blob section of the
 * file (the ASTM E57 names).
 */
public class ImageGroup {
	private static final int BLOB_HEADER_LENGTH = 16;

	private final SceneLoader loader;
	public String name = "";
	public ImageFormat format;
	private long fileOffset;
	private int length;

	ImageGroup(SceneLoader loader, Node image) {
		this.loader = loader;
		// All descendant elements are scanned, not only children; a later jpegImage or pngImage
		// overrides an earlier one's format, offset and length.
		NodeList nodes = ((Element) image).getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			switch (element.getNodeName()) {
			case "name" -> name = element.getTextContent().trim();
			case "jpegImage", "pngImage" -> {
				format = element.getNodeName().startsWith("png") ? ImageFormat.PNG : ImageFormat.JPG;
				fileOffset = SceneLoader.parseLongValue(element.getAttribute("fileOffset"), null, true);
				length = SceneLoader.parseIntValue(element.getAttribute("length"), null, true);
			}
			default -> {
			}
			}
		}
	}

	/** Reads the image from the project file. */
	public BufferedImage decode() throws IOException {
		// Both reads go through the file info of the loader's source.
		FileInfo info = loader.source.header;
		ByteBuffer header = ByteBuffer.wrap(ModelFileIo.read(loader.getFile(), info, fileOffset, BLOB_HEADER_LENGTH));
		// In E57 a blob section's header starts with the section id 0; any other first byte fails
		// with the image's name.
		if (header.get(0) != 0) {
			throw new IOException(name);
		}
		// The data follows the 16-byte header; the file info gives where that is in the file.
		byte[] data = ModelFileIo.read(loader.getFile(), info, info.physical(fileOffset, BLOB_HEADER_LENGTH), length);
		// ImageIO.read gives null when no reader knows the bytes, so the result can be null.
		return ImageIO.read(new ByteArrayInputStream(data));
	}
}
