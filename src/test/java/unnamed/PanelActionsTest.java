/*
 * Checks that each small tool-bar action or panel passes its click on to what it names, recording
 * every passed call in a list or counter and comparing it with the expected calls. An apply action
 * hands its owner's item to the owner's handler, a dispatch action runs its command on its
 * argument, and a delegating action asks the host to activate the command of its item's type id. A
 * clip's module panel enables and disables the parts it holds, and a base panel refreshes only for
 * its current item while not busy.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** The small actions and panels of the tool bars: each hands its click to what it names. */
class PanelActionsTest {

	/**
	 * One shared event with a plain source and an empty command, used only as the click handed to
	 * each action.
	 */
	private static final ActionEvent CLICK = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "");

	@Test
	void applyActionAppliesTheFormToItsItem() {
		List<Object> applied = new ArrayList<>();
		ApplyOwner owner = new ApplyOwner() {
			@Override
			public Handler getHandler() {
				// The handler records only the item and ignores the refresh and notify arguments,
				// so the assertion checks just which item was applied.
				return (item, refresh, notify) -> applied.add(item);
			}
		};
		owner.item = "item";
		new ApplyAction2(owner, null, "", null).actionPerformed(CLICK);
		assertEquals(List.of("item"), applied);
	}

	@Test
	void dispatchActionRunsItsCommandOnItsArgument() {
		List<CommandArgument> run = new ArrayList<>();
		CommandArgument argument = new CommandArgument() {
		};
		new DispatchAction(null, "", run::add, argument).actionPerformed(CLICK);
		assertEquals(List.of(argument), run);
	}

	@Test
	void delegatingActionStartsTheMainWindowsCommandOfItsItemsType() {
		List<Object> commands = new ArrayList<>();
		// Only calls named activateCommand are recorded, each by its first argument, which is the
		// command to start.
		Host host = (Host) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { Host.class },
				(proxy, method, args) -> method.getName().equals("activateCommand") && commands.add(args[0]));
		// The AppContext is only constructed and not kept. The expected command reaching this
		// proxy shows that the construction alone links the host to the action.
		new AppContext() {
			@Override
			public Host getHost() {
				return host;
			}
		};
		Folder item = new Folder() {
			{
				// The instance initializer sets type id 7, which the assertion expects as the
				// activated command.
				typeId = 7;
			}
		};
		new DelegatingAction(null, "", item).actionPerformed(CLICK);
		assertEquals(List.of(7), commands);
	}

	@Test
	void theModulePanelOfAClipEnablesItsParts(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route());
		// Entry 7 of the clip's menu opens the module panel awaited next.
		TimelineTest.choose(TimelineTest.menu(clip), 7); // the clip's menu entry
		ModulePanel dialog = Swing.await(ModulePanel.class);
		assertSame(clip, dialog.clip);
		Swing.edt(() -> {
			EnablingPanel panel = (EnablingPanel) dialog.getContentPane();
			JButton part = new JButton();
			panel.add(part);
			// Disabling the panel also disables a part added after the panel was made, and
			// enabling it again restores that part.
			panel.setEnabled(false);
			assertFalse(part.isEnabled());
			panel.setEnabled(true);
			assertTrue(part.isEnabled());
			// Disposed inside the same event-thread block, so the dialog does not outlive the
			// test.
			dialog.dispose();
		});
	}

	@Test
	void basePanelRefreshesOnlyForItsCurrentItem() {
		// A one-element array lets the anonymous subclass count calls to refresh.
		int[] refreshes = new int[1];
		BasePanel panel = new BasePanel(null) {
			@Override
			public void refresh() {
				refreshes[0]++;
			}
		};
		Element3 item = new Element3() {
		};
		panel.setCurrentItem(item);
		// A different Element3 is not the current item, so no refresh is counted.
		panel.refreshIfCurrent(new Element3() {
		});
		// The event supplies the current item, giving the one counted refresh.
		panel.onRecordChanged(new DataEvent(() -> item));
		assertEquals(1, refreshes[0]);
		// While busy, even the current item causes no refresh, so the count stays at 1.
		panel.setBusy(true);
		panel.refreshIfCurrent(item);
		assertEquals(1, refreshes[0]);
	}
}
