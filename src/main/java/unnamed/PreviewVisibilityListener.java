/*
 * When the preview dialog is shown, and only if its info panel exists and is visible, it is
 * reloaded and its path is rechecked while the suppress flag is set, so the dialog's change
 * handling is muted during the refresh.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*default*/ class PreviewVisibilityListener extends ComponentAdapter
{
  final PreviewDialog panel;


  /*default*/ PreviewVisibilityListener(final PreviewDialog dialog)
  {
    super();
    panel = dialog;
  }

  @Override
  public void componentShown(ComponentEvent componentevent)
  {
    if (panel.infoPanel != null && panel.infoPanel.isVisible()) {
      panel.suppressChanges = true;
      panel.reload();
      panel.checkPathChanged();
      panel.suppressChanges = false;
    }
  }

  @Override
  public void componentHidden(ComponentEvent componentevent)
  {
  }
}
