/*
 * Holds the current track list and finds a track by id with a linear scan, returning the first
 * match.
 */
package app.music;

import java.util.ArrayList;
import java.util.Iterator;

public final class MusicList {
   public ArrayList<MusicTrack> tracks = new ArrayList(0);

   public MusicTrack findTrackById(String id) {
      // A null id, or no track with that id, gives null; tracks whose id is null are skipped.
      if(id != null) {
         Iterator<MusicTrack> iterator = this.tracks.iterator();

         while(iterator.hasNext()) {
            MusicTrack track = iterator.next();
            if(track.getId() != null && track.getId().equals(id)) {
               return track;
            }
         }
      }

      return null;
   }
}
