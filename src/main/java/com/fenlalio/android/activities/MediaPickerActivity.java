/*
 * Runs a media picker in which the user builds a selection of photos and videos from four tabs
 * (device, stock media, logos, cloud), the camera, or files imported from other apps, then writes
 * that selection back into the mix model. Every add goes through the same path: the item is
 * resolved to an id, checked by canAddMedia or the import limits, appended to selectionModel as a
 * pending entry, and then copied or trimmed (videos) or saved through ImageProcessor (photos) on a
 * background task. selectionModel is shared between the UI thread and those background tasks, so
 * appends are synchronized on it. Results from the camera, the import chooser and TrimmerActivity
 * return through onActivityResult, keyed by request code. finishWithResult is the exit point that
 * commits the selection, adjusts video audio settings and logs counts by source.
 */
package com.fenlalio.android.activities;

import app.events.EventCenter;
import app.util.StringUtils;
import androidx.appcompat.app.ActionBar;
import app.storage.DesignDirectory;
import app.media.MediaUtils;

import app.ui.MediaPickerCloudFragment;
import app.ui.MediaPickerDeviceFragment;
import app.ui.MediaPickerFragment;
import app.ui.MediaPreviewFragment;
import app.ui.MultiCallbackAdapter;
import app.ui.StockMediaFragment;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.publish.ImageProcessor;
import app.publish.ImageSaveTask;
import app.publish.MediaPickerTip;
import app.publish.ToastHelper;
import app.publish.UriImageSaveTask;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.controls.StockMediaErrorView;
import com.fenlalio.android.views.MediaPickerSelectedMediaTray;
import com.fenlalio.android.views.MediaPickerTabBar;
import com.fenlalio.android.views.WaitToInteractView;

import app.listeners.MediaPickerBackClickListener;
import app.listeners.MediaPickerBitmapCallback;
import app.listeners.MediaPickerRefreshRunnable;
import app.listeners.MediaPickerResultCallback;
import app.listeners.MediaPickerSelectionConsumer;
import app.listeners.MediaPickerSubmitTask;
import app.listeners.MediaPickerUpdateTask;
import app.listeners.MixFlowBaseActivity;

import app.analytics.BrandLogoFetcher;
import app.feed.SearchResultCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import app.social.DeepLink;
import app.social.StockMediaConstants;
import app.social.UploadRecord;
import app.social.VideoAttachment;

import app.dialog.SingleButtonDialog;

import org.json.JSONObject;

import app.engagement.BusinessProfile;
import app.engagement.EngagementList;

import app.editor.EditorState;

import app.music.MusicTrack;
import app.music.VideoAudioTrack;

import app.analytics.AnalyticsTracker;
import app.analytics.FileUtils;
import app.analytics.JsonUtils;

import app.designs.DesignManager;
import app.designs.FeedbackHelper;
import app.designs.SessionManager;

import app.state.AppState;

import app.callback2.VoidCallback;

import design.catalog.Design;

public class MediaPickerActivity extends MixFlowBaseActivity implements StockMediaErrorView.StockMediaErrorListener {

    public static final int DEFAULT_FLAG = 0;
    /**
     * These three keys pair onSaveInstanceState with restoreState; renaming one side alone loses
     * that value on activity recreation.
     */
    static final String TEMPORARY_IMAGE_MODELS_KEY = "TemporaryImageModels";
    static final String EXTERNAL_PHOTO_URI_KEY = "externalPhotoUri";
    static final String HAS_STARTED_TRIMMING_KEY = "myHasStartedTrimming";

    /**
     * Compared by identity in switchTab and showTabFragment, and null until the first tab is
     * shown, so the first switchTab always proceeds.
     */
    public Class currentTabClass;
    public String selectedMixId;
    public MediaPickerTabBar tabBar;
    public MediaPickerSelectedMediaTray selectedMediaTray;

    /**
     * Collects analytics source tags (cloud provider names, "pickPhotoCamera"); as a set, each tag
     * is reported once in finishWithResult however many items came from it.
     */
    public HashSet<String> photoSources = new HashSet<>();
    /**
     * The working selection; it replaces the mix model's asset list only in finishWithResult. It
     * is reassigned by restoreState and loadMaxVideoCount, so other objects should not hold an old
     * reference across onCreate.
     */
    public EngagementList selectionModel = new EngagementList();
    public DesignDirectory selectionRules = new DesignDirectory();
    public ToastHelper errorToaster = new ToastHelper();

    public Uri externalPhotoUri;
    public boolean processImages; // whether or not to process images for the mix model
    /**
     * Set just before TrimmerActivity is launched and cleared when request 3 or 4 returns; saved
     * in the instance state so it survives recreation while the trimmer is open.
     */
    public boolean hasStartedTrimming;
    public boolean pickingLogo;
    public MediaPreviewFragment mediaConfig;
    public WaitToInteractView waitView;

    /**
     * Held weakly so the activity does not keep a replaced tab fragment alive.
     */
    public WeakReference<VoidCallback> currentFragmentRef = new WeakReference<>(null);

