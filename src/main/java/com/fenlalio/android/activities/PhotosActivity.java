/*
 * Lets the user build an ordered selection of photos, or one video, from a gallery grid, the
 * system content picker, the camera or a Dropbox picker, and keeps it in the mixModel field. Each
 * picked URI goes through importUri, which maps it to a local path and then either copies a video
 * and launches the trimmer (request 3) or processes an image in the background, with results
 * posted back to the main thread. onActivityResult handles request codes 1 and 15 (picker), 2
 * (camera) and 3 (trimmer). saveSelection writes the model into the shared edit state, broadcasts
 * change events, logs analytics and finishes. The selection, camera path and trimming state
 * survive recreation through onSaveInstanceState and restoreState.
 */
package com.fenlalio.android.activities;

import app.state.AppState;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.controls.PhotoPickerPreview;

import app.shared.core.adapters.MediaGridAdapter;
import app.shared.core.conversion.FeatureMediaItem;
import app.shared.core.conversion.MediaConversion;
import design.catalog.Design;
import app.shared.core.editing.EditElementsState;
import app.shared.core.editing.VideoAudio;
import app.shared.core.features.VideoFeature;
import app.shared.core.mix.MixModelFieldType;
import app.shared.core.mix.model.MixModel;
import app.shared.core.models.media.TemporaryImageModels;
import app.listeners.BaseActivity;
import app.shared.core.screens.CompressionCallback;
import app.shared.core.screens.ImportCallback;
import app.shared.core.screens.ImportResultPoster;
import app.shared.core.screens.NavigationBackListener;
import app.shared.core.screens.PhotoGridListener;
import app.shared.core.screens.PreviewDragListener;
import app.shared.core.screens.PreviewRemovedListener;
import app.shared.core.screens.PreviewTouchListener;
import app.shared.core.services.CompressImageTask;
import app.shared.core.services.DropboxPicker;
import app.shared.core.services.ErrorDisplayer;
import app.shared.core.services.ImageProcessor;
import app.shared.core.utils.Analytics;
import app.util.ColorResolver;
import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.events.EventCenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Subclasses change behaviour by overriding the hook methods allowsMultipleSelection,
 * allowsPhotos, allowsVideos, captureAction, createAdapter, createImportIntent, importUri,
 * createMixPhotoId and resolveMediaPath.
 */
public class PhotosActivity extends BaseActivity {
  public static final String className = PhotosActivity.class.getName();

  /**
   * The working selection. onCreate replaces it with the saved copy, or with a copy of the edit
   * state's image models when it is empty and multiple selection is allowed; saveSelection hands
   * it to the edit state.
   */
  public TemporaryImageModels mixModel = new TemporaryImageModels();
  /**
   * Read from the intent extra, defaulting to true. When true, picked media get generated paths
   * under the app's files "photos/" directory and images are compressed; when false, the real file
   * path or the URI string is used as is.
   */
  public boolean processImagesForMixModel;
  public ErrorDisplayer errorDisplayer;
  public GridLayout previewGrid;
  public MediaGridAdapter photoAdapter;
  public View waitView;
  /**
   * Set before the trimmer starts and cleared when its result arrives. It is saved across
   * recreation so that setUpViews does not launch the trimmer a second time for a video already in
   * the model.
   */
  public boolean hasStartedTrimming;
  /**
   * Path of the item being trimmed, used to drop that item when trimming is cancelled or fails.
   */
  private String trimmingMediaPath;
  /**
   * Analytics labels for the cloud sources used; being a set, repeated picks from one source are
   * counted once.
   */
  public Set<String> photosSourceList;
  /**
   * File path the camera writes to. It is kept in saved state because the activity may be
   * recreated while the camera runs, and request 2 imports from it.
   */
  public Uri externalPhotoUri;

  public static String videoMimeType = "video/*";
  public static String imageMimeType = "image/*";
  public static String anyMimeType = "*/*";

  /**
   * These static helpers let other classes redraw, read the source labels, insert items or remove
   * items without touching the instance members directly.
   */
  public static void refreshPreview(PhotosActivity activity) {
    activity.updatePreviewGrid();
  }

  public static Set<String> getSourceList(PhotosActivity activity) {
    return activity.photosSourceList;
  }

  public static void insertItem(PhotosActivity activity, String itemPath, String originalItemPath) {
    activity.insertMediaItem(itemPath, originalItemPath);
  }

  public static void removeItem(PhotosActivity activity, String itemPath) {
    activity.removeMediaItem(itemPath);
  }

