/*
 * Contract for turning a calendar day into a display label.
 */
package app.model.core;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface LabelProvider
{
    CharSequence label(CalendarDay event);
}
