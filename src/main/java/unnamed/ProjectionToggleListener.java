/*
 * A click toggles the holder's editor between perspective and orthographic projection, but only
 * when that editor is a walk view. The switch to orthographic is undone when the document has no
 * current key. The walk camera is then told whether perspective is on, and its animation is
 * stopped.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class ProjectionToggleListener extends MouseAdapter
{
  final NavigationPanel holder;


  /*default*/ ProjectionToggleListener(final NavigationPanel navigationPanel)
  {
    super();
    holder = navigationPanel;
  }

  @Override
  public void mouseClicked(final MouseEvent event)
  {
    final String rule = Document2.currentKey();
    // A click on any other kind of editor is ignored entirely.
    if (!(holder.editor instanceof WalkView))
      return;
    boolean flag = false;
    if (holder.editor.getProjection() == Projection.PERSPECTIVE)
    {
      holder.editor.setProjection(Projection.ORTHOGRAPHIC);
      flag = true;
      // Example: the editor is in perspective and there is no current key, so it goes orthographic
      // and straight back; flag ends false and the camera is set to perspective true.
      if (rule == null)
      {
        holder.editor.setProjection(Projection.PERSPECTIVE);
        flag = false;
      }
    }
    else
    {
      holder.editor.setProjection(Projection.PERSPECTIVE);
      flag = false;
    }
    ((WalkView) holder.editor).getCamera().setPerspective(!flag);
    ((WalkView) holder.editor).getCamera().setAnimating(false);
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
