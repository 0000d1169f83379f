package unnamed;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item that runs an optional action when invoked.
 */
public class ActionMenuItem extends JMenuItem
    implements ActionListener, Runnable {
  private Runnable action;
  final MenuContext owner;

  /**
   * Creates a menu entry with optional action.
   * @param owner Host menu context
   * @param label Text shown in the menu
   * @param icon Optional icon
   * @param action Runnable executed when selected
   */
  public ActionMenuItem(MenuContext owner, String label, Icon icon, Runnable action) {
    super(label, icon);
    this.owner = owner;
    this.action = action;
    setFont(owner.font);
    addActionListener(this);
  }

  @Override
  public void paint(Graphics g) {
    boolean dark = ThemeFlags.isDark();
    setOpaque(false);

    if (!hasAction()) {
      setArmed(false);
      if (dark) {
        setForeground(ChangeBinder.foreground());
      }
    } else {
      setForeground(ChangeBinder.foreground());
    }

    super.paint(g);
  }

  private boolean hasAction() {
    return action != null && action != StringUtils.EMPTY_ACTION;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    run();
  }

  @Override
  public void run() {
    if (action != null)
      action.run();
  }
}
