/*
 * Receives the upload result from the input screen, hides the wait view on the UI thread and opens
 * the share screen. The share screen opens whatever value arrives.
 */
package app.listeners;

import android.content.Intent;
import android.webkit.ValueCallback;

import com.fenlalio.android.activities.InputActivity;
import com.fenlalio.android.activities.ShareActivity;

public final class InputShareCallback implements ValueCallback {
    public final InputActivity activity;

    public InputShareCallback(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object uploadResult) {
        Boolean success = (Boolean) uploadResult;
        this.activity.runOnUiThread(new HideViewRunnable(this));
        Intent intent = new Intent(this.activity, ShareActivity.class);
        this.activity.startActivity(intent);
    }
}
