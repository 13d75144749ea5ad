/*
 * Represents a track from a remote catalog whose fields live in a JSON object. Name, id and audio
 * URL are read from that object on demand, and toJsonObject lays every metadata entry over the
 * base start-time field. The constructor looks for an already-downloaded copy on disk right away,
 * so localUri is set before playback. Custom serialization stores the metadata and localUri as
 * strings because both fields are transient. A synthetic no-audio entry is built from a localized
 * string and recognized again by its display name; equality and hashing treat all such entries as
 * one track, and other tracks compare by id.
 */
package app.music;

import android.net.Uri;

import com.fenlalio.android.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;

import app.analytics.FileUtils;
import app.state.AppState;

public final class CatalogMusicTrack extends MusicTrack implements TrackModel {
   /**
    * Default serialization skips this JsonObject, so writeObject and readObject carry it as its
    * JSON text instead.
    */
   public transient JsonObject metadata;

   /**
    * Only display_name is set, so the result has a null id and a null remote URI, and getFileName
    * returns null.
    */
   public static CatalogMusicTrack createNoAudioTrack() {
      JsonObject metadata = new JsonObject();
      metadata.addProperty("display_name", AppState.instance.appContext.getResources().getString(R.string.no_audio_text));
      return new CatalogMusicTrack(metadata);
   }

   public CatalogMusicTrack(JsonObject metadata) {
      this.metadata = metadata;
      // Must run after metadata is assigned, because updateLocalUri calls getFileName, which reads
      // audio_url and id from it.
      this.updateLocalUri();
   }

   private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
      aInputStream.defaultReadObject();
      // Reads follow the order writeObject uses: metadata text first, then the local URI string; a
      // null written for either comes back as null.
      Object value = aInputStream.readObject();
      this.metadata = value != null?JsonParser.parseString((String)value).getAsJsonObject():null;
      value = aInputStream.readObject();
      this.localUri = value != null?Uri.parse((String)value):null;
   }

   private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
      aOutputStream.defaultWriteObject();
      aOutputStream.writeObject(this.metadata != null?this.metadata.toString():null);
      aOutputStream.writeObject(this.localUri != null?this.localUri.toString():null);
   }

   @Override
   public boolean isDownloading() {
      return this.downloading;
   }

   public String getName() {
      // Needs a display_name entry, since metadata.get returns null when the key is absent.
      return this.metadata.get("display_name").getAsString();
   }

   public JsonObject toJsonObject() {
      JsonObject json = super.toJsonObject();
      Iterator iterator = this.metadata.entrySet().iterator();

      while(iterator.hasNext()) {
         // Metadata keys overwrite base keys of the same name, so a startTimeInSeconds in the
         // metadata replaces the default 0.
         Map.Entry<String, JsonElement> entry = (Map.Entry)iterator.next();
         json.add(entry.getKey(), entry.getValue());
      }

      return json;
   }

   public Uri getRemoteUri() {
      JsonElement urlNode = this.metadata.get("audio_url");
      return urlNode != null?Uri.parse(urlNode.getAsString()):null;
   }

   public String getFileName() {
      if(this.getRemoteUri() != null) {
         new FileUtils();
         String path = this.getRemoteUri().getPath();
         int dotIndex = path.lastIndexOf(".");
         // The extension is the text after the last dot of the URL path: for path /a/song.mp3 and
         // id 42 the name is riplMusic_42.mp3, while a path with no dot, or a dot only at index 0,
         // gives riplMusic_42. with an empty extension.
         String extension = dotIndex <= 0 || dotIndex + 1 > path.length()?"":path.substring(dotIndex + 1);
         return String.format("riplMusic_%s.%s", new Object[]{this.getId(), extension});
      } else {
         return null;
      }
   }

   public String getId() {
      JsonElement idNode = this.metadata.get("id");
      return idNode != null?idNode.getAsString():null;
   }

   public Uri getAudioUri() {
      return this.localUri;
   }

   public boolean isStreamable() {
      return true;
   }

   public boolean isPlaceholder() {
      // Matches only entries whose display name equals the current localized no-audio text.
      return this.getName().equals(AppState.instance.appContext.getResources().getString(R.string.no_audio_text));
   }

   public int hashCode() {
      return this.isPlaceholder()?this.getName().hashCode():this.getId().hashCode();
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj != null && obj instanceof CatalogMusicTrack) {
         CatalogMusicTrack other = (CatalogMusicTrack)obj;
         // Two placeholders are equal whatever their ids; otherwise ids are compared, and two null
         // ids count as equal.
         return this.isPlaceholder() && other.isPlaceholder()?true:(this.getId() == null?other.getId() == null:this.getId().equals(other.getId()));
      } else {
         return false;
      }
   }

   public String toString() {
      String trackId = this.getId();
      boolean isDownloaded = this.isDownloaded();
      return super.toString() + " Catalog Music Id: " + trackId + " downloaded: " + isDownloaded + " downloading: " + this.downloading;
   }

   public String getSourceType() {
      return "ripl";
   }

   public interface MusicDownloadListener {
      void onDownloadProgress(int progress);

      // Also called with null when the download succeeded or the file was already present.
      void onDownloadFailed(Exception error);
   }
}
