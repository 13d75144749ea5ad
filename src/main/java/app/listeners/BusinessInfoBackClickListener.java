/*
 * Back navigation for the business info screen: with any fragment on the back stack it reloads the
 * business info and pops one entry, otherwise it finishes the activity.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.BusinessInfoActivity;

public final class BusinessInfoBackClickListener implements View.OnClickListener {
    public final BusinessInfoActivity activity;

    public BusinessInfoBackClickListener(BusinessInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.refreshBusinessInfo();
            activity.getSupportFragmentManager().popBackStack();
        }
        else {
            activity.finish();
        }
    }
}
