/*
 * Declares the callbacks a scene listener receives when the scene changes or updates and when
 * nodes are attached, detached or removed.
 */
package unnamed;

import java.util.EventListener;

public interface SceneListener extends EventListener {
    
  // Node listeners
  public void onSceneChanged(SceneEvent evt);
  public void onSceneUpdated(SceneEvent evt);
  public void onNodeAttached(SceneEvent evt);
  public void onNodeDetached(SceneEvent evt);
  public void onNodeRemoved(SceneEvent evt);

} // SceneListener
