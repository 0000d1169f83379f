/*
 * Ownership test and status text for a document entry.
 */
package unnamed;

public interface ItemActionPolicy
{
	public boolean isOwner( DocumentEntry doc );
	public String getStatusLabel( DocumentEntry e );

}
