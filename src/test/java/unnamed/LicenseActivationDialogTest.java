/*
 * Walks the activation dialog's ways to activate: a key entered offline, an edition chosen with a
 * licence server set, and registering the machine. Each test opens the dialog on its own thread
 * and drives it from the test thread. It then closes the dialog by its close button, answers the
 * no-licence message and joins the thread. The licence fixture is reset after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.answer;
import static unnamed.Swing.await;
import static unnamed.Swing.awaitOption;
import static unnamed.Swing.edt;
import static unnamed.Swing.join;
import static unnamed.Swing.later;
import static unnamed.Swing.spawn;
import static unnamed.Swing.texts;

import java.nio.file.Path;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trial path of the start: the activation dialog, where every way to activate is refused by
 * the stand-in of the licence runtime.
 */
class LicenseActivationDialogTest {
	@TempDir
	Path home;

	@AfterEach
	void restore() {
		LicenceFixture.restore();
	}

	/** Opens the dialog as the start's trial path does, on a thread of its own. */
	private Thread showActivation(AppConfig2 config) {
		// showActivation blocks until the dialog closes, so it runs on a spawned thread.
		return spawn(() -> LicenseDialogs.showActivation(null, config));
	}

	/** Closes the dialog as its close button does; the user is told there is no licence. */
	private static void close(LicenseActivationDialog dialog, Thread start) {
		later(dialog::closeDialog);
		answer(awaitOption());
		join(start);
	}

	@Test
	void offlineTheKeyEnteredIsRefused() {
		Thread start = showActivation(LicenceFixture.config(home));
		LicenseActivationDialog dialog = await(LicenseActivationDialog.class);
		assertFalse(dialog.licenseModel.isLicensed());
		assertFalse(dialog.registerButton.isVisible());
		later(dialog.startButton::doClick);
		KeyEntryDialog keyDialog = await(KeyEntryDialog.class);
		// The confirm button stays disabled until the key field holds text.
		assertFalse(keyDialog.confirmButton.isEnabled());
		edt(() -> keyDialog.keyField.setText("ABCD-EFGH-IJKL"));
		assertTrue(keyDialog.confirmButton.isEnabled());
		later(keyDialog.confirmButton::doClick);
		JOptionPane refusal = awaitOption();
		assertTrue(String.valueOf(refusal.getMessage()).contains("LICENSE_INVALID"));
		answer(refusal);
		Swing.pause(300);
		// Once the refusal message is answered, the dialog shows the same error code in its own
		// text; the pause gives it time to update.
		assertTrue(texts(dialog).contains("LICENSE_INVALID"));
		assertFalse(dialog.licenseModel.isLicensed());
		// A refused key leaves no licence file behind.
		assertFalse(dialog.licenseModel.getLicenseFile(false).exists());
		close(dialog, start);
	}

	@Test
	void onlineTheChosenEditionIsNotActivated() {
		AppConfig2 config = LicenceFixture.config(home);
		// With a server address set, the start button opens the edition choice instead of the key
		// entry of the offline test.
		System.setProperty(LicenseUtils.SERVER_PROPERTY, "http://localhost/");
		Thread start = showActivation(config);
		LicenseActivationDialog dialog = await(LicenseActivationDialog.class);
		later(dialog.startButton::doClick);
		ModeChoiceDialog choice = await(ModeChoiceDialog.class);
		edt(choice.advancedRadio::doClick);
		later(() -> choice.getRootPane().getDefaultButton().doClick());
		Swing.pause(300);
		// The advanced radio gives the EDFAVANCEE mode, whose activation then fails.
		assertEquals(LicenseStatus.EDFAVANCEE, choice.getMode());
		assertTrue(texts(dialog).contains("ACTIVATION_FAILED"));
		// Running a fresh ActivationTask gives the same failure code, now in the error label.
		new ActivationTask(dialog).execute();
		Swing.pause(300);
		assertEquals("ACTIVATION_FAILED", dialog.errorLabel.getText());
		close(dialog, start);
	}

	@Test
	void registeringOpensTheShareDialogWithThisMachine() {
		Thread start = showActivation(LicenceFixture.config(home));
		LicenseActivationDialog dialog = await(LicenseActivationDialog.class);
		// behind the check: the register button shows only for a licence that is valid
		edt(() -> dialog.registerButton.setEnabled(true));
		later(dialog.registerButton::doClick);
		ShareDialog share = await(ShareDialog.class);
		// The mail body built for this machine names its machine id and its operating system.
		String body = share.buildBody(false, dialog.owner.getSystemId(), dialog.licenseModel);
		assertTrue(body.contains(dialog.licenseModel.getMachineId()));
		assertTrue(body.contains(SystemInfo.getOsName()));
		later(share::dispose);
		close(dialog, start);
	}
}
