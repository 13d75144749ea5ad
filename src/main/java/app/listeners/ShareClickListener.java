/*
 * Plays the share preview on click. It shows the preview layout and video view, loads the
 * activity's preview URI, starts from the beginning, and hides the keyboard.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.ShareActivity;

public final class ShareClickListener implements View.OnClickListener{

    public final ShareActivity activity;

    public ShareClickListener(ShareActivity activity) {

        this.activity = activity;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/

    @Override
    public void onClick(View view) {

        this.activity.videoPreviewLayout.setVisibility(View.VISIBLE);
        this.activity.previewVideoView.setVisibility(View.VISIBLE);

        ShareActivity activity = this.activity;
        activity.previewVideoView.setVideoURI(activity.previewUri);
        // Seeking to 0 makes every click replay the video from its start, not resume it.
        this.activity.previewVideoView.seekTo(0);
        // Puts the video surface above the window, so it is not covered by the other views.
        this.activity.previewVideoView.setZOrderOnTop(true);
        this.activity.previewVideoView.start();
        this.activity.hideKeyboard2();
    }
}
