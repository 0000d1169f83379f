package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Swing.await;
import static unnamed.Swing.edt;
import static unnamed.Swing.later;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PublishDialogTest {

    @TempDir
    Path dir;

    @Test
    void saveWritesTheEditsIntoTheProject() {
        Project project = new Project(dir);
        TimelineTest.mainWindow();
        ActiveItem.getInstance().setActive(project); // the project chosen in the option panel
        later(MainFrame2Test.toolButton(11)::doClick); // the main window's publish button
        PublishDialog dialog = await(PublishDialog.class);
        ActiveItem.getInstance().setActive(null);
        List<JButton> buttons = new ArrayList<>();
        edt(() -> {
            Gui.find(dialog.getContentPane(), JTextField.class, f -> true).setText("Plant");
            Gui.find(dialog.getContentPane(), JTextArea.class, a -> true).setText("the plant as built");
            for (java.awt.Component c : dialog.getContentPane().getComponents()) {
                if (c instanceof JButton b) {
                    buttons.add(b);
                }
            }
        });
        assertEquals(4, buttons.size(), "check, save, the primary action and cancel");
        JButton save = buttons.get(1);
        edt(() -> assertTrue(save.isEnabled()));
        edt(save::doClick);
        assertEquals("Plant", project.getTitle());
        assertEquals("the plant as built", project.getDescription());
        assertFalse(project.isModified());
        assertEquals(ProjectState.DESIGN, project.getState());
        edt(() -> buttons.get(3).doClick());
        assertFalse(dialog.isVisible());
        edt(dialog::dispose);
    }

    /** A compiled project is published: the store's output is copied into the folder picked, under the project's title. */
    @Test
    void theCompiledProjectIsPublishedIntoTheFolderPicked() throws Exception {
        Project project = new Project(java.nio.file.Files.createDirectories(dir.resolve("plant")));
        java.nio.file.Files.writeString(project.getDirectory().resolve("plant.project"), "name=Plant\n");
        project.setTitle("Plant");
        project.setState(ProjectState.COMPILED);
        Path output = java.nio.file.Files.createDirectories(dir.resolve("output"));
        java.nio.file.Files.writeString(output.resolve("model.bin"), "compiled");
        ConfigStore store = ConfigStore.instance();
        store.load(List.of(project));
        store.setOutputPath(output);
        TimelineTest.mainWindow();
        ActiveItem.getInstance().setActive(project);
        later(MainFrame2Test.toolButton(11)::doClick);
        PublishDialog dialog = await(PublishDialog.class);
        ActiveItem.getInstance().setActive(new AssemblyItem(new MapModel(), null)); // the model the folder is picked under
        try {
            JButton primary = (JButton) java.util.Arrays.stream(dialog.getContentPane().getComponents())
                    .filter(JButton.class::isInstance).toList().get(2);
            MainFrame2Test.choose(new javax.swing.AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    primary.doClick();
                }
            }, java.nio.file.Files.createDirectories(dir.resolve("site")).toFile());
            javax.swing.JOptionPane open = Swing.awaitOption(); // whether to open the folder: no
            edt(() -> open.setValue(javax.swing.JOptionPane.NO_OPTION));
        } finally {
            ActiveItem.getInstance().setActive(null);
            store.unload(List.of(project), false);
        }
        assertEquals("compiled", java.nio.file.Files.readString(dir.resolve("site").resolve("Plant").resolve("model.bin")));
        assertEquals(ProjectState.PUBLISHED, project.getState());
        edt(dialog::dispose);
    }
}
