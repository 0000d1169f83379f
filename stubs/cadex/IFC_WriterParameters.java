// Stand-in for cadex.IFC_WriterParameters of the CAD data-exchange SDK, which no registry serves.
package cadex;

/** Parameters of the IFC writer: also the organisation and author put into the file. */
public class IFC_WriterParameters extends Base_WriterParameters {
	private String organization = "";
	private String author = "";

	public void SetOrganization(Base_UTF16String organization) {
		this.organization = organization.toString();
	}

	public void SetAuthor(Base_UTF16String author) {
		this.author = author.toString();
	}

	@Override
	void describe(java.io.PrintWriter out) {
		super.describe(out);
		out.println("organization " + organization);
		out.println("author " + author);
	}
}
