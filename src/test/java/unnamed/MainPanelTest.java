package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The main panel: its option panel lists the entries, makes the chosen one active and mirrors the gizmo's state. */
class MainPanelTest {

	/** The main panel that shows the status panel (the main window's, once it is open): the panels made here take it. */
	private java.awt.Container statusOwner;

	@org.junit.jupiter.api.BeforeEach
	void remember() {
		// Read before each test, since every MainPanel built below takes the shared status panel
		// from the parent it had.
		statusOwner = PanelBuilder.getInstance().getPanel().getParent();
	}

	@AfterEach
	void restore() {
		// Only a MainPanel parent gets the status panel back; any other parent leaves it with the
		// last panel built here.
		if (statusOwner instanceof MainPanel owner) { // it goes back to where it was
			edt(() -> owner.add(PanelBuilder.getInstance().getPanel(), ""));
			PanelBuilder.getInstance().setMainPanel(owner);
		}
		// The active entry and the gizmo are shared by all tests: every flag the toggles can set
		// is reset here.
		ActiveItem.getInstance().setActive(null);
		AxisGizmo gizmo = AxisGizmo.getInstance();
		gizmo.setMeasuring(false);
		gizmo.setLocked(false);
		gizmo.setFrozen(false);
		gizmo.setDirty(false);
	}

	@Test
	void theComboMakesTheChosenEntryActiveAndFollowsTheActiveOne() {
		edt(() -> {
			MainPanel main = new MainPanel(new AppContext());
			OptionPanel options = main.getOptionPanel();
			assertSame(main.getFooterPanel().getParent(), main);
			// setupCombo(null) fills the box and makes its first entry, the workspace, the active
			// one.
			options.setupCombo(null);
			assertEquals(Workspace.getInstance(), options.optionBox.getItemAt(0));
			assertSame(Workspace.getInstance(), ActiveItem.getInstance().getCurrent());
			// With the selection cleared, the reload must select the active entry again, at index
			// 0.
			options.optionBox.setSelectedIndex(-1);
			options.reloadCombo();
			assertEquals(0, options.optionBox.getSelectedIndex());
		});
	}

	@Test
	void theTogglesWriteTheGizmoAndRefreshReadsItBack() {
		edt(() -> {
			OptionPanel options = new MainPanel(new AppContext()).getOptionPanel();
			AxisGizmo gizmo = AxisGizmo.getInstance();
			options.getSecondToggle().doClick();
			assertTrue(gizmo.isFrozen() && !gizmo.isDirty());
			options.refresh();
			assertTrue(options.getSecondToggle().isSelected());
			assertFalse(options.getThirdToggle().isSelected());
			options.getThirdToggle().doClick();
			assertTrue(gizmo.isDirty());

			gizmo.setMeasuring(true);
			// Enabled by hand, since doClick on a disabled button fires no action.
			options.getFirstToggle().setEnabled(true);
			// While measuring, the first toggle clears lock, freeze and dirty and disables the
			// second toggle.
			options.getFirstToggle().doClick();
			assertFalse(gizmo.isLocked() || gizmo.isFrozen() || gizmo.isDirty());
			assertFalse(options.getSecondToggle().isEnabled());
		});
	}
}
