/*
 * On press, the stored direction action is handed to the holder panel's editor through apply.
 * Hover switches the editor to a hand cursor, and exit restores the default pointer.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class ItemPressListener extends MouseAdapter {

  final NavigationPanel holder;
  private final DirectionAction item;

  /*default*/ ItemPressListener(final NavigationPanel navigationPanel, final DirectionAction directionAction) {
    super();
    holder = navigationPanel;
    item = directionAction;
  }

  @Override
  public void mousePressed(final MouseEvent mouseevent) {
    // The same action object, fixed at construction, is applied on every press.
    holder.editor.apply(item);
  }

  @Override
  public void mouseEntered(final MouseEvent mouseevent) {
    holder.editor.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }

  @Override
  public void mouseExited(final MouseEvent mouseevent) {
    holder.editor.setPointer(Pointers.DEFAULT);
  }
}