  /**
   * These defaults allow multiple items, photos and videos; SingleVideoPickerActivity overrides
   * them.
   */
  public boolean allowsMultipleSelection() {
    return true;
  }

  public boolean allowsPhotos() {
    return true;
  }

  public boolean allowsVideos() {
    return true;
  }

  public String captureAction() {
    return MediaStore.ACTION_IMAGE_CAPTURE;
  }

  public Intent createImportIntent() {
    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
    getIntent.setType(new VideoFeature().isEnabled() ? anyMimeType : imageMimeType);
    if (new VideoFeature().isEnabled()) {
      getIntent.putExtra(
          Intent.EXTRA_MIME_TYPES,
          new String[] {imageMimeType, videoMimeType, "application/ogg"});
    }
    getIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    return Intent.createChooser(
        getIntent, getResources().getString(R.string.input_activity_import_photos_chooser));
  }

  /**
   * Returns true only when a video was chosen, the video feature is on and the caller's component
   * name contains "EditActivity". In that case it adds "video" to the current design's tags and
   * asks the design whether it supports that tag set with the current options. A missing caller,
   * which happens when the activity was not started for a result, yields false.
   */
  public final boolean shouldBlockVideoForDesign(boolean hasChosenVideo) {
    if (new VideoFeature().isEnabled() && hasChosenVideo) {
      ComponentName caller = getCallingActivity();
      if (caller != null && caller.toString().contains("EditActivity")) {
        String theme = editState().getDesignId();
        Design design = AppState.instance.getPageCache().getDesign(theme);
        Set<String> constraints = new HashSet<>(editState().getDesignTags());
        constraints.add("video");
        return !design.supports(constraints, editState().designOptions);
      }
    }
    return false;
  }

  /**
   * Sets the row count from the model size: up to 4 items gives 1 row, 5 to 8 gives 2, and 9 or
   * more gives 3. The height is then 10 plus rows times the item size; for example, 6 items with
   * an 80px item size give 10 + 2*80 = 170. When only single selection is allowed, the grid
   * collapses to a height of 0.
   */
  public final void updatePreviewGrid() {
    GridLayout previewGrid = findViewById(R.id.photos_preview_grid);

    ViewGroup.LayoutParams params = this.previewGrid.getLayoutParams();
    if (!allowsMultipleSelection()) {
      params.height = 0;
    } else {
      int row = 1;
      if (this.mixModel.count() > 4) {
        row = 2;
      }
      if (this.mixModel.count() > 8) {
        row = 3;
      }
      params.height = 10 + row * (int) getResources().getDimension(R.dimen.photo_picker_item_size);
    }
    this.previewGrid.setLayoutParams(params);

    // Preview cell i shows model item i; when the model has no URI at i, the cell is cleared and
    // loses its content description.
    for (int i = 0; i < previewGrid.getChildCount(); i++) {
      PhotoPickerPreview ppp = (PhotoPickerPreview) previewGrid.getChildAt(i);
      ppp.getChildAt(0).setVisibility(View.VISIBLE);

      String uri = this.mixModel.getUri(i);
      if (uri != null) {
        ppp.setImageUri(uri);
        ppp.setContentDescription("selected_asset_" + String.valueOf(i));
      } else {
        ppp.setImageUri(uri);
        ppp.setContentDescription("");
      }
    }
  }

  /**
   * Looks up the index of the entry matching originalItemPath and removes any existing itemPath
   * entry so it is not duplicated. It then inserts itemPath at that index, or appends it when
   * originalItemPath was not found, and redraws both the preview and the gallery.
   */
  public final void insertMediaItem(String itemPath, String originalItemPath) {
    if (itemPath != null && !itemPath.isEmpty()) {
      int itemIndex = this.mixModel.items.indexOf(new FeatureMediaItem(originalItemPath));
      this.mixModel.remove(itemPath);

      if (itemIndex == -1) {
        itemIndex = this.mixModel.count();
      }
      this.mixModel.insert(itemIndex, itemPath);

      this.updatePreviewGrid();
      this.photoAdapter.refresh();
    }
  }

  private void removeMediaItem(String itemPath) {
    this.mixModel.remove(itemPath);
    this.updatePreviewGrid();
    this.photoAdapter.refresh();
  }

  /**
   * True when adding a chosen video to a selection that already holds only photos, which is not
   * allowed when the video feature is on.
   */
  public final boolean canAddVideo(boolean hasChosenVideo) {
    return new VideoFeature().isEnabled()
        && this.mixModel.count() > 0
        && !this.mixModel.hasVideo()
        && hasChosenVideo;
  }

