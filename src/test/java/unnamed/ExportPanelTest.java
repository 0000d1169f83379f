/*
 * Tests the export settings panel in two setups. Inside the main window with a project open,
 * editing its number fields and pressing the first button applies an angle, a view span and a
 * filter level and exports them, and the second button restores the defaults. Alone under a proxy
 * host, hiding the panel with pending store changes asks to save them, and the test answers yes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.edt;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportPanelTest {

    @TempDir
    Path dir;

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // A dynamic proxy implementing only the given interface, with every call going to the
        // handler.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
    }

    @Test
    void theSettingsAreExportedToTheProjectsDataFolderAndTheDefaultsRestored() throws Exception {
        MainFrame2 window = TimelineTest.mainWindow();
        MainFrame2Test.openProject(dir);
        // the folder of the session, where the settings file goes: the open project's data folder
        assertEquals(ProjectManager.getInstance().getCoordinates().getSaveDataRoot(), window.getSession().getRootPath());
        Document2 view = new Document2();
        window.getAppContext().addDocument(view, NodeType.VIEW3D);
        MainFrame2Test.openPart(9); // the main window's export settings
        // The AtomicReference only carries the panel into the event-thread lambdas.
        AtomicReference<ExportPanel> panel = new AtomicReference<>(MainFrame2Test.part(ExportPanel.class));
        List<NumberField> fields = new ArrayList<>();
        List<JButton> buttons = new ArrayList<>();
        edt(() -> {
            // Only direct children are scanned, so fields and buttons keep the order the panel
            // added them in, which the indexes below rely on.
            for (java.awt.Component c : panel.get().getComponents()) {
                if (c instanceof NumberField f) {
                    fields.add(f);
                } else if (c instanceof JButton b) {
                    buttons.add(b);
                }
            }
        });
        assertEquals(5, fields.size(), "filter, precision, left, right angles and the view span");
        edt(() -> {
            fields.get(0).setValue(2);
            fields.get(3).setValue(30);
            fields.get(4).setValue(4);
            // The test expects field 0 set to 2 to give FilterLevel HIGH, field 3 the right angle
            // of 30 and field 4 the view span of 4; the first button applies and exports them.
            buttons.get(0).doClick();
        });
        assertEquals(30, AngleSettings.getAngle(true));
        assertEquals(4, view.getViewSpan());
        ExportSettings exported = panel.get().exportSettings;
        assertEquals(FilterLevel.HIGH, exported.getFilterLevel());
        assertEquals(30, exported.right);
        // After the apply, the panel's current settings hold the same state as the exported ones.
        assertEquals(exported.getState(), panel.get().currentSettings.getState());
        // the settings file's name is blank (the string table), so it would be the project's data folder itself: what it gets
        java.io.StringWriter text = new java.io.StringWriter();
        exported.writeTo(new java.io.PrintWriter(text, true));
        List<String> lines = text.toString().lines().toList();
        // Four lines are written, and three are filter, left and right; left=1 comes from the left
        // field, which the test never set.
        assertEquals(4, lines.size());
        assertTrue(lines.containsAll(List.of("filter=HIGH", "left=1", "right=30")));

        edt(() -> buttons.get(1).doClick());
        // The second button restores the defaults: filter level NONE and field 0 back to 0.
        assertEquals(FilterLevel.NONE, panel.get().exportSettings.getFilterLevel());
        edt(() -> assertEquals(0, fields.get(0).getValue()));
        // The extra view document is removed from the shared window's context so that it does not
        // stay among its documents.
        window.getAppContext().getDocuments().remove(view);
    }

    @Test
    void hidingThePanelWithUncommittedValuesOffersToSaveTheStoresChanges() throws Exception {
        LicenceFixture.config(dir);
        MainFrame2Test.openProject(dir);
        AppContext context = new AppContext();
        // Default methods run their own bodies through invokeDefault, getAppContext answers the
        // test context, and every other method returns null.
        Host host = proxy(Host.class, (p, m, a) -> m.isDefault() ? InvocationHandler.invokeDefault(p, m, a)
                : m.getName().equals("getAppContext") ? context : null);
        AtomicReference<ExportPanel> panel = new AtomicReference<>();
        edt(() -> panel.set(new ExportPanel(host)));
        ConfigStore store = ConfigStore.getInstance();
        // Applying settings through the store leaves it with changes for the hide listener to
        // offer to save.
        store.apply(new PatchSettings(DemoOption.DISABLED), false);
        panel.get().currentSettings.update(FilterLevel.MEDIUM, Quality.LOW, false, 2, 3);
        java.awt.event.ComponentListener listener = panel.get().getComponentListeners()[0];

        // Hiding waits on the save question, so it runs on its own thread while the test answers
        // the option pane and then joins it; the listener is the panel's first one, called with a
        // null event.
        Thread hiding = Swing.spawn(() -> listener.componentHidden(null));
        Swing.answer(Swing.awaitOption());
        Swing.join(hiding);
        assertTrue(store.getChanges().isEmpty(), "the changes were saved");
        LicenceFixture.restore();
    }
}
