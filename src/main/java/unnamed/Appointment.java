package unnamed;

import java.util.Calendar;

/** An entry of a schedule: a title and a start and end time. */
public class Appointment {

    private String title = "";
    /**
     * Both times start at the moment the appointment is made, in the default time zone and locale.
     * The getters hand out these live calendars.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public Calendar getStart() {
        return start;
    }

    public Calendar getEnd() {
        return end;
    }
}
