/*
 * Declares a label formatter contract and a shared today value that is computed once, when the
 * interface initializes.
 */
package app.model.core;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;

public interface DateFormatter
{
    CharSequence format(int value);

    CalendarDay today = createToday();

    static CalendarDay createToday()
    {
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        // Clearing every field and then setting only the date leaves the time of day at zero.
        cal.clear();
        cal.set(year, month, dayOfMonth);

        return new CalendarDay(cal);
    }
}
