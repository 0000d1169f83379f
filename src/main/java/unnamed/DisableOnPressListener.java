/*
 * Mouse listener that collapses the navigation panel on press. It also shows a hand cursor on the
 * holder's editor while the mouse is over the control and restores the editor's default pointer
 * when it leaves.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class DisableOnPressListener extends MouseAdapter
{
  final NavigationPanel holder;


  /*default*/ DisableOnPressListener(final NavigationPanel navigationPanel)
  {
    super();
    holder = navigationPanel;
  }

  @Override
  public void mousePressed(final MouseEvent mouseevent)
  {
    holder.setExpanded(false);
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
