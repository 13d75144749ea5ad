package app.logos;

import com.fenlalio.android.activities.ManageLogosActivity;

import app.feed.ManageLogosAdapter;

/**
 * Carries the logo manager screen to the logo list callback, which refreshes that screen's list
 * and hides its loading view.
 */
public final class LogosLoadedListener implements ManageLogosAdapter.ManageLogosItemListener {
    public final ManageLogosActivity activity;

    public LogosLoadedListener(ManageLogosActivity activity) {
        this.activity = activity;
    }
}