    // Returns true if the media can be added to the user's selection, based on available duration
    // and available photo/video space. Otherwise shows the reason and returns false.
    public final boolean canAddMedia(boolean isVideo) {
        // First pass only decides canAdd; the checks are repeated below to pick the message. The
        // duration limit goes first, then the video limit (count no greater than countSelected())
        // or a design that blocks video, then the item limit of 12 for pro users and 8 otherwise.
        // Example: a non-pro user with 8 items adding a photo gets 8 < 8, so false.
        DesignDirectory rules = selectionRules;
        EngagementList currentItems = selectionModel;
        ComponentName callingActivity = getCallingActivity();
        boolean canAdd;
        if (!rules.exceedsAvailableDuration(isVideo, currentItems)) {
            int selectedVideoCount = currentItems.countSelected();
            if (!((currentItems.count <= selectedVideoCount && isVideo) || DesignDirectory.blocksVideo(isVideo, callingActivity))) {
                int photoAndVideoCount = SessionManager.getInstance().isProUser() ? 12 : 8;
                canAdd = currentItems.size() < photoAndVideoCount;
            } else {
                canAdd = false;
            }
        } else {
            canAdd = false;
        }
        if (canAdd)
            return true;

        // For non-pro users the upsell replaces the error toast whenever the failure is not a
        // video restriction, which includes the duration and item-limit cases.
        if (!SessionManager.getInstance().isProUser()) {
            ComponentName caller = getCallingActivity();
            if (!((selectionModel.hasSelected() && isVideo) || DesignDirectory.blocksVideo(isVideo, caller))) {
                // This is a pro-only feature.
                AppState.instance.getTemplateModel().showUpsell(this, "selectMorePhotos");
                return false;
            }
        }

        // Messages follow the same priority as the checks above, so only the first matching reason
        // is shown; the final branch covers a failure none of them explain.
        if (selectionRules.exceedsAvailableDuration(isVideo, selectionModel)) {
            Toast.makeText(AppState.instance.displayContext, R.string.not_enough_available_duration_error_message, Toast.LENGTH_LONG).show();
        } else if (selectionModel.hasSelected() && isVideo) {
            Toast.makeText(AppState.instance.displayContext, R.string.maximum_videos_selected_error_message, Toast.LENGTH_LONG).show();
        } else if (DesignDirectory.blocksVideo(isVideo, getCallingActivity())) {
            Toast.makeText(AppState.instance.displayContext, R.string.prevent_add_video_when_design_does_not_support_error_message, Toast.LENGTH_LONG).show();
        } else if (selectionModel.size() >= (SessionManager.getInstance().isProUser() ? 12 : 8)) {
            int numberOfItemsAllowed = !SessionManager.getInstance().isProUser() ? 8 : 12;
            errorToaster.showToast(String.format(getResources().getString(R.string.too_many_photos_and_video_error_text), Integer.valueOf(numberOfItemsAllowed)));
        } else {
            String errorMsg = getResources().getString(R.string.generic_problem_adding_media_message);
            errorToaster.showToast(errorMsg);
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);

        // Without a mix model there is nothing to pick media for.
        if (isMixModelMissing()) {
            toString();
            finish();
            return;
        }

        processImages = getIntent().getBooleanExtra("processImagesForMixModel", true);
        pickingLogo = getIntent().getBooleanExtra("pickingLogo", false);

        // Restore runs before the video limit is loaded so that a restored, non-empty selection is
        // kept; loadMaxVideoCount would replace it with the mix model's assets.
        restoreState(savedInstanceState);

        if (selectionModel.size() == 0)
            loadMaxVideoCount();

        tabBar = (MediaPickerTabBar) findViewById(R.id.media_picker_tab_bar);
        waitView = (WaitToInteractView) findViewById(R.id.wait_view);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        toolbar.setNavigationOnClickListener(new MediaPickerBackClickListener(this));

        // The tray is bound to selectionModel only after restoreState and loadMaxVideoCount have
        // assigned its final instance.
        selectedMediaTray = (MediaPickerSelectedMediaTray) findViewById(R.id.media_picker_selected_media_tray);
        selectedMediaTray.setMediaModel(selectionModel);
        selectedMediaTray.setRefreshUIListener(new MediaPickerUpdateTask(this));
        selectedMediaTray.setPreviewItemDoubleTapListener(new MediaPickerSelectionConsumer(this));
        selectedMediaTray.setCanSelectMultiMedia(allowsMultipleSelection());
        // Runs last because switchTab clears highlights on tabBar, which must already be found.
        showDefaultTab();
    }

    // Builds the chooser intent for importing photos or videos from other apps.
    public Intent createImportIntent(){
        // EXTRA_ALLOW_MULTIPLE lets the chooser return several items, which arrive as ClipData and
        // take the multi-item branch in onActivityResult.
        Intent importIntent = new Intent(Intent.ACTION_GET_CONTENT);
        importIntent.setType("*/*");
        importIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*", "application/ogg"});
        importIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return Intent.createChooser(importIntent,
                getResources().getString(R.string.input_activity_import_photos_chooser));
    }

