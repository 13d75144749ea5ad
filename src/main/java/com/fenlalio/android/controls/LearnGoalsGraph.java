package com.fenlalio.android.controls;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.social.EngagementStats;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.HomeLearnDailyDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Control that shows engagement per date section as a bar graph.
 */
public class LearnGoalsGraph extends LinearLayout {

    public LinearLayout barContainer;
    public LinearLayout labelContainer;

    public float scaleFactor;
    /** The goal that updateScale last scaled to; a bar that reaches it shows the star. */
    public int goal;
    public EngagementStats data;
    /**
     * Becomes true after the first layout pass. Until then container heights are 0 and no bars can
     * be sized.
     */
    public boolean ready;

    public LearnGoalsGraph(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnGoalsGraph(final Context context, AttributeSet attrs, int defStyleA) {
        super(context, attrs, 0);

        inflate(context, getGoalsGraphLayout(), this);

        barContainer = findViewById(R.id.goals_graph_container);
        labelContainer = findViewById(R.id.goals_graph_label_container);
        // Runs once the bars have a height (a hidden graph has none): the listener removes itself,
        // marks the graph ready and draws data set earlier.
        barContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (barContainer.getHeight() == 0) return;
                barContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LearnGoalsGraph.this.ready = true;
                setupGraph(data);
            }
        });
        setGraphBarClickListener(true);
    }

    /**
     * Layout hook; a replacement layout must keep the same view ids and child order.
     */
    public int getGoalsGraphLayout() {
        return R.layout.learn_goals_graph;
    }

    /**
     * Child 0 of barContainer is not a bar. Bars are children 1 to n-1, and each must be a
     * GoalsGraphBar or the cast throws. Bar i maps to the i-th key of weeklyBreakdown.
     */
    public void setGraphBarClickListener(boolean clickable){
        for (int i = 0; i < (barContainer.getChildCount() - 1); i++){
            final View bar = (GoalsGraphBar) barContainer.getChildAt(i + 1);
            bar.setClickable(clickable);
            if (clickable){
                final int position = i;
                bar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data != null) {
                            setGraphBarClickListener(false);
                            Activity activity = (Activity) getContext();
                            Intent intent = new Intent(activity, HomeLearnDailyDetailActivity.class);
                            // The date comes from the map's iteration order, so it only matches
                            // the bar if the map keeps its dates in display order. A bar with no
                            // matching key throws IndexOutOfBoundsException.
                            Date date = new ArrayList<>(data.weeklyBreakdown.keySet()).get(position);
                            intent.putExtra("start_date", date);
                            activity.startActivity(intent);
                            setGraphBarClickListener(true);
                        }
                    }
                });
            } else {
                bar.setOnClickListener(null);
            }
        }
    }

    /**
     * Store the stats and, once the graph has been laid out, scale and fill the bars.
     */
    public void setupGraph(EngagementStats data) {
        this.data = data;
        // Before layout, or with null data, the stats are only stored.
        if (ready && data != null) {
            updateScale(data.mostEngagements, data.engagementGoal);
            setDateSectionsBreakdown(data.weeklyBreakdown);
            String top = Integer.toString(data.getTopEngagements());
            String ago = Boolean.toString(data.engagementGoal <= data.getTopEngagements());
        }
    }

    /**
     * Set the scale factor by computing the correct metrics from the given biggest/max values
     */
    public final void updateScale(int mostSales, int salesGoal) {
        //by default reflect the highest sales achieved
        float maxSales = mostSales;

        // Examples: most 12, goal 10 gives 12; most 4, goal 10 gives 10; most 0, goal 10 gives 30.
        if (salesGoal > mostSales) {
            //goal not reached yet: scale to the goal, or three times the goal if nothing was sold
            maxSales = (mostSales == 0) ? salesGoal * 3 : salesGoal;
        }

        //if something went really wrong
        if (maxSales <= 0) {
            // Keeps the divisor in setScaleFactor positive.
            maxSales = 1f;
        }

        goal = salesGoal;
        setScaleFactor(maxSales);
    }

    /**
     * Position 4 is labelled as the current week; others get month/day, e.g. 3/07.
     */
    public String formatLabel(Date date, int index) {
        if (index == 4) {
            return this.getContext().getString(R.string.current_week);
        } else {
            return (String) DateFormat.format("M/dd", date);
        }
    }

    /**
     * Set the bar graph section contents in order.
     */
    public void setDateSectionsBreakdown(Map<Date, Integer> dateSections) {
        List<Date> keys = new ArrayList<>(dateSections.keySet());
        // Uses the same offset of one as the click listeners; labelContainer children are aligned
        // with the bars by the same index.
        for (int i = 0; i < barContainer.getChildCount() - 1; i++) {
            int indexOffset = i + 1;
            GoalsGraphBar currentBar = (GoalsGraphBar) barContainer.getChildAt(indexOffset);
            int newHeight = 0;
            int sales = 0;
            TextView currentTextBar = (TextView) labelContainer.getChildAt(indexOffset);
            // A container that has not been measured skips every bar, leaving heights and labels
            // unchanged.
            if (barContainer.getHeight() > 0) {
                if (i < keys.size()) {
                    Date key = keys.get(i);
                    sales = dateSections.get(key);
                    // Truncated to whole pixels, e.g. 7 sales at scale 2.5 gives 17.
                    newHeight = (int) (sales * scaleFactor);
                    // The star shows once the count reaches the goal.
                    if (sales >= goal) {
                        currentBar.findViewById(R.id.goals_graph_star).setVisibility(View.VISIBLE);
                    } else {
                        currentBar.findViewById(R.id.goals_graph_star).setVisibility(View.GONE);
                    }
                    currentTextBar.setText(formatLabel(key, i));
                } else {
                    // no data for this date range. make an animated gray bar with emtpy text
                    newHeight = 3; //minimum height
                }
                currentBar.setCountText(sales);
                // Each call animates the bar from 0 over 2 seconds.
                ValueAnimator animator = ValueAnimator.ofInt(0, newHeight);
                animator.setDuration(2000);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new BarHeightAnimationListener(currentBar));
                animator.start();
            }
        }
    }

    private void setScaleFactor(float maxSales) {
        // Pixels per unit: (container height minus title height) / maxSales, e.g. (400 - 40) / 30
        // = 12.
        this.scaleFactor = (barContainer.getHeight() - findViewById(R.id.goals_graph_bar_title).getHeight()) / maxSales;
    }
}
