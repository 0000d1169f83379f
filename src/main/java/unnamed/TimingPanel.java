package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;

import net.miginfocom.swing.MigLayout;

/**
 * The timings of the user interface on a tab of the preferences: how long the pointer rests
 * before a tool tip shows, and how long it stays (in milliseconds). They are kept in the
 * configuration and applied when the preferences are saved.
 */
public class TimingPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	static final String INITIAL_DELAY = "tooltip.initialDelay";
	static final String DISMISS_DELAY = "tooltip.dismissDelay";

	private final AppConfig2 config;
	private final JSpinner initialDelay;
	private final JSpinner dismissDelay;

	public TimingPanel(Host host, Runnable onChange) {
		super(new MigLayout());
		config = host.getConfig();
		ToolTipManager tips = ToolTipManager.sharedInstance();
		// Initial delay 0 to 10000 in steps of 50, dismiss delay 0 to 600000 in steps of 500. A
		// stored value must lie in its range, or the model rejects it.
		initialDelay = new JSpinner(new SpinnerNumberModel(read(INITIAL_DELAY, tips.getInitialDelay()), 0, 10000, 50));
		dismissDelay = new JSpinner(new SpinnerNumberModel(read(DISMISS_DELAY, tips.getDismissDelay()), 0, 600000, 500));
		add(new JLabel(Localizer.get(INITIAL_DELAY)));
		add(initialDelay, "wrap");
		add(new JLabel(Localizer.get(DISMISS_DELAY)));
		add(dismissDelay, "wrap");
		// Listeners are added after the spinners are filled, so setting the first values calls no
		// onChange.
		initialDelay.addChangeListener(e -> onChange.run());
		dismissDelay.addChangeListener(e -> onChange.run());
	}

	private int read(String key, int fallback) {
		try {
			// A missing or unreadable entry gives the tool tip manager's current value.
			return Integer.parseInt(config.settings.getProperty(key, "" + fallback));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Keeps the timings in the configuration and applies them; always valid. */
	public Boolean validateSettings() {
		int initial = (Integer) initialDelay.getValue();
		int dismiss = (Integer) dismissDelay.getValue();
		config.settings.setProperty(INITIAL_DELAY, "" + initial);
		config.settings.setProperty(DISMISS_DELAY, "" + dismiss);
		// The manager is shared, so this changes every tool tip of the program.
		ToolTipManager.sharedInstance().setInitialDelay(initial);
		ToolTipManager.sharedInstance().setDismissDelay(dismiss);
		return Boolean.TRUE;
	}
}
