package unnamed;

/**
 * Opens the appointment window of EntryDialog2.main on a new schedule of a new document.
 */
public class AppStarter implements Runnable {
	@Override
	public void run() {
		// Nothing of the dialog is kept here; making it is the whole step.
		new EntryDialog2(new Settings4(AppContext.getInstance()), new Folder2());
	}
}
