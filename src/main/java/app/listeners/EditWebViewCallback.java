/*
 * Finishes the edit activity as soon as the web view reports that it has loaded, so a completed
 * load ends that screen.
 */
package app.listeners;

import com.fenlalio.android.activities.EditActivity;
import com.fenlalio.android.controls.RiplWebView;

public final class EditWebViewCallback implements RiplWebView.OnLoadListener {
    public final EditActivity activity;

    public EditWebViewCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoad() {
        activity.finish();
    }
}
