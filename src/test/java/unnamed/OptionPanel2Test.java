/*
 * Checks the creation tool panel against the shared main window and against a proxy host. Opened
 * from the main window's tool bar, the panel's host is that window and its radio buttons carry
 * commands "1" to "7". Clicking one while the survey window is closed leaves it unselected and the
 * selected command empty. With the proxy, a click passes the command's code and name to
 * activateCommand, and the button stays selected only when the host returns true. The tool of the
 * folder the host reports as current is not started at all.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The creation tool panel: its buttons come from the main window's lines (the survey window's commands) and start the host's commands. */
class OptionPanel2Test {

	/**
	 * Records each activateCommand call as its two arguments in order, so a single call adds two
	 * entries.
	 */
	private final List<Object> commands = new ArrayList<>();
	/**
	 * The answer the proxy gives to activateCommand; it is false until a test sets it.
	 */
	private boolean accept;
	private Folder current;

	private Host host() {
		// The proxy answers by method name: the mode and busy queries return false, the current
		// folder comes from the field, and every other method returns null.
		return (Host) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { Host.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "activateCommand":
					commands.add(args[0]);
					commands.add(args[1]);
					return accept;
				case "isReadOnlyMode", "isAdvancedMode", "isBusy":
					return false;
				case "getCurrentFolder":
					return current;
				default:
					return null;
			}
		});
	}

	@Test
	void theMainWindowsToolsAreTheSurveyWindowsCommandsAndAreRefusedWhileItIsClosed() {
		MainFrame2 window = TimelineTest.mainWindow();
		Swing.edt(MainFrame2Test.toolButton(15)::doClick);
		javax.swing.JDialog dialog = Swing.await(javax.swing.JDialog.class, d -> Gui.find(d.getContentPane(), OptionPanel2.class, p -> true) != null);
		OptionPanel2 tools = Gui.find(dialog.getContentPane(), OptionPanel2.class, p -> true);
		assertSame(window, tools.getHost());
		assertEquals(List.of("1", "2", "3", "4", "5", "6", "7"), Gui.findAll(tools, JRadioButton.class).stream().map(JRadioButton::getActionCommand).toList());
		JRadioButton tool = Gui.find(tools, JRadioButton.class, b -> b.getActionCommand().equals("4"));
		Swing.edt(tool::doClick);
		assertFalse(tool.isSelected(), "without the survey window the main window refuses the tool's command");
		assertEquals("", tools.selectedCommand);
		Swing.edt(dialog::dispose);
	}

	@Test
	void aToolButtonStartsItsCommandAndIsKeptWhenTheHostTakesIt() throws Exception {
		// each line the main window gives makes command, key, name, tip, code and extra (the separator is blank: one character each)
		TimelineTest.mainWindow();
		SwingUtilities.invokeAndWait(() -> {
			OptionPanel2 panel = new OptionPanel2(host(), 0);
			JRadioButton tool = Gui.find(panel, JRadioButton.class, b -> b.getActionCommand().equals("5"));
			tool.doClick();
			assertEquals(List.of(5, "5"), commands);
			assertEquals("", panel.selectedCommand);
			accept = true;
			tool.doClick();
			assertEquals("5", panel.selectedCommand);
			assertTrue(tool.isSelected());
		});
	}

	@Test
	void aToolOfTheCommandTheHostsFolderRunsIsNotStartedAgain() throws Exception {
		TimelineTest.mainWindow();
		current = new Folder();
		current.typeId = 5; // its command's code
		SwingUtilities.invokeAndWait(() -> Gui.find(new OptionPanel2(host(), 0), JRadioButton.class, b -> b.getActionCommand().equals("5")).doClick());
		assertEquals(List.of(), commands);
	}
}
