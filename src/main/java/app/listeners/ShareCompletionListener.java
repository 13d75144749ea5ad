/*
 * Hides the share activity's preview once the media player reaches the end of playback.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.fenlalio.android.activities.ShareActivity;

public final class ShareCompletionListener implements MediaPlayer.OnCompletionListener{

    public final ShareActivity activity;

    public ShareCompletionListener(ShareActivity activity) {

        this.activity = activity;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/
    @Override
    public void onCompletion(MediaPlayer mp) {

        this.activity.hidePreview();
    }
}
