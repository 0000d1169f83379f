/*
 * Each time the language dialog is shown, it is centered over its owner and its changed flag is
 * reset, so edits are tracked from that showing on; hiding does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*default*/ class DialogShownListener extends ComponentAdapter
{
  final LanguageDialog dialog;


  /*default*/ DialogShownListener(final LanguageDialog languageDialog)
  {
    super();
    dialog = languageDialog;
  }

  @Override
  public void componentShown(final ComponentEvent componentevent)
  {
    dialog.setLocationRelativeTo(dialog.owner);
    dialog.changed = false;
  }

  @Override
  public void componentHidden(final ComponentEvent componentevent)
  {
  }
}
