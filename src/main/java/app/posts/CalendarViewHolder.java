/*
 * Sets up the calendar widget in a feed row and keeps its post decorators current. The constructor
 * wires the month and date listeners, selects the current date, sizes the tiles from the screen
 * width and installs the decorators. Each month change asks the CalendarPostLoader for that
 * month's post dates. refresh rebuilds the decorators through refreshDecorators.
 */
package app.posts;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.fenlalio.android.R;

import java.util.Date;

import app.filter.TodayPriorityFilter;
import app.state.AppState;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

/**
 * Displays the calendar widget with its post decorators
 */
public final class CalendarViewHolder extends RecyclerView.ViewHolder implements OnMonthChangedListener, Refreshable
{
    public MaterialCalendarView calendarView;
    public CalendarPostLoader decoratorState;

    public CalendarViewHolder(View itemView, OnDateSelectedListener listener)
    {
        super(itemView);
        // The loader is built before the widget is looked up, so it exists even when the layout
        // has no calendar view.
        decoratorState = new CalendarPostLoader(this);
        calendarView = itemView.findViewById(R.id.calendar_view);

        if (calendarView != null)
        {
            calendarView.setOnMonthChangedListener(this);
            calendarView.setOnDateChangedListener(listener);
            calendarView.setSelectedDate(new Date());

            // size the tiles from the screen width to make the calendar more compact
            MaterialCalendarView widget = calendarView;
            DisplayMetrics metrics = new DisplayMetrics();
            // The item view's context must be an Activity, or this cast throws.
            Activity activity = (Activity) itemView.getContext();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int totalWidth = metrics.widthPixels;
            // three quarters of a seventh of the screen width
            int hack = totalWidth / 7 * 3;
            // Example: a screen 1080 pixels wide gives 1080 / 7 = 154, times 3 = 462, divided by 4
            // = 115 pixel tiles. Integer division truncates at each step.
            int tileHeight = hack / 4;
            widget.setTileHeight(tileHeight);
            calendarView.setHeaderTextAppearance(R.style.CalendarWidgetHeaderRebranded);
            calendarView.setSelectionColor(AppState.instance.appContext.getResources().getColor(R.color.riplCobalt, null));

            refreshDecorators();
        }
    }

    public final void refreshDecorators()
    {
        // Existing decorators are removed first, so repeated refreshes do not stack copies.
        calendarView.removeDecorators();

        // Three TodayPriorityFilter decorators share the same loader, and each is created with a
        // different string argument.
        calendarView.addDecorator(new TodayPriorityFilter("1", decoratorState));

        calendarView.addDecorator(new TodayPriorityFilter("3", decoratorState));

        calendarView.addDecorator(new TodayPriorityFilter("2", decoratorState));

        // invalidateDecorators makes the widget redraw with the new set.
        calendarView.invalidateDecorators();
    }

    /**
     * Loads the post dates of the month the calendar now shows; the loader refreshes the
     * decorators when they arrive.
     */
    @Override
    public final void onMonthChanged(MaterialCalendarView widget, CalendarDay date)
    {
        decoratorState.loadPostDates(date.getDate());
    }

    @Override
    public final void refresh()
    {
        refreshDecorators();
    }
}
