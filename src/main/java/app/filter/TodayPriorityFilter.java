/*
 * Decorates calendar days that have a loaded post with one given priority. shouldDecorate scans
 * the loader's posts for a matching date and priority. decorate then adds a circle span colored by
 * that priority.
 */
package app.filter;

import android.graphics.Color;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import com.fenlalio.android.R;

import app.posts.CalendarPostLoader;
import app.spans.CircleLineSpan;
import app.state.AppState;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

//custom filter return true if there's a post with the calendar priority on the same day
public final class TodayPriorityFilter implements DayViewDecorator {

  public final String priority;
  public final CalendarPostLoader store;

  public TodayPriorityFilter(final String priority, final CalendarPostLoader store) {
    this.priority = priority;
    this.store = store;
  }

  @Override
  public boolean shouldDecorate(CalendarDay event) {
    Date date = event.getDate();
    // The day is formatted as yyyy-MM-dd with the US locale, so it compares as plain text against
    // each post's "date" string.
    String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    // This is a linear scan that stops at the first match; an empty post list decorates nothing.
    for (JsonElement post : store.posts) {
      // Each post must be a JSON object with string "date" and "priority" members, since Gson's
      // get returns null for a missing member.
      if (post.getAsJsonObject().get("date").getAsString().equals(day) && post.getAsJsonObject().get("priority").getAsString().equals(priority)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void decorate(DayViewFacade eventSquare) {
    // Priorities other than "1", "2" and "3" keep the black default.
    int color = Color.BLACK;
    if ("1".equals(priority)) {
      color = AppState.instance.appContext.getColor(R.color.riplRed);
    } else if ("2".equals(priority)) {
      color = AppState.instance.appContext.getColor(R.color.riplTurquoise);
    } else if ("3".equals(priority)) {
      color = AppState.instance.appContext.getColor(R.color.riplGreen);
    }
    CircleLineSpan span = new CircleLineSpan(color);
    eventSquare.addSpan(span);
  }
}
