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
}
