package app.listeners;

import com.fenlalio.android.activities.EditActivity;
import com.fenlalio.android.controls.RiplResizingWebView;

/**
 * Lays the design out again once the resizing web view has taken its new aspect ratio.
 */
public final class EditResizeListener implements RiplResizingWebView.AspectRatioListener {
    private final EditActivity activity;

    public EditResizeListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAspectRatioSet() {
        activity.relayoutDesignWebView();
    }
}
