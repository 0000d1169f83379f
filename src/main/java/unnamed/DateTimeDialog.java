/*
 * Shows a modal dialog for picking a date, a time of day, or both, and keeps the result for the
 * caller. The constructor builds the panels and seeds the picker and the three spinners from one
 * Calendar. When shown, it blocks until OK or Cancel disposes it. OK merges the picked day with
 * the spinner values into that Calendar, and Cancel leaves it as it was. Afterwards the caller
 * reads isConfirmed and getDate.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {

    /**
     * mode showing only the date
     */
    public static final int MODE_START = 0;
    /**
     * mode showing only the time
     */
    public static final int MODE_END = 1;
    /**
     * mode showing date and time
     */
    public static final int MODE_BOTH = 2;

    /**
     * Only the OK handler sets this to true, so closing the window any other way also reads as not
     * confirmed.
     */
    private boolean confirmed;
    /**
     * Holds the initial date until OK overwrites it, so getDate returns the untouched initial date
     * after a cancel.
     */
    private Calendar calendar;

    /**
     * The spinners are fields because the OK handler reads their values after construction.
     */
    private JSpinner hourSpinner;
    private JSpinner minuteSpinner;
    private JSpinner secondSpinner;

    /**
     * Filled once by the static block below, and indexed by the constructor for titles, labels and
     * layout constraints.
     */
    private static final String[] strings;

    // decodes the string table used by this dialog
    static {
        // Sized for the highest index used by the constructor, which is 22.
        String[] decoded = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\n';
        int position = -1;
        // Each chunk's length is taken from the character just before it, and the loop walks two
        // sources in turn (stage -1 with key 125, then stage 0 with key 92).
        if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
        outer: while (true) {
            int key = 125;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    // Moves past the chunk just decoded; if text remains, the next
                                    // character gives the next chunk's length, otherwise the table
                                    // is complete.
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    // After the first source runs out, the loop restarts at
                                    // position 0 of the second source, with its own key and stage
                                    // 0.
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u001a';
                                    position = -1;
                                    break;
                            }
                            key = 92;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int slot = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 8;
                                break;
                            case 1:
                                mask = 13;
                                break;
                            case 2:
                                mask = 72;
                                break;
                            case 3:
                                mask = 118;
                                break;
                            case 4:
                                mask = 70;
                                break;
                            case 5:
                                mask = 30;
                                break;
                            default:
                                mask = 118;
                                break;
                        }
                        // Each character is XORed with the current key combined with a mask that
                        // cycles by index modulo 7.
                        chars[slot] = (char) (chars[slot] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = 1;
                            break;
                        }
                        slot = key;
                    }
                }
            }
        }
    }

    /**
     * creates a dialog at the center
     *
     * @param mode one of the possible modes
     */
    public DateTimeDialog(int mode) {
        // Uses the current time and, through the two-argument constructor, shows the dialog at
        // once.
        this(mode, new Date());
    }

    /**
     * creates a dialog at the center with the current date
     *
     * @param mode    one of the possible modes
     * @param visible whether the dialog is shown right away
     */
    public DateTimeDialog(int mode, boolean visible) {
        this(mode, new Date(), visible);
    }

    /**
     * constructor just for organizing the whole mess of modes
     *
     * @param mode           one of the possible modes
     * @param initialDate    the initial date
     * @param doNotWantToBeHelped whether the dialog is shown right away
     */
    public DateTimeDialog(int mode, Date initialDate, boolean doNotWantToBeHelped) {
        // Read before the dialog is built, and used both to choose the title and in the final
        // update after the dialog closes.
        int dv = BasePropertiesPanel.defaultFlag();
        confirmed = false;
        // The title depends on the mode only when dv is nonzero. MODE_START gives entry 20 and
        // MODE_END gives entry 17. Any other mode, or dv equal to 0, gives entry 21.
        if (mode != MODE_START || dv == 0) {
            if (mode != MODE_END || dv == 0) {
                setTitle(strings[21]);
            } else {
                setTitle(strings[17]);
            }
        }
        else {
            setTitle(strings[20]);
        }

        // Being modal, setVisible(true) at the end of the constructor blocks until one of the
        // buttons disposes the dialog.
        setModal(true);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new MigLayout("", strings[10], strings[11]));
        setContentPane(contentPanel);
        JPanel dateTimePanel = new JPanel();
        contentPanel.add(dateTimePanel, strings[2]);
        JButton myReturnButton = new JButton(strings[4]);
        dateTimePanel.setLayout(new MigLayout("", strings[12], strings[7]));
        dateTimePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        calendar = Calendar.getInstance();
        // Copies the full initial date, milliseconds included. Calendar.set in the OK handler does
        // not touch milliseconds, so they carry through.
        calendar.setTime(initialDate);
        JPanel datePanel = new JPanel();
        // Date picker
        JXDatePicker picker = new JXDatePicker();
        picker.setDate(calendar.getTime());
        picker.setFormats(new SimpleDateFormat(strings[0]));
        datePanel.add(picker);

        // MODE_END leaves out the date picker, so only the time row is shown.
        if (mode != MODE_END)
            dateTimePanel.add(datePanel, strings[13]);

        JPanel timePanel = new JPanel();
        timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        JLabel hourLabel = new JLabel(strings[6]);
        timePanel.add(hourLabel);
        // The spinners start at the initial date's hour on the 24-hour clock (HOUR_OF_DAY), then
        // its minute and second.
        hourSpinner = new JSpinner(new HourSpinnerModel(this,calendar.get(Calendar.HOUR_OF_DAY)));

        timePanel.add(hourSpinner);

        JLabel minuteLabel = new JLabel(strings[9]);
        timePanel.add(minuteLabel);
        minuteSpinner = new JSpinner(new MinuteSpinnerModel(this,calendar.get(Calendar.MINUTE)));

        timePanel.add(minuteSpinner);

        JLabel secondLabel = new JLabel(strings[5]);
        timePanel.add(secondLabel);
        secondSpinner = new JSpinner(new SecondSpinnerModel(this,calendar.get(Calendar.SECOND)));

        timePanel.add(secondSpinner);
        // MODE_START leaves out the time row, and MODE_BOTH keeps both rows. The spinners are
        // built in every mode, so the OK handler can always read them.
        if (mode != MODE_START)
            dateTimePanel.add(timePanel, strings[8]);

        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, strings[1]);

        // Handler fuer ok
        myReturnButton = new JButton(strings[15]);
        // Builds the result as year, month and day from the picker plus hour, minute and second
        // from the spinners. For example, a picked 5 March with spinners at 14, 30 and 0 gives 5
        // March 14:30:00.
        myReturnButton.addActionListener(event -> {
            confirmed = true;
            Calendar newCal = Calendar.getInstance();
            newCal.setTime(picker.getDate() != null ? picker.getDate() : calendar.getTime()); // a cleared date field keeps the dialog's date

            calendar.set(newCal.get(Calendar.YEAR), newCal.get(Calendar.MONTH), newCal.get(Calendar.DAY_OF_MONTH),
                    ((Number) hourSpinner.getValue()).intValue(), ((Number) minuteSpinner.getValue()).intValue(), ((Number) secondSpinner.getValue()).intValue());
            // Disposing ends the modal block, so control returns to the code after setVisible in
            // the constructor.
            dispose();
        });

        buttonPanel.setLayout(new MigLayout("", strings[18], strings[16]));
        buttonPanel.add(myReturnButton, strings[19]);

        // Abbruch
        JButton cancelButton = new JButton(strings[22]);
        // Leaves calendar unchanged, so getDate still returns the initial date.
        cancelButton.addActionListener(event -> {
            confirmed = false;
            dispose();
        });
        buttonPanel.add(cancelButton, strings[14]);

        // Platzierung
        pack();
        Dimension centerDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the screen. On a 1920-pixel-wide screen, a 400-pixel-wide dialog gets x =
        // (1920 - 400) / 2 = 760.
        setLocation((centerDim.width - this.getWidth()) / 2, (centerDim.height - this.getHeight()) / 2);
        // Keeps the modal dialog above other windows while it waits for input.
        setAlwaysOnTop(true);
        // Passing false only builds the dialog. The caller must show it later, and until then the
        // result getters report the initial state.
        setVisible(doNotWantToBeHelped);
        // Runs only after a visible dialog has closed, and writes dv + 1 back only when
        // Counter.current() is nonzero.
        if (Counter.current() != 0)
            BasePropertiesPanel.setSeed(dv + 1);
    }

	/**
	 * Shows the dialog immediately, so this constructor returns only after the user has answered.
	 */
	public DateTimeDialog(int mode, Date initialDate) {
		this(mode, initialDate, true);
	}

    /**
     * has the dialog been confirmed
     *
     * @return has the dialog been confirmed
     */
    public boolean isConfirmed() {
        // This is meaningful only after the dialog has closed. Before that, it is false.
        return confirmed;
    }

    /**
     * returns the date from the dialog
     *
     * @return the selected and changed date
     */
    public Date getDate() {
        // Each call returns a new Date built from the current state of the Calendar.
        return calendar.getTime();
    }

}
