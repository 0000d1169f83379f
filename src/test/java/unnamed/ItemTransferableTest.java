/*
 * Checks that ItemTransferable hands itself over for its own flavor only, and passes accept and
 * drop checks on to the wrapped items. It also reads properties either through a getter or through
 * a Dispatcher. The Level item turns the rules into plain numbers: a higher level accepts a lower
 * one, and equal levels can drop on each other.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.junit.jupiter.api.Test;

class ItemTransferableTest {

	/** An item that takes others of a lower level. */
	public static class Level implements Item {
		private final int level;

		Level(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}

		@Override
		public boolean isPresent() {
			return true;
		}

		@Override
		public boolean canAccept(Item other) {
			// The cast is unchecked, so this rule works only between Level items.
			return ((Level) other).level < level;
		}

		@Override
		public boolean canDrop(Item other) {
			return ((Level) other).level == level;
		}
	}

	@Test
	void aDraggedItemIsHandedOverAndCheckedAgainstTheTarget() throws Exception {
		ItemTransferable dragged = new ItemTransferable(new Level(1));
		ItemTransferable target = new ItemTransferable(new Level(2));

		assertSame(dragged, dragged.getTransferData(ItemTransferable.flavor));
		assertThrows(UnsupportedFlavorException.class, () -> dragged.getTransferData(DataFlavor.stringFlavor));
		assertTrue(dragged.hasItem());
		// Level 2 accepts level 1 but not the reverse, and 1 differs from 2, so there is no drop.
		assertTrue(target.canAccept(dragged));
		assertFalse(dragged.canAccept(target));
		assertFalse(target.canDrop(dragged));
		// A transferable with no item accepts nothing.
		assertFalse(new ItemTransferable(null).canAccept(dragged));
	}

	@Test
	void propertiesAreReadThroughTheGetterOrTheDispatcherAndRulesMatchThem() throws Exception {
		ItemTransferable dragged = new ItemTransferable(new Level(3));
		// "level" is read through getLevel and gives 3.
		assertEquals(3, dragged.getProperty("level"));
		// 3 is at least 2, so the first rule matches, and the second rule (at most 2) does not.
		assertTrue(dragged.accepts(new CompositeRule(new Criterion("level", ColumnType2.O_HIGHER_OR_EQUAL, 2, MatchMode.V_DECIMAL))));
		assertFalse(dragged.accepts(new CompositeRule(new Criterion("level", ColumnType2.O_LESS_OR_EQUAL, 2, MatchMode.V_DECIMAL))));

		class Named extends Level implements Dispatcher {
			Named() {
				super(0);
			}

			@Override
			public Object getProperty(String name) {
				return "asked " + name;
			}
		}
		// Named is a Dispatcher, so its getProperty answers instead of getLevel, which would give
		// 0.
		assertEquals("asked level", new ItemTransferable(new Named()).getProperty("level"));
	}
}