  /**
   * A true result means the addition is blocked: a video is already selected, a video would join
   * photos, or the design rejects video. checkCanAddMedia negates this result.
   */
  public final boolean canAddMedia(boolean hasChosenVideo) {
    return new VideoFeature().isEnabled() && this.mixModel.hasVideo()
        || this.canAddVideo(hasChosenVideo)
        || this.shouldBlockVideoForDesign(hasChosenVideo);
  }

  /**
   * Must run after the model is settled, because its last step reads the model to decide whether
   * to relaunch the trimmer.
   */
  public void setUpViews() {
    setContentView(R.layout.activity_photos);
    waitView = findViewById(R.id.wait_view);

    setHeaderTitle();

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(new ColorResolver().getColor(R.color.riplNavy));

    Button button = findViewById(R.id.save_button);
    new ColorResolver();
    button.setBackground(
        ContextCompat.getDrawable(AppState.instance.appContext, R.drawable.ripl_button_ripl_teal));

    int color = new ColorResolver().getColor(R.color.riplNavy);
    ColorStateList tint = ColorStateList.valueOf(color);

    Button importPhotoButton = findViewById(R.id.import_photo_button);
    importPhotoButton.setBackgroundTintList(tint);

    ImageButton takePhotoButton = findViewById(R.id.take_photo_button);
    takePhotoButton.setBackgroundTintList(tint);

    ImageButton importMediaDropbox = findViewById(R.id.dropbox_button);
    importMediaDropbox.setBackgroundTintList(tint);

    if (new VideoFeature().isEnabled()) {
      TextView textView = findViewById(R.id.import_from_another_app_text);
      textView.setText(R.string.photos_activity_import_photo_or_video_button);
    }

    this.photoAdapter = this.createAdapter();

    this.photoAdapter.itemListener = new PhotoGridListener(this);
    // find the RecyclerView
    RecyclerView recycler = (RecyclerView) this.findViewById(R.id.photos_recycler_view);
    recycler.setHasFixedSize(false);
    // Keeps up to 200 off-screen item views, so thumbnails are not rebound when scrolling back.
    recycler.setItemViewCacheSize(200);
    // define a layout manager for photoRecycler view
    GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
    recycler.setLayoutManager(layoutManager);
    recycler.setAdapter(this.photoAdapter);

    Toolbar riplToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(riplToolbar);

    getSupportActionBar().a(4);

    riplToolbar.setNavigationOnClickListener(new NavigationBackListener(this));

    // updatePreviewGrid reads its layout parameters from this field, so it only works after this
    // assignment; onStart calls it after onCreate has run setUpViews.
    this.previewGrid = findViewById(R.id.photos_preview_grid);
    for (int i = 0; i < previewGrid.getChildCount(); i++) {
      PhotoPickerPreview ppp = (PhotoPickerPreview) previewGrid.getChildAt(i);
      ppp.setPhotoRemovedListener(new PreviewRemovedListener(this));
      ppp.getChildAt(0).setOnTouchListener(new PreviewTouchListener(this));
      ppp.setOnDragListener(new PreviewDragListener(this));
    }

    // A restored or seeded selection that holds a video goes straight to the trimmer with its
    // first item, using the same request code 3 as startTrimming.
    if (!this.hasStartedTrimming && this.mixModel.hasVideo()) {
      FeatureMediaItem modelMediaItem = this.mixModel.items.get(0);
      Intent singleVideoIntent =
          TrimmerActivity.createTrimIntent(this.getApplicationContext(), modelMediaItem);
      this.hasStartedTrimming = true;
      startActivityForResult(singleVideoIntent, 3);
    }
  }

  /**
   * Checks the conditions in the same order as canAddMedia so that the message names the rule that
   * blocked the addition. When none of them apply, the block came from the count limit.
   */
  public void showAddBlockedError(boolean hasChosenVideo) {
    if (new VideoFeature().isEnabled() && this.mixModel.hasVideo()) {
      if (hasChosenVideo) {
        this.errorDisplayer.showResource(R.string.limit_to_one_video_selected_error_message);
      } else {
        this.errorDisplayer.showResource(R.string.prevent_add_photos_when_video_selected_error_message);
      }
    } else if (this.canAddVideo(hasChosenVideo)) {
      this.errorDisplayer.showResource(R.string.prevent_add_video_when_photos_selected_error_message);
    } else if (this.shouldBlockVideoForDesign(hasChosenVideo)) {
      this.errorDisplayer.showResource(R.string.prevent_add_video_when_design_does_not_support_error_message);
    } else {
      this.showTooManyPhotosError();
    }
  }

