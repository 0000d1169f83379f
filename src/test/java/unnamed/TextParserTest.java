/*
 * Checks that buildValueMap turns the key=value lines of the settings text into map entries, and
 * that parseTree returns null for null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TextParserTest {

	@Test
	void theSettingsTextIsLoaded() {
		PropertyMap values = TextParser.buildValueMap("ab", "scale=2\nmode=fast", "node: a", "name: b");

		assertEquals("2", values.get("scale"));
		assertEquals("fast", values.get("mode"));
		assertNull(TextParser.parseTree(null));
	}
}
