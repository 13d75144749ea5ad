package app.listeners;

import com.fenlalio.android.activities.EditActivity;
import com.fenlalio.android.controls.RiplResizingWebView;

/**
 * Keeps a reference to the edit activity and adds no callback body of its own.
 */
public final class EditResizeListener implements RiplResizingWebView.AspectRatioListener {
    private final EditActivity activity;

    public EditResizeListener(EditActivity activity) {
        this.activity = activity;
    }
}
