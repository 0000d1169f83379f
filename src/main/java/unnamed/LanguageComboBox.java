package unnamed;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The choice of the program's language. Each item is {name in the language,
 * name in English, language code}; the combo shows the first.
 */
public class LanguageComboBox extends JComboBox<String[]> {

	private static final long serialVersionUID = 1L;

	/** The languages the program offers; the first is the fallback. */
	static final String[] LANGUAGES = { "en", "fr", "de", "es", "it" };

	public LanguageComboBox() {
		for (String code : LANGUAGES) {
			Locale locale = Locale.forLanguageTag(code);
			// For example, "de" gives {"Deutsch", "German", "de"}; index 2 holds the code that
			// selection matches on.
			addItem(new String[] { locale.getDisplayLanguage(locale), locale.getDisplayLanguage(Locale.ENGLISH), code });
		}
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focused) {
				// Only the name in the language itself is shown. Other values pass through
				// unchanged.
				Object shown = value instanceof String[] item ? item[0] : value;
				return super.getListCellRendererComponent(list, shown, index, selected, focused);
			}
		});
	}

	/**
	 * Selects the language of the code (or of a locale tag such as "fr_FR");
	 * the first language when the program does not offer it.
	 */
	public void selectLanguage(String language) {
		// "fr_FR" becomes the tag "fr-FR", whose language is "fr". A null or unknown language
		// matches no code, and the first language is then selected.
		String code = language == null ? "" : Locale.forLanguageTag(language.replace('_', '-')).getLanguage();
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i)[2].equals(code)) {
				setSelectedIndex(i);
				return;
			}
		}
		setSelectedIndex(0);
	}

	/**
	 * select and selectLocale both behave exactly as selectLanguage.
	 */
	public void select(String language) {
		selectLanguage(language);
	}

	public void selectLocale(String language) {
		selectLanguage(language);
	}

	/** The code of the selected language. */
	public String getSelectedLanguage() {
		Object item = getSelectedItem();
		// With nothing selected, the fallback code is returned.
		return item instanceof String[] selected ? selected[2] : LANGUAGES[0];
	}

	public String getSelected() {
		return getSelectedLanguage();
	}
}
