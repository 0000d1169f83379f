/*
 * Read-only handle whose owner, listener and state are fixed at construction; each getter reads
 * the shared StateData on every call, so changes made to it elsewhere show through.
 */
package unnamed;

class StateHandle
{
   public Settings getSettings()
   {
      return this.state.settings;
   }

   public boolean isEnabled() {
      return this.state.enabled;
   }

   StateHandle(Owner paramOwner, StateData paramStateData, Listener paramListener)
   {
      this.owner = paramOwner;
      this.state = paramStateData;
      this.listener = paramListener;
   }

   public int getCount()
   {
      return this.state.count;
   }

   public Node2 getSource() {
      return this.state.source;
   }

   public final Listener listener;
   final Owner owner;
   private final StateData state;
}
