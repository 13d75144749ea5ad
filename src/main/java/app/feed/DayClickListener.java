/*
 * Handles a tap on one day of the social calendar strip. It notifies the adapter at the list index
 * of the old selection, stores the tapped date as the model's selection, logs an analytics event
 * with the tapped and current weekdays and the holiday flag, and then notifies the tapped
 * position. The old index comes from scanning model.getPairs() for the stored selection, so that
 * scan must run before setMySelectedDate replaces it. Both item notifications are skipped while
 * the model is loading.
 */
package app.feed;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import app.analytics.AnalyticsTracker;
import app.social.CalendarDayData;
import app.social.SocialCalendarModel;
import kotlin.Pair;

import org.joda.time.DateTime;
import org.json.JSONObject;

public final class DayClickListener implements View.OnClickListener {
    public final CalendarDayAdapter adapter;
    public final int position;
    /**
     * Expected in yyyy-MM-dd form, because onClick both stores it as the selection and parses it
     * with that pattern.
     */
    public final String date;
    public final CalendarDayData dayData;

    public DayClickListener(CalendarDayAdapter calendarDayAdapter, int position, String date, CalendarDayData calendarDayData) {
        this.adapter = calendarDayAdapter;
        this.position = position;
        this.date = date;
        this.dayData = calendarDayData;
    }

    @Override
    public void onClick(View view) {
        try {
            CalendarDayAdapter calendarDayAdapter = this.adapter;
            int clickedPosition = this.position;
            String theDate = this.date;
            CalendarDayData calendarDayData = this.dayData;
            boolean isHoliday = calendarDayData.getHoliday();
            Iterator<Pair<String, CalendarDayData>> it = calendarDayAdapter.model.getPairs().iterator();
            // Ends as the index of the pair whose first value equals the current selection. A
            // match on the third pair leaves 2; no match gives -1, which becomes a null
            // previousIndex and no notification.
            int selectedIndex = 0;
            while (true) {
                if (!it.hasNext()) {
                    selectedIndex = -1;
                    break;
                } else if (Objects.equals(it.next().getFirst(), calendarDayAdapter.model.getMySelectedDate())) {
                    break;
                } else {
                    selectedIndex++;
                }
            }
            Integer previousIndex = selectedIndex != -1 ? Integer.valueOf(selectedIndex) : null;
            if (previousIndex != null && !calendarDayAdapter.model.isLoading()) {
                calendarDayAdapter.notifyItemChanged(previousIndex.intValue());
            }
            // Stores the new selected date; the observable property notifies the listeners, which
            // read the new date.
            calendarDayAdapter.model.setMySelectedDate(theDate);
            Date parse = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(theDate);
            // Joda weekdays run from 1 for Monday to 7 for Sunday, so both logged values fall in 1
            // to 7.
            int dayOfWeek = new DateTime(parse).getDayOfWeek();
            int currentDayOfWeek = new DateTime(new Date()).getDayOfWeek();
            AnalyticsTracker analyticsTracker = new AnalyticsTracker();
            JSONObject jSONObject = new JSONObject();
            AnalyticsTracker.putLong(jSONObject, "socialCalendarSelectedDayOfWeek", dayOfWeek);
            AnalyticsTracker.putLong(jSONObject, "socialCalendarCurrentDayOfWeek", currentDayOfWeek);
            AnalyticsTracker.putBoolean("isHoliday", jSONObject, isHoliday);
            analyticsTracker.logEventWithProperties("socialCalendarDateSelected", jSONObject);
            if (!calendarDayAdapter.model.isLoading()) {
                calendarDayAdapter.notifyItemChanged(clickedPosition);
            }
        } catch (Throwable throwable) {
            // A date that fails to parse throws after the selection is already stored, so the
            // event is not logged and the tapped day is not notified.
            throw rethrow(throwable);
        }
    }

    // Rethrows any exception, including the checked parse exception, unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
