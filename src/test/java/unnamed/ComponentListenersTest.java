package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class ComponentListenersTest {

    @Test
    void focusOwnerFollowsTheFocusOfItsWindow() {
        final JFrame frame = new JFrame();
        try {
            final FocusOwner owner = new FocusOwner(frame);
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

        canvas.dispatchEvent(new ComponentEvent(canvas, ComponentEvent.COMPONENT_SHOWN));

        assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());
    }
}
