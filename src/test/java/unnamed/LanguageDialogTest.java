/*
 * Shows the language dialog with English as its starting locale and picks German in its combo box.
 * The pick switches both the dialog's locale and the global one at once. Closing the window puts
 * English back and leaves the dialog unconfirmed and hidden.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.WindowEvent;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class LanguageDialogTest {

	@Test
	void aNewChoiceSwitchesTheLocaleAndClosingPutsTheFirstOneBack() {
		LanguageDialog dialog = new LanguageDialog(null, null, "en");
		Swing.later(() -> dialog.setVisible(true));
		Swing.await(LanguageDialog.class);
		Swing.pause(300);

		Swing.edt(() -> Gui.find(dialog, LanguageComboBox.class, box -> true).selectLanguage("de"));
		assertEquals("de", dialog.locale);
		assertEquals(Locale.GERMAN, Localizer.current());

		Swing.edt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertEquals("en", dialog.locale);
		assertEquals(Locale.ENGLISH, Localizer.current());
		assertFalse(dialog.confirmed);
		assertFalse(dialog.isShowing());
	}
}
