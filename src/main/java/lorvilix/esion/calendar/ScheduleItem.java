/*
 * Holds one schedule entry: an id, date parts, an hour, text content and a numeric type, with
 * getters and setters for everything except the id.
 */
package lorvilix.esion.calendar;

public final class ScheduleItem {
    /**
     * Set only through the full constructor; the class exposes no accessor for it.
     */
    private int scheduleId;
    private int year;
    private int month;
    private int day;
    private int hour;
    private String content;
    private int type;

    /**
     * Leaves every numeric field at 0 and content null.
     */
    public ScheduleItem() {
        this.content = null;
    }

    /**
     * Parameter order puts month before year, so callers must pass (id, month, year, day, hour,
     * content, type).
     */
    public ScheduleItem(int scheduleId, int month, int year, int day, int hour, String content, int type) {
        this.content = null;
        this.scheduleId = scheduleId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.content = content;
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setContent(String str) {
        this.content = str;
    }

    public final int getYear() {
        return this.year;
    }

    public final void setYear(int i) {
        this.year = i;
    }

    public final int getMonth() {
        return this.month;
    }

    public final void setMonth(int i) {
        this.month = i;
    }

    public final int getDay() {
        return this.day;
    }

    public final void setDay(int i) {
        this.day = i;
    }

    public final int getHour() {
        return this.hour;
    }

    public final void setHour(int i) {
        this.hour = i;
    }

    public final String getContent() {
        return this.content;
    }
}