  public void showTooManyPhotosError() {
    // The limit is 12 for premium users and 8 otherwise; checkCanAddMedia and onActivityResult use
    // the same values.
    int maxPhotos = AppState.getInstance().isPremium() ? 12 : 8;
    String maxPhotosNotification = String.format(getResources().getString(R.string.too_many_photos_error_text), maxPhotos);
    this.errorDisplayer.show(maxPhotosNotification);
  }

  public void showImportError(int errorCode) {
    String message = getString(R.string.unable_to_add_image_error_text) + "- Error code: " + errorCode;
    this.errorDisplayer.show(message);
  }

  public void setHeaderTitle() {
    HeaderTextView headerText = findViewById(R.id.choose_photo_title);
    headerText.setText(
        new VideoFeature().isEnabled()
            ? R.string.photos_and_video_activity_title
            : R.string.photos_activity_title);
  }

  /**
   * For example, filename "mix_photo42" with isVideo false gives "<files
   * dir>photos/mix_photo42.jpg". The trailing slash in "photos/" lets the name be appended
   * directly, and the directory is ensured on every call.
   */
  public String createMediaFilePath(String filename, boolean isVideo) {
    FileUtils fileUtils = new FileUtils();
    Uri savePhotoUri =
        Uri.parse(fileUtils.getFilesDirPath(AppState.instance.appContext) + "photos/");
    new FileUtils().ensureDirectory(savePhotoUri);
    String name = savePhotoUri.getPath() + filename;
    return isVideo ? name + ".mp4" : name + ".jpg";
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Finishes before any state is built when there is no app mix model to restore into.
    if (shouldAbortRestore()) {
      String tag = className;
      String message = "restore failed - missing mix model when trying to create activity: " + toString();
      finish();
      return;
    }
    // initState runs first so that restoreState can overwrite its values. resetState runs after
    // the restore so that a non-empty restored selection is kept. setUpViews runs last because it
    // reads the settled model.
    initState();
    if (bundle != null) {
      restoreState(bundle);
    }
    resetState();
    setUpViews();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // These keys must match the ones read in restoreState.
    bundle.putSerializable("TemporaryImageModels", this.mixModel);
    Uri uri = this.externalPhotoUri;
    if (uri != null) {
      bundle.putString("externalPhotoUri", uri.toString());
    }
    bundle.putBoolean("myHasStartedTrimming", this.hasStartedTrimming);
    bundle.putString("trimmingMediaPath", this.trimmingMediaPath);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Redraws the preview each time the activity becomes visible, for example on return from a
    // picker or the camera.
    updatePreviewGrid();
  }

  @Override
  public boolean shouldAbortRestore() {
    // The check applies only when multiple selection is allowed and skipRestoreCheck is not set,
    // so single-selection subclasses never abort here.
    return !MainApplication.hasMixModel() && !skipRestoreCheck && allowsMultipleSelection();
  }

  // called by top level `onCreate` method
  private void initState() {
    this.processImagesForMixModel =
        getIntent().getBooleanExtra("processImagesForMixModel", true);
    this.errorDisplayer = new ErrorDisplayer();
    this.photosSourceList = new HashSet<>();
  }

  private void restoreState(Bundle bundle) {
    this.hasStartedTrimming = bundle.getBoolean("myHasStartedTrimming");
    this.trimmingMediaPath = bundle.getString("trimmingMediaPath");
    this.mixModel = (TemporaryImageModels) bundle.get("TemporaryImageModels");
    String photoUriStr = bundle.getString("externalPhotoUri");
    if (photoUriStr != null && !photoUriStr.isEmpty()) {
      this.externalPhotoUri = Uri.parse(bundle.getString("externalPhotoUri"));
    }
  }

  /**
   * Seeds from the edit state only when the model is empty, so a non-empty selection restored from
   * saved state is kept as is.
   */
  private void resetState() {
    if (this.mixModel.count() == 0) {
      if (allowsMultipleSelection()) {
        this.mixModel = editState().copyImageModels();
      }
    }
  }

