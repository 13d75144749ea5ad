/*
 * Broadcasts musicPlaybackStateChanged through EventCenter when the MediaPlayer finishes a track;
 * it does not restart or release the player.
 */
package app.music;

import android.media.MediaPlayer;

import app.events.EventCenter;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
   public final MusicPlayer musicPlayer;

   public PlaybackCompletionListener(MusicPlayer musicPlayer) {
      this.musicPlayer = musicPlayer;
   }

   public final void onCompletion(MediaPlayer player) {
      EventCenter.broadcast("musicPlaybackStateChanged");
   }
}
