/*
 * Runs the text-entry step of the post flow, where the user fills in a headline, an optional body,
 * an optional web link and photos, and keeps them in the mix model returned by getMixModel.
 * onCreate picks one of two layouts from the newMix flag: the new-mix layout adds link, photo,
 * tray and body-toggle controls, which stay null in the edit layout. onStart restores tray and
 * body visibility from preferences, then onResume wires the toolbar, refreshes the fields from the
 * model and applies link metadata once a URL has come back from the link form. The link form uses
 * request code 1, the media picker 2 and the single-photo picker 3. Field text goes back into the
 * model in readFieldsIntoModel and in onPause, unless skipSaveOnPause was set just before
 * finishing.
 */
package com.fenlalio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsTracker;
import app.analytics.FileCache;
import app.analytics.FileUtils;
import app.analytics.SharedPrefs;
import app.dialog.SingleButtonDialog;
import app.editor.BitmapReadyListener;
import app.editor.EditorState;
import app.editor.PostDraft;
import social.oauth.ThumbnailCache;
import app.engagement.EngagementList;
import app.events.EventCenter;
import app.storage.DesignDirectory;
import app.listeners.AspectRatioListener;
import app.listeners.InputActivityCallback;
import app.listeners.InputActivityClickListener;
import app.listeners.InputMenuItemClickListener;
import app.listeners.InputNextClickListener;
import app.listeners.InputNextClickListener2;
import app.listeners.InputShareCallback;
import app.listeners.MixFlowBaseActivity;
import publish.CachePaths;
import app.publish.FileDownloader;
import app.publish.ImageProcessor;
import app.publish.ImageSaveTask;
import publish.LinkImageDownloadListener;
import app.publish.PostDialogs;
import app.publish.StoragePermissions;
import app.social.LinkMetadata;
import app.state.AppState;
import app.state.UiStrings;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.AddBodyTextButton;
import com.fenlalio.android.controls.AddLinkButton;
import com.fenlalio.android.controls.AddPhotosButton;
import com.fenlalio.android.controls.AspectRatioButton;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements first part of the post flow, where user enters text for the Mix.
 */

public class InputActivity extends MixFlowBaseActivity {

