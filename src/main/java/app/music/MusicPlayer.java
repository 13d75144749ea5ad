/*
 * Wraps one Android MediaPlayer for the current track. setTrack switches tracks and prepares the
 * new file, play starts the player or prepares it lazily, and pause and release stop output; these
 * changes are announced through EventCenter as musicPlaybackStateChanged. prepareAndPlay creates
 * the MediaPlayer on demand and release sets it back to null, so play after release builds a new
 * one.
 */
package app.music;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import app.events.EventCenter;

public final class MusicPlayer {
   public MediaPlayer mediaPlayer;
   public MusicTrack currentTrack;

   public boolean isPlaying() {
      boolean isPlaying = false;

      try {
         if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            isPlaying = true;
         }
      } catch (IllegalStateException e) {
         // isPlaying can throw IllegalStateException in some player states; in that case this
         // method reports false.
         e.getLocalizedMessage();
      }

      return isPlaying;
   }

   public void pause() {
      if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
         this.mediaPlayer.pause();
         EventCenter.broadcast("musicPlaybackStateChanged");
      }

   }

   public void play() {
      if(this.mediaPlayer != null) {
         this.mediaPlayer.start();
         EventCenter.broadcast("musicPlaybackStateChanged");
      } else {
         this.prepareAndPlay();
      }

   }

   public void release() {
      this.currentTrack = null;
      if(this.mediaPlayer != null) {
         this.mediaPlayer.stop();
         this.mediaPlayer.release();
         this.mediaPlayer = null;
      }

   }

   public void setTrack(MusicTrack track) {
      // Selecting a track equal to the current one does not prepare it again.
      boolean hasChanged = this.currentTrack == null || !this.currentTrack.equals(track);
      if(hasChanged) {
         this.currentTrack = track;
         this.prepareAndPlay();
      }

      // For the placeholder the player is released even after prepareAndPlay, so no audio stays
      // loaded.
      if(track.isPlaceholder()) {
         this.release();
      }

   }

   public void prepareAndPlay() {
      if(this.currentTrack != null) {
         if(this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
         }

         try {
            if(this.mediaPlayer.isPlaying()) {
               this.mediaPlayer.stop();
            }

            // reset returns the player to its idle state so that setDataSource can be called for a
            // new file.
            this.mediaPlayer.reset();
            Uri uri = this.currentTrack.getAudioUri();
            if(uri != null) {
               // Only the path part of the URI is passed to setDataSource.
               this.mediaPlayer.setDataSource(uri.getPath());
               this.mediaPlayer.prepare();
            } else {
               this.currentTrack.toString();
            }
         } catch (IOException e) {
            e.printStackTrace();
            this.mediaPlayer.reset();
            return;
         }

         // This prepares and rewinds to the start but does not begin playback; play must be called
         // for that.
         this.mediaPlayer.seekTo(0);
         this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
      } else {
         this.pause();
      }

      EventCenter.broadcast("musicPlaybackStateChanged");
   }
}
