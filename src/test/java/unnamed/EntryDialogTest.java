package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntryDialogTest {

	@TempDir
	Path home;

	@AfterEach
	void restore() {
		LicenceFixture.restore();
	}

	@Test
	void savingAnItemPutsItsEntryIntoTheRepository() throws Exception {
		AppConfig2 config = LicenceFixture.config(home);
		AppContext app = new AppContext();
		AssemblyItem item = new AssemblyItem(app);
		item.setName("pump", false);

		EntryDialog dialog = new EntryDialog(null, config, app, item);
		dialog.save();
		dialog.dispose();

		Path file = config.getBasePath().resolve("pump");
		assertTrue(Files.isRegularFile(file));
		DocumentEntry entry = EntryRepository.getInstance().findEntry(file);
		assertNotNull(entry);
		assertEquals(EntryStatus.UP_TO_DATE, entry.getStatus());
		assertEquals(Identity.getCurrent(), entry.getOwner());
		assertTrue(item.isStored());
		assertTrue(EntryRepository.getNames().contains("pump"));
	}

	@Test
	void aValidatorValidatesAPendingEntryOfAnotherUser() throws Exception {
		AppConfig2 config = LicenceFixture.config(home);
		config.settings.setProperty(Preferences.PREFIX + Preferences.VALIDATORS, Identity.getCurrent());
		config.settings.setProperty("", home.resolve("repository").toString());
		AppContext app = new AppContext();
		AssemblyItem item = new AssemblyItem(app);
		item.setName("valve", false);
		DocumentEntry entry = new DocumentEntry(config.getBasePath().resolve(FileType.ENTRY.toFileName("valve", true)));
		entry.setOwner("someone else");
		entry.setState(EntryState.PENDING);
		entry.setExportSettings(ExportSettings.derive(null, false, false, null, item));
		EntryRepository.getInstance().add(entry);

		ItemActionHandler handler = AppContext.getPreferences().getActionHandler();
		assertTrue(handler.isValidationMode());
		assertTrue(handler.canAct(entry));
		assertFalse(handler.isOwner(entry));
		assertEquals(ValidationMode.VALIDATION, AppContext.getPreferences().getValidationMode());

		EntryDialog dialog = new EntryDialog(null, config, app, entry, true);
		dialog.save();
		dialog.dispose();

		assertEquals(EntryState.VALIDATED, entry.getState());
		assertTrue(Files.isRegularFile(entry.getPath()));
		ExpandableItem shown = app.getItemContainer().getShown();
		assertSame(shown, app.getItemContainer().getItems().get(0));
		assertTrue(shown.getTitle().startsWith(ValidationAction.VALIDATION.name()));
	}

	@Test
	void withoutValidatorsTheUserOnlyActsOnOwnEntries() {
		AppConfig2 config = LicenceFixture.config(home);
		config.settings.setProperty("", home.resolve("repository").toString());
		new AppContext();
		ItemActionHandler handler = AppContext.getPreferences().getActionHandler();
		DocumentEntry other = new DocumentEntry(home.resolve("other"));
		other.setOwner("someone else");
		DocumentEntry own = new DocumentEntry(home.resolve("own"));
		own.setOwner(Identity.getCurrent());

		assertFalse(handler.isValidationMode());
		assertFalse(handler.canAct(other));
		assertTrue(handler.canAct(own));
		assertFalse(handler.hasDecision(own));
		own.setState(EntryState.REFUSED);
		assertTrue(handler.hasDecision(own));
		assertEquals(home.resolve("repository"), handler.getFile());
	}
}
