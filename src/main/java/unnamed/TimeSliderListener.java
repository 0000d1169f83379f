package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The time slider of the transform sliders window: puts the clip's item where the clip has it that many seconds after its start. */
public class TimeSliderListener implements ChangeListener {
	private final TransformControlFrame frame;
	private final long startMillis;

	public TimeSliderListener(TransformControlFrame frame, long startMillis) {
		this.frame = frame;
		this.startMillis = startMillis;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The slider counts whole seconds. With 1000L the product is a long, so large values don't
		// overflow: value 90 from a start of 5000 gives 95000.
		long time = startMillis + ((JSlider) e.getSource()).getValue() * 1000L;
		frame.node.updatePose(time, time, null, false);
	}
}
