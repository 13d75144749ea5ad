/*
 * Runs the media picker in a mode where one already chosen item is swapped for a new one instead
 * of being added. loadMaxVideoCount builds the selection from the editor's asset list and finds
 * the item whose URL contains the id from the mediaObjectModel extra. It records that item's index
 * and URL and removes it, or shows an error and finishes if nothing matches. New media picked
 * later goes back in at that index. Once validation succeeds or a trimmed video is ready,
 * sendReplaceBroadcast sends the old and new media ids through EventCenter and finishes with a
 * result. The index, model and old URL are kept across recreation in the instance state bundle.
 */
package com.fenlalio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.views.WaitToInteractView;

import app.analytics.JsonUtils;
import app.analytics.FileUtils;
import design.catalog.Design;
import app.designs.DesignManager;
import app.editor.EditorState;
import app.engagement.EngagementList;
import app.events.EventCenter;
import app.listeners.MediaPickerRefreshRunnable;
import app.listeners.MediaPickerRunnable2;
import app.listeners.MediaPickerSubmitTask;
import app.social.SerializableStringMap;
import app.social.SerializableUrl;
import app.social.VideoAttachment;
import app.state.AppState;

/**
 * Media picker that replaces one item of the multi-photo selection with newly picked media.
 */
public class ReplaceMediaPickerActivity extends MediaPickerActivity {
    // Instance state
    public SerializableUrl mediaObjectModel;
    /**
     * -1 means there is no item to replace; loadMaxVideoCount sets it to the matched position.
     */
    public int replaceImageIndex = -1;
    public String oldMediaUrl;
    /**
     * Bundle keys shared by onSaveInstanceState and restoreState; they differ from the
     * mediaObjectModel intent extra key read in loadMaxVideoCount.
     */
    private static final String mediaObjectModelKey = "MediaObjectModel";
    private static final String replaceImageIndexKey = "ReplaceImageIndex";
    private static final String oldMediaUrlKey = "OldMediaUrl";

    @Override
    public final void addPendingMedia(final String filePath) {
        final EngagementList e = selectionModel;
        final int index = replaceImageIndex;

        // Inserting at replaceImageIndex rather than appending keeps the new item in the slot the
        // removed one held. The change is made under the list's lock and then broadcast so
        // listeners redraw the multi-photo model.
        synchronized(e) {
            e.items.add(index, new VideoAttachment(filePath));

            EventCenter.broadcast("multiPhotoModelChanged");
        }
    }

