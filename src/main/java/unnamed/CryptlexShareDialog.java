package unnamed;

import javax.swing.JDialog;

/**
 * The licensing help dialog for a licence activated online by key (Cryptlex): the share dialog,
 * with the machine id and the licence runtime's hardware id.
 */
public class CryptlexShareDialog extends ShareDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Every argument is passed unchanged to ShareDialog; this class adds no behaviour.
	 */
	public CryptlexShareDialog(JDialog parent, boolean online, String machineId, String hardwareId, LicenseUtils license) {
		super(parent, online, machineId, hardwareId, license);
	}
}
