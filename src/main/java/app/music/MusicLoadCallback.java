/*
 * Handles the result of an asynchronous catalog request. On success it rebuilds the shared
 * MusicList from the returned JSON array and broadcasts loadMusicSucceeded through
 * LocalBroadcastManager. Otherwise it broadcasts loadMusicFailed and leaves the list unchanged.
 */
package app.music;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.koushikdutta.async.future.DoneCallback;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.state.AppState;

import java.util.ArrayList;

public final class MusicLoadCallback implements DoneCallback {
   public final MusicList musicList;

   public MusicLoadCallback(MusicList musicList) {
      this.musicList = musicList;
   }

   @Override
   public final void done(Exception error, Object data) throws Exception {
      // The cast runs before the error check, so data must be a JsonArray or null.
      JsonArray array = (JsonArray)data;
      if(error == null && array != null) {
         // The "no audio" entry always comes first
         ArrayList<MusicTrack> newTracks = new ArrayList(0);
         newTracks.add(CatalogMusicTrack.createNoAudioTrack());

         for(int i = 0; i < array.size(); ++i) {
            JsonObject jsonObject = array.get(i).getAsJsonObject();
            newTracks.add(new CatalogMusicTrack(jsonObject));
         }

         // The old list stays in place until the new one is complete; an empty array still yields
         // a list holding only the placeholder.
         this.musicList.tracks = newTracks;
         LocalBroadcastManager.getInstance(AppState.instance.appContext).sendBroadcast(new Intent("loadMusicSucceeded"));
      } else {
         LocalBroadcastManager.getInstance(AppState.instance.appContext).sendBroadcast(new Intent("loadMusicFailed"));
      }

   }
}
