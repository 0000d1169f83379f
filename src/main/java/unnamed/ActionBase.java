/*
 * Base Swing listener that keeps a target, label and component for subclasses, which override
 * actionPerformed; its own handlers do nothing. A static mode is shared by every instance.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionBase implements ActionListener, ChangeListener {

	protected String label;
	protected Component component;
	protected Object target = null;
	
	public ActionBase(Object target, String label, Component component) {
		this.target = target;
		this.label = label;
		this.component = component;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
	}

	@Override
	public void stateChanged(ChangeEvent ce) {
		
	}
	private static int mode = 0;
	
	public static void setMode(int mode) {
		ActionBase.mode = mode;
	}
	
	public static int getMode() {
		return ActionBase.mode;
	}
	
	static {
		// Field initializers run first, so mode is 0 here and this branch is skipped.
		if(ActionBase.getMode()!=0)
			ActionBase.setMode(69);
	}
	
	public static int getCode() {return ActionBase.getMode()==0?0x11:0;}
}
