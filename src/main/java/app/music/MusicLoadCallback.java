package app.music;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.state.AppState;

import java.util.ArrayList;

/**
 * Handles the catalog load result and broadcasts loadMusicSucceeded or loadMusicFailed.
 */
public final class MusicLoadCallback implements cc.e_2 {
   public final MusicList musicList;

   public MusicLoadCallback(MusicList musicList) {
      this.musicList = musicList;
   }

   @Override
   public final void g(Exception error, Object data) throws Exception {
      JsonArray array = (JsonArray)data;
      // A null array counts as failure even with no error. On failure the existing track list is
      // kept.
      if(error == null && array != null) {
         // The "no audio" entry always comes first
         ArrayList<MusicTrack> newTracks = new ArrayList(0);
         newTracks.add(CatalogMusicTrack.createNoAudioTrack());

         for(int i = 0; i < array.size(); ++i) {
            JsonObject jsonObject = array.get(i).getAsJsonObject();
            newTracks.add(new CatalogMusicTrack(jsonObject));
         }

         // The list is replaced as a whole. For example, 3 catalog entries give 4 tracks, counting
         // the no-audio entry.
         this.musicList.tracks = newTracks;
         q2.a_2.a(AppState.instance.appContext).c(new Intent("loadMusicSucceeded"));
      } else {
         q2.a_2.a(AppState.instance.appContext).c(new Intent("loadMusicFailed"));
      }

   }
}
