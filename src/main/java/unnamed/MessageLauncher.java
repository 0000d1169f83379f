package unnamed;

/** Opens the message test window (the start of {@link MessageFrame#main}). */
public class MessageLauncher implements Runnable {

	@Override
	public void run() {
		// Any failure while opening the window is logged, not passed on.
		try {
			new MessageFrame().setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
