/*
 * Click listener that makes its view act as a back button by passing every click to the held
 * activity's back-press handling.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackPressClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
