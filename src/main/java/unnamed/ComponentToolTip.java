package unnamed;

/**
 * The tool tips that describe things of the program.
 */
public class ComponentToolTip {

	private ComponentToolTip() {
	}

	/** The description of a project (HTML): name and version, type, status, dates, folder, one a line. */
	public static String describe(ClientInfo project) {
		if (project == null) {
			return "";
		}
		StringBuilder text = new StringBuilder("<html>");
		line(text, project.getName() + " " + project.getVersion());
		line(text, project.getType());
		line(text, project.getStatus());
		// The end date is added only when there is one: "created - expires".
		line(text, project.getCreated() + (StringUtils.isBlank(project.getExpires()) ? "" : " - " + project.getExpires()));
		line(text, String.valueOf(project.getDirectory()));
		return text.append("</html>").toString();
	}

	private static void line(StringBuilder text, String value) {
		// Blank values add no line, so no empty break.
		if (!StringUtils.isBlank(value)) {
			// & is replaced first, so the & of the &lt; and &gt; entities is not escaped again.
			text.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("<br>");
		}
	}
}
