package app.social;

import java.util.Date;
import java.util.Map;

import com.google.gson.JsonObject;

import app.analytics.JsonUtils;

public final class EngagementStats {
    /**
     * Used as an index into weeklyBreakdown, not as a goal count.
     */
    public static final Integer DEFAULT_GOAL = Integer.valueOf(4);
    public Integer mostEngagements;
    public Map<Date, Integer> weeklyBreakdown;
    public boolean loaded;
    /**
     * The goal stays 1 until a response sets it.
     */
    public Integer engagementGoal = Integer.valueOf(1);
    public boolean loading = false;
    /**
     * A post's per-network engagement counts, when built from them.
     */
    public JsonObject counts;

    public EngagementStats() {
    }

    public EngagementStats(JsonObject counts) {
        this.counts = counts;
    }

    // The count under key, 0 when absent.
    public final int get(String key) {
        return JsonUtils.optInt(this.counts, key, 0);
    }

    // Engagements of the week at index DEFAULT_GOAL, or 0 while there are not enough weeks.
    public final Integer getTopEngagements() {
        // weeklyBreakdown must be set before this is called. Values follow map order, which is
        // date order when filled by EngagementStatsCallback.
        if (this.weeklyBreakdown.values().toArray().length > DEFAULT_GOAL.intValue()) {
            return (Integer) this.weeklyBreakdown.values().toArray()[DEFAULT_GOAL.intValue()];
        }
        return Integer.valueOf(0);
    }

    public interface StatsListener {
    }
}
