package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The locate button of an item's options: the main window shows the items again. */
@SuppressWarnings("serial")
class LocalizeAction extends AbstractAction {
	final AbstractSettingsBuilder owner;

	LocalizeAction(AbstractSettingsBuilder owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Host host = App.getMainView();
		if (host != null) {
			host.refresh();
		}
	}
}
