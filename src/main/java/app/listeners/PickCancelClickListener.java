/*
 * Toolbar navigation handler for PickSocialObjectsActivity: it finishes the screen with RESULT_OK,
 * the same result that back and an empty save give, without saving anything.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

public final class PickCancelClickListener implements View.OnClickListener {
    public final PickSocialObjectsActivity activity;

    public PickCancelClickListener(PickSocialObjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancelling reports the same result as a save.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
