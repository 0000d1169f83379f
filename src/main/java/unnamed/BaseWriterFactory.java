package unnamed;

/** Where the CAD kernel's libraries are: the folder the setting {@value #LIBS_PROPERTY} names, or none. */
public class BaseWriterFactory {
	public static final String LIBS_PROPERTY = "survey.cadLibs";

	/** The folder of the CAD kernel's libraries, or null when the setting names none. */
	public static String getCascadeLibsPath() {
		// Read on each call, so a setting changed at run time is seen at once.
		return System.getProperty(LIBS_PROPERTY);
	}
}
