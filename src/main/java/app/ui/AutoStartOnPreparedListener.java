package app.ui;

import android.media.MediaPlayer;

/**
 * Starts playback as soon as the media player is prepared.
 */
public final class AutoStartOnPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback can only start after preparation, so it starts from this callback.
        mp.start();
    }
}
