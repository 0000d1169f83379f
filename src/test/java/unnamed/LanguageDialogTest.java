package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LanguageDialogTest {

	@Test
	void aNewChoiceSwitchesTheLocaleAndClosingPutsTheFirstOneBack() throws Exception {
		LanguageDialog dialog = new LanguageDialog(null, null, "en");
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		Gui.await(LanguageDialog.class);

		Gui.onEdt(() -> Gui.find(dialog, LanguageComboBox.class, box -> true).selectLanguage("de"));
		assertEquals("de", dialog.locale);
		assertEquals(Locale.GERMAN, Localizer.current());

		Gui.onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertEquals("en", dialog.locale);
		assertEquals(Locale.ENGLISH, Localizer.current());
		assertFalse(dialog.confirmed);
		assertFalse(dialog.isShowing());
	}
}
