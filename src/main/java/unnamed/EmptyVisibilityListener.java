/*
 * Component listener bound to an entry dialog whose shown and hidden handlers are both empty, so
 * attaching it changes nothing about the dialog.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*default*/ class EmptyVisibilityListener extends ComponentAdapter
{
  final EntryDialog panel;


  /*default*/ EmptyVisibilityListener(EntryDialog dialog)
  {
    super();
    panel = dialog;
  }

  @Override
  public void componentShown(ComponentEvent componentevent) {
  }

  @Override
  public void componentHidden(ComponentEvent componentevent) {
  }
}
