/*
 * Does the same hover swap for the selected state of the toolbar's main toggle: entering uses the
 * rollover-selected icon as the selected icon, and leaving replaces it with the disabled-selected
 * icon.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class RolloverSelectedIconListener extends MouseAdapter
{
  final ViewToolBar button;


  /*default*/ RolloverSelectedIconListener(final ViewToolBar viewToolBar)
  {
    super();
    button = viewToolBar;
  }

  @Override
  public void mouseEntered(final MouseEvent mouseevent)
  {
    button.mainToggle.setSelectedIcon(button.mainToggle.getRolloverSelectedIcon());
  }

  @Override
  public void mouseExited(final MouseEvent mouseevent)
  {
    button.mainToggle.setSelectedIcon(button.mainToggle.getDisabledSelectedIcon());
  }
}
