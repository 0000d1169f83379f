package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import benchmark.DeviceManager;

/** The device toggle of the file dock: turns the use of the OpenCL device on or off. */
public class ToggleButtonHandler implements ActionListener {

	public ToggleButtonHandler(FileDockPanel owner, Object context) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The setting lives in DeviceManager, so it flips for the whole program.
		DeviceManager.setEnabled(!DeviceManager.isEnabled());
	}
}
