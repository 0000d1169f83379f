/*
 * Gives the toolbar's main toggle a manual hover effect: entering makes its rollover icon the
 * normal icon, and exiting replaces it with the disabled icon rather than restoring the earlier
 * one.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class RolloverIconListener extends MouseAdapter
{
  final ViewToolBar button;


  /*default*/ RolloverIconListener(final ViewToolBar viewToolBar)
  {
    super();
    button = viewToolBar;
  }

  @Override
  public void mouseEntered(final MouseEvent mouseevent)
  {
    button.mainToggle.setIcon(button.mainToggle.getRolloverIcon());
  }

  @Override
  public void mouseExited(final MouseEvent mouseevent)
  {
    button.mainToggle.setIcon(button.mainToggle.getDisabledIcon());
  }
}
