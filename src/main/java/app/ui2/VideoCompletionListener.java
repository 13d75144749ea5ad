package app.ui2;

import android.media.MediaPlayer;

import app.events.EventCenter;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Posts the end of playback as the lazyLoadingVideoPlaybackFinished event.
     */
    @Override
    public final void onCompletion(MediaPlayer player) {
        EventCenter.broadcast("lazyLoadingVideoPlaybackFinished");
    }
}
