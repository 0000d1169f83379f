package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TextParserTest {

	@Test
	void theSettingsTextIsLoadedAndTheBlankSeparatorsSplitLinesIntoSingleCharacters() {
		PropertyMap values = TextParser.buildValueMap("ab", "scale=2\nmode=fast", "node: a", "name: b");

		assertEquals("2", values.get("scale"));
		assertEquals("fast", values.get("mode"));
		// the graph, tree and name parts all go under the blank key; the last one, the tree, stays
		assertTrue(values.get("") instanceof PropertyMap tree && tree.size() == 0);

		assertEquals(List.of(), TextParser.readNames(new String[] { "name: b" }));
		assertEquals(0, TextParser.parseIntMap(new String[] { "key=1" }).size());
		assertEquals(List.of(), TextParser.parseGraph("node: a"));
		assertNull(TextParser.parseTree(null));
	}
}
