/*
 * Checks the action handler taken from the preferences when no validators are set up: it is not in
 * validation mode and lets the user act only on the entry the current identity owns. It reports a
 * decision only once an entry is refused, and it takes its file from the repository path stored
 * under the blank key.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
	void withoutValidatorsTheUserOnlyActsOnOwnEntries() {
		AppConfig2 config = LicenceFixture.config(home);
		// The repository path goes under the blank key, and getFile returns it at the end.
		config.settings.setProperty("", home.resolve("repository").toString());
		new AppContext();
		ItemActionHandler handler = AppContext.getPreferences().getActionHandler();
		DocumentEntry other = new DocumentEntry(home.resolve("other"));
		other.setOwner("someone else");
		DocumentEntry own = new DocumentEntry(home.resolve("own"));
		// The owner is set to the current identity, the only thing separating this entry from the
		// other one.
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
