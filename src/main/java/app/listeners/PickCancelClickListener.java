package app.listeners;

import android.view.View;

public final class PickCancelClickListener implements View.OnClickListener {
    public final PickSocialObjectsActivity activity;

    public PickCancelClickListener(PickSocialObjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // -1 equals Activity.RESULT_OK, so cancelling reports the same result as a save.
        activity.setResult(-1);
        activity.finish();
    }
}
