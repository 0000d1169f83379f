package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

class TransformControlFrameTest {

	/** The place window's x slider (the one channel in use, beside the time's) moves the clip's object. */
	@Test
	void theClipsXSliderMovesTheItem(@org.junit.jupiter.api.io.TempDir java.nio.file.Path home) throws Exception {
		TimelineClip clip = TimelineTest.itemWindowClip(home, TimelineTest.route());
		// The x channel runs from -10 to 10 and is set on the event thread before the window
		// opens.
		Swing.edt(() -> clip.getExtras().x.set("x", true, true, -10f, 10f, 5f));
		TimelineTest.chooseExtended(clip, 1); // place
		TransformControlFrame sliders = Swing.await(TransformControlFrame.class);
		Swing.edt(() -> {
			try {
				List<JSlider> all = Gui.findAll(sliders.getContentPane(), JSlider.class);
				assertEquals(2, all.size()); // the one channel in use with its range, and the time's
				assertEquals(0.0, clip.getItem().getWorldTransform().m03, 1e-6); // the sliders start in the middle
				// Here the slider's value becomes x one to one.
				all.get(0).setValue(3);
				assertEquals(3.0, clip.getItem().getWorldTransform().m03, 1e-6);
			} finally {
				// The window is disposed even on failure, so no window remains for later awaits.
				sliders.dispose();
			}
		});
	}
}
