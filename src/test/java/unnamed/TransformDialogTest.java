package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class TransformDialogTest {

	/** A scene object with the transform and bindings given, that keeps the transforms it is set to. */
	static EditableObject object(geometry.Matrix42 transform, PropertyMap bindings, List<org.jogamp.vecmath.Matrix4d> placed) {
		return (EditableObject) java.lang.reflect.Proxy.newProxyInstance(TransformDialogTest.class.getClassLoader(),
				new Class<?>[] { EditableObject.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getName" -> "box";
					case "getTransform" -> transform;
					case "getBindings" -> bindings;
					case "setTransform" -> {
						placed.add(new org.jogamp.vecmath.Matrix4d((org.jogamp.vecmath.Matrix4d) args[0]));
						yield null;
					}
					case "hashCode" -> System.identityHashCode(proxy);
					case "equals" -> proxy == args[0];
					default -> null;
				});
	}

	/** The clip's menu (with the extended feature) edits the clip. */
	@Test
	void theClipMenusEditWindowPlacesTheClipsItem(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = TimelineTest.mainWindow();
		Settings4 document = main.getController();
		geometry.Matrix42 placed = new geometry.Matrix42();
		placed.setIdentity();
		TimelineClip clip = TimelineTest.itemWindowClip(home, object(placed, null, new ArrayList<>()), TimelineTest.route(document));
		Swing.edt(() -> {
			clip.getPose().setIdentity();
			clip.getPose().m03 = 4f;
		});
		TimelineTest.chooseExtended(clip, 0); // edit
		TransformDialog dialog = Swing.await(TransformDialog.class);
		Swing.edt(() -> {
			try {
				List<JTextField> fields = Gui.findAll(dialog.namePanel, JTextField.class);
				assertEquals("4.0", fields.get(0).getText()); // the pose's position
				fields.get(0).setText("1");
				fields.get(1).setText("2");
				fields.get(2).setText("3");
				fields.get(3).setText("2");
				fields.get(4).setText("2");
				fields.get(5).setText("5");
				List<JTextField> channel = Gui.findAll(dialog.optionsPanel, JTextField.class);
				channel.get(0).setText("-10");
				channel.get(1).setText("10");
				channel.get(2).setText("1");
				for (int i = 3; i < channel.size(); i++) {
					channel.get(i).setText("0");
				}
				List<JButton> buttons = Gui.findAll(dialog.buttonPanel, JButton.class);
				buttons.get(0).doClick(); // commit (then cancel and the help toggle)
				assertFalse(dialog.isVisible());
				assertEquals(1f, clip.getTransform().m03, 1e-6);
				assertEquals(3f, clip.getTransform().m23, 1e-6);
				assertEquals(1f, clip.getOrigin().x, 1e-6);
				assertEquals(2f, clip.getOrigin().z, 1e-6);
				assertEquals(-10f, clip.getExtras().x.x, 1e-6);
				assertEquals(10f, clip.getExtras().x.y, 1e-6);
				assertSame(clip, document.find(clip.getItem())); // its schedule's clip places the item
			} finally {
				dialog.dispose();
			}
		});
	}
}
