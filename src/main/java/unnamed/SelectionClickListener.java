/*
 * Click handler for a selectable item in the navigation panel. When the project manager allows it,
 * a click flips the document's selected state. A listener built with the tooltip option then
 * publishes a new payload and disables the snap button with a tooltip, except when the flip
 * happened while a current key was present. Press and release are consumed, and hover toggles the
 * editor's hand cursor.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class SelectionClickListener extends MouseAdapter
{
  final NavigationPanel holder;
  private final ProjectManager selectionModel;
  private final Document2 owner;
  /**
   * When false, clicks can only flip the selection and never touch the snap button.
   */
  private final boolean showTooltip;


  /*default*/ SelectionClickListener(final NavigationPanel navigationPanel,
                                     final ProjectManager manager,
                                     final Document2 document,
                                     final boolean showTooltip)
  {
    super();
    holder = navigationPanel;
    selectionModel = manager;
    owner = document;
    this.showTooltip = showTooltip;
  }

  @Override
  public void mouseClicked(final MouseEvent event) {
    final String rule = Document2.currentKey();

    // The three cases: allowed with a current key stops after the flip; allowed with no key flips
    // and then falls through to the tooltip branch; not allowed goes straight to that branch.
    if (selectionModel.isAllowed(true)) {
      owner.setSelected(!owner.isSelected());
      event.consume();
      if (rule != null)
        return;
    }
    if (showTooltip) {
      final Payload broadcastselection = new Payload();

      // The payload goes out through the current project manager, not the one passed to the
      // constructor.
      ProjectManager.current().publish(broadcastselection);
      holder.snapButton.setEnabled(false);
      // Nothing in this listener enables the snap button again afterwards.
      holder.snapButton.setToolTipText(Messages.get(tooltipKey, new Object[0]));
    }
  }

  @Override
  public void mousePressed(final MouseEvent mouseevent)
  {
    // Press and release are marked consumed so that only the click does work here.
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

  /**
   * Message key for the snap button's tooltip, built once when the class loads.
   */
  private static final String tooltipKey;

  static
  {
    // Decodes the obfuscated text.
    final char[] chars = "".toCharArray();
    int i = 0;
    if (chars.length > 0) // an empty table leaves the text empty
    do
    {
      final int mask;
      // Each character is XORed with 89 combined with a value picked by its index modulo 7, so the
      // pattern repeats every seven characters.
      switch (i % 7)
      {
        case 0:
          mask = 51;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 67;
          break;
        case 3:
          mask = 67;
          break;
        case 4:
          mask = 54;
          break;
        case 5:
          mask = 78;
          break;
        default:
          mask = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ (89 ^ mask));
      i++;
    }
    while (i < chars.length);
    tooltipKey = new String(chars).intern();
  }
}
