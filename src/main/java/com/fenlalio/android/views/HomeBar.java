/*
 * Bottom navigation bar with three image buttons. Choosing a button records the matching home
 * fragment class, tints that button white and the others semi-transparent white, and saves the
 * class name in preferences under lastHomeFragmentSelected. On construction it restores the saved
 * choice and applies it the same way. Clicks reach the select methods through listener classes
 * that receive this bar, and the bar also registers for the unschedulePostCompleteEvent broadcast.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenlalio.android.R;

import app.ui.CalendarFragment;
import app.client.core.fragment.InspireFragment;
import app.client.core.fragment.LearnFragment;
import app.util.ColorResolver;
import app.client.core.util.PreferenceStore;
import app.events.EventCenter;
import app.client.core.widget.HomeBarCalendarClickListener;
import app.client.core.widget.HomeBarInspireClickListener;
import app.client.core.widget.HomeBarLearnClickListener;
import app.client.core.widget.HomeBarUnschedulePostListener;

public class HomeBar extends LinearLayout {

    /**
     * Set during construction and changed only by the select methods, so it holds a class once
     * setupUI has run.
     */
    public Class selectedFragmentClass;
    public ImageButton inspireButton;
    public ImageButton calendarButton;
    public ImageButton learnButton;

    /**
     * Stays null until setDelegate is called; the selection applied during construction is
     * therefore saved without notifying anyone.
     */
    public HomeBarListener listener;

    public HomeBar(Context context) {
        super(context);
        setupUI(context);
    }

    public HomeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI(context);
    }

    public HomeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI(context);
    }

    private void setupUI(Context context) {
        inflateLayout(context);

        inspireButton = findViewById(R.id.inspire_button);
        inspireButton.setOnClickListener(new HomeBarInspireClickListener(this));
        calendarButton = findViewById(R.id.calendar_button);
        calendarButton.setOnClickListener(new HomeBarCalendarClickListener(this));
        learnButton = findViewById(R.id.learn_button);
        learnButton.setOnClickListener(new HomeBarLearnClickListener(this));

        LinearLayout homeBarLayout = findViewById(R.id.self);
        homeBarLayout.setBackgroundColor(new ColorResolver().getColor(R.color.riplNavy));

        // When nothing has been saved yet, the default is the inspire fragment's class name.
        String fragmentClassName = new PreferenceStore().getString("lastHomeFragmentSelected",
                InspireFragment.class.getName());
        try {
            // A saved name that no longer loads falls back to the inspire fragment instead of
            // failing construction.
            selectedFragmentClass = Class.forName(fragmentClassName);
        } catch (ClassNotFoundException e) {
            selectedFragmentClass = InspireFragment.class;
        }

        // Any loaded class other than the learn or calendar fragment, including one that is none
        // of the three, selects inspire.
        if (this.selectedFragmentClass == LearnFragment.class) {
            // Passing false restores the learn tab without broadcasting the scroll-to-my-posts
            // event.
            selectLearn(false);
        } else if (this.selectedFragmentClass == CalendarFragment.class) {
            selectCalendar();
        } else {
            selectInspire();
        }

        EventCenter.registerReceiver(new HomeBarUnschedulePostListener(this), "unschedulePostCompleteEvent");
    }

    public void inflateLayout(Context context) {
        inflate(context, R.layout.home_bar, this);
    }

    /**
     * Every select method calls this before tinting its own button; reversing that order would
     * leave all three buttons semi-transparent.
     */
    public final void resetTints() {
        ColorStateList semiWhiteTint = ColorStateList.valueOf(new ColorResolver().getColor(R.color.riplWhiteAlpha));
        inspireButton.setImageTintList(semiWhiteTint);
        calendarButton.setImageTintList(semiWhiteTint);
        learnButton.setImageTintList(semiWhiteTint);
    }

    public void selectLearn(boolean scrollToMyPosts) {
        resetTints();
        setButtonToSelectedTint(learnButton);

        this.selectedFragmentClass = LearnFragment.class;
        if (scrollToMyPosts) {
            // Broadcast only when the caller asks for it, after the tints are set and before the
            // selection is saved.
            EventCenter.broadcast("scrollToMyPostsEvent");
        }

        persistSelection();
    }

    /**
     * Static form of selectCalendar for callers that hold a bar reference, such as the listener
     * classes; it does the same steps on the given bar.
     */
    public static void selectCalendarFor(HomeBar bar) {
        bar.resetTints();
        bar.setButtonToSelectedTint(bar.calendarButton);

        bar.selectedFragmentClass = CalendarFragment.class;
        bar.persistSelection();
    }

    public final void selectCalendar() {
        resetTints();
        setButtonToSelectedTint(calendarButton);

        this.selectedFragmentClass = CalendarFragment.class;
        persistSelection();
    }

    public void selectInspire() {
        resetTints();
        setButtonToSelectedTint(inspireButton);

        this.selectedFragmentClass = InspireFragment.class;
        persistSelection();
    }

    /**
     * Writes the preference before notifying, so a listener that reads the stored choice sees the
     * new value; it also runs when the same tab is chosen again.
     */
    public final void persistSelection() {
        new PreferenceStore().putString("lastHomeFragmentSelected",
                this.selectedFragmentClass.getName());

        if (this.listener != null) {
            this.listener.onSelectionChanged();
        }
    }

    public Class getSelectedFragmentClass() {
        return this.selectedFragmentClass;
    }

    /**
     * Plain white marks the selected button, against the semi-transparent tint that resetTints
     * gives the rest.
     */
    public void setButtonToSelectedTint(ImageButton button) {
        button.setImageTintList(ColorStateList.valueOf(Color.WHITE));
    }

    public void setDelegate(HomeBarListener listener) {
        this.listener = listener;
    }

    public interface HomeBarListener {
        void onSelectionChanged();
    }
}
