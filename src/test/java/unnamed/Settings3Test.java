/*
 * Checks Settings3's static state: loaded settings, pairing of shapes by name, the name filter by
 * key, and the distance-to-tolerance table. Shape is a minimal BaseShape with a fixed id, type
 * name and distance value. Its name goes under the blank property key. Because all this state is
 * static, the after-each step clears it and marks the name index dirty.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Settings3Test {

	/** A shape of a type, named by its (blank-keyed) name property. */
	static final class Shape extends BaseShape {
		private final long id;
		private final String type;

		Shape(long id, String type, String name) {
			this.id = id;
			this.type = type;
			// The blank-keyed property is the name that findSibling and findAllByName match on.
			setProperty("", name, false);
		}

		public long getId() {
			return id;
		}

		public String getTypeName() {
			return type;
		}

		/**
		 * formatElementValue turns this 0.0123 into "12".
		 */
		public double getDistanceValue() {
			return 0.0123;
		}
	}

	@AfterEach
	void restore() {
		Settings3.elementGroups.clear();
		Settings3.allowedNamesByKey = null;
		Settings3.distanceSteps.clear();
		Settings3.distanceThresholds.clear();
		// Marking the index dirty makes the next lookup rebuild it from the cleared groups.
		Settings3.markIndexDirty();
	}

	@Test
	void loadingTheSettingsKeepsThemAndScalesTheDefaultRange() {
		PropertyMap settings = new PropertyMap();
		Settings3.loadSettings(settings);
		assertSame(settings, Settings3.rawSettings);
		// The default range's limits at indices 0 and 6 are -30 and 30, each scaled by epsilonBK.
		assertEquals(-30.0F * (float) Settings3.epsilonBK, Settings3.defaultRange.limits[0]);
		assertEquals(30.0F * (float) Settings3.epsilonBK, Settings3.defaultRange.limits[6]);
	}

	@Test
	void shapesOfOneNameArePairedAndTheTolerancesAreLookedUpByDistance() {
		Shape first = new Shape(1, "Pillar", "P1");
		Shape second = new Shape(2, "Pillar", "P1");
		Shape alone = new Shape(3, "Beam", "B7");
		ElementGroup group = new ElementGroup();
		group.getMembers().addAll(List.of(first, second, alone));
		Settings3.elementGroups.add(group);
		// Without this mark, an index built earlier would not include the new group.
		Settings3.markIndexDirty();

		assertSame(second, Settings3.findSibling(first));
		assertSame(first, Settings3.findSibling(second));
		// A shape whose name no other shape shares has no sibling.
		assertNull(Settings3.findSibling(alone));
		assertEquals(List.of(first, second), Settings3.findAllByName("P1"));
		// An unknown name gives null, not an empty list.
		assertNull(Settings3.findAllByName("none"));

		// without a filter every shape is allowed; with one, the names of its key (any case)
		assertTrue(Settings3.isAllowedForElement("columns", alone));
		// The filter name "pillar" admits type "Pillar" regardless of case but not "Beam". A key
		// missing from the map, here "walls", admits nothing.
		Settings3.allowedNamesByKey = Map.of("columns", List.of("pillar"));
		assertTrue(Settings3.isAllowedForElement("columns", first));
		assertFalse(Settings3.isAllowedForElement("columns", alone));
		assertFalse(Settings3.isAllowedForElement("walls", first));
		assertEquals(List.of("columns"), Settings3.getKeysForValue("pillar"));

		// the first step not below the distance gives the tolerance, the last one beyond all
		Settings3.distanceSteps.addAll(List.of(1.0, 10.0));
		Settings3.distanceThresholds.addAll(List.of(0.002, 0.005));
		// The steps are 1 and 10, with tolerances 0.002 and 0.005. A distance of 0.5 takes step 1
		// and gets 0.002. A distance of 4 takes step 10 and gets 0.005. A distance of 50 is past
		// every step and gets the last tolerance, 0.005.
		assertEquals(0.002, Settings3.lookupByDistance(0.5));
		assertEquals(0.005, Settings3.lookupByDistance(4.0));
		assertEquals(0.005, Settings3.lookupByDistance(50.0));
		// The symmetric range runs from minus the tolerance to plus it.
		assertEquals(-0.005, Settings3.symmetricRangeFor(50.0).x);
		assertEquals("12", Settings3.formatElementValue(first));
	}
}
