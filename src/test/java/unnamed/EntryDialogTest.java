package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JTextField;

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

	/** Clicks the main window's share button: the share button of the active assembly it shows. */
	private static JButton share(MainFrame2 window) {
		Swing.later(() -> Gui.find(window.getContentPane(), JButton.class, b -> ItemTypes.SHARE.name().equals(b.getName())).doClick());
		return MainFrame2Test.part(JButton.class);
	}

	/** The active assembly's share button: its owner shares it for validation, a validator validates it. */
	@Test
	void theActiveAssemblyIsSharedAndThenValidatedByAValidator() throws Exception {
		MainFrame2 window = TimelineTest.mainWindow();
		AppConfig2 config = LicenceFixture.config(home);
		MainFrame2Test.openProject(home);
		config.settings.setProperty(Preferences.PREFIX + Preferences.VALIDATORS, "checker");
		config.settings.setProperty(Preferences.PREFIX + Preferences.VALIDATION_MODE, ValidationMode.MANDATORYVALIDATION.name());
		config.settings.setProperty("", home.resolve("repository").toString()); // the repository paths
		String user = System.getProperty("user.name");
		try {
			Swing.later(share(window)::doClick);
			EntryDialog dialog = Swing.await(EntryDialog.class);
				JTextField name = Gui.findAll(dialog.getContentPane(), JTextField.class).get(1);
			JButton save = MainFrame2Test.buttons(dialog.getContentPane()).get(0);
			Swing.edt(() -> name.setText(""));
			Swing.later(save::doClick); // a blank name is refused
			Swing.answer(Swing.awaitOption());
			assertTrue(dialog.isShowing());
			Swing.edt(() -> {
				name.setText("site plan");
				save.doClick();
			});
				Path file = Path.of(ActiveItem.get().getAttribute(EntryField.FILE_NAME)); // in the repository folder
			assertEquals("site plan", file.getFileName().toString());
			assertTrue(Files.isRegularFile(file));
			assertEquals(EntryState.PENDING, EntryRepository.getInstance().findEntry(file).getState());
			assertFalse(share(window).isEnabled(), "its owner does not validate it");

			System.setProperty("user.name", "checker"); // a validator opens the pending entry and saves it
			Swing.later(share(window)::doClick);
			EntryDialog view = Swing.await(EntryDialog.class);
			Swing.edt(() -> MainFrame2Test.buttons(view.getContentPane()).get(0).doClick());
			assertEquals(EntryState.VALIDATED, EntryRepository.getInstance().findEntry(file).getState());
			ExpandableItem shown = AppContext.getInstance().getItemContainer().getShown();
			assertTrue(shown.getTitle().startsWith(ValidationAction.VALIDATION.name()));
		} finally {
			System.setProperty("user.name", user);
		}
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
