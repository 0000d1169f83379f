/*
 * An undecorated frame that an owning ColorSettings creates, centred on screen, titled and given
 * an icon, and shown at once.
 */
package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

class SplashWindow extends JFrame
{
    final ColorSettings owner;

    SplashWindow(final ColorSettings owner, final String title, final Image icon) {
        super(title);
        this.owner = owner;
        this.setUndecorated(true);
        this.setVisible(true);
        this.setLocationRelativeTo(null);
        this.setIconImage(icon);
    }
}
