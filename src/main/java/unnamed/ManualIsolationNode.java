/*
 * Walk view that acts only when its focus mode is manual. It flushes the navigator's entry for the
 * map and reattaches the given folders. If the owner frame's active item has an isolatable option,
 * it adds a Selection that isolates that option, tagged with the string from the static
 * initializer.
 */
package unnamed;

import java.util.Set;

/**
 * Walk view node responsible for manual isolation selections.
 */
class ManualIsolationNode extends WalkView {
  Selection node;
  final MainFrame owner;
  private static final String nodeTag;

  static {
    nodeTag = decode("".toCharArray(), 58);
  }

  /**
   * XORs each char with key ^ mask, the mask cycling through seven constants by index mod 7; the
   * early return keeps the do-while from indexing an empty array.
   */
  private static String decode(char[] chars, int key) {
    if (chars.length == 0) return ""; // its table is empty
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 102;
          break;
        case 1:
          mask = 42;
          break;
        case 2:
          mask = 95;
          break;
        case 3:
          mask = 74;
          break;
        case 4:
          mask = 20;
          break;
        case 5:
          mask = 9;
          break;
        default:
          mask = 23;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  ManualIsolationNode(MainFrame owner, App app, ViewMode createMode, boolean flag, String family) {
    super(app, createMode, flag, family);
    this.owner = owner;
  }

  @Override
  public void attach(Set<Folder> folders, MapModel map, boolean hasTerm) {
    // In any other mode it returns before any Navigator call, including the setBusy call at the
    // end.
    if (focusController != ViewMode.MANUAL)
      return;
    Navigator.current().forMap(map).flush();
    Navigator.attach(folders, map, hasTerm);
    var activeItem = owner.getActiveItem();
    if (activeItem != null) {
      Option option = activeItem.getActive();
      if (option != null && option.isIsolatable()) {
        // Each qualifying attach replaces node with a new Selection on the map's page, added to
        // the navigator's entry for this map.
        node = new Selection(map.getPage(), null,
            true, nodeTag);
        node.apply(option, ConstraintType.ISOLATE);
        Navigator.current().forMap(map).add(node, true);
      }
    }
    Navigator.setBusy(false);
  }
}
