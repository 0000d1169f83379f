/*
 * Rewrites the rotation and translation of transform elements in an XML model file. writeTransform
 * reads the file's info record, parses the file to a DOM, collects matching elements or creates
 * one under the first shape's appearance, and replaces each element's rotation with quaternion
 * children and its translation with x, y, z children. The DOM is then serialised back through a
 * BackupOutputStream using the mode and flags from the info record, and the record is saved with
 * the new content and file lengths. Tag names, attribute names, output properties and log messages
 * all come from the static strings table.
 */
package unnamed;

import geometry.Matrix3;
import Geometry3.Matrix4;
import Geometry3.Vector3;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Update positions and rotations of elements in model files.
 */
public class XmlTransformUpdater {

	private Path path;
	/**
	 * Holds 27 entries, indexed directly throughout writeTransform.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[27];
		// The first call fills entries from index 0 with initial segment length 11 and key 83; the
		// second continues at the returned index with length 3 and key 46.
		int count = unpack("", 11, 83, decoded, 0);
		unpack("", 3, 46, decoded, count);
		strings = decoded;
	}

	// every segment after the first is prefixed with its length
	private static int unpack(String packed, int segmentLength, int key, String[] target, int count) {
		if (packed.isEmpty()) { java.util.Arrays.fill(target, ""); return count; }
		int packedLength = packed.length();
		int offset = -1;
		// Example: with length 11, offset moves from -1 to 0, chars 0..10 are decoded, offset
		// becomes 11, and the char there sets the next length before reading resumes at 12; the
		// returned count is the next free slot.
		while (true) {
			offset++;
			target[count++] = decode(packed.substring(offset, offset + segmentLength).toCharArray(), key);
			offset += segmentLength;
			if (offset >= packedLength) {
				return count;
			}
			segmentLength = packed.charAt(offset);
		}
	}

	/**
	 * The XOR mask is key combined with a shift cycling through seven values by index modulo 7;
	 * the array must hold at least one char.
	 */
	private static String decode(char[] chars, int key) {
		int index = 0;
		do {
			int shift;
			switch (index % 7) {
				case 0:
					shift = 64;
					break;
				case 1:
					shift = 5;
					break;
				case 2:
					shift = 52;
					break;
				case 3:
					shift = 18;
					break;
				case 4:
					shift = 49;
					break;
				case 5:
					shift = 15;
					break;
				default:
					shift = 91;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ shift));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public XmlTransformUpdater(Path file) {
		this.path = file;
	}

	/**
	 * update rotations and positions of transform nodes in the target file
	 *
	 * @param transform - new position of the element
	 * @return true if the file was written
	 */
	public boolean updateTransform(Matrix4 transform) {
		// Fills a Matrix3 and a Vector3 from the 4x4 matrix and passes both to writeTransform, so
		// both entry points share one write path.
		Matrix3 rotationMatrix3 = new Matrix3();
		transform.get(rotationMatrix3);
		Vector3 translation = new Vector3();
		transform.get(translation);
		return writeTransform(rotationMatrix3, translation);
	}

	/**
	 * update rotations and positions of transform nodes in the target file
	 *
	 * @param rotation    - rotation matrix to be applied to the target file
	 * @param translation - translation vector to be applied to the target file
	 * @return true if the file was written
	 */
	public boolean writeTransform(Matrix3 rotation, Vector3 translation) {
		// This flag only decides how the element loop is entered.
		int state = ControlFlags.getValue();

		try {
			File file = path.toFile();
			// The info record is read before parsing because its write mode and flags are needed
			// for the output stream, and it is updated and saved after the write.
			final FileInfo inputSource = ModelFileIo.readInfo(file);
			Document doc = ModelFileIo.parse(ModelFileIo.open(file, inputSource));

			// An unparseable file returns false without touching the file.
			if (doc == null) {
				return false;
			} else {
				// get the root element
				Element root = doc.getDocumentElement();
				NodeList transformNodes;

				// Normalising merges adjacent text nodes and drops empty ones before the tag
				// search.
				root.normalize();
				transformNodes = root.getElementsByTagName(strings[21]);
				List<Element> nodes = DomHelper.toElementList(transformNodes);

				if (CollectionHelper.isEmpty(nodes)) {
					// no matching elements: create a single new one
					nodes = new ArrayList<>(1);
					// The first matching shape in document order is used; a missing shape or
					// appearance throws IOException, which is logged below and gives false.
					Element shape = (Element) root.getElementsByTagName(strings[23]).item(0);
					if (shape == null) {
						throw new IOException(strings[6]);
					}
					Element appearance = (Element) shape.getElementsByTagName(strings[5]).item(0);
					if (appearance == null) {
						throw new IOException(strings[4]);
					}
					Element newTransform = DomHelper.addChild(appearance, strings[2], "");
					nodes.add(newTransform);
				}

				// The rotation is converted to a quaternion once, and every element receives the
				// same values.
				Quat4f q = new Quat4f();
				q.set(rotation);

				Iterator<Element> iterator = nodes.iterator();
				// with a zero state the first element is taken without checking for it
				boolean checkNext = state != 0;
				while (!checkNext || iterator.hasNext()) {
					checkNext = true;
					Element element = iterator.next();
					element.setAttribute(strings[1], strings[18]);
					// An existing first rotation child is reused; otherwise a new child is
					// appended.
					Node rotationNode = element.getElementsByTagName(strings[19]).item(0);
					if (!(rotationNode instanceof Element)) {
						rotationNode = DomHelper.addChild(element, strings[26], "");
					}
					Element rotationElement = (Element) rotationNode;
					// Clearing the text content removes all old children, so repeated updates
					// replace the values instead of accumulating them.
					rotationElement.setTextContent("");
					rotationElement.setAttribute(strings[3], strings[20]);
					Element newRotation;
					// Four children are appended in x, y, z, w order; only the first gets the
					// attribute value from entry 9, the rest from entry 12.
					newRotation = DomHelper.addChild(rotationElement, "", String.valueOf(q.x));
					newRotation.setAttribute(strings[3], strings[9]);
					newRotation = DomHelper.addChild(rotationElement, "", String.valueOf(q.y));
					newRotation.setAttribute(strings[3], strings[12]);
					newRotation = DomHelper.addChild(rotationElement, "", String.valueOf(q.z));
					newRotation.setAttribute(strings[3], strings[12]);
					newRotation = DomHelper.addChild(rotationElement, "", String.valueOf(q.w));
					newRotation.setAttribute(strings[3], strings[12]);

					Node transformNode = element.getElementsByTagName(strings[0]).item(0);
					if (!(transformNode instanceof Element)) {
						transformNode = DomHelper.addChild(element, strings[22], "");
					}
					Element transformElement = (Element) transformNode;

					transformElement.setAttribute(strings[3], strings[20]);
					// Same clearing as for rotation, followed by three children in x, y, z order.
					transformElement.setTextContent("");
					Element newTranslation = DomHelper.addChild(transformElement, "", String.valueOf(translation.x));
					newTranslation.setAttribute(strings[3], strings[12]);
					newTranslation = DomHelper.addChild(transformElement, "", String.valueOf(translation.y));
					newTranslation.setAttribute(strings[3], strings[12]);
					newTranslation = DomHelper.addChild(transformElement, "", String.valueOf(translation.z));
					newTranslation.setAttribute(strings[3], strings[12]);
				}

				//write the result file
				root.normalize();
				// The streams close innermost first, so CountingOutputStream's count is read
				// before close and the file length only after both are closed.
				try (BackupOutputStream out = new BackupOutputStream(file, inputSource.writeMode, inputSource.writeFlags)) {

					try (CountingOutputStream cos = new CountingOutputStream(out)) {
						Transformer transformer = TransformerFactory.newInstance().newTransformer();
						transformer.setOutputProperty(strings[17], strings[25]);
						transformer.setOutputProperty(strings[8], strings[16]);
						transformer.setOutputProperty(strings[10], strings[14]);
						transformer.setOutputProperty(strings[11], strings[7]);
						transformer.setOutputProperty(strings[13], "");

						DOMSource source = new DOMSource(root);
						StreamResult result = new StreamResult(cos);
						transformer.transform(source, result);
						// contentLength is the number of bytes the transformer wrote for the DOM.
						inputSource.contentLength = cos.getByteCount();
					}

				}
				// Read after the streams close, so the length includes everything written.
				inputSource.fileLength = file.length();
				ModelFileIo.writeInfo(file, inputSource);
				return true;
			}
		} catch (TransformerException ex) {
			// Both handled exceptions log a message plus the exception description and fall
			// through to return false; other exceptions propagate to the caller.
			Log.logger.error(strings[15]);
			Log.logger.error(Log.describe(ex));
		} catch (IOException ex) {
			Log.logger.error(strings[24]);
			Log.logger.error(Log.describe(ex));
		}

		return false;
	}
}
