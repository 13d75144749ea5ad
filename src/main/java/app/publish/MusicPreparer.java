/*
 * Second stage of a post copy, run with the uploaded EditorState. For each video attachment it
 * records the duration, whether audio is present and a cached copy path in the interaction cache.
 * It then builds a MusicTrack matching the post's musicType. A track with a remote uri is
 * downloaded through a MusicDownloadCallback, which continues the copy. Without such a track,
 * ConfigLoader.loadConfig is called at once. A failed upload goes straight to the LoadCallback
 * with a null state.
 */
package app.publish;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.designs.PhotoUploader;
import app.editor.EditorState;
import app.engagement.SocialPost;
import alnevel.EpidemicTrack;
import alnevel.EpidemicTrackSerializer;
import app.social.UploadRecord;
import app.social.VideoAttachment;
import app.music.CatalogMusicTrack;
import app.music.MusicTrack;
import app.music.PersonalMusicTrack;
import app.music.VideoAudioTrack;
import app.state.AppState;
import app.media.MediaUtils;

public final class MusicPreparer implements PhotoUploader.UploadCallback {

  public final ConfigLoader copier;
  public final ConfigLoader.LoadCallback callback;

  /**
   * Constructs a new preparer for managing music copying.
   *
   * @param post     The source post from which to derive metadata.
   */
  public MusicPreparer(ConfigLoader copier, PostCopyCallback callback, SocialPost post) {
    this.copier = copier;
    this.callback = callback;
    this.post = post;
  }

  /** {@inheritDoc} */
  @Override
  public final void prepareMedia(EditorState state, boolean success) {
    if (success) {
      ConfigLoader copier = this.copier;
      ConfigLoader.LoadCallback callback = this.callback;
      SocialPost post = this.post;

      MusicTrack musicTrack = null;

      ArrayList<VideoAttachment> list = state.assetList.items;
      for (VideoAttachment element : list) {
        String url = element.url;
        MediaUtils util = new MediaUtils();
        long ms = MediaUtils.getDurationMs(url);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        AppState app = AppState.instance;
        Context context = app.appContext;
        Uri uri = Uri.parse(url);
        mmr.setDataSource(context, uri);
        // METADATA_KEY_HAS_AUDIO yields "yes" when the file has an audio track. Any other value,
        // including null, is recorded as no audio.
        String hasAudio = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        try {
          mmr.release();
        } catch (Exception e) {

        }

        // The copy into the cache is best-effort: a failed copy is ignored, and the record still
        // points at photoCachePath.
        String photoCachePath = ConfigLoader.getPhotoCachePath(url);
        try {
          FileUtils persistence = new FileUtils();
          FileUtils.copyFile(url, photoCachePath);
        } catch (Exception e) {

        }
        // The millisecond duration is narrowed to int, which holds it exactly up to
        // Integer.MAX_VALUE ms, about 24.8 days.
        int ms2 = (int) ms;
        UploadRecord record = new UploadRecord(photoCachePath, 0, url, "yes".equals(hasAudio), ms2);

        // Records are keyed by the media url, so a repeated url replaces the earlier record.
        state.getInteractionState().cache.put(record.internalVideoFilePath, record);

      }
      // type is dereferenced directly, so musicType must be non-null here. Each branch also needs
      // its data field. An unmatched type or missing data leaves musicTrack null.
      String type = post.musicType;
      if (type.equals("ripl") && (post.musicData != null)) {
        CatalogMusicTrack track = new CatalogMusicTrack(post.musicData);
        musicTrack = track;
      } else if (type.equals("alneVel") && (post.musicSettings != null)) {
        JsonObject data = post.musicSettings;
        JsonElement musicMetadata = data.getAsJsonObject("metadata");
        if (musicMetadata != null) {
          String elementString = musicMetadata.toString();
          kotlin.Lazy lazy = EpidemicTrack.serializerLazy;
          // The metadata object is turned back into a string and decoded with
          // kotlinx.serialization's default Json instance.
          EpidemicTrack track = (EpidemicTrack) kotlinx.serialization.json.Json.Default.decodeFromString(EpidemicTrackSerializer.INSTANCE, elementString);
          musicTrack = track;
        }
      } else if (type.equals("personal") && (post.musicSettings != null)) {
        try {
          JsonObject data = post.musicSettings;
          String path = JsonUtils.getString(data,"path");
          // An empty path gives a null uri, leaving only audio_url to locate the track.
          Uri uri = !path.isEmpty() ? Uri.fromFile(new File(path)) : null;
          String url = JsonUtils.getString(data, "audio_url");
          PersonalMusicTrack personalMusicTrack = new PersonalMusicTrack(uri, url);
          musicTrack = personalMusicTrack;
        } catch (IOException e) {

        }
      } else if (type.equals("videoAudio") && (post.musicSettings != null)) {
        ArrayList videos = state.assetList.items;

        if (videos.size() > 0) {

          // The track is built from the whole list of video attachments. An empty list leaves
          // musicTrack null.
          VideoAudioTrack videoAudioTrack = new VideoAudioTrack(videos);
          musicTrack = videoAudioTrack;
        }
      }
      // A track whose getRemoteUri is null is treated like having no track and goes straight to
      // loadConfig.
      if (musicTrack != null && musicTrack.getRemoteUri() != null) {
        // Start downloading the music track asynchronously before the deep copy continues.
        musicTrack.download(new MusicDownloadCallback(copier, state, musicTrack, callback, post));
      } else {
        // No music to copy; proceed immediately with the deep copy process.
        ConfigLoader.loadConfig(callback, post, state);
      }
    } else {
      // A failed upload skips all media and music work. A PostCopyCallback treats false as a
      // failed copy.
      callback.onLoaded(null, false);
    }
  }
  /**
   * Supplies musicType, musicData and musicSettings, and is passed on unchanged to loadConfig and
   * MusicDownloadCallback.
   */
  public final SocialPost post;

}
