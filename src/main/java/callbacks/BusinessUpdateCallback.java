package callbacks;

import com.fenlalio.android.activities.MediaPickerActivity;

import app.welcome.BusinessService;

/**
 * Ends the wait the media picker shows while the business photo is updated. The activity may be
 * null when it was already gone at the start.
 */
public final class BusinessUpdateCallback implements BusinessService.BusinessUpdateCallback {
    public final MediaPickerActivity activity;

    public BusinessUpdateCallback(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Exception error, boolean success) {
        final MediaPickerActivity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideWaitView();
                }
            });
        }
    }
}