    @Override
    public final void loadMaxVideoCount() {

        final String pageId;
        final String oldPageId;
        final EngagementList userSelectSet;
        final EditorState state;

        // Requires the launching intent to carry mediaObjectModel; the id field of its JSON
        // identifies the item to replace.
        mediaObjectModel = (SerializableUrl)getIntent().getExtras().getSerializable("mediaObjectModel");
        oldPageId = JsonUtils.getString(mediaObjectModel.url.getAsJsonObject(), "id");

        state = getMixModel();
        userSelectSet = new EngagementList(state.assetList);

        {
            final DesignManager allPages;
            final Design design;

            allPages = AppState.instance.getPageCache();
            pageId = state.getCurrentPageId();
            design = allPages.store.getDesign(pageId);
            // The design's max_video_count_supported value becomes the selection limit, or 0 when
            // the current page has no design in the cache.
            userSelectSet.count = design != null ? JsonUtils.optInteger(design.json, "max_video_count_supported").intValue() : 0;
        }

        this.selectionModel = userSelectSet;
        int index;

        // Linear search for the first attachment whose URL contains the old id; if nothing
        // matches, index ends equal to the list size.
        for (index = 0; index < userSelectSet.items.size(); index++) {

            final VideoAttachment attachment;

            attachment = (VideoAttachment) userSelectSet.items.get(index);
            if (attachment.url.contains(oldPageId)) {
                break;
            }
        }

        // With three items and a match at position 1, index is 1; with no match, index is 3, which
        // is mapped to -1.
        replaceImageIndex = index < userSelectSet.items.size() ? index : -1;
        if (replaceImageIndex > -1) {
            final EngagementList e;
            final String removedUrl;

            e = selectionModel;
            // The index came from the search over this same list, so the first branch is taken and
            // removedUrl is the matched URL.
            if (e.items.size() > replaceImageIndex) {
                removedUrl = ((VideoAttachment) e.items.get(replaceImageIndex)).url;
            } else {
                removedUrl = null;
            }

            // Kept so sendReplaceBroadcast can report which media was replaced.
            oldMediaUrl = removedUrl;
            synchronized(e) {
                final VideoAttachment removedVideo;

                removedVideo = new VideoAttachment(removedUrl);
                e.items.remove(removedVideo);

                EventCenter.broadcast("multiPhotoModelChanged");
            }
        } else {
            // Without a match there is nothing to replace, so the picker closes after the error
            // toast.
            Toast.makeText(AppState.instance.displayContext, R.string.error_unable_to_replace, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Override
    public final void onMediaAlreadySelected(final String mediaPath) {
        Toast.makeText(AppState.instance.displayContext, R.string.error_cannot_use_selected_media, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        // Replacement is completed by validation or trimming rather than by the save button, so
        // the button is hidden.
        findViewById(R.id.save_button).setVisibility(View.GONE);
        final WaitToInteractView x = (WaitToInteractView)findViewById(R.id.wait_view);
        this.waitView = x;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(mediaObjectModelKey, mediaObjectModel);
        outState.putInt(replaceImageIndexKey, replaceImageIndex);
        // Stored only when set; restoreState likewise ignores a null or empty value and leaves
        // oldMediaUrl as it was.
        if (oldMediaUrl != null) {
            outState.putString(oldMediaUrlKey, oldMediaUrl);
        }
    }

    @Override
    public final void restoreState(final Bundle state) {
        super.restoreState(state);
        if (state != null) {
            // getInt returns 0, not -1, when the key is absent.
            replaceImageIndex = state.getInt(replaceImageIndexKey);
            mediaObjectModel = (SerializableUrl)state.get(mediaObjectModelKey);

            final String safeUrl;

            safeUrl = state.getString(oldMediaUrlKey);
            if (safeUrl != null && !safeUrl.isEmpty()) {
                this.oldMediaUrl = safeUrl;
            }
        }
    }

    public final void sendReplaceBroadcast(final String newImagePath) {
        String oldId;
        String newId;
        SerializableStringMap idMap;
        Intent broadcastX;

        oldId = oldMediaUrl;
        idMap = new SerializableStringMap();

        new FileUtils();
        // The payload maps oldMediaId and newMediaId to values that getLastPathSegment2 derives
        // from the stored old URL and from the new path.
        oldId = FileUtils.getLastPathSegment2(oldId);
        idMap.values.put("oldMediaId", oldId);
        new FileUtils();
        newId = FileUtils.getLastPathSegment2(newImagePath);
        idMap.values.put("newMediaId", newId);

        broadcastX = new Intent("com.fenlalio.android.replaceMedia");
        broadcastX.putExtra("com.fenlalio.android.replaceMediaPayload", idMap);

        EventCenter.sendBroadcast(broadcastX);
        // Finishing here ends the replace flow after a single replacement.
        this.finishWithResult();
    }

    @Override
    public final void showMediaInTray(final String mediaPath) {
        // no actions in replace media mode
    }

    @Override
    public final void updateSelectionTitle() {
        final HeaderTextView title;

        title = (HeaderTextView)findViewById(R.id.choose_media_title);
        // The title stays fixed instead of showing a selection count.
        title.setText(R.string.choose_media_activity_title);
    }

    @Override
    public final void validateMediaAsync(final String imagePath) {
        // Replaces the media once validation reports no error
        ValueCallback callback = new ValueCallback() {
            @Override
            public final void onReceiveValue(Object value) {
                Exception error = (Exception) value;
                ReplaceMediaPickerActivity activity = ReplaceMediaPickerActivity.this;
                // Posted on the UI thread before the outcome is handled, whether validation passed
                // or not.
                activity.runOnUiThread(new MediaPickerRunnable2(activity));
                // A null value means validation passed. Any exception shows an error toast and
                // keeps the picker open.
                if (error == null) {
                    ReplaceMediaPickerActivity.this.sendReplaceBroadcast(imagePath);
                } else {
                    Toast.makeText(AppState.instance.displayContext, R.string.error_unable_to_replace, Toast.LENGTH_LONG).show();
                }
            }
        };
        // Both runnables are queued on the UI thread, the refresh ahead of the submit task that
        // receives the callback.
        runOnUiThread(new MediaPickerRefreshRunnable(this));
        runOnUiThread(new MediaPickerSubmitTask(this, imagePath, callback));
    }

    @Override
    public final void updateTrimmedVideo(String newImagePath, String trimmedVideoPath, String trimmedWorkingVideoPath, String originalVideoPath) {
        super.updateTrimmedVideo(newImagePath, trimmedVideoPath, trimmedWorkingVideoPath, originalVideoPath);
        // A finished trim also completes the replacement, with newImagePath as the source of the
        // new id.
        sendReplaceBroadcast(newImagePath);
    }
}
