/*
 * Tracks hovering over a document control. Entering sets the document's hovered flag and a hand
 * cursor on its canvas. Exiting clears the flag and sets a cursor created from the document's
 * cursor table under this class's own key.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class ViewHoverListener extends MouseAdapter
{
  final Document2 owner;


  /*default*/ ViewHoverListener(final Document2 document)
  {
    super();
    owner = document;
  }

  @Override
  public void mouseEntered(final MouseEvent mouseevent)
  {
    owner.hovered = true;
    owner.canvas.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }

  @Override
  public void mouseExited(final MouseEvent mouseevent)
  {
    owner.hovered = false;
    // A new cursor is created from the table entry on every exit.
    owner.canvas.setCursor(owner.cursors.get(cursorKey).create());
  }


  /**
   * Lookup key into the document's cursor table, built once when the class loads.
   */
  private static final String cursorKey;

  static
  {
    // Decodes the obfuscated text.
    final char[] chars = "".toCharArray();
    int i = 0;
    if (chars.length > 0)
    do
    {
      final int mask;
      // Each character is XORed with 7 combined with a value picked by its index modulo 7, so the
      // pattern repeats every seven characters; index 7, for example, uses the case 0 value.
      switch (i % 7)
      {
        case 0:
          mask = 42;
          break;
        case 1:
          mask = 98;
          break;
        case 2:
          mask = 20;
          break;
        case 3:
          mask = 79;
          break;
        case 4:
          mask = 49;
          break;
        case 5:
          mask = 36;
          break;
        default:
          mask = 98;
          break;
      }
      chars[i] = (char) (chars[i] ^ (7 ^ mask));
      i++;
    }
    while (i < chars.length);
    cursorKey = new String(chars).intern();
  }
}
