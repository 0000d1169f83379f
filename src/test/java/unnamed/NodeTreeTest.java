/*
 * Feeds a node tree three entries, each naming its parent by id, and checks the result. Lookup by
 * name finds a nested node and misses an unknown name, and the snapshot nests site, hall and room
 * under one root. Added-node listeners hear each node once, even when the same listener is
 * registered twice, and hear nothing after removal. Entries are also found by name and by key as
 * the very objects passed in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NodeTreeTest {

    /**
     * Site has no parent, hall's parent id is site's id and room's is hall's, giving a chain three
     * deep; a fresh list each call keeps the tests from sharing state.
     */
    private static ArrayList<NodeEntry> entries() {
        return new ArrayList<>(List.of(
                new NodeEntry("site", "1", null),
                new NodeEntry("hall", "2", "1"),
                new NodeEntry("room", "3", "2")));
    }

    @Test
    void buildsTheTreeFromParentIdsAndFindsNestedNodes() {
        final NodeTree tree = new NodeTree(null);
        tree.setEntries(entries());

        assertEquals("3", tree.findNode("room").getId());
        assertNull(tree.findNode("cellar"));
        // site under the root, hall under site, room under hall
        final Listener snapshot = tree.toSnapshot();
        assertEquals(1, snapshot.getChildCount());
        assertEquals("site", snapshot.getChildAt(0).getUserObject());
        assertEquals("room", snapshot.getChildAt(0).getChildAt(0).getChildAt(0).getUserObject());
    }

    @Test
    void tellsItsListenersOfEveryNodeAddedOnce() {
        final NodeTree tree = new NodeTree(null);
        final List<ObjectQuad> added = new ArrayList<>();
        final NodeListener listener = new NodeListener() {
            @Override
            public void onNodeAdded(final ObjectQuad obj) {
                added.add(obj);
            }

            @Override
            public void onNodeRemoved(final ObjectQuad obj) {
            }
        };
        tree.addListener(listener);
        tree.addListener(listener);
        tree.setEntries(entries());

        // Three notifications rather than six show that the second addListener call with the same
        // listener had no effect.
        assertEquals(3, added.size());
        final ObjectQuad room = added.stream().filter(q -> "3".equals(((NodeItem) q.getSecond()).getId()))
                .findFirst().orElseThrow();
        // For room, the event's first part is its parent, hall, and its third part is zero.
        assertEquals("2", ((NodeItem) room.getFirst()).getId());
        assertEquals(0, room.getThird());

        tree.removeListener(listener);
        tree.setEntries(entries());
        assertEquals(3, added.size());
    }

    @Test
    void findsEntriesByNameAndByKey() {
        final NodeTree tree = new NodeTree(null);
        final ArrayList<NodeEntry> list = entries();
        tree.setEntries(list);

        assertSame(list.get(1), tree.findEntryByName("hall"));
        assertSame(list.get(2), tree.findEntryByKey("3"));
        // The key lookup matches ids only, so room's name given as a key finds nothing.
        assertNull(tree.findEntryByKey("room"));
    }
}