    /**
     * Only the selection, the pending camera URI and the trimming flag are saved; other fields are
     * rebuilt from the intent in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putSerializable(TEMPORARY_IMAGE_MODELS_KEY, selectionModel);
        if (externalPhotoUri != null) {
            out.putString(EXTERNAL_PHOTO_URI_KEY, externalPhotoUri.toString());
        }
        out.putBoolean(HAS_STARTED_TRIMMING_KEY, hasStartedTrimming);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Redraws previews whenever the activity becomes visible, such as after returning from the
        // camera, chooser or trimmer.
        selectedMediaTray.refreshPreviews();
    }

    /**
     * The id depends only on the hash of externalId plus isVideo, so the same URI string always
     * yields the same id; addMediaFromUri relies on this to skip duplicates. Different strings
     * with equal hashes would map to the same id.
     */
    public static String makeMixPhotoId(String externalId, boolean isVideo) {
        String mixPhotoExternalId = MIX_PHOTO_EXTERNAL_ID_PREFIX + String.valueOf(externalId.hashCode());
        return new FileUtils().getPhotoPath(mixPhotoExternalId, isVideo);
    }

    /**
     * Checked only in the single-item import branch of onActivityResult; returning false makes
     * that branch reject videos with a toast.
     */
    public boolean canPickVideo() { return true; }

    /**
     * The stock media search starts from the post's headline; without one, from the business's
     * default search term, or "" when there is no business.
     */
    public final String getMixTitle() {
        EditorState model = AppState.instance.serverModel;
        if (model != null && model.headlineText != null && model.headlineText.length() > 0) {
            return model.headlineText;
        }
        BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
        return profile != null ? profile.defaultStockMediaSearchTerm : "";
    }

    /**
     * ReplaceMediaPickerActivity gets single selection, which also makes loadMaxVideoCount return
     * early and the tray disable multi-select.
     */
    public boolean allowsMultipleSelection() {
        return !(this instanceof ReplaceMediaPickerActivity);
    }

    // Returns the 1-indexed position of the provided mediaId in the selection models array of assets.
    // Returns 0 if the item is not in the array.
    public int getMediaPosition(String sourceMediaId, boolean preparedForProcessing) {
        // Uses the same id resolution as selection, so a raw source id finds its processed entry.
        // Example: indexOfItem returning 2 gives position 3.
        String mediaId = resolveMediaId(sourceMediaId, preparedForProcessing);
        return selectionModel.indexOfItem(mediaId) + 1;
    }

    /**
     * preparedForProcessing is passed on as the isVideo argument of makeMixPhotoId, so it must
     * match the flag used when the item was added or the lookup misses.
     */
    public final String resolveMediaId(String sourceMediaId, boolean preparedForProcessing) {
        // If the source is from the stock media or brand logo photo search, the item is already registered by its own ID
        if (!processImages || isStockOrBrandLogo(sourceMediaId)) {
            return sourceMediaId;
        }

        // If this activity is configured to prepare all media for processing, we must register the item in the selection array
        // by the corresponding asset mediaId that is generated based on the source media's URI
        return makeMixPhotoId(sourceMediaId, preparedForProcessing);
    }

    /**
     * Matches by substring anywhere in the id; null and empty ids return false.
     */
    public static boolean isStockOrBrandLogo(String photoId) {
        return (!StringUtils.isEmpty(photoId) && photoId.contains("_stock_media_external_id_"))
                || (!StringUtils.isEmpty(photoId) && photoId.contains("_brand_logo_external_id_"));
    }

    // Returns whether or not the photoId exists in the selection model
    public boolean isMediaSelected(String sourceMediaId, boolean preparedForProcessing) {
        String mediaId = resolveMediaId(sourceMediaId, preparedForProcessing);
        // Membership is tested with a fresh VideoAttachment, so it depends on how VideoAttachment
        // compares instances.
        return selectionModel.items.contains(new VideoAttachment(mediaId));
    }

    // Appends a single item with the given id to the current selection.
    public void addPendingMedia(String id) {
        // Locks on the list because selectMedia calls this from a background task while the UI
        // thread may read the same list; the broadcast happens inside the lock, after the add.
        EngagementList model = selectionModel;
        synchronized (model) {
            model.items.add(new VideoAttachment(id));
            EventCenter.broadcast("multiPhotoModelChanged");
        }
    }

    /**
     * Replaces the selection with a new EngagementList built from the mix model's assets, with
     * count set from the current page design's "max_video_count_supported", or 0 when that design
     * is not found; canAddMedia compares count against countSelected() to cap videos.
     */
    public void loadMaxVideoCount() {
        if (!allowsMultipleSelection()) { return; }

        EditorState mixModel = getMixModel();
        EngagementList clonedEngagementList = new EngagementList(mixModel.assetList);
        final DesignManager designCopy = AppState.instance.getPageCache();
        String pageId = mixModel.getCurrentPageId();
        Design design = designCopy.store.getDesign(pageId);
        int videoCount = design != null ? JsonUtils.optInteger(design.json, "max_video_count_supported").intValue() : 0;
        clonedEngagementList.count = videoCount;
        selectionModel = clonedEngagementList;
    }

    public static final String MIX_PHOTO_EXTERNAL_ID_PREFIX = "mix_photo";

