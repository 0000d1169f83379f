package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Filters the search panel's table as the user types into its input field.
 */
class InputKeyListener extends KeyAdapter {
    private final SearchPanel panel;

    InputKeyListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Escape is left out; every other released key refilters, arrow keys included.
        if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
            panel.onFilterChanged();
        }
    }
}