    /**
     * Passed as the flags argument to hideSoftInputFromWindow; zero requests no special hiding
     * behaviour.
     */
    public static final int DEFAULT_CODE = 0;
    public EditText headerText;
    public EditText bodyText;
    public AddPhotosButton photosButton;
    public LinearLayout optionsPanel;
    public View divider;
    public AddBodyTextButton bodyTextButton;
    public AddLinkButton linkButton;
    public View linkContainer;
    public EditText linkText;
    public Button linkClearButton;
    public String linkUrl;
    public WaitToInteractView waitView;
    public AspectRatioButton aspectRatioButton;
    /**
     * Keeps a second MediaPickerActivity from being launched while one is already open; cleared in
     * onCreate and on every activity result, including cancelled ones.
     */
    public boolean pickerOpened;
    /**
     * Handed to PostDialogs so the save-draft and discard dialogs can finish this activity when
     * confirmed.
     */
    public ActivityCallbacks callbacks = new ActivityCallbacks(this);
    /**
     * Read from the intent extra and then overridden by the saved "isNewMix" value, so a recreated
     * activity keeps the mode it started with; it selects the layout, the menu and the back
     * behaviour.
     */
    public boolean newMix = false;
    /**
     * Set just before the activity finishes from handleBack or a dialog callback, so the onPause
     * that follows does not copy the fields back into the model.
     */
    public boolean skipSaveOnPause;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);

        // Finishes before any layout is set, so none of the view fields below are assigned on this
        // path.
        if (AppState.instance.resetting) {
            finish();
            return;
        }

        if (isMixModelMissing()) {
            toString();
            finish();
            return;
        }

        if (getIntent().getExtras() != null) {
            newMix = getIntent().getBooleanExtra("com.fenlalio.android.newMix", false);
        }

        // Read after the intent extra so the saved state wins when the activity is recreated.
        if (savedInstanceState != null) {
            newMix = savedInstanceState.getBoolean("isNewMix");
        }

        pickerOpened = false;

        if (newMix) {
            setContentView(R.layout.activity_input);

            linkText = findViewById(R.id.input_text_link);
            linkText.setOnClickListener(linkClickListener);

            linkClearButton = findViewById(R.id.input_text_link_clear_button);
            linkClearButton.setOnClickListener(clearClickListener);

            photosButton = findViewById(R.id.add_photos_button);
            photosButton.setOnClickListener(photosClickListener);

            optionsPanel = findViewById(R.id.options_panel);
            // The tray always starts hidden here; onStart may show it again from the saved
            // preference.
            optionsPanel.setVisibility(View.GONE);

            divider = findViewById(R.id.divider_line);

            bodyTextButton = findViewById(R.id.add_body_text);
            bodyTextButton.setOnClickListener(new InputNextClickListener2(this));

            linkButton = findViewById(R.id.add_link);
            linkButton.setOnClickListener(new InputActivityClickListener(this));

            linkContainer = findViewById(R.id.input_link_container);

            // The selection bar and more button are only looked up here; they are styled but kept
            // in no field.
            View selectionBar = findViewById(R.id.selection_bar);
            ImageButton moreButton = findViewById(R.id.more_button);
            selectionBar.setBackgroundResource(R.color.white);
            moreButton.setImageTintList(ColorStateList.valueOf(getColor(R.color.riplCobalt)));
        } else {
            setContentView(R.layout.activity_input_edit_text);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationContentDescription("create_post_close_button");

        headerText = findViewById(R.id.input_text_header);
        bodyText = findViewById(R.id.input_text_body);
        waitView = findViewById(R.id.wait_view);

        aspectRatioButton = findViewById(R.id.aspect_ratio);
        aspectRatioButton.setOnAspectRatioChangedListener(new AspectRatioListener(this));

        // Stores the mix session id in an application-private preferences file under
        // "postFlowSessionId" on every create.
        Context applicationContext = AppState.instance.appContext;
        String sessionId = getMixModel().sessionId;
        SharedPreferences.Editor editor = applicationContext.getSharedPreferences("RiplApplication", Context.MODE_PRIVATE).edit();
        editor.putString("postFlowSessionId", sessionId);
        editor.apply();

        new AnalyticsTracker().sendUserProperties();
    }

    /**
     * Clears the link UI and also drops the model's linkInfo; it touches link views that exist
     * only in the new-mix layout.
     */
    public final void resetLinkField() {
        linkButton.setSelected(false);
        linkContainer.setVisibility(View.GONE);
        linkText.setText("");
        getMixModel().linkInfo = null;
        linkText.setVisibility(View.INVISIBLE);
        linkClearButton.setVisibility(View.INVISIBLE);
        linkUrl = null;
    }

    /**
     * Android delivers this before onResume, so a URL stored in linkUrl here is applied by the
     * link block in onResume.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        pickerOpened = false;

        if (data != null && data.getExtras() != null) {

            // The link form's URL is only stored here; the metadata lookup and field changes
            // happen in onResume.
            if (requestCode == 1) {
                linkUrl = data.getExtras().getString("theURL");
            }

            if (requestCode == 3) {
                Uri photoUri = Uri.parse(data.getExtras().getString("photo_url"));
                // Photos over the FileUtils.isSizeAbove threshold show an error dialog and leave
                // the model unchanged.
                if (FileUtils.isSizeAbove(photoUri, 100000000))  {
                    SingleButtonDialog errorDialog = new SingleButtonDialog();
                    errorDialog.setContentWithDefaultLayout(getString(R.string.error_title), getString(R.string.UNABLE_TO_LOAD_PHOTO_ERROR_MESSAGE), getString(R.string.ok_confirm), null);
                    errorDialog.show(getSupportFragmentManager(), null);
                } else {
                    String photoUrl = photoUri.toString();
                    waitView.setVisibility(View.VISIBLE);

                    // replace the mix content with the picked photo
                    EditorState mixModel = getMixModel();
                    InputShareCallback shareCallback = new InputShareCallback(this);
                    // A missing draft is created and published to AppState.instance.mixState, so
                    // both references point at the same draft object.
                    if (mixModel.exportPayload == null) {
                        PostDraft newDraft = mixModel.exportPayload = new PostDraft();
                        AppState.instance.mixState = newDraft;
                    }
                    PostDraft draft = mixModel.exportPayload;
                    draft.template = mixModel.sourceId;
                    // Resets the draft to a single-photo post: new engagement list, no video or
                    // thumbnail, and mediaType 2.
                    draft.mediaLayout = new EngagementList();
                    draft.mediaUri = null;
                    draft.thumbnail = new ThumbnailCache();
                    draft.postType = "photo";
                    mixModel.mediaType = 2;
                    draft.mediaLayout = mixModel.assetList;
                    Uri sourceUri = Uri.parse(photoUrl);
                    mixModel.exportPayload.loadedFlag = true;
                    // The ImageSaveTask runs off the main thread, writing a JPEG to a new
                    // share-image URI, and only when FileUtils.uriExists reports the picked URI
                    // missing.
                    if (!FileUtils.uriExists(sourceUri)) {
                        ImageProcessor processor = new ImageProcessor();
                        String destination = DesignDirectory.newShareImageUri().toString();
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        BitmapReadyListener listener = new BitmapReadyListener(mixModel, shareCallback);
                        AsyncTask.execute(new ImageSaveTask(processor, photoUrl, destination, format, listener));
                    }
                }
            }
            // Runs for every result that carries extras, including media-picker results (code 2),
            // so the photos button shows the new asset names.
            populateFields();
        }
    }

    @Override
    public final void onBackPressed() {
        handleBack();
    }

    // controller

    public final void populateFields() {
        headerText.setText(getMixModel().headlineText);
        bodyText.setText(getMixModel().bodyText);
        aspectRatioButton.setSelectedAspectRatio(getMixModel().aspectRatio);

        if (!bodyText.getText().toString().trim().isEmpty()) {
            if (bodyTextButton != null && !bodyTextButton.isSelected()) {
                toggleBodyText();
            }
        }

        if (photosButton != null) {
            photosButton.setSelectedPhotoList(getMixModel().getAssetNames());
        }
    }

    // event handlers

    public View.OnClickListener photosClickListener = new View.OnClickListener() {
        // Fields are saved into the model first so typed text survives the trip to the picker.
        public void onClick(View v) {
            readFieldsIntoModel();

            StoragePermissions storage = new StoragePermissions();

            if (!storage.hasStoragePermissions()) {
                // Request code 1 is answered in onRequestPermissionsResult, which opens the media
                // picker once permission is granted.
                storage.requestStoragePermissions(InputActivity.this, 1);
            } else {
                if (!pickerOpened) {
                    Intent intent = new Intent(InputActivity.this, MediaPickerActivity.class);
                    startActivityForResult(intent, 2);
                    pickerOpened = true;
                }
            }
        }
    };

    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            openLinkForm(InputActivity.this);
        }
    };

    public View.OnClickListener clearClickListener = new View.OnClickListener() {
        // Unlike resetLinkField, this keeps the link button selected and the container visible;
        // only the text, URL, model linkInfo and clear button go.
        public void onClick(View v) {
            linkText.setText("");
            linkUrl = null;
            getMixModel().linkInfo = null;
            linkClearButton.setVisibility(View.GONE);
        }
    };

    public void onTapMoreMenu(View view) {
        toggleTray();
    }

    /**
     * Prefills the form with the current link text under "theURL" and uses request code 1, which
     * onActivityResult reads back into linkUrl.
     */
    public static void openLinkForm(InputActivity activity) {
        AppState.instance.getPostModel().logEventToAllSdks("addLinkFieldClicked");
        Intent intent = new Intent(activity, LinkMixFormActivity.class);
        intent.putExtra("theURL", activity.linkText.getText().toString());
        activity.startActivityForResult(intent, 1);
    }

    public void onSave(View view) {
        saveMix();
    }

    /**
     * Hides the keyboard, writes the fields into the model and logs "contentFormSaved" with the
     * displayed asset types. Then a new mix moves on to the edit screen, while an existing one
     * just finishes back to its caller.
     */
    public final void saveMix() {
        // hide the keyboard
        View editView = getCurrentFocus();
        if (editView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editView.getWindowToken(), DEFAULT_CODE);
        }

        // log the clicking of this button
        readFieldsIntoModel();
        AnalyticsTracker tracker = AppState.instance.getPostModel();
        ArrayList<String> assetTypes = getMixModel().getDisplayedAssetTypes();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putArray(properties, "contentFormIngredientsV2", assetTypes);
        tracker.logEventWithProperties("contentFormSaved", properties);

        if (newMix) {
            startActivity(EditActivity.createEditIntent(this));
        } else {
            finish();
        }
    }

    public final void toggleBodyText() {
        // Flips the button's selected field directly; updateColors then redraws the button to
        // match the new state.
        bodyTextButton.selected ^= true;
        bodyTextButton.updateColors();

        if (bodyTextButton.isSelected()) {
            bodyText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // The choice is persisted under "inputBodyTextVisibility", which onStart reads to
            // reopen the body field.
            SharedPrefs.getPreferences().edit().putInt("inputBodyTextVisibility", View.VISIBLE).apply();
        } else {
            bodyText.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
            SharedPrefs.getPreferences().edit().putInt("inputBodyTextVisibility", View.INVISIBLE).apply();
            // Turning the body off also erases its text, so a later onPause or readFieldsIntoModel
            // stores an empty body.
            bodyText.setText("");
        }
    }

    public final void toggleTray() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden and turns the tray
        // on; the result is persisted under "inputTrayVisibility".
        int visibility = (optionsPanel.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE;

        optionsPanel.setVisibility(visibility);

        AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
                .edit().putInt("inputTrayVisibility", visibility).apply();
    }

    /**
     * For a new mix, back opens a dialog: save-draft when the model has a caption, otherwise
     * discard, and the dialog callbacks finish. For an existing mix it finishes at once with
     * skipSaveOnPause set, so edits since the last readFieldsIntoModel are not copied into the
     * model.
     */
    public final void handleBack() {
        View editView = getCurrentFocus();
        if (editView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editView.getWindowToken(), DEFAULT_CODE);
        }

        if (newMix) {
            if (getMixModel() != null && getMixModel().caption != null) {
                PostDialogs.showSaveDraftDialog(callbacks);
            } else {
                PostDialogs.showDiscardDialog(callbacks);
            }
        } else {
            skipSaveOnPause = true;
            finish();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (newMix) {
            getMenuInflater().inflate(R.menu.edit_rebranded, menu);
        }
        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (getIntent().getExtras() != null) {
            newMix = getIntent().getBooleanExtra("com.fenlalio.android.newMix", false);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // save changes to the mix model
        if (getMixModel() != null && !skipSaveOnPause) {
            getMixModel().headlineText = headerText.getText().toString();
            getMixModel().bodyText = bodyText.getText().toString();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is cancelled, is handled like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                // Code 1 comes from the photos button and opens the media picker (result 2),
                // guarded by pickerOpened; code 0 opens the single-photo picker (result 3).
                if (!pickerOpened) {
                    startActivityForResult(new Intent(this, MediaPickerActivity.class), 2);
                    pickerOpened = true;
                }
            } else if (requestCode == 0) {
                startActivityForResult(new Intent(this, SinglePhotoPickerActivity.class), 3);
            }
        } else {
            // Any denial records that the storage prompt has been seen, whatever the request code.
            SharedPrefs.putBoolean2("storagePermissionsPromptSeen", true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Leaves if the model disappeared or the app is resetting while this activity was in the
        // background.
        if (getMixModel() == null || AppState.instance.resetting) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is installed and its listeners re-created on every resume, after any
        // activity result has been applied.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // only show nav button, not title or home icon in toolbar
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        toolbar.setNavigationOnClickListener(new InputNextClickListener(this));
        toolbar.setOnMenuItemClickListener(new InputMenuItemClickListener(this));

        populateFields();

        // linkUrl stays set after this block, so each later resume looks it up in the session
        // cache and applies it again.
        if (linkUrl != null) {
            linkText.setText(linkUrl);
            linkClearButton.setVisibility(View.VISIBLE);

            FileCache cache = AppState.instance.getSessionModel();
            // Metadata is present only after LinkMixFormActivity parsed the page and cached it
            // under this URL; otherwise the URL is only shown.
            if (cache.entries.containsKey(linkUrl)) {
                LinkMetadata metadata = (LinkMetadata) cache.entries.get(linkUrl);
                // This block works on AppState.instance.serverModel, not on the model returned by
                // getMixModel.
                EditorState mixModel = AppState.instance.serverModel;
                InputActivityCallback callback = new InputActivityCallback(this);

                // take the link's title and description only when no text was entered
                String headline = mixModel.headlineText;
                // Title and description fill the text only when both headline and body are empty;
                // with headline "" and body "Sale", neither changes, but linkInfo is still set.
                if (headline == null || headline.isEmpty()) {
                    String body = mixModel.bodyText;
                    if (body == null || body.isEmpty()) {
                        mixModel.headlineText = metadata.title;
                        mixModel.bodyText = metadata.description;
                    }
                }
                mixModel.linkInfo = metadata;

                String imageUrl = metadata.imageUrl != null ? metadata.imageUrl.trim() : null;
                // The link image is downloaded only when its trimmed URL is non-empty and the mix
                // has no assets yet, so user photos are never replaced.
                if (imageUrl != null && imageUrl.length() > 0 && !(mixModel.assetList.size() > 0)) {
                    String localPath = CachePaths.pathForUrl(imageUrl);
                    FileDownloader.download(Uri.parse(imageUrl), Uri.parse(localPath),
                            new LinkImageDownloadListener(mixModel, imageUrl, callback), null);
                }
                // Called right away whether or not a download was started.
                callback.onLoaded(mixModel, true);
            }
        }

        // The view changes below only touch new-mix controls, so they run only in that mode.
        if (newMix) {
            if (linkText.getText().length() > 0) {
                // Body text brought in from the link opens a hidden body field.
                if (bodyText.getVisibility() == View.INVISIBLE && bodyText.getText().length() > 0) {
                    toggleBodyText();
                }

                linkButton.setSelected(true);
                linkContainer.setVisibility(View.VISIBLE);
                linkText.setHint(UiStrings.webPostLabel);
                linkText.setVisibility(View.VISIBLE);
                // The tray is hidden whenever a link is shown.
                optionsPanel.setVisibility(View.GONE);
            } else {
                // An empty link field clears the model's linkInfo as well.
                resetLinkField();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated activity keeps its mode.
        outState.putBoolean("isNewMix", newMix);
    }

    /**
     * Runs before onResume on each start, so the restored visibility is in place before
     * populateFields and the link handling.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // show/hide things based on saved prefs if this is a new mix
        if (newMix) {
            // A saved tray choice wins; with none, the tray is shown only for users who have
            // completed a share.
            if (SharedPrefs.getPreferences().contains("inputTrayVisibility")) {
                int visibility = SharedPrefs.getInt2("inputTrayVisibility", View.GONE);
                optionsPanel.setVisibility(visibility);
            } else if (SharedPrefs.getBoolean2("hasCompletedShare", false)) {
                optionsPanel.setVisibility(View.VISIBLE);
            }

            if (SharedPrefs.getPreferences().contains("inputBodyTextVisibility")) {
                int visibility = SharedPrefs.getInt2("inputBodyTextVisibility", View.INVISIBLE);
                // This only opens the body field; a saved INVISIBLE never closes one that
                // populateFields already opened.
                if (visibility == View.VISIBLE && !bodyTextButton.isSelected()) {
                    toggleBodyText();
                }
            }
        }
    }

    /**
     * Trims both fields before storing them and broadcasts "mixModelChanged"; it also makes sure
     * imageRenderer is never null afterwards. Does nothing when the model is gone.
     */
    public final void readFieldsIntoModel() {
        EditorState mixModel = getMixModel();
        if (mixModel != null) {
            String headline = headerText.getText().toString().trim();
            String body = bodyText.getText().toString().trim();
            mixModel.headlineText = headline;
            mixModel.bodyText = body;
            EventCenter.broadcast("mixModelChanged");
            if (mixModel.imageRenderer == null) {
                mixModel.imageRenderer = new ThumbnailCache();
            }
        }
    }

    /**
     * Dialog callbacks that hold the activity only through a weak reference.
     */
    public static final class ActivityCallbacks implements PostDialogs.DraftSaveCallbacks, PostDialogs.AlertCallbacks {

        /**
         * Each callback below checks the result of get() and does nothing once the activity has
         * been collected.
         */
        public final WeakReference<InputActivity> weakActivity;

        public ActivityCallbacks(InputActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public final AppCompatActivity getHostActivity() {
            return weakActivity.get();
        }

        @Override
        public final void onSaveToDraftStarted() {
            new AnalyticsTracker().logEventToAllSdks("saveToDraftStarted");
            InputActivity activity = weakActivity.get();
            if (activity != null) {
                activity.waitView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onBackConfirmed() {
            InputActivity activity = weakActivity.get();
            if (activity != null) {
                activity.skipSaveOnPause = true;
                activity.finish();
            }
        }

        @Override
        public final void onFinishRequested() {
            InputActivity activity = weakActivity.get();
            if (activity != null) {
                activity.skipSaveOnPause = true;
                activity.finish();
            }
        }

        @Override
        public final void onRetry() {
            // do nothing
        }

        @Override
        public final void onConfirm() {
            InputActivity activity = weakActivity.get();
            if (activity != null) {
                activity.skipSaveOnPause = true;
                activity.finish();
            }
        }

        @Override
        public final void onCancel() {
        }

        @Override
        public final Activity getActivity() {
            return weakActivity.get();
        }
    }
}
