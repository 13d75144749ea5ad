package app.social;

import java.util.Date;
import java.util.TreeMap;

/**
 * One week of the daily goals graph: the posts of the range, the daily post goal and the
 * engagement count per day (sorted by date). Filled by DailyPostsCallback.
 */
public final class DailyGoalsData extends PostHolder2 {
    public static final int NO_ERROR = 0;

    public Date startDate;
    public int dailyGoal;
    public TreeMap<Date, Integer> engagementsByDate = new TreeMap<>();
}
