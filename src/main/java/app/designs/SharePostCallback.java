/*
 * Handles the end of a post upload for the share screen. On success it may first save the post's
 * media to the device gallery, failing the share if that save fails. It then records share
 * analytics, user tags and a rating-prompt count, and asks the activity to show completion. On
 * failure it hands the error map to the activity. The session supplies the draft and the upload
 * flag, while the weak reference supplies the listener, which must be a ShareUploadActivity.
 */
package app.designs;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.fenlalio.android.activities.ShareUploadActivity;
import com.urbanairship.analytics.CustomEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.FileUtils;
import app.analytics.NamedUserSync;
import app.analytics.SharedPrefs;
import app.analytics.TagEditor;
import app.editor.PostDraft;
import app.errors.ErrorMapper;
import app.media.MediaUtils;
import app.posting.PostShareUploader;
import app.rating.RatingPrompt;
import app.state.AppState;

public final class SharePostCallback implements PostShareUploader.UploadView {
    public final WeakReference<ShareSession> reference;
    public final ShareSession session;

    public SharePostCallback(ShareSession session, WeakReference<ShareSession> reference) {
        this.session = session;
        this.reference = reference;
    }


    @Override
    public void onUploadResult(boolean success, HashMap errorMap) {
        if (success) {
            // A gallery copy is made when the draft asks to save to photos or has either vertical
            // format selected.
            if (session.draft.shouldSaveToPhotos() || session.draft.isInstagramVerticalSelected() || session.draft.isMediaVerticalSelected()) {
                PostDraft draft = session.draft;
                AppState.instance.getPostModel().trackShareEvent(draft, "postSaved", null);
                Uri galleryUri;

                // For remote media, the file to save is taken from the path of the draft's
                // thumbnail URI and saved as video.
                if (MediaUtils.isRemoteUri(draft.mediaUri)) {
                    String path = draft.thumbnailUri.getPath();
                    try {
                        galleryUri = MediaStoreSaver.saveVideoToGallery(path);
                    } catch (Exception saveError) {
                        AnalyticsTracker tracker = AppState.instance.getPostModel();
                        HashMap errorProperties = AnalyticsTracker.buildErrorMap(saveError);
                        JSONObject errorJson = new JSONObject(errorProperties);
                        AnalyticsTracker.putIfNotNull("saveMediaType", "video", errorJson);
                        tracker.logEventWithProperties("saveMediaFailed", errorJson);
                        galleryUri = null;
                    }
                } else {
                    new FileUtils();
                    // Local media is classified by its path. A video file is copied as is;
                    // anything else is saved as a photo from the thumbnail bitmap.
                    if (MediaUtils.isVideo(draft.mediaUri != null ? draft.mediaUri.getPath() : null)) {
                        String path = draft.mediaUri.getPath();
                        try {
                            galleryUri = MediaStoreSaver.saveVideoToGallery(path);
                        } catch (Exception saveError) {
                            AnalyticsTracker tracker = AppState.instance.getPostModel();
                            HashMap errorProperties = AnalyticsTracker.buildErrorMap(saveError);
                            JSONObject errorJson = new JSONObject(errorProperties);
                            AnalyticsTracker.putIfNotNull("saveMediaType", "video", errorJson);
                            tracker.logEventWithProperties("saveMediaFailed", errorJson);
                            galleryUri = null;
                        }
                    } else {
                        Bitmap bitmap = draft.getThumbnailBitmap();
                        try {
                            galleryUri = MediaStoreSaver.saveBitmapToGallery(bitmap);
                        } catch (Exception saveError) {
                            AnalyticsTracker tracker = AppState.instance.getPostModel();
                            HashMap errorProperties = AnalyticsTracker.buildErrorMap(saveError);
                            JSONObject errorJson = new JSONObject(errorProperties);
                            AnalyticsTracker.putIfNotNull("saveMediaType", "photo", errorJson);
                            tracker.logEventWithProperties("saveMediaFailed", errorJson);
                            galleryUri = null;
                        }
                    }
                }

                // A missing gallery copy turns the upload into a failure with a fixed message and
                // returns before any success tracking.
                if (galleryUri == null) {
                    ShareSession shareSession = reference.get();
                    HashMap galleryErrorMap = ErrorMapper.errorMapFromMessage("There was a problem saving to the gallery");
                    shareSession.failed = true;
                    ((ShareUploadActivity) shareSession.listener).handleUploadFailure(galleryErrorMap);
                    return;
                }
            }

            AnalyticsTracker tracker = AppState.instance.getPostModel();
            PostDraft draft = session.draft;
            // The returned properties are reused for the first-pro-share event below.
            JSONObject properties = tracker.trackShareEvent(draft, "sharePostSucceeded", null);

            Bundle params = new Bundle();
            params.putString("fb_description","sharePostSucceeded");
            params.putString("fb_currency", "USD");
            params.putString("external_id", SessionManager.getInstance().getUserId());
            // Logged with the value 0.0 and the session's user id as external_id; that id is null
            // when no account is loaded.
            AnalyticsTracker.getEventLogger().logEvent("fb_mobile_achievement_unlocked", 0.0, params);

            // The loggedFirstProShare flag makes firstProSharePostSucceeded fire at most once per
            // install, and only for a paid account. An unpaid share leaves the flag unset, so a
            // later paid share can still log it.
            boolean hasLoggedFirstProSharePostSucceededEvent = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("loggedFirstProShare", false);
            if (!hasLoggedFirstProSharePostSucceededEvent && SessionManager.getInstance().hasPaidSubscription()) {
                AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit().putBoolean("loggedFirstProShare", true).apply();
                tracker.logEventWithProperties("firstProSharePostSucceeded", properties);
            }

            NamedUserSync namedUserSync = NamedUserSync.getInstance();
            TagEditor tagEditor = namedUserSync.editTags();
            // Tags the named user and records a custom event keyed by the draft template's id.
            tagEditor.addTag("accountStatus", "sharePostSucceededTag", true);
            tagEditor.apply();
            String postId = draft.template.id;
            namedUserSync.addEvent(CustomEvent.newBuilder("share_post_succeeded_event").addProperty("postId", postId).build());

            AppState.instance.getPostModel().trackShareEvent(this.session.draft, "postCompleted", null);

            AppState appState = AppState.instance;
            if (appState.sessionModel == null) {
                // The rating prompt model is created on demand, and each successful share
                // increments the ShareCountForRatingPrompt counter.
                appState.sessionModel = new RatingPrompt();
            }
            SharedPrefs.incrementCounter("ShareCountForRatingPrompt");

            ShareUploadActivity shareUploadActivity = (ShareUploadActivity) reference.get().listener;
            // Completion shows only while the share controller still reports uploading and neither
            // a Facebook nor an Instagram step is pending.
            if (shareUploadActivity.shareController.uploading && !shareUploadActivity.waitingForFacebook && !shareUploadActivity.waitingForInstagram) {
                shareUploadActivity.showCompletionOrReminder();
            }
        } else {
            // Upload failures mark the session failed and pass the uploader's error map through
            // unchanged.
            ShareSession shareSession = reference.get();
            shareSession.failed = true;
            ((ShareUploadActivity) shareSession.listener).handleUploadFailure(errorMap);
        }
        session.uploading = false;
    }
}
