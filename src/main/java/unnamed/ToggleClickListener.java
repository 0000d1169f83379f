/*
 * A click flips the walk view's on state, consumes the event and refreshes the navigation panel's
 * buttons. Press and release are consumed too. Hover shows a hand cursor on the editor, and exit
 * restores the default pointer.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class ToggleClickListener extends MouseAdapter
{
  final NavigationPanel holder;
  private final WalkView toggle;


  /*default*/ ToggleClickListener(final NavigationPanel navigationPanel,
                                  final WalkView walkView)
  {
    super();
    holder = navigationPanel;
    toggle = walkView;
  }

  @Override
  public void mouseClicked(final MouseEvent event)
  {
    // The state is read before it is flipped, so the new value is always the opposite of the old
    // one.
    final boolean flag = toggle.isOn();

    toggle.setOn(!flag, true);
    event.consume();
    // Buttons are refreshed after the toggle so that they read the updated state.
    holder.refreshButtons();
  }

  @Override
  public void mousePressed(final MouseEvent mouseevent)
  {
    mouseevent.consume();
  }

  @Override
  public void mouseReleased(final MouseEvent mouseevent)
  {
    mouseevent.consume();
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
