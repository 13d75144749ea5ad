/*
 * Represents the sound of one or more video attachments as a music track. The first attachment's
 * url becomes localUri and its name becomes videoUri, which also serves as the remote URI and the
 * source of the file name. toJsonObject describes the track with fixed labels plus a map built by
 * buildAudioData. Equality compares those maps, so two tracks match when their attachments give
 * the same file names and URLs.
 */
package app.music;

import android.net.Uri;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.social.VideoAttachment;
import app.analytics.FileUtils;

public final class VideoAudioTrack extends MusicTrack {
   /**
    * Not transient, so default serialization writes this list and VideoAttachment must be
    * serializable.
    */
   public final List<VideoAttachment> tracks;
   public transient Uri videoUri;

   public VideoAudioTrack(ArrayList<VideoAttachment> tracks) {
      this.tracks = tracks;
      // Requires a non-empty list; a null first element leaves both URIs null.
      VideoAttachment track = tracks.get(0);
      if(track != null) {
         // The attachment's url field is used as the audio location and its name field as the
         // video location.
         String audioUrlName = track.url;
         String videoUrl = track.name;
         this.localUri = Uri.parse(audioUrlName);
         this.videoUri = Uri.parse(videoUrl);
      }

   }

   private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
      aInputStream.defaultReadObject();
      Object storedUri = aInputStream.readObject();
      this.videoUri = storedUri != null?Uri.parse((String)storedUri):null;
      // Reads follow the order writeObject uses: video URI first, then local URI.
      storedUri = aInputStream.readObject();
      this.localUri = storedUri != null?Uri.parse((String)storedUri):null;
   }

   private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
      aOutputStream.defaultWriteObject();
      aOutputStream.writeObject(this.videoUri != null?this.videoUri.toString():null);
      aOutputStream.writeObject(this.localUri != null?this.localUri.toString():null);
   }

   public JsonObject toJsonObject() {
      JsonObject json = super.toJsonObject();
      // Requires videoUri to be set.
      json.addProperty("audio_url", this.videoUri.toString());
      json.addProperty("display_name", "Video Audio");
      json.addProperty("type", "videoAudio");
      json.add("video_audio_data", this.buildAudioData());
      return json;
   }

   public String getTitle() {
      return "Video Audio";
   }

   public JsonObject buildAudioData() {
      JsonObject audioData = new JsonObject();
      Iterator iterator = this.tracks.iterator();

      while(iterator.hasNext()) {
         VideoAttachment track = (VideoAttachment)iterator.next();
         String audioUri = track.name;
         String audioFileName = null;
         if(audioUri != null) {
            try {
               FileUtils fileUtils = new FileUtils();
               // Entries whose name gives no last path segment, or whose parsing throws, are left
               // out of the map.
               audioFileName = fileUtils.getLastPathSegment2(audioUri);
            } catch (Exception e) {
               e.getMessage();
            }
         }

         if(audioFileName != null) {
            JsonObject audioEntry = new JsonObject();
            audioUri = track.name;
            audioEntry.addProperty("audio_url", audioUri == null?"":audioUri);
            audioEntry.addProperty("muted", Boolean.valueOf(false));
            // Entries are keyed by file name, so attachments that share one collapse into the
            // last: two names ending in clip.mp4 yield a single clip.mp4 entry.
            audioData.add(audioFileName, audioEntry);
         }
      }

      return audioData;
   }

   public Uri getRemoteUri() {
      return this.videoUri;
   }

   public String getSourceType() {
      return "videoAudio";
   }

   public boolean equals(Object o) {
      // Attachment order does not matter, because JsonObject equality compares members as a map.
      return !(o instanceof VideoAudioTrack)?false:((VideoAudioTrack)o).buildAudioData().equals(this.buildAudioData());
   }

   public String getFileName() {
      return this.videoUri != null?this.videoUri.getLastPathSegment():null;
   }

   public Uri getAudioUri() {
      return this.localUri;
   }

   public boolean isStreamable() {
      return false;
   }
}
