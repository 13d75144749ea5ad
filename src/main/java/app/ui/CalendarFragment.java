/*
 * Shows a list whose first row holds a calendar and loads posts for a date into it. onCreateView
 * wires the list, adapter and pull-to-refresh listener, then gives the adapter a loader for today
 * and starts it. onResume and the pull-to-refresh listener both reload that loader and recompute
 * the highlighted post dates for the month the calendar shows. They reach the calendar only
 * through the view holder at adapter position 0, and do nothing to it when that holder is not a
 * calendar holder. refresh() only stops the pull-to-refresh spinner.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlalio.android.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.feed.CalendarPostsAdapter;
import app.posts.BottomMarginDecoration;
import app.posts.CalendarViewHolder;
import app.posts.Refreshable;
import app.social.PostsForDateLoader;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CalendarFragment extends Fragment implements Refreshable {

    public RecyclerView recyclerView;
    public CalendarPostsAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public final void refresh() {
        // Stops the spinner and nothing else, so it is the point where a load started by a pull is
        // shown as finished.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_calendar, container, false);
        this.recyclerView = root.findViewById(R.id.calendar_list);
        root.setOnClickListener(null);

        refreshLayout = root.findViewById(R.id.mySwipeToRefreshView);
        // The listener keeps a strong reference to this fragment and reads its adapter and
        // recyclerView, so both must be set before a pull can happen.
        refreshLayout.setOnRefreshListener(new CalendarRefreshListener(this));

        this.adapter = new CalendarPostsAdapter();

        // A weak reference lets the adapter reach this fragment as a Refreshable without, on its
        // own, keeping the fragment reachable.
        this.adapter.refreshable = new WeakReference<>(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.addItemDecoration(new BottomMarginDecoration());

        // select today in the calendar if its view holder already exists
        final Date today = new Date();
        // Nothing has been laid out yet at this point, so this only takes effect if position 0 is
        // already bound; otherwise the selection step is skipped.
        RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof CalendarViewHolder) {
            CalendarViewHolder calendarHolder = (CalendarViewHolder) viewHolder;
            if (calendarHolder.calendarView != null) {
                CalendarDay date = CalendarDay.from(today);
                if (date != null) {
                    calendarHolder.calendarView.setDateSelected(date, true);
                }
            }
        }

        // The loader must be on the adapter before onResume, which runs after onCreateView and
        // calls adapter.loader.load() without a null check.
        final PostsForDateLoader loader = new PostsForDateLoader(today);

        CalendarPostsAdapter adapter = this.adapter;
        adapter.loader = loader;
        adapter.notifyDataSetChanged();
        adapter.loader.load();

        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();

        this.adapter.loader.load();

        // update calendar highlighting
        RecyclerView.ViewHolder viewHolder = this.recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof CalendarViewHolder) {
            CalendarViewHolder calendarHolder = (CalendarViewHolder) viewHolder;
            // Reloads the highlighted post dates for the month the calendar is showing, not for
            // today, so a user who paged to another month keeps seeing that month's marks.
            calendarHolder.decoratorState.loadPostDates(calendarHolder.calendarView.getCurrentDate().getDate());
        }
    }
}
