package unnamed;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Calls a method of an object by its name, and reads a property through its getter.
 */
public class Reflect {

	private final String name;
	private final Object target;
	private Method method;

	public Reflect(String name, Object target) {
		this.name = name;
		this.target = target;
	}

	/** The public method of the name that takes these arguments, or null; it is kept for invoke. */
	public Method find(Object target, Object... args) {
		// Cleared first, so a failed search leaves no earlier match behind for invoke to use.
		method = null;
		for (Method candidate : target.getClass().getMethods()) {
			// The first public method whose name matches and whose parameters take the arguments
			// wins; inherited methods count too. Among overloads, the order that getMethods gives
			// decides.
			if (candidate.getName().equals(name) && accepts(candidate.getParameterTypes(), args)) {
				method = candidate;
				break;
			}
		}
		return method;
	}

	public Object invoke(Object... args) {
		// The search runs only while no method is kept; a kept method is reused whatever the
		// arguments.
		if (method == null && find(target, args) == null) {
			throw new IllegalArgumentException("no method " + name + " in " + target.getClass().getName());
		}
		try {
			return method.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The value of the object's property: its getter's (get or is), else its public field's. */
	public static Object getProperty(String property, Object object) throws Exception {
		// Example: "visible" gives "Visible", so the getters tried are getVisible and then
		// isVisible.
		String suffix = property.isEmpty() ? "" : property.substring(0, 1).toUpperCase(Locale.ROOT) + property.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			Object[] none = new Object[0];
			Reflect getter = new Reflect(prefix + suffix, object);
			if (getter.find(object, none) != null) {
				return getter.invoke(none);
			}
		}
		return object.getClass().getField(property).get(object);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any parameter; a primitive parameter is checked as its wrapper,
			// so an Integer fits int.
			if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		return java.lang.invoke.MethodType.methodType(type).wrap().returnType();
	}
}
