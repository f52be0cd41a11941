/*
 * Works out month-view facts: the weekday a month starts on and how many days it has. Both methods
 * store the result in a field and then return it.
 */
package lorvilix.esion.calendar;

import java.util.Calendar;

public final class CalendarHelper {
    private int daysInMonth = 0;
    private int firstWeekday = 0;

    public final int computeFirstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month-1, 1);
        // Month is taken 1-based and shifted for Calendar. DAY_OF_WEEK (field 7) runs from
        // Sunday=1 to Saturday=7, so this returns 0 for Sunday up to 6 for Saturday.
        this.firstWeekday = calendar.get(7)-1;
        return this.firstWeekday;
    }

    public final int computeDaysInMonth(boolean isLeapYear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                this.daysInMonth = 31;
                break;
            case 2:
                if (isLeapYear) {
                    this.daysInMonth = 29;
                    break;
                }
                this.daysInMonth = 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                this.daysInMonth = 30;
                break;
        }
        // A month outside 1 to 12 matches no case and returns the last stored value, which is 0
        // before any call.
        return this.daysInMonth;
    }
}
