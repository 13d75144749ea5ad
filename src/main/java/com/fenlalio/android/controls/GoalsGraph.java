/*
 * Draws a bar chart of weekly engagement counts against a goal, with a horizontal goal line and an
 * info button that opens an overlay fragment. setupGraph only draws after the ready flag has been
 * set through setReady, because every position comes from the measured height of the bar
 * container. Drawing runs in a fixed order: the scale factor from the chart maximum, then the goal
 * line, then the animated bars, then the caption.
 */
package com.fenlalio.android.controls;

import app.state.AppState;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalio.android.R;
import com.fenlalio.android.views.PopoverFragmentDismissLayer;

import app.main.core.AppConstants;
import app.main.core.util.EngagementFormatter;
import listeners.GlobalLayoutListener;
import app.main.core.listeners.InfoButtonClickListener;
import app.main.core.listeners.ValueUpdateListener;
import app.ui.InfoOverlayFragment;
import app.main.core.content.EngagementDataBuilder;
import app.main.core.models.GoalsModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoalsGraph extends LinearLayout {
    public static final String TAG = GoalsGraph.class.getName();
    public GoalsModel engagementModel;
    public final ImageView infoButton;
    public int engagementGoal;
    public float maxValue;
    /**
     * Pixels of bar height per engagement. It is set by setScaleFactor and read when placing both
     * the goal line and the bars, so it must be computed first.
     */
    public float scaleFactor;
    public LinearLayout labelContainer;
    public LinearLayout barContainer;
    public RelativeLayout goalLine;
    /**
     * Stays false until setReady is called. While it is false, setupGraph only stores the model
     * and draws nothing.
     */
    public boolean ready;
    public InfoOverlayFragment infoFragment;
    public View infoOverlayContainer;

    public GoalsGraph(Context context) {
        this(context, null);
    }

    public GoalsGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoalsGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.goals_graph, this);
        barContainer = (LinearLayout) findViewById(R.id.goals_graph_container);
        labelContainer = ((LinearLayout) findViewById(R.id.goals_graph_label_container));
        goalLine = ((RelativeLayout) findViewById(R.id.goals_graph_goal_line));

        // The global layout listener is registered on the bar container and given this graph, so
        // later work can run after a layout pass, when container heights are known.
        ViewTreeObserver viewTreeObserver = barContainer.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        this.infoButton = findViewById(R.id.info_button);

        infoButton.setImageTintList(AppState.instance.appContext.getColorStateList(R.color.white));

        Resources resources = getResources();

        new EngagementDataBuilder();
        // getIdentifier returns 0 when this package has no drawable with that name, and the button
        // then keeps the image from the layout.
        int resourceId = resources.getIdentifier(AppConstants.INFO_ICON_NAME, "drawable", getContext().getPackageName());
        if (resourceId != 0) {
            infoButton.setImageResource(resourceId);
        }
        infoButton.setOnClickListener(new InfoButtonClickListener(this));
    }

    public void setupGraph(GoalsModel engagementModel) {
        this.engagementModel = engagementModel;
        if (ready && this.engagementModel != null) {
            Integer current = engagementModel.getMaxEngagements();
            Integer goal = this.engagementModel.goal;
            // The chart maximum is the larger of current and goal, except that with no current
            // engagements it is three times the goal. Goal 10 and current 0 give 30, goal 10 and
            // current 4 give 10, and goal 5 and current 8 give 8. Both values are unboxed, so
            // neither may be null.
            float maxValue = current;
            if (goal > current) {
                maxValue = current == 0 ? (goal * 3) : goal;
            }
            // A maximum of 0 (both values 0) is raised to 1, so the division in setScaleFactor
            // never divides by zero.
            this.maxValue = maxValue > 0 ? maxValue : 1;

            // Order matters here: the goal line and the bars both read scaleFactor, and the bars
            // compare against the engagementGoal stored by the next call.
            setScaleFactor(this.maxValue);
            setEngagementGoal(this.engagementModel.goal);
            setWeeklyBreakdown(this.engagementModel.weeklyBreakdown);
            setCaption(AppState.getInstance().getCurrentAccount().getName());

            String msg = Integer.toString(this.engagementModel.getCurrentEngagements()) + " current engagements " + this.engagementModel.goal +
                    " is the goal " + Boolean.toString(this.engagementModel.isGoalMet());
        }
    }

    private void setScaleFactor(float maxValue) {
        // The usable height is the container minus the goal line's own height, spread over
        // maxValue. A 300 px container, a 20 px goal line and maxValue 10 give 28 px per
        // engagement.
        scaleFactor = (barContainer.getHeight() - goalLine.getHeight()) / maxValue;
    }

    private void setEngagementGoal(Integer engagementGoal) {
        this.engagementGoal = engagementGoal;
        // This top margin puts the goal line goal×scale pixels above the container's bottom.
        // Continuing the example, goal 10 gives 300 - 280 = 20 px.
        int yOffSet = this.barContainer.getHeight() - (int) (this.engagementGoal * scaleFactor) - 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) goalLine.getLayoutParams();
        params.setMargins(0, yOffSet, 0, 0);
        goalLine.setVisibility(VISIBLE);

        TextView goalLineText = (TextView) findViewById(R.id.goals_graph_goal_line_text);
        goalLineText.setText(new EngagementFormatter().format(engagementGoal));
    }

    private void setWeeklyBreakdown(Map<Date, Integer> breakdown) {
        // Dates follow the map's own key iteration order.
        List<Date> dates = new ArrayList<Date>(breakdown.keySet());
        // Child 0 of both containers is skipped: bar i+1 and label i+1 show dates[i], so a
        // container with n children draws n-1 bars.
        for (int i = 0; i < barContainer.getChildCount() - 1; i++) {
            GoalsGraphBar graphBar = (GoalsGraphBar) barContainer.getChildAt(i + 1);
            TextView label = (TextView) labelContainer.getChildAt(i + 1);
            if (this.barContainer.getHeight() > 0) {
                Date date;
                int engagements = 0;
                int yOffSet = 0;

                // A bar with no matching date animates to an offset of 0 with value 0, and its
                // goal-reached state is left as it was.
                if (i < dates.size()) {
                    date = dates.get(i);
                    engagements = breakdown.get(date);
                    // With 5 engagements, a scale of 28 and a 20 px goal line, the offset is 140 -
                    // 10 = 130.
                    yOffSet = (int) (engagements * scaleFactor) - goalLine.getHeight() / 2;
                    // The last bar gets no date label.
                    if (i+1 != barContainer.getChildCount() - 1){
                        label.setText(DateFormat.format("M/dd", date));
                    }
                    if(engagements >= this.engagementGoal){
                        graphBar.setGoalReached(true);
                    }
                    else {
                        graphBar.setGoalReached(false);
                    }
                }


                graphBar.setValue(engagements);
                // Each bar animates from 0 to its offset over two seconds with deceleration. The
                // update listener is given the graph and the bar.
                ValueAnimator animator = ValueAnimator.ofInt(0, yOffSet);
                animator.setDuration(2000);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueUpdateListener(this, graphBar));
                animator.start();
            }
        }
    }

    public static LinearLayout getBarContainer(GoalsGraph goalsGraph){
        return goalsGraph.barContainer;
    }

    private void setCaption(String accountName){
        TextView caption = (TextView)findViewById(R.id.weekly_engagement_graph_caption);

        if (accountName.length() > 0) {
            caption.setText(accountName);
        }
        else{
            caption.setText("");
        }
    }

    public static boolean setReady(GoalsGraph context, boolean ready){
        context.ready = ready;
        return ready;
    }

    public static void showInfoOverlay(GoalsGraph goalsGraph){
        // The graph's context must be the Activity itself, since it is cast and searched for the
        // overlay container. If that container is absent, nothing happens.
        Activity activity = (Activity) goalsGraph.getContext();
        goalsGraph.infoOverlayContainer = activity.findViewById(R.id.info_overlay_container);
        if (goalsGraph.infoOverlayContainer != null) {
            goalsGraph.infoFragment = new InfoOverlayFragment();


            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.add(goalsGraph.infoOverlayContainer.getId(), goalsGraph.infoFragment);
            // Putting the transaction on the back stack is what lets popInfoOverlay remove it
            // later with popBackStack.
            transaction.addToBackStack(null);
            transaction.commit();

            // The popover-visible flag is keyed by this class name, and popInfoOverlay clears the
            // same key.
            AppState.instance.getPostModel().setPopoverVisible(GoalsGraph.class.getName(), true);

            goalsGraph.infoFragment.title = new EngagementDataBuilder().getTitle();
            goalsGraph.infoFragment.updateTitle();

            goalsGraph.infoFragment.message = new EngagementDataBuilder().getMessage();
            goalsGraph.infoFragment.updateMessage();

            goalsGraph.infoFragment.imageResId = R.drawable.firstrun_paul;

            // Tell popover fragment dismiss layer how it is to dismiss us.
            PopoverFragmentDismissLayer popoverFragmentDismissLayer = (PopoverFragmentDismissLayer)
                    activity.findViewById(R.id.popover_fragment_dismiss_layer);
            popoverFragmentDismissLayer.setDismissHandler(new GoalsGraphDismissHandler(goalsGraph, activity));
        }
    }

    public static void dismissInfoOverlay(GoalsGraph goalsGraph, Activity activity){
        goalsGraph.popInfoOverlay(activity);
    }

    public final void popInfoOverlay(Activity activity) {
        // The pop happens, and the flag is cleared, only when the back stack has an entry. The top
        // entry is removed, whichever fragment it holds.
        boolean iPop = (activity.getFragmentManager().getBackStackEntryCount() > 0);

        if (iPop) {
            activity.getFragmentManager().popBackStack();
            AppState.instance.getPostModel().setPopoverVisible(GoalsGraph.class.getName(), false);
        }
    }
}
