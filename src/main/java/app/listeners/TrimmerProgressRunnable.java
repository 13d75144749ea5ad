package app.listeners;

import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.TrimmerActivity;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.views.DeterminateProgressView;

import app.publish.ToastHelper;

public final class TrimmerProgressRunnable implements Runnable {
    private final TrimmerActivity activity;
    private final String title;

    public TrimmerProgressRunnable(TrimmerActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final void run() {
        TrimmerActivity trimmer = this.activity;
        // Restores the editing state: the save button is shown and the title is
        // reset.
        trimmer.findViewById(R.id.save_button).setVisibility(View.VISIBLE);
        ((HeaderTextView)trimmer.findViewById(R.id.title_text_view)).setText(R.string.edit_video_title_text);
        // INVISIBLE, so the progress and overlay views keep their layout space while hidden.
        trimmer.progressView.setVisibility(View.INVISIBLE);
        trimmer.overlayView.setVisibility(View.INVISIBLE);
        // The field is re-read from the layout, so later updates go to the view with id
        // trim_progress_view.
        trimmer.progressView = (DeterminateProgressView)trimmer.findViewById(R.id.trim_progress_view);
        ToastHelper toastHelper = this.activity.helper;
        String message = this.title;
        toastHelper.getClass();
        ToastHelper.showToast(message);
    }
}
