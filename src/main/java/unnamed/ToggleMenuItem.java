/*
 * Menu item that shows a MenuModel entry as a checkable item and toggles it on a single left press
 * instead of on release. The press passes the negated checked state to the model's onChange;
 * refresh then rereads label, checked state and icon from the model, so the item shows what the
 * handler actually stored. Icon resource names come from a three-entry table built in the static
 * initializer.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

final class ToggleMenuItem extends JMenuItem {
  final MenuModel item;
  /**
   * Used by iconFor: one shared entry plus one per checked state.
   */
  private static final String[] labels;

  static {
    // Packed source of length-prefixed encoded chunks
    String[] strings = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Length of the first chunk; later lengths are read from the char after each chunk, and an
    // empty source leaves every slot at the fill value.
    int chunkLength = '\u0012';
    int pos = -1;
    if (packed.isEmpty()) java.util.Arrays.fill(strings, ""); else
    while (true) {
      pos++;
      strings[count++] = decode(packed.substring(pos, pos + chunkLength), 25);
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    labels = strings;
  }

  /**
   * XORs each char with key ^ mask, the mask cycling through seven constants by index mod 7; needs
   * at least one char.
   */
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 11;
          break;
        case 2:
          mask = 8;
          break;
        case 3:
          mask = 62;
          break;
        case 4:
          mask = 118;
          break;
        case 5:
          mask = 42;
          break;
        default:
          mask = 49;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  ToggleMenuItem(MenuModel item) {
    this.item = item;
    refresh();
  }

  private void refresh() {
    setText(item.getLabel());
    setSelected(item.isChecked());
    setIcon(iconFor(item.isChecked()));
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    // Read before handling; when nonzero, a handled press is consumed here and not passed on to
    // JMenuItem.
    int pass = ContextMenu.getState();
    if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1
        && e.getButton() == MouseEvent.BUTTON1) {
      boolean next = !item.isChecked();
      if (item.onChange != null)
        item.onChange.accept(next);
      refresh();
      if (pass != 0)
        return;
    }
    // Releases never reach JMenuItem, so its usual release-driven activation does not run and
    // toggling happens only on press.
    if (e.getID() == MouseEvent.MOUSE_RELEASED)
      return;
    super.processMouseEvent(e);
  }

  /**
   * Picks labels[2] when checked and labels[0] otherwise, with labels[1] and 10 passed unchanged
   * to IconLoader.
   */
  protected ImageIcon iconFor(boolean value) {
    return IconLoader.load(labels[1],
        value ? labels[2]
            : labels[0],
        10);
  }
}
