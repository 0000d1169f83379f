package unnamed;

import javax.swing.JFrame;

/**
 * The main window as the parts of the program that live in it see it.
 */
public interface Host {

	JFrame getFrame();

	AppConfig2 getConfig();

	AppContext getAppContext();

	/** The view of the window, which is refreshed after a change of language or theme. */
	Host getView();

	void refresh();

	/** Starts the program again (after a change that needs it, e.g. of licence). */
	void restart();
}
