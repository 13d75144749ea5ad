/*
 * Click handler for SingleMediaViewActivity that holds the activity's lock throughout, so checking
 * and clearing mediaEditor and hiding the container happen as one step.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.SingleMediaViewActivity;

/** Dismisses the media preview and hides its overlay container. */
public final class PreviewOverlayCloseListener implements View.OnClickListener {

    public final SingleMediaViewActivity activity;

    public PreviewOverlayCloseListener(SingleMediaViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        synchronized (activity) {
            // With no mediaEditor there is nothing to dismiss, but the container is still hidden.
            // Clearing the field after dismissing keeps a second click from dismissing the same
            // editor again.
            if (activity.mediaEditor != null) {
                activity.mediaEditor.dismiss();
                activity.mediaEditor = null;
            }
            View previewOverlayContainer = activity.findViewById(R.id.preview_overlay_container);
            previewOverlayContainer.setVisibility(View.GONE);
        }
    }
}