  public final void startTrimming(String videoFilePath, String mediaPath) {
    // Logs the start event only when the app mix model has no conversion yet for this media path,
    // so trimming the same media again is not logged twice.
    if (MainApplication.mixModel.getConversionStore().conversions.get(mediaPath) == null) {
      AppState.instance.getPostModel().logEventToAllSdks("convertVideoStarted");
    }
    Intent singleVideoIntent =
        TrimmerActivity.createConversionIntent(this.getApplicationContext(), videoFilePath, mediaPath);
    // Both fields are recorded before the launch, so the request 3 result can find the item and
    // recreation does not start the trimmer again.
    this.trimmingMediaPath = mediaPath;
    this.hasStartedTrimming = true;
    startActivityForResult(singleVideoIntent, 3);
  }

  /**
   * With video enabled, it queries the external Files collection filtered to image or video media
   * types, sorted by date added, oldest first. Otherwise it queries external images with the
   * default selection and sort.
   */
  public MediaGridAdapter createAdapter() {
    VideoFeature sdk = new VideoFeature();
    if (sdk.isEnabled()) {
      Uri allFiles = MediaStore.Files.getContentUri("external");
      return new MediaGridAdapter(
          getApplicationContext(),
          allFiles,
          null,
          MediaStore.Files.FileColumns.MEDIA_TYPE
              + "="
              + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
              + " OR "
              + MediaStore.Files.FileColumns.MEDIA_TYPE
              + "="
              + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
          MediaStore.Images.Media.DATE_ADDED + " ASC");
    }
    return new MediaGridAdapter(
        getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null);
  }

  // ************************************************************************************
  // Listeners
  // ************************************************************************************

  public void onSave(View view) {
    this.saveSelection();
  }

  public void saveSelection() {
    // The selection counts as a single video only when the model has a video and the conversion
    // for its first URI exists and is ready.
    MediaConversion mediaConversionModel =
        editState().getConversions().find(this.mixModel.getUri(0));
    boolean isSingleVideo =
        this.mixModel.hasVideo() && mediaConversionModel != null && mediaConversionModel.isReady();

    if (isSingleVideo) {
      EditElementsState editElementsState = editState().elementsState;
      String deeplinkedVideoType =
          editElementsState != null ? editElementsState.getDeeplinkedVideoType() : null;
      // Only when no deeplinked type is set, or the type is "videoAudio", does the first item's
      // path and audio path become the app mix model's VideoAudio.
      if ("videoAudio".equals(deeplinkedVideoType)
          || deeplinkedVideoType == null) {
        VideoAudio videoAudio = null;
        List<FeatureMediaItem> items = this.mixModel.getMediaItems();
        if (items.size() > 0) {
          FeatureMediaItem item = items.get(0);
          String photoUri = item.path;
          String audioUri = item.audioPath;
          Uri photo = Uri.parse(photoUri);
          Uri audio = Uri.parse(audioUri);
          videoAudio = new VideoAudio(photo, audio);
        }
        MixModel appMixModel = MainApplication.mixModel;
        if (appMixModel != null) {
          appMixModel.videoAudio = videoAudio;
        }
      }
    } else {
      // A selection that is not a ready single video clears the elements state.
      editState().elementsState = null;
    }

    // Assigned before the broadcasts, so listeners already see the new selection.
    editState().imageModels = this.mixModel;

    EventCenter.broadcast("mixModelChanged");
    editState().markChanged(MixModelFieldType.MixModelFieldTypePhoto);
    editState().markChanged(MixModelFieldType.MixModelFieldTypeMusic);
    EventCenter.broadcast("com.fenlalio.android.controlChoiceChanged");

    this.setResult(RESULT_OK);

    Analytics tracker = new Analytics();
    // The count is read from the edit state after the assignment above, so it reflects this
    // selection.
    int number = editState().getSelectedMedia().size();
    List<String> sources = new ArrayList<>(photosSourceList);

    JSONObject data = new JSONObject();
    tracker.putNumber(data, "numberOfPhotos", number);
    tracker.putArray(data, "photosSourceList", sources);
    tracker.track("photosSelected", data);

    this.finish();
  }

  public void importPhoto(View view) {
    if (checkCanAddMedia(false)) {
      // The picker result returns as request code 1.
      startActivityForResult(createImportIntent(), 1);
    }
  }

  public void importMediaDropbox(View view) {
    DropboxPicker dropboxFilePicker = new DropboxPicker();
    if (dropboxFilePicker.isReady(this)) {
      if (checkCanAddMedia(false)) {
        // Only images are requested here; SingleVideoPickerActivity asks for video instead.
        dropboxFilePicker.pick(this, allowsMultipleSelection(), imageMimeType);
      }
    }
  }

