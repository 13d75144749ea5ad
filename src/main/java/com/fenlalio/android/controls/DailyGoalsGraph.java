/*
 * Weekly variant of LearnGoalsGraph that labels bars by weekday and scales them to the week's
 * highest daily count. setupGraph stores the data and, when the inherited ready flag is set,
 * writes the "week of" caption. It then finds the largest value in engagementsByDate, passes it
 * with the daily goal to updateScale, and hands the per-date breakdown to
 * setDateSectionsBreakdown.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenlalio.android.R;

import java.util.Collection;
import java.util.Date;

import app.social.DailyGoalsData;

public class DailyGoalsGraph extends LearnGoalsGraph {
    public DailyGoalsGraph(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public int getGoalsGraphLayout() {
        return R.layout.daily_goals_graph;
    }

    public DailyGoalsData data2;

    @Override
    public final String formatLabel(Date date, int index) {
        // "EE" gives the short weekday name, such as "Mon". The index is not used.
        return (String) (DateFormat.format("EE", date));
    }

    public void setupGraph(DailyGoalsData data) {
        // The data is stored even when the graph is not ready.
        data2 = data;
        if (ready) {
            // "M/dd" gives, for example, "3/05", which is appended after the localized "week of"
            // text and a space.
            String dateString = (String) (DateFormat.format("M/dd", data.startDate));
            String weekLabel = getContext().getString(R.string.engagement_week_of) + " " + dateString;
            TextView caption = findViewById(R.id.engagement_week_caption);
            caption.setText(weekLabel);
            if (data2 != null) {
                // Starting at 0 means an empty map, or one holding only negative values, gives a
                // maximum of 0.
                int maxValue = 0;
                Collection<Integer> breakdownValues = data2.engagementsByDate.values();
                for (int integer : breakdownValues) {
                    if (integer > maxValue) {
                        maxValue = integer;
                    }
                }
                updateScale(maxValue, data2.dailyGoal);
                setDateSectionsBreakdown(data2.engagementsByDate);
            }
        }
    }

    @Override
    public void setGraphBarClickListener(boolean isFullView) {

    }
}
