package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Clears the search panel's hint text when its input field gets the focus, and
 * puts it back when the field is left empty.
 */
class InputFocusListener extends FocusAdapter {
    private final SearchPanel panel;

    InputFocusListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Only the hint text itself is cleared, so a typed query survives a change of focus.
        if (panel.input.getText().equals(panel.initialText)) {
            panel.input.setText("");
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Input of only whitespace counts as empty and brings the hint back.
        if (panel.input.getText().trim().isEmpty()) {
            panel.reset();
        }
    }
}
