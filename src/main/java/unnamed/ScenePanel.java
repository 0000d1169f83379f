package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * A panel that shows a scene on a {@link SceneCanvas}. While it is shown it observes its key and the global
 * selection in a set of keyed values (the broadcaster) and takes the selection broadcast there; it repaints when the
 * active item changes.
 */
@SuppressWarnings("serial")
public class ScenePanel extends JPanel {

    /**
     * This repaints the whole panel on any property change it is registered for.
     */
    final PropertyChangeListener activeListener = e -> repaint();
    final MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mousePressed(final MouseEvent e) {
            // getComponent here is the panel's, not the event's, so a press gives the canvas
            // keyboard focus.
            getComponent().requestFocusInWindow();
        }
    };

    private final ColumnFactory broadcaster;
    private final AttributeKey key;
    private final SceneCanvas canvas = new SceneCanvas();
    private Selection selection;

    public ScenePanel(final ColumnFactory broadcaster, final AttributeKey key) {
        super(new BorderLayout());
        this.broadcaster = broadcaster;
        this.key = key;
        add(canvas, BorderLayout.CENTER);
        // Ancestor events tell when the panel is shown or hidden. That is the span in which it
        // observes the broadcaster.
        addAncestorListener(new AncestorObserver(this));
    }

    public ColumnFactory getBroadcaster() {
        return broadcaster;
    }

    public AttributeKey getKey() {
        return key;
    }

    /** The component the scene is drawn on. */
    public Component getComponent() {
        return canvas;
    }

    public Selection getSelection() {
        return selection;
    }

    public void setSelection(final Selection selection) {
        this.selection = selection;
        // Only the canvas repaints, so the new selection shows. A null selection is stored as
        // given.
        canvas.repaint();
    }
}
