package unnamed;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The colours of a view; every instance is known, so that a change of the look
 * and feel can reach all views.
 */
public class ColorSettings {

	/** The view the colours belong to. */
	public interface View {
		Component getComponent();
	}

	/**
	 * Weak references, so a view no longer used can be collected without ever being removed here.
	 */
	private static final List<WeakReference<ColorSettings>> all = new ArrayList<>();

	private final View view;
	private LifecycleState state = LifecycleState.CREATED;

	public ColorSettings(View view) {
		this.view = view;
		// Every access to the list holds its lock.
		synchronized (all) {
			all.add(new WeakReference<>(this));
		}
	}

	/** Runs the action on every instance still in use. */
	public static void forEach(Consumer<ColorSettings> action) {
		List<ColorSettings> live = new ArrayList<>();
		synchronized (all) {
			// Cleared references are dropped on each pass, so dead entries do not pile up.
			all.removeIf(ref -> ref.get() == null);
			all.forEach(ref -> {
				ColorSettings settings = ref.get();
				if (settings != null) {
					live.add(settings);
				}
			});
		}
		// Runs outside the lock on a copy, so an action that makes a new instance does not change
		// the list being walked.
		live.forEach(action);
	}

	public LifecycleState getState() {
		return state;
	}

	public void setState(LifecycleState state) {
		this.state = state;
	}

	public View getView() {
		return view;
	}
}