  public void takePhoto(View view) {
    if (checkCanAddMedia(false)) {
      AppState.instance.getPostModel().logEventToAllSdks("tookPhoto");
      Uri savePhotoUri =
          new FileUtils().getTmpDir(getApplicationContext());
      new FileUtils().ensureDirectory(savePhotoUri);
      String name = "camera_";
      // The name is "camera_" plus a timestamp to the second, so two shots in the same second
      // share a file name.
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
      String image = name + timeStamp + ".jpg";

      File photo = new File(savePhotoUri.getPath() + image);
      // The plain file path is kept for importing on request 2, while the camera receives a
      // FileProvider content URI for the same file, using the authority from the resources.
      this.externalPhotoUri = Uri.parse(photo.getPath());

      Intent takePhotoIntent = new Intent(this.captureAction());
      takePhotoIntent.putExtra(
          MediaStore.EXTRA_OUTPUT,
          FileProvider.getUriForFile(
              getApplicationContext(), getResources().getString(R.string.cached_file_auth), photo));
      this.startActivityForResult(
          Intent.createChooser(
              takePhotoIntent, getResources().getString(R.string.input_activity_take_photo_chooser)),
          2);
    }
  }

  public boolean checkCanAddMedia(boolean hasChosenVideo) {
    // Allowed only when canAddMedia reports no block and the count is below the limit. A
    // non-premium user who is only at the count limit sees the upsell; every other case shows
    // showAddBlockedError. For example, a non-premium user with 8 items gets the upsell, while a
    // premium user with 12 items gets the too-many-photos message.
    boolean hasNotSelectedUpToMax = !this.canAddMedia(hasChosenVideo);
    int maxPhotos = AppState.getInstance().isPremium() ? 12 : 8;
    boolean hasNotSelectedMax = this.mixModel.count() < maxPhotos;
    boolean canAddPhoto = hasNotSelectedUpToMax && hasNotSelectedMax;
    if (canAddPhoto) {
      return true;
    } else {
      if (!AppState.getInstance().isPremium() && hasNotSelectedUpToMax) {
        AppState.instance.getTemplateModel().showUpsell(this, "selectMorePhotos");
      } else {
        this.showAddBlockedError(hasChosenVideo);
      }
    }
    return false;
  }

  public void postImportResult(final int requestCode, final String mediaItemPath) {
    // Posts the result back to the UI thread.
    Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    // Posting to the main looper lets background import work hand back results that touch views.
    uiThreadHandler.post(new ImportResultPoster(this, requestCode, mediaItemPath));
  }

  public String getMediaPath(Uri uri) {
    // With processing on, the file is named after a hash of the URI string and treated as a video
    // only when a content URI reports a video or ogg MIME type; any other URI gets a null type and
    // a ".jpg" name. With processing off, it returns the real path, or the URI string when no real
    // path is found.
    if (this.processImagesForMixModel) {
      String filename = this.createMixPhotoId(uri.toString());
      String mimeType =
          new FileUtils().isContentUri(uri)
              ? AppState.instance.appContext.getContentResolver().getType(uri)
              : null;
      boolean isVideo =
          mimeType != null
              && (mimeType.contains("video/") || mimeType.equals("application/ogg"));
      return createMediaFilePath(filename, isVideo);
    } else {
      String path = new FileUtils().getRealPath(this, uri);
      if (path == null) {
        return uri.toString();
      } else {
        return path;
      }
    }
  }

  public void compressImage(String mediaPath, String defaultProxyPath) {
    ImageProcessor imageProcessor = new ImageProcessor();
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    CompressionCallback callback = new CompressionCallback(this, mediaPath);
    // Runs the compression task on the AsyncTask executor; the callback receives mediaPath.
    AsyncTask.execute(
        new CompressImageTask(imageProcessor, defaultProxyPath, mediaPath, format, callback));
  }

  public String createMixPhotoId(String imagePath) {
    // Equal strings always give the same id, so picking the same URI again maps to the same path
    // and importUri drops it as a duplicate. Different strings can collide, and a negative hash
    // gives ids such as "mix_photo-17".
    return "mix_photo" + String.valueOf(imagePath.hashCode());
  }

