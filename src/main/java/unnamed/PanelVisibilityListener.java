/*
 * Ties the color chooser panel's visibility to its menu state. Showing runs the show action and
 * then the refresh action. Hiding deselects both radio menu items and clears the shared flag's
 * value, so the next showing starts with nothing chosen.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/*default*/ class PanelVisibilityListener extends ComponentAdapter
{
  /*default*/ final ColorChooserFactory owner;
  private final Runnable showAction;
  private final Runnable refreshAction;
  private final JRadioButtonMenuItem firstItem;
  private final JRadioButtonMenuItem secondItem;
  private final SharedFlag holder;


  /*default*/ PanelVisibilityListener(
      final ColorChooserFactory colorChooserFactory,
      final Runnable showRunnable,
      final Runnable refreshRunnable,
      final JRadioButtonMenuItem item,
      final JRadioButtonMenuItem item1,
      final SharedFlag sharedFlag)
  {
    super();
    owner = colorChooserFactory;
    showAction = showRunnable;
    refreshAction = refreshRunnable;
    firstItem = item;
    secondItem = item1;
    holder = sharedFlag;
  }

  @Override
  public void componentShown(final ComponentEvent componentevent)
  {
    super.componentShown(componentevent);
    // The show action always runs before the refresh action on each showing.
    showAction.run();
    refreshAction.run();
  }

  @Override
  public void componentHidden(final ComponentEvent componentevent)
  {
    firstItem.setSelected(false);
    secondItem.setSelected(false);
    // The flag object is shared with the code that built this listener, so anyone reading it after
    // a hide sees null.
    holder.value = null;
    super.componentHidden(componentevent);
  }
}
