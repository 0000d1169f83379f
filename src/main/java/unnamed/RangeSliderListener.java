package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A channel slider of the transform sliders window: its distance from the middle of
 * the channel's range moves the item along x, y or z, or turns it (roll, pitch, yaw),
 * and the window places the item again.
 */
public class RangeSliderListener implements ChangeListener {
	private final TransformControlFrame frame;
	private final int mid;
	private final Channel channel;

	public RangeSliderListener(TransformControlFrame frame, int mid, Channel channel) {
		this.frame = frame;
		this.mid = mid;
		this.channel = channel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The middle of the slider gives 0: at mid = 50, a value of 70 gives 20.
		int delta = ((JSlider) e.getSource()).getValue() - mid;
		Extras channels = frame.node.getExtras();
		// Channels are compared by identity. Any channel other than x, y or z sets the angle.
		if (channel == channels.x) {
			frame.offset.x = delta;
		} else if (channel == channels.y) {
			frame.offset.y = delta;
		} else if (channel == channels.z) {
			frame.offset.z = delta;
		} else {
			frame.angle = delta;
		}
		// Each change applies the whole transform again.
		frame.applyTransform(true, true);
	}
}
