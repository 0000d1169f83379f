/*
 * Tests AngleSpec's lookup of an angle with fallback keys and its range check, which also accepts
 * a value half a turn above the span.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Span;

import org.junit.jupiter.api.Test;

class AngleSpecTest {

	@Test
	void anAngleIsLookedUpWithFallbacksAndTestedAgainstTheRangeAlsoHalfATurnDown() {
		PropertyMap props = new PropertyMap();
		props.put("tilt", 0.1);
		// neither level 1 nor index 2 is stored: the key without them is found
		assertEquals(0.1, AngleSpec.lookupValue(props, "tilt", 1, 2, false, false, false, false, false));
		// rangeMatch gives 1 when the value lies inside the span: 0.1 is within [0, 0.2].
		assertEquals(1, AngleSpec.rangeMatch(props, "tilt", 1, 2, new Span(0.0, 0.2)));
		props.put("tilt2", Math.PI + 0.05);
		// Once "tilt2" is stored it is used; π + 0.05 minus half a turn is 0.05, inside the span,
		// so it still matches.
		assertEquals(1, AngleSpec.rangeMatch(props, "tilt", 1, 2, new Span(0.0, 0.2)));
		props.put("tilt2", 0.5);
		// 0.5 is outside the span both as is and half a turn down, giving 0; a key with no stored
		// value gives -1 below.
		assertEquals(0, AngleSpec.rangeMatch(props, "tilt", 1, 2, new Span(0.0, 0.2)));
		assertEquals(-1, AngleSpec.rangeMatch(props, "roll", 1, 2, new Span(0.0, 0.2)));
	}
}
