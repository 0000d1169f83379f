/*
 * Tests the listeners that FocusOwner, SceneCanvas and ScenePanel install. FocusOwner registers a
 * window focus listener on its frame, and calling that listener directly stands in for real focus
 * changes. SceneCanvas resets its cursor when it is shown. ScenePanel listens to a ColumnFactory's
 * keys only between ancestorAdded and ancestorRemoved, and it attaches its mouse listener only in
 * that span. Values is a minimal ColumnFactory that keeps its observers per key and notifies them
 * at once on set.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.event.AncestorListener;

import org.junit.jupiter.api.Test;

class ComponentListenersTest {

    @Test
    void focusOwnerFollowsTheFocusOfItsWindow() {
        final JFrame frame = new JFrame();
        try {
            final FocusOwner owner = new FocusOwner(frame);
            // The frame's first window focus listener is taken as the one the owner added.
            final WindowFocusListener tracker = frame.getWindowFocusListeners()[0];

            tracker.windowGainedFocus(new WindowEvent(frame, WindowEvent.WINDOW_GAINED_FOCUS));
            assertTrue(owner.isFocused());
            tracker.windowLostFocus(new WindowEvent(frame, WindowEvent.WINDOW_LOST_FOCUS));
            assertFalse(owner.isFocused());
        } finally {
            frame.dispose();
        }
    }

    @Test
    void sceneCanvasGetsTheDefaultCursorBackWhenShown() {
        final SceneCanvas canvas = new SceneCanvas();
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // dispatchEvent delivers the event on this thread, so the cursor can be checked right
        // after.
        canvas.dispatchEvent(new ComponentEvent(canvas, ComponentEvent.COMPONENT_SHOWN));

        assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());
    }

    /** Keyed values that tell the observers of a key of each new value. */
    @SuppressWarnings("deprecation")
    private static final class Values implements ColumnFactory {
        /**
         * Observers of each key, in the order they were added.
         */
        final Map<AttributeKey, List<Observer>> observers = new HashMap<>();

        void set(final AttributeKey key, final Object value) {
            // A copy is iterated, so an observer may add or remove itself while being told without
            // breaking the loop.
            for (final Observer o : new ArrayList<>(observers.getOrDefault(key, List.of()))) {
                // The observable argument is null; the new value goes in as the update's argument.
                o.update(null, value);
            }
        }

        @Override
        public void addObserver(final AttributeKey key, final Observer observer) {
            observers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
        }

        @Override
        public void removeObserver(final AttributeKey key, final Observer observer) {
            // For a key never observed, a fresh empty list is used, so nothing is removed and no
            // map entry is created.
            observers.getOrDefault(key, new ArrayList<>()).remove(observer);
        }

        @Override
        public String getTitle() {
            return "";
        }

        @Override
        public Stream<AttributeKey> getKeys() {
            return Stream.empty();
        }

        @Override
        public OptionDef[] getOptions() {
            return new OptionDef[0];
        }

        @Override
        public boolean setValue(final AttributeKey key, final Object value, final boolean adjusting) {
            // Refuses every value; the tests set values through set instead.
            return false;
        }

        @Override
        public Availability getAvailability(final AttributeKey key, final Object viewer) {
            return Availability.ENABLED;
        }
    }

    @Test
    void scenePanelTakesBroadcastSelectionsOnlyWhileShown() {
        final Values values = new Values();
        final ScenePanel panel = new ScenePanel(values, PropertyKeys.IS_ACTIVE);
        // The panel's own ancestor listener, called directly in place of adding the panel to a
        // shown parent.
        final AncestorListener observer = panel.getAncestorListeners()[0];
        final Selection picked = new Selection(null, null);

        observer.ancestorAdded(null);
        // While the panel is shown, a selection broadcast on the selection key becomes its
        // selection.
        values.set(Element3.SELECTION, picked);
        assertSame(picked, panel.getSelection());
        // Any value on the key given to the constructor clears the selection.
        values.set(PropertyKeys.IS_ACTIVE, null);
        assertNull(panel.getSelection());
        assertTrue(List.of(panel.getComponent().getMouseListeners()).contains(panel.mouseListener));

        // Once removed, the panel ignores later selections and its component drops the mouse
        // listener.
        observer.ancestorRemoved(null);
        values.set(Element3.SELECTION, picked);
        assertNull(panel.getSelection());
        assertFalse(List.of(panel.getComponent().getMouseListeners()).contains(panel.mouseListener));
    }
}
