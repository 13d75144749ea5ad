/*
 * When the editor web view loads, sets the mix model's media type from its animation style, 2 for
 * "static" and 5 otherwise, then completes the remix.
 */
package app.listeners;

import com.fenlalio.android.activities.EditActivity;
import com.fenlalio.android.controls.RiplWebView;

public final class EditWebViewCallback3 implements RiplWebView.OnLoadListener {
    public final EditActivity activity;

    public EditWebViewCallback3(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoad() {
        // A null style takes the non-static branch, because equals is called on the literal.
        if ("static".equals(this.activity.getMixModel().animationStyle)) {
            this.activity.getMixModel().mediaType = 2;
            this.activity.completeRemix();
            return;
        }
        this.activity.getMixModel().mediaType = 5;
        this.activity.completeRemix();
    }
}
