/*
 * Handles a tap on a calendar post slot: it logs the tap with a 1-based cell number and the
 * holiday flag, then hands the slot to the adapter's post delegate if get() still returns one. A
 * slot with a collection slug is logged and forwarded by slug and holiday name through trackEvent;
 * any other slot is logged and forwarded by post id, holiday name and holiday date through
 * shouldTrack.
 */
package app.feed;

import android.view.View;

import app.analytics.AnalyticsTracker;
import app.posts.EventTracker;
import app.social.CalendarDaySlotData;

public final class SlotClickListener implements View.OnClickListener {
    public final CalendarPostAdapter adapter;
    public final int position;
    public final String postId;
    public final CalendarDaySlotData slotData;

    public SlotClickListener(CalendarPostAdapter calendarPostAdapter, int position, String postId, CalendarDaySlotData calendarDaySlotData) {
        this.adapter = calendarPostAdapter;
        this.position = position;
        this.postId = postId;
        this.slotData = calendarDaySlotData;
    }

    @Override
    public void onClick(View view) {
        CalendarPostAdapter calendarPostAdapter = this.adapter;
        int slotPosition = this.position;
        String thePostId = this.postId;
        CalendarDaySlotData calendarDaySlotData = this.slotData;
        // A slot counts as a holiday whenever it has a holiday day, whatever its name or date.
        boolean isHoliday = calendarDaySlotData.getHolidayDay() != null;
        String holidayName = calendarDaySlotData.getHolidayName();
        String holidayDate = calendarDaySlotData.getHolidayDate();
        String collectionSlug = calendarDaySlotData.getCollectionSlug();
        // Position 0 is logged as cell 1.
        int cellNumber = slotPosition + 1;
        if (collectionSlug != null) {
            new AnalyticsTracker().trackSocialCalendarCellTap(cellNumber, collectionSlug, null, isHoliday);
            EventTracker delegate = calendarPostAdapter.getPostDelegate().get();
            if (delegate != null) {
                delegate.trackEvent(collectionSlug, holidayName);
                return;
            }
            return;
        }
        new AnalyticsTracker().trackSocialCalendarCellTap(cellNumber, null, thePostId, isHoliday);
        EventTracker postDelegate = calendarPostAdapter.getPostDelegate().get();
        if (postDelegate != null) {
            postDelegate.shouldTrack(thePostId, holidayName, holidayDate);
        }
    }
}
