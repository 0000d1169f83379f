/*
 * Listens to a text document and answers every edit with one call to the dialog's applyFilters,
 * passing no event details along.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Filters the sync dialog's rows again whenever the filter text changes. */
public class FilterTextListener implements DocumentListener {
	private final ImportDialog2 dialog;

	public FilterTextListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.applyFilters();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.applyFilters();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.applyFilters();
	}
}
