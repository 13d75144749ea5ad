/*
 * Fills an EngagementStats from an engagement-summary JSON response, then updates the waiting
 * fragment's graph and may trigger a goal-reached celebration. loading is cleared on every
 * completion; the rest runs only on success with a non-null response. Weekly counts are keyed by
 * parsed date in a TreeMap, so weeks come out oldest first and index DEFAULT_GOAL (4) is the fifth
 * week. A celebration fires at most once per goal week: the time of the last one is kept in shared
 * preferences per business id and compared with that week's start.
 */
package app.social;

import android.content.Context;

import app.designs.SessionManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.fenlalio.android.controls.LearnGoalsGraph;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;
import app.state.AppState;
import app.ui.EngagementFragment;
import app.util.StringUtils;

public final class EngagementStatsCallback implements FutureCallback {
    public final EngagementStats owner;
    public final EngagementStats.StatsListener listener;

    public EngagementStatsCallback(EngagementStats owner, EngagementFragment.EngagementLoaderCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onCompleted(Exception e, Object o) {
        JsonObject response = (JsonObject) o;
        this.owner.loading = false;
        if (e == null && response != null) {
            JsonUtils.optInteger(response, "average_recent_engagements");
            this.owner.mostEngagements = JsonUtils.optInteger(response, "most_engagements");
            this.owner.engagementGoal = JsonUtils.optInteger(response, "engagement_goal");
            EngagementStats engagementStats = this.owner;
            JsonObject responseWeeklyBreakdown = JsonUtils.optObject(response, "weekly_breakdown");
            TreeMap<Date, Integer> engagementMap = new TreeMap<>();
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // A key that fails to parse ends the loop through the empty catch, but entries
                // added before it are kept. For example, with three keys where the second is
                // malformed, the map keeps only the first.
                for (Map.Entry<String, JsonElement> entry : responseWeeklyBreakdown.entrySet()) {
                    engagementMap.put(formatter.parse(entry.getKey()), entry.getValue().getAsInt());
                }
            } catch (Exception e2) {
            }
            engagementStats.weeklyBreakdown = engagementMap;
            this.owner.loaded = true;
            // The listener must be an EngagementLoaderCallback; when the fragment reference yields
            // null, no UI work is done.
            EngagementFragment fragment = ((EngagementFragment.EngagementLoaderCallback) listener).fragmentRef.get();
            if (fragment != null) {
                int emptyId = EngagementFragment.emptyId;
                EngagementStats stats = fragment.engagementLoader;
                if (stats != null && stats.loaded) {
                    LearnGoalsGraph graph = fragment.learnGoalsGraph;
                    if (graph != null) {
                        graph.setupGraph(stats);
                    }
                    EngagementStats currentStats = fragment.engagementLoader;
                    if (currentStats != null && currentStats.loaded) {
                        // The goal counts as newly reached when the goal week started after the last recorded celebration.
                        boolean goalReached;
                        // These checks run on the fragment's current loader, which need not be
                        // this.owner. For example, goal 5 and weekly values 2,3,1,4,6 in date
                        // order give a top of 6, so the date check follows.
                        if (currentStats.engagementGoal.intValue() <= currentStats.getTopEngagements().intValue()) {
                            Date lastGoalReach = SharedPrefs.getDate("user_business_id: " + SessionManager.getSavedBusinessId());
                            ArrayList<Date> weeks = new ArrayList<>(fragment.engagementLoader.weeklyBreakdown.keySet());
                            Integer goalWeek = EngagementStats.DEFAULT_GOAL;
                            Date goalWeekStart;
                            if (weeks.size() > goalWeek.intValue()) {
                                goalWeekStart = weeks.get(goalWeek);
                            } else {
                                goalWeekStart = null;
                            }
                            // The goal counts as reached only when a fifth week exists and the
                            // stored celebration time is earlier than that week's start.
                            goalReached = goalWeekStart != null && lastGoalReach.before(goalWeekStart);
                        } else {
                            goalReached = false;
                        }
                        if (goalReached) {
                            String businessId = SessionManager.getSavedBusinessId();
                            Date goalPeriod = new Date();
                            String key = StringUtils.concat("user_business_id: ", businessId);
                            long time = goalPeriod.getTime();
                            // The current time is stored under the same prefix and business id
                            // used for the read above, so the next load sees this week as
                            // celebrated. Message 1 is then sent with no delay.
                            AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putLong(key, time).apply();
                            fragment.goalReachedHandler.sendEmptyMessageDelayed(1, 0L);
                        }
                    }
                }
            }
        }
    }
}
