/*
 * Each time the watched component becomes visible, the scene canvas is set back to the platform
 * default cursor, so a hover cursor left over from before does not persist.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reset cursor when showing a window.
 *
 */
class CursorResetListener extends ComponentAdapter
{
  final SceneCanvas canvas;


  /*default*/ CursorResetListener(final SceneCanvas sceneCanvas)
  {
    super();
    canvas = sceneCanvas;
  }

  @Override
  public void componentShown(final ComponentEvent event)
  {
    canvas.setCursor(Cursor.getDefaultCursor());
  }
}