  public void handleMediaPicked(final String originalPath, final String defaultProxyPath) {
    // The proxy path enters the model before the media is classified.
    this.mixModel.add(defaultProxyPath);

    final String mediaPath = originalPath;
    // The extension test matches anywhere in the path, so "a.mp4.jpg" also counts as a video.
    boolean isVideo =
        mediaPath != null
            && (mediaPath.contains(".mp4")
                || mediaPath.contains(".ogv")
                || mediaPath.contains(".mov")
                || mediaPath.contains(".mpg")
                || mediaPath.contains(".wmv")
                || mediaPath.contains(".avi"));

    if (isVideo) {
      startTrimming(mediaPath, defaultProxyPath);
    } else if (processImagesForMixModel) {
      compressImage(defaultProxyPath, mediaPath);
    }
  }

  public String resolveMediaPath(String path) {
    // Uses the same extension test as handleMediaPicked. For example, "clip.mov" becomes "<files
    // dir>photos/mix_photo<hash>.mp4". With processing off, the path is returned unchanged.
    return this.processImagesForMixModel ? this.createMediaFilePath(this.createMixPhotoId(path), path != null && (path.contains(".mp4") || path.contains(".ogv") || path.contains(".mov") || path.contains(".mpg") || path.contains(".wmv") || path.contains(".avi"))) : path;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 1 || requestCode == 15) && resultCode == RESULT_OK) {
      if (data == null) {
        return;
      }
      String dataString = data.getDataString();
      // Source labels come from substrings of the result data string, and only the first match is
      // recorded.
      if (JsonHelper.isNotEmpty(dataString)) {
        if (dataString.contains("google")) {
          photosSourceList.add("pickPhotoGoogleDrive");
        } else if (dataString.contains("dropbox")) {
          photosSourceList.add("pickPhotoDropbox");
        } else if (dataString.contains("onedrive")) {
          photosSourceList.add("pickPhotoOneDrive");
        }
      }
      ClipData clipData = data.getClipData();
      if (clipData != null) {
        int itemCount = clipData.getItemCount();
        // With a multi-item result, the count checks are done here instead of in checkCanAddMedia.
        int totalImages = (this.mixModel.count() + itemCount);
        boolean hasVideo = clipData.getDescription().hasMimeType("video/*");
        int maxPhotos = AppState.getInstance().isPremium() ? 12 : 8;

        // A video in a batch that would leave more than one item rejects the whole batch.
        if (hasVideo && totalImages > 1) {
          String errorString =
              getResources().getString(R.string.video_and_photos_imported_error_text);

          Toast toast = Toast.makeText(AppState.instance.appContext, errorString, Toast.LENGTH_LONG);
          toast.show();
          return;
        }
        if (totalImages > maxPhotos) {
          String errorString =
              String.format(getResources().getString(R.string.too_many_photos_imported_error_text), maxPhotos);

          Toast toast = Toast.makeText(AppState.instance.appContext, errorString, Toast.LENGTH_LONG);
          toast.show();
        }
        // Over the limit, only the free slots are filled from the start of the clip. For example,
        // a non-premium user with 5 items who picks 6 has a total of 11, which exceeds 8, so the
        // first 3 are imported.
        int remainingSlots = maxPhotos - this.mixModel.count();
        int imagesLeftToImport = (totalImages > maxPhotos) ? (remainingSlots) : clipData.getItemCount();
        for (int i = 0; i < imagesLeftToImport; i++) {
          importUri(clipData.getItemAt(i).getUri());
        }
      } else {
        Uri mediaUri = data.getData();
        boolean isVideo = false;
        String mimeType =
            new FileUtils()
                        .isContentUri(mediaUri)
                    ? AppState.instance.appContext.getContentResolver().getType(mediaUri)
                    : null;

        if (mimeType != null && (mimeType.contains("video/") || mimeType.equals("application/ogg"))) {
          isVideo = true;
          // A single item is checked against the subclass's photo and video rules before the usual
          // add check.
          if (!this.allowsVideos()) {
            Toast toast =
                Toast.makeText(
                    AppState.instance.appContext, R.string.only_choose_photo, Toast.LENGTH_LONG);
            toast.show();
            return;
          }
        } else if (!this.allowsPhotos()) {
          Toast toast =
              Toast.makeText(AppState.instance.appContext, R.string.only_choose_video, Toast.LENGTH_LONG);
          toast.show();
          return;
        }
        if (checkCanAddMedia(isVideo)) {
          importUri(mediaUri);
        }
      }
    }

    if (requestCode == 2) {
      if (resultCode == RESULT_OK) {
        // Imports from the path stored by takePhoto, which is why that path is kept in saved
        // state.
        importUri(this.externalPhotoUri);
      }
    }

    if (requestCode == 3) {
      // Trimming state is cleared before the result is examined, so the flag ends false on every
      // outcome.
      this.hasStartedTrimming = false;
      String trimmedMediaPath = this.trimmingMediaPath;
      this.trimmingMediaPath = null;
      String mediaProxyPath = null;
      String finalVideoFilePath = null;
      String mediaPath = null;
      String errorMessage = null;

      if (data != null) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
          mediaProxyPath = bundle.getString("internal_video_file_path");
          finalVideoFilePath = bundle.getString("remote_trimmed_video_file_path");
          mediaPath = bundle.getString("post_input_media_id");
          errorMessage = bundle.getString("video_conversion_failure_reason");
        }
      }

      // Success needs an OK result and all three extras; the selection is then saved and the
      // activity finishes at once.
      if (resultCode == RESULT_OK && mediaProxyPath != null && finalVideoFilePath != null && mediaPath != null) {
        this.setTrimmedMedia(mediaProxyPath, finalVideoFilePath, mediaPath);
        this.saveSelection();
      } else {
        // On cancel or failure, the entry for the trimmed item is dropped and the conversion reason
        // is shown when given.
        this.removeMediaItem(trimmedMediaPath != null ? trimmedMediaPath : mediaProxyPath);

        if (errorMessage != null) {
          this.errorDisplayer.show(errorMessage);
        }
      }
    }
  }

  public void importUri(Uri mediaPath) {
    // The duplicate check uses the derived path, so two URIs that map to the same generated file
    // count as one item.
    final String originalPath = this.getMediaPath(mediaPath);
    if (this.mixModel.contains(originalPath)) {
      return;
    }
    // The item is added before any copy or processing; a failed video copy removes it again.
    this.mixModel.add(originalPath);

    String defaultProxyPath = null;
    String mimeType =
        new FileUtils().isContentUri(mediaPath)
            ? AppState.instance.appContext.getContentResolver().getType(mediaPath)
            : null;
    boolean isVideo =
        mimeType != null
            && (mimeType.contains("video/") || mimeType.equals("application/ogg"));

    if (isVideo) {
      try {
        String videoFilename = new FileUtils().buildFileName(mediaPath);
        // Videos are copied into the files "photos/copies/" directory before trimming.
        Uri copyDirPath =
            Uri.parse(
                new FileUtils().getFilesDirPath(AppState.instance.appContext)
                    + "photos/copies/");
        new FileUtils().ensureDirectory(copyDirPath);
        Uri copyFilePath = Uri.parse(copyDirPath.getPath() + videoFilename);
        String copyDirCanonical = new File(copyDirPath.getPath()).getCanonicalPath();
        String copyFileCanonical = new File(copyFilePath.getPath()).getCanonicalPath();
        // Rejects a built name that resolves outside the copies directory, such as one containing
        // "../".
        if (!copyFileCanonical.startsWith(copyDirCanonical + File.separator)) {
          throw new IOException("Invalid video file name: " + videoFilename);
        }
        new FileUtils().copyUri(mediaPath, copyFilePath);
        defaultProxyPath = copyFilePath.getPath();
      } catch (IOException ex) {
        this.mixModel.remove(originalPath);
        String errorString = "Failed to import video";
        Toast toast = Toast.makeText(AppState.instance.appContext, errorString, Toast.LENGTH_LONG);
        toast.show();
      }

      if (defaultProxyPath != null) {
        // The trimmer gets the copy as its input file and originalPath as the media path it later
        // reports back.
        this.startTrimming(defaultProxyPath, originalPath);
      }
    } else if (this.processImagesForMixModel) {
      // Images are processed with JPEG output, and ImportCallback reports the result for
      // originalPath.
      new ImageProcessor().process(
          mediaPath,
          originalPath,
          new ImportCallback(this, originalPath),
          Bitmap.CompressFormat.JPEG);
    } else {
      // With processing off, the unchanged path is posted straight back with request code 0.
      this.postImportResult(0, originalPath);
    }
  }

  public void setTrimmedMedia(String originalPath, String proxyPath, String videoProxyPath) {
    // onActivityResult passes the internal video path first, the remote trimmed path second and
    // the media id third; the model and then both the preview and the gallery are updated.
    this.mixModel.setMediaId(videoProxyPath, originalPath);
    this.mixModel.setRemotePath(proxyPath, originalPath);
    this.updatePreviewGrid();
    this.photoAdapter.refresh();
  }
}
