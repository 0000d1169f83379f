package unnamed;

/**
 * The seconds of a date and time dialog, 0 to 59; stepping past either end goes round.
 */
@SuppressWarnings("serial")
public class SecondSpinnerModel extends MinuteSpinnerModel {
	public SecondSpinnerModel(javax.swing.JDialog owner, int value) {
		// Everything but the type comes from MinuteSpinnerModel.
		super(owner, value);
	}
}
