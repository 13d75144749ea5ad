package callbacks;

import android.os.Bundle;

import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.activities.WatermarkPickerActivity;

import app.events.EventCenter;
import app.welcome.BusinessService;

/**
 * Ends the wait the media picker shows while the business photo is updated. A logo taken ends as
 * an uploaded one: the watermark event is sent and the picker closes. The activity may be null
 * when it was already gone at the start.
 */
public final class BusinessUpdateCallback implements BusinessService.BusinessUpdateCallback {
    public final MediaPickerActivity activity;

    public BusinessUpdateCallback(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Exception error, final boolean success) {
        final MediaPickerActivity activity = this.activity;
        if (success) {
            Bundle params = new Bundle();
            // The source is added only when set, so receivers see it only when it is known.
            if (activity instanceof WatermarkPickerActivity && ((WatermarkPickerActivity) activity).sourceActivity != null) {
                params.putString("watermarkPickerSourceActivity", ((WatermarkPickerActivity) activity).sourceActivity);
            }
            EventCenter.sendWithExtras(params, "com.fenlalio.android.watermarkManipulatedEvent");
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideWaitView();
                    if (success) {
                        activity.finish();
                    }
                }
            });
        }
    }
}
