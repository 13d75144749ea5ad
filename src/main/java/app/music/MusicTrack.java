/*
 * Base for playable tracks. Subclasses supply the remote URI, file name and streaming flag, and
 * this class derives the on-disk location in a music folder under the app's files directory,
 * checks whether that file exists and drives a download. download starts a FileDownloader only
 * when no download is running and no local copy exists. The two nested listeners hold the track
 * through weak references, so a collected track ignores late callbacks; on completion they clear
 * the downloading flag, store the downloaded URI and notify the registered listener. Only the
 * downloading flag goes through default serialization, and readObject resets it to false.
 */
package app.music;

import android.net.Uri;

import app.publish.FileDownloader;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import app.analytics.FileUtils;
import app.state.AppState;

abstract public class MusicTrack implements Serializable {
   public boolean downloading;
   public transient Uri localUri;
   public transient FileDownloader downloader;
   /**
    * Replaced on every download call, even while a download is running, so the latest caller
    * receives the callbacks.
    */
   public transient CatalogMusicTrack.MusicDownloadListener downloadListener;
   /**
    * The track holds its own listeners strongly while they hold it only weakly, so they stay
    * reachable as long as the track does.
    */
   public transient DownloadCompleteListener completeListener;
   public transient DownloadProgressListener progressListener;

   public MusicTrack() {
      this.downloading = false;
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      // A download does not survive serialization, so a restored track never appears busy.
      this.downloading = false;
   }

   abstract public Uri getRemoteUri();

   public void download(CatalogMusicTrack.MusicDownloadListener downloadListener) {
      this.downloadListener = downloadListener;
      if(!this.downloading) {
         this.downloading = true;
         // An existing local copy is reported at once as success, with a null error, and no
         // downloader is created.
         if(this.isDownloaded()) {
            this.downloadListener.onDownloadFailed((Exception)null);
            this.downloading = false;
         } else {
            this.downloader = new FileDownloader();
            this.completeListener = new DownloadCompleteListener(this);
            this.progressListener = new DownloadProgressListener(this);
            // The target is getLocalFileUri, which is null when the subclass has no file name.
            this.downloader.download(this.getRemoteUri(), this.getLocalFileUri(), this.completeListener, this.progressListener);
         }
      }

   }

   public JsonObject toJsonObject() {
      JsonObject object = new JsonObject();
      // Every track's JSON starts with startTimeInSeconds set to 0, and subclasses add their own
      // fields to this object.
      object.addProperty("startTimeInSeconds", (double)0);
      return object;
   }

   public String getTitle() {
      return this.getName();
   }

   public String getName() {
      return "";
   }

   abstract public String getFileName();

   public Uri getAudioUri() {
      return null;
   }

   public String getId() {
      return null;
   }

   public String getSourceType() {
      return null;
   }

   public boolean isPlaceholder() {
      return false;
   }

   abstract public boolean isStreamable();

   public Uri getLocalFileUri() {
      FileUtils fm = new FileUtils();
      // The folder path is the files-dir path with music/ appended directly, so the result depends
      // on that path ending in a separator.
      Uri localDir = Uri.parse(fm.getFilesDirPath(AppState.instance.appContext) + "music" + "/");
      File localDirFile = new File(localDir.getPath());
      if(!localDirFile.exists()) {
         // Asking for the URI also creates the music folder if it is missing.
         localDirFile.mkdirs();
      }

      String fileName = this.getFileName();
      if(fileName != null) {
         return Uri.withAppendedPath(localDir, fileName);
      } else {
         return null;
      }
   }

   public boolean isDownloaded() {
      if(this.localUri != null) {
         FileUtils fm = new FileUtils();
         // A track counts as downloaded only when localUri is set and that file exists.
         return fm.uriExists(this.localUri);
      } else {
         return false;
      }
   }

   public Boolean isDownloadedState() {
      return this.isDownloaded();
   }

   public void updateLocalUri() {
      // Fills localUri only when it is unset or points at a missing file, and only with the
      // expected file if that file is already on disk; it never clears localUri.
      if(!this.isDownloaded()) {
         boolean fileExists = false;
         Uri localFileUri = this.getLocalFileUri();
         if(localFileUri != null) {
            FileUtils fm = new FileUtils();
            fileExists = fm.uriExists(localFileUri);
         }

         if(fileExists) {
            this.localUri = this.getLocalFileUri();
         }
      }

   }

   public static final class DownloadCompleteListener implements FileDownloader.DownloadCallback {
      public WeakReference<MusicTrack> trackRef;

      public DownloadCompleteListener(MusicTrack track) {
         this.trackRef = new WeakReference(track);
      }

      public void onComplete(boolean success, String url, String localUri, double elapsedTime) {
         MusicTrack track = this.trackRef.get();
         // If the track has been collected, nothing is waiting for the result, so the callback
         // does nothing.
         if(track != null) {
            track.downloading = false;
            track.downloader = null;
            if(success) {
               // The path reported by the downloader, not getLocalFileUri, becomes localUri.
               track.localUri = Uri.parse(localUri);
               if(track.downloadListener != null) {
                  track.downloadListener.onDownloadFailed((Exception)null);
               }
            } else if(track.downloadListener != null) {
               track.downloadListener.onDownloadFailed(new Exception("Failed to download music file"));
            }

            // Clearing these fields drops the track's strong references to the listeners once the
            // download has ended.
            track.progressListener = null;
            track.completeListener = null;
         }

      }
   }

   public static final class DownloadProgressListener implements FileDownloader.ProgressCallback {
      public WeakReference<MusicTrack> trackRef;

      public DownloadProgressListener(MusicTrack track) {
         this.trackRef = new WeakReference(track);
      }

      public void onProgress(int progress) {
         MusicTrack track = this.trackRef.get();
         if(track != null) {
            track.downloadListener.onDownloadProgress(progress);
         }

      }
   }
}
