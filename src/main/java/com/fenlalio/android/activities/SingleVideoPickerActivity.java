/*
 * Narrows the picker to a single video. The gallery lists only the video store, the picker and
 * Dropbox ask for video, and the camera records video. Multiple selection and photos are turned
 * off, so the parent's onCreate never aborts on a missing mix model and never seeds from the edit
 * state, and the preview grid collapses to zero height. Picker results and picked media each show
 * the wait view and run a VideoImportTask in the background instead of the parent's copy, trim and
 * compress flow.
 */
package com.fenlalio.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;

import app.shared.core.adapters.MediaGridAdapter;
import app.shared.core.mix.model.VideoFileFactory;
import app.shared.core.screens.VideoGridListener;
import app.shared.core.screens.VideoImportTask;
import app.shared.core.services.DropboxPicker;

public class SingleVideoPickerActivity extends PhotosActivity {
  @Override
  public MediaGridAdapter createAdapter() {
    return new MediaGridAdapter(
        getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null);
  }

  @Override
  public void setHeaderTitle() {
    HeaderTextView headerText = findViewById(R.id.choose_photo_title);
    headerText.setText(R.string.single_video_activity_title);
  }

  @Override
  public void importUri(Uri videoPath) {
    // Skips the parent's path mapping and duplicate check, passing the URI string straight to the
    // background import.
    this.importVideo(videoPath.toString());
  }

  @Override
  public String createMixPhotoId(String videoPath) {
    // For example, the same video path always gives the same "user_video" id followed by its hash.
    return "user_video" + String.valueOf(videoPath.hashCode());
  }

  @Override
  public String resolveMediaPath(String path) {
    // Ignores the given path; each call gets a fresh file from VideoFileFactory.
    return new VideoFileFactory().createFile().getPath();
  }

  public final void importVideo(final String videoFilePath) {
    waitView.setVisibility(View.VISIBLE);
    AsyncTask.execute(new VideoImportTask(this, videoFilePath));
  }

  @Override
  public void importMediaDropbox(View view) {
    DropboxPicker dropboxFilePicker = new DropboxPicker();
    if (dropboxFilePicker.isReady(this)) {
      if (checkCanAddMedia(false)) {
        dropboxFilePicker.pick(this, allowsMultipleSelection(), videoMimeType);
      }
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    // The parent's onCreate has already run setUpViews. This then hides the save button, relabels
    // the import text, builds a new adapter with a video listener and hides the wait view until an
    // import starts.
    super.onCreate(bundle);
    findViewById(R.id.save_button).setVisibility(View.GONE);
    TextView text = findViewById(R.id.import_from_another_app_text);
    text.setText(R.string.photos_activity_import_video_button);
    this.photoAdapter = this.createAdapter();
    this.photoAdapter.itemListener = new VideoGridListener(this);
    waitView.setVisibility(View.INVISIBLE);
  }

  @Override
  public Intent createImportIntent() {
    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
    getIntent.setType(videoMimeType);
    return Intent.createChooser(
        getIntent, getResources().getString(R.string.input_activity_import_videos_chooser));
  }

  public static void importVideoFor(SingleVideoPickerActivity activity, String videoFilePath) {
    // Does the same as importVideo, for callers holding only the activity reference.
    activity.waitView.setVisibility(View.VISIBLE);
    AsyncTask.execute(new VideoImportTask(activity, videoFilePath));
  }

  @Override
  public void handleMediaPicked(String originalPath, String defaultProxyPath) {
    waitView.setVisibility(View.VISIBLE);
    AsyncTask.execute(new VideoImportTask(this, originalPath));
  }

  @Override
  public String captureAction() {
    return MediaStore.ACTION_VIDEO_CAPTURE;
  }

  @Override
  public boolean allowsPhotos() {
    return false;
  }

  @Override
  public boolean allowsMultipleSelection() {
    return false;
  }
}
