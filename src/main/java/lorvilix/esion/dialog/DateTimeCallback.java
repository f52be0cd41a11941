/*
 * Receives the confirmed picker values; month and day arrive 1-based.
 */
package lorvilix.esion.dialog;

public abstract class DateTimeCallback {

    public abstract void onDateTimeSelected(int year, int month, int day, int hour, int minute, int second);
}
