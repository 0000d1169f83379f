package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;
import org.jogamp.vecmath.Matrix4d;

class TransformControlFrameTest {

	@Test
	void theClipsXSliderMovesTheItem(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		MainFrame2 main = TimelineTest.mainWindow();
		List<Matrix4d> placed = new ArrayList<>();
		c.s transform = new c.s();
		transform.setIdentity();
		PropertyMap geometry = new PropertyMap();
		geometry.put("", transform);
		PropertyMap bindings = new PropertyMap();
		bindings.put("shape", geometry);
		TimelineClip clip = TimelineTest.itemWindowClip(home, TransformDialogTest.object(null, bindings, placed), TimelineTest.route(main.getController()));
		Swing.edt(() -> {
			clip.setTiming(null);
			clip.getExtras().x.set("x", true, true, -10f, 10f, 5f);
		});
		TimelineTest.chooseExtended(clip, 1); // place
		TransformControlFrame sliders = Swing.await(TransformControlFrame.class);
		Swing.edt(() -> {
			try {
				List<JSlider> all = Gui.findAll(sliders.getContentPane(), JSlider.class);
				assertEquals(1, all.size()); // the one channel in use with its range
				assertEquals(0.0, placed.get(placed.size() - 1).m03, 1e-9); // the sliders start in the middle
				all.get(0).setValue(3);
				assertEquals(3.0, placed.get(placed.size() - 1).m03, 1e-9);
			} finally {
				sliders.dispose();
			}
		});
	}
}
