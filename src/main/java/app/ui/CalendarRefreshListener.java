/*
 * Runs the same reload as CalendarFragment.onResume when the user pulls to refresh: it reloads the
 * adapter's loader, then reloads post-date highlighting for the month the calendar at list
 * position 0 shows. It needs the owner's adapter, its loader and its recyclerView already set.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.posts.CalendarViewHolder;

public final class CalendarRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final CalendarFragment owner;

    public CalendarRefreshListener(CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        this.owner.adapter.loader.load();

        // update calendar highlighting
        RecyclerView.ViewHolder viewHolder = this.owner.recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof CalendarViewHolder) {
            CalendarViewHolder calendarHolder = (CalendarViewHolder) viewHolder;
            calendarHolder.decoratorState.loadPostDates(calendarHolder.calendarView.getCurrentDate().getDate());
        }
    }
}
