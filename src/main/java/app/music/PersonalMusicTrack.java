/*
 * Represents audio the user picked from the device. The constructor copies a content URI into the
 * app's music folder under its display name, or otherwise keeps an existing URI as it is. It then
 * stores the optional remote URL and lets updateLocalUri fill localUri from it when a matching
 * file exists. Name, artist and duration come from a MediaMetadataRetriever that is pointed at
 * localUri again on every getRetriever call. Identity is the local URI, and serialization stores
 * that URI as a file path and the remote URL as a string.
 */
package app.music;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.state.AppState;

public final class PersonalMusicTrack extends MusicTrack {
   public transient String remoteUrl;
   /**
    * These transient helpers are rebuilt lazily by getRetriever and getFileManager after
    * deserialization.
    */
   public transient MediaMetadataRetriever retriever;
   public transient FileUtils fileManager;

   public PersonalMusicTrack(Uri uri, String remoteUrl) throws IOException {
      if(uri != null) {
         boolean isLocal = false;
         if(this.getFileManager().isContentUri(uri)) {
            // Content URIs are copied into the app's music folder
            FileUtils fm = new FileUtils();
            Uri localDir = Uri.parse(fm.getFilesDirPath(AppState.instance.appContext) + "music" + "/");
            File localDirFile = new File(localDir.getPath());
            if(!localDirFile.exists()) {
               localDirFile.mkdirs();
            }

            String displayName = this.getFileManager().getDisplayName(AppState.instance.appContext, uri);
            // Only the last name element of the display name is kept, so dir/song.mp3 becomes
            // song.mp3.
            this.localUri = Uri.withAppendedPath(localDir, displayName != null?new File(displayName).getName():null);
            // The check runs before copying, so a name that would resolve outside the music folder
            // throws IOException and nothing is written.
            ensureInsideDir(localDirFile, this.localUri);
            this.getFileManager().copyUri(uri, this.localUri);
            isLocal = true;
         }

         // A URI that is not a content URI is kept only if its file exists; otherwise localUri
         // stays null unless updateLocalUri finds a copy of the remote file.
         if(!isLocal && this.getFileManager().uriExists(uri)) {
            this.localUri = uri;
         }
      }

      this.remoteUrl = remoteUrl;
      // Runs after the copy, so updateLocalUri finds localUri already present on disk and leaves
      // it as it is.
      this.updateLocalUri();
   }

   private static void ensureInsideDir(File dir, Uri fileUri) throws IOException {
      String path = fileUri != null?fileUri.getPath():null;
      // Canonical paths resolve .. and symbolic links, so music/../x.mp3 has a parent other than
      // the music folder and is refused.
      File parent = path != null?new File(path).getCanonicalFile().getParentFile():null;
      if(parent == null || !parent.equals(dir.getCanonicalFile())) {
         throw new IOException("Invalid file name");
      }
   }

   private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
      aInputStream.defaultReadObject();
      Object localPath = aInputStream.readObject();
      // Restored as a file URI built from the stored path, whatever scheme the URI had before.
      this.localUri = localPath != null?Uri.fromFile(new File((String)localPath)):null;
      this.remoteUrl = (String)aInputStream.readObject();
   }

   private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
      aOutputStream.defaultWriteObject();
      aOutputStream.writeObject(this.localUri != null?this.localUri.getPath():null);
      aOutputStream.writeObject(this.remoteUrl);
   }

   public String getName() {
      // A file with no title shows as Unknown.
      String name = this.getRetriever().extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
      if(name == null) {
         name = "Unknown";
      }

      return name;
   }

   public JsonObject toJsonObject() {
      JsonObject data = super.toJsonObject();
      // Requires localUri to be set, because its path is read directly.
      data.addProperty("path", this.localUri.getPath());
      data.addProperty("audio_url", this.remoteUrl);
      data.addProperty("category", "Custom");
      data.addProperty("title", JsonUtils.toSafeString(this.getName()));
      data.addProperty("display_name", JsonUtils.toSafeString(this.getName()));
      data.addProperty("artist", JsonUtils.toSafeString(this.getRetriever().extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)));
      data.addProperty("duration", JsonUtils.toSafeString(this.getRetriever().extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
      return data;
   }

   public Uri getRemoteUri() {
      return this.remoteUrl != null?Uri.parse(this.remoteUrl):null;
   }

   public String getFileName() {
      if(this.getRemoteUri() != null) {
         this.getFileManager();
         // The file name is the remote URL's last path segment, so .../tracks/song.mp3 gives
         // song.mp3.
         return this.getRemoteUri().getLastPathSegment();
      } else {
         return null;
      }
   }

   public Uri getAudioUri() {
      return this.localUri;
   }

   public boolean isStreamable() {
      return false;
   }

   /**
    * A null localUri hashes to 0; equals also handles null.
    */
   public int hashCode() {
      return this.localUri != null?this.localUri.hashCode():0;
   }

   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof PersonalMusicTrack)) {
         return false;
      } else {
         PersonalMusicTrack track = (PersonalMusicTrack)o;
         // Tracks with the same localUri are equal even when their remote URLs differ.
         return this.localUri == null?track.localUri == null:this.localUri.equals(track.localUri);
      }
   }

   public FileUtils getFileManager() {
      if(this.fileManager == null) {
         this.fileManager = new FileUtils();
      }

      return this.fileManager;
   }

   public MediaMetadataRetriever getRetriever() {
      if(this.retriever == null) {
         this.retriever = new MediaMetadataRetriever();
      }

      try {
         // The data source is set again on every call, and any failure is swallowed so that
         // callers still get the retriever.
         this.retriever.setDataSource(AppState.instance.appContext, this.localUri);
      } catch (Exception e) {
         e.toString();
      }

      return this.retriever;
   }

   // Not usable: always throws.
   public PersonalMusicTrack() throws IOException {
      throw null;
   }

   public String getSourceType() {
      return "personal";
   }
}
