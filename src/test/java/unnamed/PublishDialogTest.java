package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.await;
import static unnamed.Swing.edt;
import static unnamed.Swing.later;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PublishDialogTest {

    @TempDir
    Path dir;

    /**
     * The project chosen in the option panel is published from the main window: its edits saved, the files loaded into
     * the store compiled, the output copied into the folder picked, under the project's title.
     */
    @Test
    void theProjectChosenIsSavedCompiledAndPublishedIntoTheFolderPicked() throws Exception {
        JComboBox<?> entries = MainFrame2Test.entries();
        List<File> input = List.of(Files.writeString(dir.resolve("one.dat"), "1").toFile(),
                Files.writeString(dir.resolve("two.dat"), "2").toFile());
        ConfigStore store = ConfigStore.getInstance();
        Path output = store.getOutputPath();
        store.load(input); // as the file dock's open loads the files picked
        edt(() -> entries.setSelectedIndex(1)); // the project entry
        Project project = (Project) ActiveItem.getInstance().getCurrent();
        MainFrame2Test.hostTheMainWindow();
        later(MainFrame2Test.toolButton(11)::doClick); // the main window's publish button
        PublishDialog dialog = await(PublishDialog.class);
        try {
            edt(() -> {
                Gui.find(dialog.getContentPane(), JTextField.class, f -> true).setText("Plant");
                Gui.find(dialog.getContentPane(), JTextArea.class, a -> true).setText("the plant as built");
            });
            List<JButton> buttons = buttons(dialog);
            assertEquals(4, buttons.size(), "check, save, the primary action and cancel");
            edt(buttons.get(1)::doClick); // save
            assertEquals("Plant", project.getTitle());
            assertEquals("the plant as built", project.getDescription());
            assertFalse(project.isModified());

            later(buttons.get(2)::doClick); // compile
            Swing.answer(Swing.awaitOption()); // the store's selection: OK
            DialogLauncher launcher = await(DialogLauncher.class);
            edt(() -> {
                List<JTextField> fields = Gui.findAll(launcher.getContentPane(), JTextField.class);
                fields.get(0).setText("42");
                fields.get(1).setText("0.25");
            });
            later(Gui.findAll(launcher.getContentPane(), JButton.class).get(3)::doClick);
            Swing.answer(Swing.awaitOption()); // apply the settings: yes
            JOptionPane publish = Swing.awaitOption();
            Path site = Files.createDirectories(dir.resolve("site"));
            MainFrame2Test.choose(new javax.swing.AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    publish.setValue(JOptionPane.YES_OPTION); // publish now, into the folder picked
                }
            }, site.toFile());
            JOptionPane open = Swing.awaitOption(); // whether to open the folder: no
            edt(() -> open.setValue(JOptionPane.NO_OPTION));
            assertTrue(Files.isRegularFile(site.resolve("Plant").resolve("DEMO_HQ_FLATTEN.properties")));
            assertEquals(ProjectState.PUBLISHED, project.getState());
        } finally {
            store.unload(List.of(input.get(0), input.get(1), project), true);
            store.setOutputPath(output);
            project.setTitle(null);
            project.setDescription("");
            project.setState(ProjectState.DESIGN);
            project.markSaved();
            edt(() -> entries.setSelectedIndex(0)); // the workspace entry, as the other tests find it
            edt(dialog::dispose);
        }
    }

    /** Closing the compile question with its title bar's close is a cancel: no settings asked, nothing compiled. */
    @Test
    void closingTheCompileQuestionCompilesNothing() throws Exception {
        JComboBox<?> entries = MainFrame2Test.entries();
        edt(() -> entries.setSelectedIndex(1)); // the project entry
        Project project = (Project) ActiveItem.getInstance().getCurrent();
        MainFrame2Test.hostTheMainWindow();
        later(MainFrame2Test.toolButton(11)::doClick); // the main window's publish button
        PublishDialog dialog = await(PublishDialog.class);
        try {
            later(buttons(dialog).get(2)::doClick); // compile
            java.awt.Window question = javax.swing.SwingUtilities.getWindowAncestor(Swing.awaitOption());
            edt(() -> question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING)));
            edt(() -> { });
            assertFalse(java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof DialogLauncher && w.isShowing()));
            assertEquals(ProjectState.DESIGN, project.getState());
        } finally {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof DialogLauncher) {
                    edt(w::dispose);
                }
            }
            ConfigStore.getInstance().unload(List.of(project), true);
            edt(() -> entries.setSelectedIndex(0)); // the workspace entry, as the other tests find it
            edt(dialog::dispose);
        }
    }

    /** The buttons the dialog holds itself, in its order. */
    private static List<JButton> buttons(PublishDialog dialog) {
        List<JButton> buttons = new ArrayList<>();
        edt(() -> {
            for (java.awt.Component c : dialog.getContentPane().getComponents()) {
                if (c instanceof JButton b) {
                    buttons.add(b);
                }
            }
        });
        return buttons;
    }
}
