/*
 * Mouse listener for a navigation control: a press runs the stored move action against the holder
 * panel's editor, and hovering shows a hand cursor on that editor until the mouse leaves, when the
 * editor's default pointer comes back.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class ActionPressListener extends MouseAdapter
{
  final NavigationPanel holder;
  private final MoveAction action;


  /*default*/ ActionPressListener(final NavigationPanel navigationPanel,
                                  final MoveAction moveAction)
  {
    super();
    holder = navigationPanel;
    action = moveAction;
  }

  @Override
  public void mousePressed(final MouseEvent mouseevent)
  {
    // The action runs on press, not on click, so it fires even if the mouse is released outside
    // the control.
    action.perform(holder.editor);
  }

  @Override
  public void mouseEntered(final MouseEvent mouseevent)
  {
    holder.editor.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }

  @Override
  public void mouseExited(final MouseEvent mouseevent)
  {
    holder.editor.setPointer(Pointers.DEFAULT);
  }
}
