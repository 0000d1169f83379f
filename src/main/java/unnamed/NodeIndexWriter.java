/*
 * Prints one "key value" line per setting as UTF-8 text: cube, points per node, spacing, layout
 * and format, then each description property.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Writes the node index file of a point index: its cube, points per node, layout, source and description. */
public final class NodeIndexWriter {
	private NodeIndexWriter() {
	}

	public static void write(Bounds cube, OutputStream out, int pointsPerNode, Layout layout, IndexSettings settings,
			Description description) throws IOException {
		// Closing the writer at the end of this block also closes the given stream.
		try (PrintWriter writer = new PrintWriter(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			writer.println("cube " + cube);
			writer.println("pointsPerNode " + pointsPerNode);
			writer.println("spacing " + settings.spacing);
			writer.println("layout " + layout);
			writer.println("format " + settings.pointFormat);
			for (Map.Entry<String, Object> entry : description.getProperties().entrySet()) {
				writer.println(entry.getKey() + " " + entry.getValue());
			}
			// PrintWriter hides write errors, so checkError flushes and reports them; the
			// exception names the cube.
			if (writer.checkError()) {
				throw new IOException(String.valueOf(cube));
			}
		}
	}
}
