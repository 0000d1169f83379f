/*
 * When the export panel is hidden, it asks whether to save pending configuration changes. This
 * happens only if the export and current settings differ in state and the store reports changes,
 * and a yes answer saves them. The dialog's message and title come from two strings unpacked when
 * the class loads.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JOptionPane;

/*default*/ class UnsavedChangesListener extends ComponentAdapter
{
  final ExportPanel frame;
  /**
   * Index 0 is the dialog message and index 1 its title, as passed to showConfirmDialog.
   */
  private static final String[] messages;

  static
  {
    // Decodes the length-prefixed, obfuscated texts.
    final String packed = "";
    final int length = packed.length();
    final String[] decoded = new String[2];
    int count = 0;
    // The first segment's length comes from this initial value; each later length is read from a
    // one-character prefix in the packed text.
    int segmentLength = 'S';
    int index = -1;
    if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
    while (true)
    {
      // Because index starts at -1, this step lands on 0 for the first segment and afterwards
      // skips the length prefix. Example: an 83-character first segment covers 0 to 82, the next
      // length character sits at 83, and the next segment starts at 84.
      index++;
      final char[] chars = packed.substring(index, index + segmentLength).toCharArray();
      int i = 0;
      do
      {
        final int mask;
        switch (i % 7)
        {
          case 0:
            mask = 39;
            break;
          case 1:
            mask = 70;
            break;
          case 2:
            mask = 39;
            break;
          case 3:
            mask = 124;
            break;
          case 4:
            mask = 32;
            break;
          case 5:
            mask = 4;
            break;
          default:
            mask = 27;
            break;
        }
        // Each character is XORed with 105 combined with a value picked by its index modulo 7,
        // restarting at index 0 for every segment.
        chars[i] = (char) (chars[i] ^ (105 ^ mask));
        i++;
      }
      while (i < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += segmentLength) >= length)
        break;
      segmentLength = packed.charAt(index);
    }
    messages = decoded;
  }


  /*default*/ UnsavedChangesListener(final ExportPanel exportPanel)
  {
    super();
    frame = exportPanel;
  }

  public void componentHidden(final ComponentEvent componentevent)
  {
    ConfigStore configstore = ConfigStore.getInstance();
    List<?> list =configstore.getChanges();

    // Both conditions must hold; with equal states or no reported changes, the panel hides without
    // asking.
    if (frame.exportSettings.getState() != frame.currentSettings.getState() && !CollectionTools.isEmpty(list))
    {
      int i = JOptionPane.showConfirmDialog(frame, messages[0], messages[1], JOptionPane.YES_NO_OPTION);

      // Any other answer, including closing the dialog, saves nothing.
      if (i == JOptionPane.YES_OPTION)
        configstore.saveChanges();
    }
  }
}
