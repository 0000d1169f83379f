/*
 * Static helpers that take the main frame, read its controller and change the scene. addObject
 * wraps a folder or assembly item into a page (a Document2 is used as is), tags it with a
 * generated id, adds it to the controller's object list and registers it. When the resulting page
 * is a Folder, it also stamps dates on the page and sets its owner. applyTransform copies a
 * document canvas's transform and scale into Settings4.applyMatrix for the given map model.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import org.jogamp.java3d.Transform3D;

import geom.Matrix32;

public class SceneUtils {
  private static final String[] strings;
  static {
    // Decode the packed, xor-encoded strings
    String[] decoded=new String[2];
    int count=0;
    String packed="";
    int pos=0;
    int len=19;
    if(packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
    while(true) {
      char[] chars=packed.substring(pos,pos+len).toCharArray();
      int i1=0;
      do {
        int key;
        switch(i1%7) {
          case 0: key=40; break;
          case 1: key=39; break;
          case 2: key=61; break;
          case 3: key=126; break;
          case 4: key=104; break;
          case 5: key=79; break;
          default: key=58; break;
        } // switch
        // The key cycles through seven values by index and is mixed with the fixed seed before the
        // xor.
        chars[i1]=(char)(chars[i1]^(65^key));
        i1++;
      } while(i1<chars.length);
      decoded[count++]=new String(chars).intern();
      pos+=len;
      if(pos>=packed.length()) break;
      len=packed.charAt(pos);
      pos++;
    } // while
    strings=decoded;
  } // static
  
	// Add an object to the scene
	public static void addObject(MainFrame2 parent,EditableObject x) {
    
    PropertyList[] extraNodes=SceneManager.getExtraNodes();
	
    // Sanity checks
		if(parent==null||x==null) return;
		Settings4 sc=parent.getController();
		// Nothing happens without a parent, an object or a controller.
		if(sc==null) return;
		parent.getAppContext();
    ArrayList objects=sc.getObjects();
		
    // Create appropriate scene object
		EditableObject page=null;  
    
		if(x instanceof Folder) {
			Folder group=(Folder)x;
			Folder first=group;
			
			page=Page.wrap(first,parent.getController().getDocument().getSource(),null);
		} else if(x instanceof AssemblyItem) {
			AssemblyItem ac=(AssemblyItem)x;
			
			page=Page.wrap(ac.getSource(),
				(parent.getController().getDocument()).getSource(),true,null,true);
		} else if(x instanceof Document2) {
			// Any other type leaves page null, so every later path returns before anything is
			// added or registered.
			page=x;
    } // fi

    // Stop if the object is already tagged
    String nodeId = (String)x.getProperty(strings[0]);
		// An object that already has a value under the first key counts as tagged and is not added
		// again.
		if(nodeId!=null) {
			return;
		} else {
			String prefix="";
			prefix+=prefix.equals("")?"":"";
			// The prefix adds nothing, so the id is the object count followed by the digit 1: with
			// 4 objects it is "41".
			nodeId=new StringBuilder(String.valueOf(prefix)).append(objects.size()).append(1).toString();
			if(page==null) return; // Sanity check
			page.setProperty(strings[1],nodeId,false);
		} // fi
		
    // Register new node
		ArrayList olist=objects;
		// The contains check keeps the page from appearing twice in the list, but register is
		// called either way.
		if(!olist.contains(page)) olist.add(page);
		sc.register(page);
		
    
    // Set ownership of entire asset
    if(page instanceof Folder) {
      Folder g=(Folder)page;
      // The timeline and the folder are both stamped with the current time, and ownership goes to
      // the controller document's model.
      g.getTimeline().addDate(new Date(),true);
      g.setOwner(sc.getDocument().getModel(),true);
      g.addDate(new Date(),true);
      if(extraNodes!=null) return;
    } // fi

	} // addObject
  
	// Apply a document's transform and scale
	public static void applyTransform(MainFrame2 parent,Document2 doc,MapModel root) {
    
    // Sanity checks
		if(parent==null||doc==null) return;
		AppContext ca=parent.getAppContext();
		Settings4 sc=parent.getController();
		// The app context is only checked for null here.
		if(sc==null||ca==null) return;
		
    // Read the document's transform matrix
		Appearance2 ap=doc.getCanvas();
		Transform3D t3d=ap.getTransform();
		Matrix32 mx1=new Matrix32();
		// Fills mx1 from the canvas transform so it can be passed on with the scale.
		t3d.get(mx1);
    
    // Apply transformation
		Settings4.applyMatrix(mx1,((float)ap.getScale()),root);
		
	} // applyTransform

} // SceneUtils
