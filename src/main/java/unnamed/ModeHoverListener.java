/*
 * Tracks whether the pointer is over a control of the document. Entering sets the hovered flag and
 * a hand cursor on the document's canvas. Exiting clears the flag and puts back a cursor taken
 * from the document's cursor table under a fixed key.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*default*/ class ModeHoverListener extends MouseAdapter
{
  final Document2 owner;


  /*default*/ ModeHoverListener(Document2 owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public void mouseEntered(MouseEvent m)
  {
    owner.hovered = true;
    owner.canvas.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }

  @Override
  public void mouseExited(MouseEvent m)
  {
    owner.hovered = false;
    // A new cursor is created from the table entry on every exit instead of one being reused.
    owner.canvas.setCursor((owner.cursors.get(cursorKey)).create());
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
      // Each character is XORed with 105 combined with a value picked by its index modulo 7, so
      // the pattern repeats every seven characters; index 9, for example, uses the case 2 value.
      switch (i % 7)
      {
        case 0:
          mask = 36;
          break;
        case 1:
          mask = 96;
          break;
        case 2:
          mask = 92;
          break;
        case 3:
          mask = 63;
          break;
        case 4:
          mask = 105;
          break;
        case 5:
          mask = 56;
          break;
        default:
          mask = 53;
          break;
      }
      chars[i] = (char) (chars[i] ^ (105 ^ mask));
      i++;
    }
    while (i < chars.length);
    cursorKey = new String(chars).intern();
  }
}
