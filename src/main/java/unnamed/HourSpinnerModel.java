package unnamed;

/**
 * The hours of a date and time dialog, 0 to 23; stepping past either end goes round.
 */
@SuppressWarnings("serial")
public class HourSpinnerModel extends MinuteSpinnerModel {
	public HourSpinnerModel(javax.swing.JDialog owner, int value) {
		// 23, the last hour, is passed as the upper end.
		super(owner, value, 23);
	}
}