    /**
     * Fields are left untouched when there is no saved state, so a fresh launch keeps the defaults
     * and onCreate loads from the mix model.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            return;
        }

        hasStartedTrimming = savedInstanceState.getBoolean(HAS_STARTED_TRIMMING_KEY);
        selectionModel = (EngagementList) savedInstanceState.get(TEMPORARY_IMAGE_MODELS_KEY);
        String uriStringCopy = savedInstanceState.getString(EXTERNAL_PHOTO_URI_KEY);
        // An empty string is treated like a missing URI, leaving externalPhotoUri unchanged.
        if (uriStringCopy != null && !uriStringCopy.isEmpty())
            externalPhotoUri = Uri.parse(savedInstanceState.getString(EXTERNAL_PHOTO_URI_KEY));
    }

    /**
     * May run on a background task (from selectMedia), so the failure handling is posted to the UI
     * thread. The copy goes to the app files directory under photos/copies/, named by
     * FileUtils.buildFileName; the trimmer opens only after the copy succeeds. On failure the
     * pending tray entry under videoPath is removed and the wait view hidden.
     */
    public final void importVideoFromUri(Uri videoUri, String videoPath) {
        // Copy the file out of its hosting location
        String pathOfVideoToTrim = null;
        try {
            String fileName = new FileUtils().buildFileName(videoUri);
            Uri videosCopyDirectory = Uri.parse(new FileUtils().getFilesDirPath(AppState.instance.appContext) + "photos/" + "copies" + "/");

            new FileUtils().ensureDirectory(videosCopyDirectory);
            Uri newUri = Uri.parse(videosCopyDirectory.getPath() + fileName);
            new FileUtils().copyUri(videoUri, newUri);
            pathOfVideoToTrim = newUri.getPath();
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppState.instance.displayContext, "Failed to import video", Toast.LENGTH_LONG).show();
                    selectedMediaTray.removePhoto(videoPath);
                    hideWaitView();
                }
            });
        }
        if (pathOfVideoToTrim != null) {
            openVideoTrimmer(pathOfVideoToTrim, videoPath);
        }
    }

    /**
     * videoPath is the pending selection id, while pathOfVideoToTrim is the local file; both are
     * handed to the trimmer so its result can be matched back to the selection.
     */
    public final void openVideoTrimmer(String pathOfVideoToTrim, final String videoPath) {
        runOnUiThread(new MediaPickerRefreshRunnable(this));

        // Files above 200000000 bytes are refused; both dialog actions remove the pending entry so
        // a refused video never stays selected.
        if (new FileUtils().isSizeAbove(Uri.parse(pathOfVideoToTrim), 200000000)) {
            SingleButtonDialog.ActionListener action = new SingleButtonDialog.ActionListener () {
                @Override
                public final void onConfirm() {
                    MediaPickerActivity.this.selectedMediaTray.removePhoto(videoPath);
                }

                @Override
                public final void onCancel() {
                    MediaPickerActivity.this.selectedMediaTray.removePhoto(videoPath);
                }
            };
            SingleButtonDialog dlg = new SingleButtonDialog();
            dlg.setContentWithDefaultLayout(getString(R.string.error_title), getString(R.string.UNABLE_TO_LOAD_VIDEO_ERROR_MESSAGE), getString(R.string.ok_confirm), action);
            dlg.show(getSupportFragmentManager(),null);

        } else {
            // Record the start of a conversion for videos that have no upload record yet.
            UploadRecord uploadRecord = (UploadRecord) AppState.instance.serverModel.getInteractionState().cache.get(videoPath);
            if (uploadRecord == null) {
                AnalyticsTracker tracker = AppState.instance.getPostModel();
                long fileSize = new File(pathOfVideoToTrim).length();
                JSONObject properties = new JSONObject();
                AnalyticsTracker.putIfNotNull("postId", AppState.instance.serverModel.getSourceId(), properties);
                AnalyticsTracker.putLong(properties, "fileSize", fileSize);
                tracker.logEventWithProperties("convertVideoStarted", properties);
            }

            // The trimmer returns under request code 3, handled in onActivityResult.
            Context context = getApplicationContext();
            EngagementList engagementListModel = selectionModel;
            Intent intent = new Intent(context, TrimmerActivity.class);

            Bundle trimmerData = new Bundle();
            trimmerData.putSerializable("video_path", pathOfVideoToTrim);
            trimmerData.putSerializable("internal_video_file_path", videoPath);

            MediaUtils mediaUtils = new MediaUtils();
            double videoWaitTimeOnTrimming = 0;

            // Calculate duration of all other video, this will be used as available duration for current video selected for trimming
            for (VideoAttachment item : (ArrayList<VideoAttachment>) engagementListModel.items) {
                if (videoPath != null && (videoPath.equals(item.url)))
                    // Ignore current selected video for calculating duration of all other videos.
                    continue;
                videoWaitTimeOnTrimming += (item.isVideo()) ? mediaUtils.getDurationMs(item.url) / 1000.0f : 4.0;
            }
            trimmerData.putSerializable("available_duration", (60 - videoWaitTimeOnTrimming));
            intent.putExtras(trimmerData);
            hasStartedTrimming = true;
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Looks up the entry whose id equals videoPath and stores the trimmer's media id, trimmed path
     * and converted path on it; if no entry matches, only the previews are refreshed.
     */
    public void updateTrimmedVideo(String videoPath, String remoteTrimmedPath, String convertedRemotePath, String postInputMediaId) {
        EngagementList engagementListModel = selectionModel;
        VideoAttachment videoUri = engagementListModel.indexOfItem(videoPath) != -1 ? (VideoAttachment) engagementListModel.items.get(engagementListModel.indexOfItem(videoPath)): null;
        if (videoUri != null) {
            videoUri.id = postInputMediaId;
        }

        VideoAttachment videoConvertedRemotePath = engagementListModel.indexOfItem(videoPath) != -1 ? (VideoAttachment) engagementListModel.items.get(engagementListModel.indexOfItem(videoPath)): null;
        if (videoConvertedRemotePath != null) {
            videoConvertedRemotePath.name = remoteTrimmedPath;
            videoConvertedRemotePath.thumbnailUrl = convertedRemotePath;
        }

        selectedMediaTray.refreshPreviews();
    }

    /**
     * Tapping an already selected item deselects it.
     */
    public void onMediaAlreadySelected(String photoId) {
        // No alert necessary. This is called if the user taps a photo that has previously been
        // selected. Instead of showing an alert, simply remove the image.
        showMediaInTray(photoId);
    }

    /**
     * Despite its name, this removes photoId from the tray.
     */
    public void showMediaInTray(String photoId) {
        selectedMediaTray.removePhoto(photoId);
    }

    public final void showAddMediaError(StockMediaConstants.StockMediaType mediaType) {
        SingleButtonDialog dialog = new SingleButtonDialog();
        String dialogMessage = (mediaType == StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO) ?
                getString(R.string.error_adding_photo_message) :
                getString(R.string.error_adding_video_message);
        dialog.setContentWithDefaultLayout(getString(R.string.error_alert_title), dialogMessage, getString(R.string.ok_confirm), null);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * The code is appended to the localized text. Example: code 5 gives the text followed by "-
     * Error code: 5".
     */
    public final void showUnableToAddError(int errorMessageId) {
        String error = getString(R.string.unable_to_add_image_error_text) + "- Error code: " + errorMessageId;
        errorToaster.showToast(error);
    }

    public void showDefaultTab() {
        switchTab(MediaPickerDeviceFragment.class);
    }

    public void onDeviceClicked(View v) {
        switchTab(MediaPickerDeviceFragment.class);
    }

    public void onStockMediaClicked(View v) { switchTab(StockMediaFragment.class); }

    /**
     * The logos tab is reached only through showLogoSwitcherTip, which switches tabs and may show
     * the tip.
     */
    public void onLogosClicked(View v) {
        showLogoSwitcherTip();
    }

    public void onManageLogosTapped(View v) { }

    public void onCloudClicked(View v) {
        switchTab(MediaPickerCloudFragment.class);
    }

    public final void showLogoSwitcherTip() {
        switchTab(MediaPickerFragment.class);

        // The flag is written before the tip is posted, so the tip appears once per install, even
        // if the activity closes before it shows.
        final SharedPreferences prefs = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("hasSeenLogoSwitcherTip", false)) {
            prefs.edit().putBoolean("hasSeenLogoSwitcherTip", true).apply();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new MediaPickerTip());
        }
    }

    /**
     * Builds a new fragment for the current tab and replaces the container content under
     * "mediaPickerFragmentTag", the tag onActivityResult uses to find the logos fragment. Any
     * other class leaves the container unchanged.
     */
    public void showTabFragment() {
        Fragment fragment = null;
        if (currentTabClass == MediaPickerDeviceFragment.class) {
            tabBar.setDeviceSelected(true);
            fragment = new MediaPickerDeviceFragment();
            currentFragmentRef = new WeakReference(fragment);
        } else if (currentTabClass == StockMediaFragment.class) {
            tabBar.setStockMediaSelected(true);
            fragment = new StockMediaFragment();
            currentFragmentRef = new WeakReference(fragment);
        } else if (currentTabClass == MediaPickerFragment.class) {
            tabBar.setLogosSelected(true);
            fragment = new MediaPickerFragment();
            currentFragmentRef = new WeakReference(fragment);
        } else if (currentTabClass == MediaPickerCloudFragment.class) {
            tabBar.setCloudSelected(true);
            fragment = new MediaPickerCloudFragment();
        }

        if (fragment == null) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.media_container, fragment, "mediaPickerFragmentTag");
        transaction.commit();
    }

    /**
     * Selecting the active tab again is a no-op, so its fragment is not rebuilt. All four
     * highlights are cleared first and showTabFragment sets the new one.
     */
    public final void switchTab(Class tabClass) {
        if (currentTabClass != tabClass) {
            currentTabClass = tabClass;

            EventCenter.broadcast("stockMediaHideKeyboardAction");
            tabBar.setDeviceSelected(false);
            tabBar.setStockMediaSelected(false);
            tabBar.setLogosSelected(false);
            tabBar.setCloudSelected(false);

            showTabFragment();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while the wait view is up, so the user cannot leave while a background
        // add is running.
        if(waitView.getVisibility() != View.VISIBLE) {
            AppState.instance.getPostModel().trackPostFlowBackSelected(getMixModel(), MediaPickerActivity.class.getName());
            finish();
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // Request codes 1 and 15 carry import results; several items arrive as ClipData, a single
        // item as the intent data.
        if ((requestCode == 1 || requestCode == 15) && resultCode == RESULT_OK) {

            if (resultIntent != null) {
                String photoSource = resultIntent.getDataString();
                // The data string is checked against "google", "dropbox" and "onedrive" only to
                // tag the source for analytics.
                if(JsonUtils.isMeaningful(photoSource)) {
                    if (photoSource.contains("google"))
                        photoSources.add("pickPhotoGoogleDrive");
                    else if (photoSource.contains("dropbox"))
                        photoSources.add("pickPhotoDropbox");
                    else if (photoSource.contains("onedrive"))
                        photoSources.add("pickPhotoOneDrive");
                }

                ClipData clipData = resultIntent.getClipData();
                if (clipData != null){
                    int clipDataSize = clipData.getItemCount();
                    int numberOfMedia = selectionModel.size() + clipDataSize;
                    int maximumItemsAllowed = 8;
                    boolean containsVideo = clipData.getDescription().hasMimeType("video/*");

                    if (SessionManager.getInstance().isProUser()) {
                        maximumItemsAllowed = 12;
                    }
                    // Cap total video selection to 1
                    if(containsVideo && numberOfMedia > 1){
                        String message = getResources().getString(R.string.video_and_photos_imported_error_text);
                        Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
                        return;
                    } else if(numberOfMedia > maximumItemsAllowed){
                        String photosImportErrorText = String.format(getResources().getString(R.string.too_many_photos_imported_error_text), Integer.valueOf(maximumItemsAllowed));
                        Toast.makeText(AppState.instance.displayContext, photosImportErrorText, Toast.LENGTH_LONG).show();
                    }
                    // When the total exceeds the limit, only the free slots are filled. Example:
                    // non-pro, 6 selected, 4 in the clip gives 10 > 8, so 8 - 6 = 2 items are
                    // added. If the selection is already over the limit the value is negative and
                    // nothing is added.
                    int maximumAddedItems = clipData.getItemCount();
                    if(numberOfMedia > maximumItemsAllowed){
                        maximumAddedItems = maximumItemsAllowed - selectionModel.size();
                    }
                    // Starts from the videos already selected; a second video aborts the whole
                    // import, and since adding happens in the later loop, nothing from the clip is
                    // added in that case.
                    int maxVideoSelected = selectionModel.countSelected();

                    ArrayList<DeepLink> datas = new ArrayList<>();
                    for (int i = 0; i < maximumAddedItems; i++) {
                        Uri selectedPicture = clipData.getItemAt(i).getUri();
                        String fileType = null;
                        // Only content URIs are asked for a MIME type; others get null and are
                        // treated as photos.
                        if (new FileUtils().isContentUri(selectedPicture))
                            fileType = AppState.instance.appContext.getContentResolver().getType(selectedPicture);
                        boolean isVideo = fileType != null && (fileType.contains("video/") || fileType.equals("application/ogg"));
                        if(isVideo){
                            maxVideoSelected ++;
                        }

                        // Cap total video selection to 1
                        if(maxVideoSelected > 1){
                            String message = getResources().getString(R.string.video_and_photos_imported_error_text);
                            Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show();
                            return;
                        }

                        datas.add(new DeepLink(selectedPicture, isVideo ? "Video": "Photo"));
                    }

                    for (int i = 0; i < datas.size(); i++) {
                        DeepLink data = datas.get(i);
                        boolean isVideo = "Video".equals(data.label);
                        addMediaFromUri(data.uri, isVideo);

                    }

                } else {
                    // Unlike the clip branch, a single item goes through canPickVideo and
                    // canAddMedia, and any exception is reported instead of stopping the activity.
                    Uri selectedPicture = resultIntent.getData();
                    boolean videoRejected = false;

                    try {
                        String fileType = null;
                        if (new FileUtils().isContentUri(selectedPicture)) {
                            fileType = AppState.instance.appContext.getContentResolver().getType(selectedPicture);
                        }
                        boolean isVideo = fileType != null && (fileType.contains("video/") || fileType.equals("application/ogg"));

                        if(isVideo && !canPickVideo()){
                            Toast.makeText(AppState.instance.displayContext, R.string.only_choose_photo, Toast.LENGTH_LONG).show();
                            videoRejected = true;
                        }

                        if (!videoRejected && canAddMedia(isVideo))
                            addMediaFromUri(selectedPicture, isVideo);
                    } catch (Exception e) {
                        new AnalyticsTracker().reportException(e);
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
                // Request 2 is the camera launched by takePhoto, which wrote the file to
                // externalPhotoUri; that URI is saved in the instance state so it survives
                // recreation while the camera is open.
                addMediaFromUri(externalPhotoUri, false);
        } else if (requestCode == 3 || requestCode == 4) {
            hasStartedTrimming = false;

            String videoPath = null;
            String remoteTrimmedPath = null;
            String convertedRemotePath = null;
            String postInputMediaId = null;
            String videoFailuteReason = null;

            Bundle trimmerResult;
            if (resultIntent != null && (trimmerResult = resultIntent.getExtras()) != null) {
                videoPath = trimmerResult.getString("internal_video_file_path");
                remoteTrimmedPath = trimmerResult.getString("remote_trimmed_video_file_path");
                convertedRemotePath = trimmerResult.getString("converted_remote_video_file_path");
                postInputMediaId = trimmerResult.getString("post_input_media_id");
                videoFailuteReason = trimmerResult.getString("video_conversion_failure_reason");
            }

            // either trimming is successful or canceled or conversion is failed
            if (resultCode == RESULT_OK && videoPath != null && remoteTrimmedPath != null && convertedRemotePath != null && postInputMediaId != null) {
                updateTrimmedVideo(videoPath, remoteTrimmedPath, convertedRemotePath, postInputMediaId);
            } else { // video trimming cancelled or video conversion failed.
                if (requestCode != 4) {
                    selectedMediaTray.removePhoto(videoPath);
                    if (videoFailuteReason != null) errorToaster.showToast(videoFailuteReason);
                }
            }
        } else if (requestCode == 367211 && resultCode == 367218) {
            // This result pair is acted on only while the logos tab is shown and its fragment is
            // found by tag.
            Class tabClass = currentTabClass;
            if (tabClass != null && tabClass == MediaPickerFragment.class) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("mediaPickerFragmentTag");
                if (fragment != null) {
                    MediaPickerFragment logosFragment = (MediaPickerFragment) fragment;
                    MediaPickerActivity activity = logosFragment.pickerActivity.get();
                    if (activity != null) {
                        // Reload the logos after a brand account was connected
                        activity.showWaitView();
                        MultiCallbackAdapter callback = new MultiCallbackAdapter(logosFragment, activity);
                        BrandLogoFetcher.fetch(new SearchResultCallback(0, logosFragment.adapter, callback));
                    }
                }
            }
        }
    }

    /**
     * isVideo only shapes the id; the actual route is chosen from the content resolver's MIME
     * type, so a non-content URI such as the camera's file path is always saved as a photo.
     */
    public final void addMediaFromUri(Uri selectedMediaUri, boolean isVideo){
        String proccessedPhotoId = makeMixPhotoId(selectedMediaUri.toString(), isVideo) ;
        // Since the name is unique based on URI, we can avoid adding duplicated files that haven't finished processing
        if (selectionModel.items.contains(new VideoAttachment(proccessedPhotoId))) return;

        // The pending entry is added before the copy or save starts, so the tray shows it and a
        // repeat pick of the same URI is caught by the check above.
        addPendingMedia(proccessedPhotoId);
        FileUtils fileUtils = new FileUtils();
        String fileType = null;
        if(fileUtils.isContentUri(selectedMediaUri))
            fileType = AppState.instance.appContext.getContentResolver().getType(selectedMediaUri);

        boolean isVideoSelected = fileType != null &&  (fileType.contains("video/") || fileType.equals("application/ogg"));

        if (isVideoSelected){
            importVideoFromUri(selectedMediaUri, proccessedPhotoId);
        } else {
            // Photos are saved as JPEG when processImages is true and as PNG otherwise, on a
            // background task that reports through MediaPickerBitmapCallback.
            Bitmap.CompressFormat photoFormat = this.processImages ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            AsyncTask.execute(new UriImageSaveTask(new ImageProcessor(), selectedMediaUri, proccessedPhotoId, photoFormat, new MediaPickerBitmapCallback(this, proccessedPhotoId)));
        }
    }

    public final void hideWaitView() {
        waitView.setVisibility(View.GONE);
    }

    public void validateMediaAsync(String mediaId) {
        final ExceptionValueCallback callback = new ExceptionValueCallback();
        // Posted to the UI thread so it can be called from background callbacks.
        runOnUiThread(new MediaPickerSubmitTask(this, mediaId, callback));
    }

    public void updateSelectionTitle() {
        HeaderTextView mediaSelectionTitle = (HeaderTextView) findViewById(R.id.choose_media_title);
        // An empty selection shows the no-selection header; otherwise the count is formatted in,
        // for example 3 gives the header with 3.
        if(selectionModel.size() == 0) {
            mediaSelectionTitle.setText(getResources().getString(R.string.media_picker_no_selection_header));
        } else {
            mediaSelectionTitle.setText(String.format(getResources().getString(R.string.media_picker_media_selection_header), Integer.valueOf(selectionModel.size())));
        }
    }

    public final void showWaitView() {
        waitView.setVisibility(View.VISIBLE);
    }

    public void onSave(View v) {
        finishWithResult();
    }

    // Returns the explicitly selected mix id, or the business profile's id when none is set.
    public final String getSelectedMixId() {
        String mixId = this.selectedMixId;
        if (mixId != null && !mixId.isEmpty()) {
            return this.selectedMixId;
        }
        BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
        return profile == null ? "" : profile.businessId;
    }

    // Selects or deselects the given media. Returns true when the media is being added in the background.
    public boolean selectMedia(final String sourceMediaId, String mediaId, boolean isVideo) {
        // Stock and brand logo ids are already final; any other id is resolved from the source,
        // with isVideo passed as the processing flag.
        if (!isStockOrBrandLogo(mediaId)) {
            mediaId = resolveMediaId(sourceMediaId, isVideo);
        }
        if (selectionModel.items.contains(new VideoAttachment(mediaId))) {
            onMediaAlreadySelected(mediaId);
        } else {
            // The wait view stays up until the background work hides it; onBackPressed is ignored
            // meanwhile.
            if (canAddMedia(isVideo)) {
                showWaitView();
                final String selectedId = mediaId;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public final void run() {
                        MediaPickerActivity activity = MediaPickerActivity.this;
                        activity.addPendingMedia(selectedId);
                        // Content-URI videos are copied first through importVideoFromUri; other
                        // video sources go straight to the trimmer.
                        if (MediaUtils.isVideo(sourceMediaId)) {
                            if (new FileUtils().isContentString(sourceMediaId)) {
                                activity.importVideoFromUri(Uri.parse(sourceMediaId), selectedId);
                            } else {
                                activity.openVideoTrimmer(sourceMediaId, selectedId);
                            }
                        } else if (activity.processImages) {
                            // Stock and brand logo items use their own id as both source and
                            // target; other photos are read from sourceMediaId. With processImages
                            // false, a photo is only added as pending.
                            if (MediaPickerActivity.isStockOrBrandLogo(selectedId)) {
                                AsyncTask.execute(new ImageSaveTask(new ImageProcessor(), selectedId, selectedId, Bitmap.CompressFormat.JPEG, new MediaPickerResultCallback(activity, selectedId)));
                            } else {
                                AsyncTask.execute(new ImageSaveTask(new ImageProcessor(), sourceMediaId, selectedId, Bitmap.CompressFormat.JPEG, new MediaPickerResultCallback(activity, selectedId)));
                            }
                        }
                        activity.photoSources.add("pickPhotoCamera");
                    }
                });
                return true;
            }
            // Reached when canAddMedia refused; it calls removePhoto for this id.
            showMediaInTray(mediaId);
        }
        return false;
    }

    public void takePhoto(View v) {
        // The item limit is checked before the camera opens.
        if (!canAddMedia(false)) {
            return;
        }
        AppState.instance.getPostModel().logEventToAllSdks("tookPhoto");
        Uri cameraDirectory = new FileUtils().getTmpDir(getApplicationContext());
        new FileUtils().ensureDirectory(cameraDirectory);
        // A timestamped name keeps each capture in its own file in the temporary directory.
        String fileName = "camera_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File photoFile = new File(cameraDirectory.getPath() + fileName);
        // The plain file path is kept for the request 2 result, while the camera gets a
        // FileProvider URI for the same file built with the authority from resources.
        externalPhotoUri = Uri.parse(photoFile.getPath());
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getApplicationContext(), getResources().getString(R.string.cached_file_auth), photoFile));
        startActivityForResult(Intent.createChooser(captureIntent,
                getResources().getString(R.string.input_activity_take_photo_chooser)), 2);
    }

    public final void finishWithResult() {
        EditorState mixModel = getMixModel();
        // This is where the working selection replaces the mix model's asset list.
        mixModel.assetList = selectionModel;

        EventCenter.broadcast("mixModelChanged");

        // When videos are active and the audio source is "videoAudio" or unset, the server model's
        // preview audio is rebuilt from its selected items, or cleared if there are none. In every
        // other non-empty case a "videoAudio" preview is cleared so it cannot refer to videos that
        // were removed.
        if (!mixModel.isEmpty()) {
            if (mixModel.hasSelectedAsset()) {
                if (mixModel.hasActiveVideoAsset()) {
                    MusicTrack previewSettings = mixModel.previewSettings;
                    String currentAudioSourceType = previewSettings != null ? previewSettings.getSourceType() : null;
                    // Video audio follows the selected videos unless another audio source was chosen
                    if ("videoAudio".equals(currentAudioSourceType) || currentAudioSourceType == null) {
                        EditorState serverModel = AppState.instance.serverModel;
                        if (serverModel != null) {
                            final EngagementList serverAssetList = serverModel.assetList;
                            if (serverAssetList != null) {
                                final ArrayList<VideoAttachment> selectedItems = serverAssetList.getSelectedItems();
                                if (selectedItems.size() > 0) {
                                    serverModel.previewSettings = new VideoAudioTrack(selectedItems);
                                }
                                else {
                                    serverModel.previewSettings = null;
                                }
                            }
                        }
                    }
                } else {
                    MusicTrack previewSettings = mixModel.previewSettings;
                    if (previewSettings != null && "videoAudio".equals(previewSettings.getSourceType())) {
                        mixModel.previewSettings = null;
                    }
                }
            } else {
                MusicTrack previewSettings = mixModel.previewSettings;
                if (previewSettings != null && "videoAudio".equals(previewSettings.getSourceType())) {
                    mixModel.previewSettings = null;
                }
            }
        }
        mixModel.refreshElementsOfType(1);
        mixModel.refreshElementsOfType(3);

        EventCenter.broadcast("com.fenlalio.android.controlChoiceChanged");

        setResult(RESULT_OK);

        AnalyticsTracker analytics = new AnalyticsTracker();
        EditorState model = getMixModel();

        // The photo count is derived. Example: 5 asset names with 1 counted by countSelectedAssets
        // give 4 photos, 1 video, 5 total.
        ArrayList<String> photoSourcesList = new ArrayList<>(photoSources);
        JSONObject paramsObject = new JSONObject();
        int mediaCount = model.getAssetNames().size();
        int videoCount = model.countSelectedAssets();
        int photoCount = mediaCount - videoCount;
        analytics.putLong(paramsObject, "numberOfPhotos", photoCount);
        analytics.putLong(paramsObject, "numberOfVideos", videoCount);
        analytics.putLong(paramsObject, "totalMedia", mediaCount);
        analytics.putArray(paramsObject, "photosSourceList", photoSourcesList);
        analytics.logEventWithProperties("photosSelected", paramsObject);
        finish();
    }

    /**
     * Opens a feedback flow tagged "stockMediaSearchError" when the stock media error view asks
     * for support.
     */
    @Override
    public final void onContactSupportClicked() {
        new FeedbackHelper("stockMediaSearchError").sendFeedback(this);
    }
}
