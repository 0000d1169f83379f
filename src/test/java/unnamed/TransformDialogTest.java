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

	/** The main window with a project open (its coordinates place the items). */
	static MainFrame2 mainWindowWithProject(java.nio.file.Path home) throws Exception {
		AppConfig2 config = AppConfig2.getInstance();
		ProfileRegistry registry = new ProfileRegistry(config.getProfile(), config.getAppPath());
		java.nio.file.Path site = java.nio.file.Files.createDirectories(home.resolve("site"));
		java.nio.file.Files.writeString(site.resolve("site.project"), "name=Site\n");
		ProjectManager.open(new AppContext().chooseConfigFile(java.util.Map.of(Launcher.VERSION_KEY, site.toString()), config, registry), config, registry);
		return TimelineTest.mainWindow();
	}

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

	@Test
	void theClipMenusEditWindowPlacesTheClipsItem(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = mainWindowWithProject(home);
		Swing.edt(() -> {
			Settings4 document = main.getController();
			TimelineClip clip = TimelineTest.clip(document, TimelineTest.schedule(document), new ArrayList<>());
			geometry.Matrix42 placed = new geometry.Matrix42();
			placed.setIdentity();
			clip.setItem(object(placed, null, new ArrayList<>()));
			clip.getPose().setIdentity();
			clip.getPose().m03 = 4f;
			TransformDialog dialog = new ItemMenus().editClip(main, clip);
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
				assertSame(clip, document.find(clip.getItem()));
				assertTrue(document.getEntries().contains(clip));
			} finally {
				dialog.dispose();
			}
		});
	}
}
