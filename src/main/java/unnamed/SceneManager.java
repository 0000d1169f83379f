package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class SceneManager implements Observer2 {
	private Description state = new Description();
	public Description getState() { return state; } // getState
	
  protected SceneNode root=null;
  protected App viewport;
  public App getViewport() { return viewport; } // getViewport
	protected Settings4 scene=null;
	private static PropertyList[] extraNodes;
  private final EventListenerList listeners=new EventListenerList();
  private static final String[] strings;
  static {
    SceneManager.setExtraNodes(new PropertyList[3]);
    // Decode the packed, xor-encoded strings
    String[] decoded=new String[8];
    int count=0;
    String[] packed={"",""};
    int[] seeds={9,55};
    int[] lengths={8,16};
    if(packed[0].isEmpty()) java.util.Arrays.fill(decoded,""); else
    for(int i0=0;i0<packed.length;i0++) {
      String str=packed[i0];
      int pos=0;
      int len=lengths[i0];
      while(true) {
        char[] chars=str.substring(pos,pos+len).toCharArray();
        int i1=0;
        do {
          int key;
          switch(i1%7) {
            case 0: key=29; break;
            case 1: key=17; break;
            case 2: key=58; break;
            case 3: key=122; break;
            case 4: key=30; break;
            case 5: key=46; break;
            default: key=10; break;
          } // switch
          chars[i1]=(char)(chars[i1]^(seeds[i0]^key));
          i1++;
        } while(i1<chars.length);
        decoded[count++]=new String(chars).intern();
        pos+=len;
        if(pos>=str.length()) break;
        len=str.charAt(pos);
        pos++;
      } // while
    } // for
    strings=decoded;
  } // static
  
  public Settings4 getScene() { return scene; } // getScene
  
  // Constructor
	public SceneManager(Settings4 value,App renderPanel,ArrayList<EditableObject> objects) {
		scene=value;
    this.viewport=renderPanel;
    
    // Build nodes for the given objects
    setNodes(objects);
    
	} // SceneManager

	// Add scene listener
  public void addListener(SceneListener listener) {
    
    // Add if not already registered
    SceneListener[] lArray=listeners.getListeners(SceneListener.class);
    // Without extra nodes the first entry is compared before the bound check
    boolean bounded=getExtraNodes()!=null;
    int i=0;
    while(true) {
      if(bounded&&i>=lArray.length) {
        listeners.add(SceneListener.class,listener);
        return;
      } // fi
      if(lArray[i]==listener) return;
      i++;
      bounded=true;
    } // while
    
  } // addListener

	// Remove scene listener
  public void removeListener(SceneListener listener) {
    listeners.remove(SceneListener.class,listener);
  } // removeListener
  
  // Retrieve scene listeners
  public SceneListener[] getListeners() {
    return listeners.getListeners(SceneListener.class);
  } // getListeners
  
	// Build content from the root node
  public Listener getRootContent() {
    return this.root.buildTree(true);
  } // getRootContent
  
	// Setup scene with the given objects
  public void setNodes(ArrayList<EditableObject> nodes) {
    
    // Build root for tree structure
    this.root=new SceneNode(this);
    PropertyList[] extraNodes=SceneManager.getExtraNodes();
    
    // Add a child node per object
    root.setObject((EditableObject)null);
    if(nodes!=null) {
      Iterator iterator=nodes.iterator();
      // Without extra nodes the first element is taken before hasNext is checked
      boolean bounded=extraNodes!=null;
      while(true) {
        if(bounded&&!iterator.hasNext()) return;
        EditableObject o=(EditableObject)iterator.next();
        SceneNode child=new SceneNode(this);
        child.setObject(o);
        root.addChild(child);
        bounded=true;
      } // while
    } // fi
    
  } // setNodes
  
  @Override
  public void onLoad(Message msg) {
    
    // Retrieve message contents
    Settings4 sc=(Settings4)msg.get(strings[1]);
    ArrayList<EditableObject> nodes=(ArrayList)msg.get(strings[2]);
    
    // Setup scene objects
    if(nodes!=null)
      setNodes(nodes);
    else return;
    
    // Notify appropriate listeners
    if(getListeners()!=null&&getListeners().length>0) {
      SceneEvent evt=new SceneEvent();
      evt.put(strings[3],this);
      evt.put(strings[1],sc);
      for(SceneListener l:getListeners())
        l.onSceneChanged(evt);
    } // fi
  } // onLoad
  
  @Override
  public void onSave(Message msg) {
    
    // Retrieve message contents
    Settings4 sc=(Settings4)msg.get(strings[1]);
  
  } // onSave
  
  @Override
  public void onClose(Message msg) {
    
    // Retrieve message contents
    Settings4 sc=(Settings4)msg.get(strings[1]);
  
  } // onClose
  
  @Override
  public void onRefresh(Message msg) {
    
    // Retrieve message contents
    Settings4 sc=(Settings4)msg.get(strings[0]);
  
    // Notify appropriate listeners
    if(getListeners()!=null&&getListeners().length>0) {
      SceneEvent evt=new SceneEvent();
      evt.put(strings[7],this);
      evt.put(strings[1],sc);
      for(SceneListener l:getListeners())
        l.onSceneChanged(evt);
    } // fi
  
  } // onRefresh
  
  @Override
  public void onUpdate(Message msg) {
    
    // Retrieve message contents
    Settings4 value=(Settings4)msg.get(strings[1]);
    
    // Notify appropriate listeners 
    if(getListeners()!=null&&getListeners().length>0) {
      SceneEvent evt=new SceneEvent();
      evt.put(strings[3],this);
      evt.put(strings[1],value);
      for(SceneListener l:getListeners())
        l.onSceneUpdated(evt);
    } // fi

  } // onUpdate
  
  @Override
  public void onReload(Message msg) {
    
    // Retrieve message contents
    Settings4 sc=(Settings4)msg.get(strings[1]);
    ArrayList<EditableObject> nodes=(ArrayList)msg.get(strings[6]);
    
    // Setup scene objects
    if(nodes!=null)
      setNodes(nodes);
    else return;
    
    // Notify appropriate listeners
    if(getListeners()!=null&&getListeners().length>0) {
      SceneEvent evt=new SceneEvent();
      evt.put(strings[3],this);
      evt.put(strings[1],sc);
      for(SceneListener l:getListeners())
        l.onSceneChanged(evt);
    } // fi
    
  } // onReload
  
  @Override
  public void onPreview(Message msg) {
  } // onPreview
  
  @Override
  public void onPreviewEnd(Message msg) {
  } // onPreviewEnd
  
  @Override
  public void onUndo(Message msg) {
  } // onUndo
  
  @Override
  public void onRedo(Message msg) {
  } // onRedo
  
  @Override
  public void onCopy(Message msg) {
  } // onCopy
  
  @Override
  public void onPaste(Message msg) {
  } // onPaste
  
  @Override
  public void onSelect(Message msg) {
  } // onSelect
  
  @Override
  public void onDeselect(Message msg) {
  } // onDeselect
  
  @Override
  public void onHover(Message msg) {
  } // onHover
  
  @Override
  public void onLock(Message msg) {
  } // onLock
  
  @Override
  public void onNew(Message msg) {
  } // onNew
  
	// Remove node object from scene
  @Override
  public void onNodeDetach(Message msg) {
    
    // Retrieve message contents
    Settings4 sc=(Settings4)msg.get(strings[1]);
    EditableObject val=(EditableObject)msg.get(strings[5]);
    
    // Remove object from scene
    if(val!=null)
      root.removeObject(val);
    else return;
    
    // Notify appropriate listeners
    if(getListeners()!=null&&getListeners().length>0) {
      SceneEvent evt=new SceneEvent();
      evt.put(strings[3],this);
      evt.put(strings[1],sc);
      evt.put(strings[5],msg.get(strings[5]));
      for(SceneListener l:getListeners())
        l.onNodeDetached(evt);
    } // fi
    
  } // onNodeDetach
  
  @Override
  public void onNodeAttach(Message msg) {
    
    // Retrieve message contents
    Settings4 sc=(Settings4)msg.get(strings[1]);
    
    // Notify appropriate listeners
    if(getListeners()!=null&&getListeners().length>0) {
      SceneEvent evt=new SceneEvent();
      evt.put(strings[3],this);
      evt.put(strings[1],sc);
      evt.put(strings[5],msg.get(strings[5]));
      for(SceneListener l:getListeners())
        l.onNodeAttached(evt);
    } // fi
    
  } // onNodeAttach
  
	// Remove node from tree
  @Override
  public void onNodeRemove(Message msg) {
    
    // Retrieve message contents
    Settings4 sc=(Settings4)msg.get(strings[1]);
    EditableObject val=(EditableObject)msg.get(strings[4]);
    
    // Remove node from tree
    if(val!=null)
      root.detachObject(val);
    else return;
    
    // Notify appropriate listeners
    if(getListeners()!=null&&getListeners().length>0) {
      SceneEvent evt=new SceneEvent();
      evt.put(strings[3],this);
      evt.put(strings[1],sc);
      evt.put(strings[5],msg.get(strings[5]));
      for(SceneListener l:getListeners())
        l.onNodeRemoved(evt);
    } // fi
    
  } // onNodeRemove
  
  @Override
  public void onUnlock(Message msg) {
  } // onUnlock
  
  @Override
  public void onRename(Message msg) {
  } // onRename
  
  @Override
  public void onExport(Message msg) {
  } // onExport

  public static void setExtraNodes(PropertyList[] extraNodes) {
    SceneManager.extraNodes=extraNodes;
  } // setExtraNodes
  
  public static PropertyList[] getExtraNodes() { return extraNodes; } // getExtraNodes

} // SceneManager
