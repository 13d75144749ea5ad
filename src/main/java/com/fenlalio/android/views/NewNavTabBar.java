/*
 * A two-tab bottom bar with home and my posts tabs, each shown with a selected or unselected icon
 * and a cobalt or slate title. Each setter restyles only its own tab, so switching tabs takes two
 * calls, one to select the new tab and one to deselect the other. The bar starts with home
 * selected.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.state.AppState;

public class NewNavTabBar extends LinearLayout {
    public ImageView homeTabIcon;
    public ImageView myPostsIcon;
    public TextView homeTabTitle;
    public TextView myPostsTitle;

    public NewNavTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI(context);
    }

    private void setupUI(Context context) {
        inflate(context, R.layout.new_nav_tab_bar, this);
        homeTabIcon = findViewById(R.id.home_tab_icon);
        homeTabTitle = findViewById(R.id.home_tab_title);
        myPostsIcon = findViewById(R.id.my_posts_icon);
        myPostsTitle = findViewById(R.id.my_posts_title);
        // Only home is styled here; the my posts tab keeps the layout's look until
        // setMyPostsSelected is called.
        setHomeTabSelected(true);
    }

    public final void setHomeTabSelected(boolean homeTabSelected) {
        // Colours are resolved through the shared app context and icons through this view's
        // resources, so both use the same selection flag.
        int colorResId = homeTabSelected ? R.color.riplCobalt : R.color.riplSlate;
        int textColor = AppState.instance.appContext.getResources().getColor(colorResId, null);
        int deviceIconResId = homeTabSelected ? R.drawable.icon_home_selected : R.drawable.icon_home_unselected;
        Drawable deviceIcon = getResources().getDrawable(deviceIconResId, null);
        this.homeTabIcon.setImageDrawable(deviceIcon);
        homeTabTitle.setTextColor(textColor);
    }

    public final void setMyPostsSelected(boolean myPostsSelected) {
        int colorResId = myPostsSelected ? R.color.riplCobalt : R.color.riplSlate;
        int textColor = AppState.instance.appContext.getResources().getColor(colorResId, null);
        // The icon resource choice mirrors setHomeTabSelected, using the my posts icons.
        int deviceIconResId = myPostsSelected ? R.drawable.icon_my_posts_selected : R.drawable.icon_my_posts_unselected;
        Drawable myPostsIcon = getResources().getDrawable(deviceIconResId, null);
        this.myPostsIcon.setImageDrawable(myPostsIcon);
        myPostsTitle.setTextColor(textColor);
    }
}
