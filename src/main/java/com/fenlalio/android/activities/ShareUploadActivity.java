/*
 * Uploads the current draft from AppState and then guides the user through any manual Facebook or
 * Instagram step before resetting state and finishing. onCreate builds the views and a
 * ShareSession around the RecordingSession from the intent, and may resume an interrupted upload
 * through ShareUploadSession. onStart then resumes, shows completion or starts a fresh upload.
 * startUpload fills the session's PostShareUploader with the draft, a thumbnail file and a
 * progress plan, then sends through PostUploader for editable designs or posts JSON through Ion.
 * The activity registers itself as the session listener, and four boolean flags, saved in the
 * instance bundle, decide what onStart and onBackPressed do.
 */
package com.fenlalio.android.activities;

import androidx.appcompat.app.ActionBar;
import com.koushikdutta.ion.future.ResponseFuture;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;
import com.google.gson.JsonObject;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.state.AppState;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;

import app.ripl.helpers.AppHelpers;

import app.publish.AlertDialogs;
import app.publish.ApiClientFactory;
import app.publish.BinderHolder;
import app.publish.PostDialogs;
import app.publish.PlatformHelper;
import app.publish.PostUploader;
import app.publish.RecordingSession;
import app.publish.UploadQueue;

import app.dialog.SingleButtonDialog;

import app.editor.PostDraft;

import app.errors.ErrorMapper;

import app.share2.FacebookPageAccount;
import app.share2.FacebookShareLauncher;

import app.media.MediaUtils;

import app.share.ShareDestination;
import app.share.InstagramShareLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import logging.Breadcrumbs;

import app.social.VideoAttachment;


import org.json.JSONException;
import org.json.JSONObject;

import app.engagement.Marker;
import app.engagement.SocialPost;

import app.listeners.MixFlowBaseActivity;
import app.listeners.ShareUploadRetryCallback;
import app.listeners.ShareUploadCallback;
import app.listeners.ShareUploadCancelCallback;
import app.listeners.ShareUploadClickListener;
import app.listeners.ShareUploadCloseCallback;
import app.listeners.ShareUploadDismissCallback;

import app.designs.SessionManager;
import app.designs.ShareSession;
import app.designs.SharePostCallback;

import app.posting.CreatePostCallback;
import app.posting.PostShareUploader;
import app.posting.UploadCompleteListener;
import app.posting.StatusCheckCallback;
import app.posting.ShareUploadSession;
import app.posting.PostResultCallback;
import app.posting.UploadProgress;
import app.posting.SimpleProgressListener;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.FileUtils;

/**
 * Uploads the current share model (AppState.instance.mixState), then walks the user through any
 * manual Facebook or Instagram step. The four state flags decide what onStart and onBackPressed
 * do, so they are saved and restored across recreation.
 */
public class ShareUploadActivity extends MixFlowBaseActivity
        implements ShareSession.ShareSessionListener, FacebookShareLauncher.Share2FacebookHost {
    /**
     * Counts automatic re-uploads in handleUploadFailure, where they stop once it reaches 5. It is
     * static, so it is shared across instances and survives recreation. onStart and
     * showSendFailedDialog reset it to 0.
     */
    public static int retryCount = 0;

    // ShareController; controls post share flow and callbacks
    public ShareSession shareController;

    public HeaderTextView titleTextView;
    public ProgressBar spinningWheel;
    public Button instagramButton;
    public Button facebookButton;
    public Button doneButton;
    /**
     * Determinate bar that setupViews resets to 0; showUploadComplete, showCompletionOrReminder
     * and handleUploadFailure hide it.
     */
    public ProgressBar uploadProgressBar;

    /**
     * Set only by showUploadComplete. Once true, back finishes the share and onStart shows
     * completion or reminders instead of uploading again.
     */
    public boolean shareComplete = false;
    /**
     * Set by showInstagramHint. While true and no upload is running, onStart goes straight to the
     * completion view and back shows the Instagram toast.
     */
    public boolean waitingForInstagram = false;
    /**
     * Set by showCompletionOrReminder for the Facebook personal step; it affects onStart and back
     * in the same way as waitingForInstagram.
     */
    public boolean waitingForFacebook = false;
    /**
     * Set by startUpload before anything can fail. A recreated activity with this true and
     * shareComplete false resumes through resumeHelper rather than starting a new upload.
     */
    public boolean startedShare = false;
    /**
     * Built with this activity, which it exposes through activityRef. Its uploading flag, set when
     * a resume begins, makes onStart return early.
     */
    public ShareUploadSession resumeHelper = new ShareUploadSession(this);

    /**
     * Sending the mix to the server failed at some point
     */
    public boolean sendFailed;

    /**
     * Taken from the launching intent's "recorder" binder extra and passed to each new
     * ShareSession in setupViews; it stays null if that lookup fails.
     */
    public RecordingSession recorder;

    /**
     * Created on first use by getCallbackManager; onActivityResult forwards request code 11 to it.
     */
    public CallbackManager callbackManager;

    /**
     * Shows an OK-only dialog with the notification-later strings; pressing OK runs
     * ShareUploadRetryCallback with the given activity.
     */
    public static void showNotificationLaterDialog(ShareUploadActivity activity) {
        SingleButtonDialog alert = new SingleButtonDialog();
        alert.setContentWithDefaultLayout(
                activity.getString(R.string.NOTIFICATION_LATER_TITLE),
                activity.getString(R.string.NOTIFICATION_LATER_MESSAGE),
                activity.getString(R.string.okay),
                new ShareUploadRetryCallback(activity)
        );
        alert.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 10 ends the whole share through onShareFinished; code 11 is routed to the
        // Facebook callback manager; other codes are ignored here.
        if (requestCode == 10) {
            onShareFinished();
        } else if (requestCode == 11) {
            // Forward the result to the Facebook callback manager
            getCallbackManager().onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back finishes the activity only after shareComplete. Otherwise a long toast explains
        // what is still awaited, checked in the order Facebook, Instagram, then upload.
        if (shareComplete) {
            // Back button pressed, done sharing
            onShareFinished();
        } else if (waitingForFacebook) {
            // Back button pressed, waiting for facebook
            final String facebookToastMessage = getString(R.string.share_to_facebook_toast_message);
            Toast.makeText(AppState.instance.displayContext, facebookToastMessage, Toast.LENGTH_LONG).show();
        } else if (waitingForInstagram) {
            // Back button pressed, waiting for instagram
            final String instagramMessage = getString(R.string.share_to_instagram_toast_message);
            Toast.makeText(AppState.instance.displayContext, instagramMessage, Toast.LENGTH_LONG).show();
        } else {
            // Back button pressed, upload in progress
            final String stillUploadingMessage = getString(R.string.post_still_uploading_toast_message);
            Toast.makeText(AppState.instance.displayContext, stillUploadingMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.restored = (savedInstanceState == null);
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.AppTheme);

        // Missing keys read as false, so a bundle without them behaves like a fresh start.
        if (savedInstanceState != null) {
            // Update the state of various flags from the bundle.
            this.shareComplete = savedInstanceState.getBoolean("shareComplete");
            this.startedShare = savedInstanceState.getBoolean("startedShare");
            this.waitingForInstagram = savedInstanceState.getBoolean("waitingForInstagram");
            this.waitingForFacebook = savedInstanceState.getBoolean("waitingForFacebook");

            final String message = String.format(
                    "Restoring with %s=%s, %s=%s, %s=%s, %s=%s",
                    "shareComplete", this.shareComplete,
                    "startedShare", this.startedShare,
                    "waitingForFacebook", this.waitingForFacebook,
                    "waitingForInstagram", this.waitingForInstagram);
        }

        // The recorder arrives wrapped in a BinderHolder. Any failure here, such as null extras, a
        // missing binder or a wrong payload type, is caught and logged as ssrInterrupted, leaving
        // recorder null.
        try {
            Bundle extras = getIntent().getExtras();
            BinderHolder binderHolder = (BinderHolder) extras.getBinder("recorder");
            this.recorder = (RecordingSession) binderHolder.payload;
        } catch (Exception e) {
            new AnalyticsTracker().logEventToAllSdks("ssrInterrupted");
        }

        // setupViews must run before the resume check below, because it creates shareController,
        // which that check reads.
        setupViews();

        // Resume a share that was started before the activity was recreated
        ShareUploadSession helper = this.resumeHelper;
        // A null result skips the resume entirely.
        ShareUploadActivity activity = helper.activityRef.get();
        if (activity != null) {
            PostDraft draft = AppState.instance.mixState;
            // Resume only applies to a ready draft whose upload had started, had not completed and
            // whose controller is not active. Setting uploading makes onStart leave the rest to
            // StatusCheckCallback.
            if (draft != null && draft.isValidForPosting()
                    && activity.startedShare && !activity.shareComplete && !activity.shareController.uploading) {
                helper.uploading = true;
                PostDraft resumedDraft = AppState.instance.mixState;
                helper.post = resumedDraft;
                activity.waitingForInstagram = false;
                activity.waitingForFacebook = false;
                if (resumedDraft != null) {
                    SocialPost post = resumedDraft.template;
                    String postId = post != null ? post.id : null;
                    // The post is fetched by its template id, or null when the draft has no
                    // template, and the result goes to StatusCheckCallback with this helper.
                    PlatformHelper.fetchPost(new StatusCheckCallback(helper), postId);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels the stored Ion request future if one exists and drops the queue's
        // presignedSession listener, then marks the session as not uploading.
        super.onDestroy();
        ShareSession session = this.shareController;
        PostShareUploader task = session.uploader;
        Future request = task.uploadCall;
        if (request != null) {
            request.cancel();
        }
        task.uploadClient.uploadQueue.presignedSession = null;
        session.uploading = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes the same four keys that onCreate reads back; the draft itself lives in AppState
        // and is not stored in the bundle.
        super.onSaveInstanceState(outState);
        // Add state for various flags to the bundle.
        outState.putBoolean("shareComplete", this.shareComplete);
        outState.putBoolean("startedShare", this.startedShare);
        outState.putBoolean("waitingForInstagram", this.waitingForInstagram);
        outState.putBoolean("waitingForFacebook", this.waitingForFacebook);
    }

    /**
     * Lazily creates the Facebook callback manager.
     */
    @Override
    public final CallbackManager getCallbackManager() {
        if (this.callbackManager == null) {
            this.callbackManager = CallbackManager.Factory.create();
        }
        return this.callbackManager;
    }

    @Override
    public final FacebookCallback<Sharer.Result> getResults() {
        // Success and cancel take the same path: continue to the Instagram step when an
        // unscheduled Instagram or vertical-media post still needs it, otherwise show the
        // completion view.
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public final void onSuccess(Sharer.Result facebookResult) {
                // Show the Instagram hint if an account still awaits sharing
                if (isAwaitingAccount()) {
                    showInstagramHint();
                } else {
                    // No other accounts to share to
                    showUploadComplete();
                }
            }

            @Override
            public final void onCancel() {
                // Facebook post was cancelled. Same handling as success.
                if (isAwaitingAccount()) {
                    showInstagramHint();
                } else {
                    // No other accounts to share to
                    showUploadComplete();
                }
            }

            @Override
            public final void onError(FacebookException e) {
                // Show the dialog allowing the user to retry.
                ShareUploadActivity activity = ShareUploadActivity.this;
                // ShareUploadCallback receives both the activity and a weak reference to it.
                WeakReference<ShareUploadActivity> myTab = new WeakReference<>(activity);
                SingleButtonDialog alert = new SingleButtonDialog();
                alert.setContent(
                        activity.getString(R.string.failed_send_title),
                        activity.getString(R.string.failed_send_message),
                        activity.getString(R.string.failed_send_retry_button_text),
                        R.layout.full_width_single_button_alert,
                        new ShareUploadCallback(activity, myTab)
                );
                alert.show(activity.getSupportFragmentManager(), null);
            }
        };
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each start gives handleUploadFailure a full automatic retry budget again.
        retryCount = 0;
        PostDraft shareModel = AppState.instance.mixState;
        // A missing or unpostable draft ends the share immediately, before any flag is consulted.
        if (!(shareModel != null && shareModel.isValidForPosting())) {
            onShareFinished();
            Breadcrumbs.log("badShareModelEvent");
            return;
        }
        // While a resume started in onCreate is pending, onStart leaves the screen to it.
        if (this.resumeHelper.uploading) {
            return;
        }
        // Returning from a manual Facebook or Instagram step with no upload running shows
        // completion, and a completed share re-evaluates reminders. Only a first start with
        // nothing in progress begins an upload. For example, after recreation with startedShare
        // true and every other flag false, none of these branches run.
        if (!this.shareController.uploading && (waitingForFacebook || waitingForInstagram)) {
            showUploadComplete();
        } else if (shareComplete) {
            showCompletionOrReminder();
        } else if (!this.shareController.uploading && !waitingForFacebook && !waitingForInstagram && !shareComplete && !startedShare) {
            AnalyticsTracker analytics = AppState.instance.getPostModel();
            PostDraft draft = AppState.instance.mixState;

            //craft an object that includes information about the type of share,
            //  incl. template name if possible
            JSONObject genericParams = new JSONObject();
            // putIfNotNull leaves the template key out when the draft has no design slug.
            AnalyticsTracker.putIfNotNull("template", draft.designSlug, genericParams);
            //mark the local post model (share model) as shared, and get all the data
            // JSONObject from that function
            JSONObject params = analytics.trackShareEvent(draft, "postShared", genericParams);

            //create a Firebase Analytics Bundle object
            Bundle bundle = new Bundle();
            try {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "App Post");
                SocialPost post = draft.template;
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, post != null ? post.id : null);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "mix");
                // JSONObject.get throws JSONException when shareMethod is absent. That skips the
                // copy loop, but the SHARE event is still logged with the entries added so far.
                bundle.putString(FirebaseAnalytics.Param.METHOD, String.valueOf(params.get("shareMethod")));

                //of the JSONObject we've passed back, set all the keys/values to the bundle
                Iterator<String> keys = params.keys();
                // Copies every tracked parameter as a string, overwriting any same-named key set
                // above.
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putString(key, String.valueOf(params.get(key)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            analytics.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
            startUpload();
        }
    }

    /**
     * Each call creates a fresh ShareSession, so retries from showSendFailedDialog and
     * handleUploadFailure start with a new session. It also resets the views: progress at 0, both
     * share buttons gone, and Done invisible but still taking layout space.
     */
    public final void setupViews() {
        this.shareController = new ShareSession(this.recorder);

        setContentView(R.layout.activity_share_upload);

        this.spinningWheel = (ProgressBar) findViewById(R.id.spinning_wheel);

        this.titleTextView = (HeaderTextView) findViewById(R.id.shareupload_title);
        this.doneButton = (Button) findViewById(R.id.share_upload_done);
        this.instagramButton = (Button) findViewById(R.id.share_to_instagram);
        this.facebookButton = (Button) findViewById(R.id.share_to_facebook);
        this.uploadProgressBar = (ProgressBar) findViewById(R.id.share_upload_progressbar);

        this.uploadProgressBar.setVisibility(View.VISIBLE);
        this.uploadProgressBar.setProgress(0);

        this.instagramButton.setVisibility(View.GONE);
        this.facebookButton.setVisibility(View.GONE);
        this.doneButton.setVisibility(View.INVISIBLE);

        doneButton.setOnClickListener(new ShareUploadClickListener(this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Display options of 0 clear every action bar display flag, including title and home.
            actionBar.setDisplayOptions(0);
        }
    }

    /**
     * Displays a dialog asking the user whether or not to retry sending the post.
     */
    public final void showSendFailedDialog(String message) {
        // Resets retryCount so that a retry chosen in this dialog gets the full automatic retry
        // budget.
        retryCount = 0;

        // onConfirm resets the models and finishes, onCancel only finishes without resetting
        // models, and onNeutral clears sendFailed, rebuilds views and session, and uploads again.
        final PostDialogs.NeutralAlertCallbacks callbacks = new PostDialogs.NeutralAlertCallbacks() {
            @Override
            public void onConfirm() {
                onShareFinished();
            }

            @Override
            public Activity getActivity() {
                return ShareUploadActivity.this;
            }

            @Override
            public void onCancel() {
                ShareUploadActivity.this.finish();
            }

            @Override
            public void onNeutral() {
                ShareUploadActivity.this.sendFailed = false;
                ShareUploadActivity.this.setupViews();
                ShareUploadActivity.this.startUpload();
            }
        };

        // Only show the dialog to a logged-in user; otherwise finish the share.
        String errorMessage = message;
        if (AppState.instance.hasServerModel() && SessionManager.getInstance().isLoggedIn()) {
            PostDialogs.showAlert(
                    callbacks,
                    R.string.failed_send_title,
                    R.string.failed_send_message,
                    errorMessage,
                    R.string.failed_send_cancel_button_text,
                    R.string.failed_send_retry_button_text);
        } else {
            callbacks.onConfirm();
        }
    }

    /**
     * Launches the Instagram share for the current share model.
     *
     * @param view
     */
    public void launchInstagram(View view) {
        // session.draft is refreshed from AppState on each tap. With no draft nothing launches,
        // but instagramLaunched is still logged.
        ShareSession session = this.shareController;
        if ((session.draft = AppState.instance.mixState) != null) {
            InstagramShareLauncher launcher = new InstagramShareLauncher();
            PostDraft draft = session.draft;
            launcher.prepareAndShare(this, new ShareDestination(draft), null);
        }
        AppState.instance.getPostModel().logEventToAllSdks("instagramLaunched");
    }

    /**
     * Works like launchInstagram but targets a Facebook page account through FacebookShareLauncher
     * and logs no event.
     */
    public void launchFacebook(View view) {
        ShareSession session = this.shareController;
        if ((session.draft = AppState.instance.mixState) != null) {
            FacebookShareLauncher launcher = new FacebookShareLauncher(this);
            PostDraft draft = session.draft;
            launcher.saveAndLaunch(this, new FacebookPageAccount(draft), null);
        }
    }


    public final void startUpload() {
        // The share is marked started before any step that can fail, so a recreated activity
        // resumes instead of restarting.
        AppState.instance.getNotifier().resetQueue();
        this.startedShare = true;
        ShareSession session = this.shareController;
        session.uploading = true;
        session.failed = false;
        // The activity becomes the session listener, and SharePostCallback is given the session
        // and a weak reference to it.
        session.listener = this;
        session.draft = AppState.instance.mixState;
        WeakReference<ShareSession> sessionRef = new WeakReference<>(session);
        PostShareUploader task = session.uploader;
        PostDraft draft = session.draft;
        SharePostCallback callback = new SharePostCallback(session, sessionRef);
        task.post = draft;
        task.view = callback;
        new FileUtils();
        // The thumbnail is written as a PNG to a path that appends postPhoto.png to the temp dir
        // path. PNG ignores the quality value 75. Write failures are caught, so the file may be
        // missing or partial.
        task.imagePath = FileUtils.getTmpDir(AppState.instance.appContext).getPath() + "postPhoto.png";
        try (OutputStream stream = new FileOutputStream(task.imagePath)) {
            task.post.getThumbnailBitmap().compress(Bitmap.CompressFormat.PNG, 75, stream);
        } catch (Exception e) {
            e.toString();
        }

        // Register every item that will be uploaded so progress can be tracked
        task.progressTracker = new UploadProgress();
        // Editable designs add each pending video attachment at its file size, plus a fixed weight
        // of 200000 when a video must be recorded server side (no mediaUri). Other drafts add a
        // fixed 2000 for the initial post plus each media file's size.
        if (task.post.hasEditableDesign()) {
            SocialPost socialPost = task.post.template;
            ArrayList<VideoAttachment> attachments = (ArrayList<VideoAttachment>) UploadQueue.findPendingItems(task.post.mediaLayout);
            attachments.size();
            for (VideoAttachment attachment : attachments) {
                // File.length returns 0 for a missing file, and the int cast overflows for files
                // above about 2 GB.
                int size = (int) new File(attachment.url).length();
                task.progressTracker.addStep(size, attachment.url);
            }
            PostDraft uploadDraft = task.post;
            if (uploadDraft.isVideoLike() && uploadDraft.mediaUri == null) {
                task.progressTracker.addStep(200000, "serverSideRecord");
            }
        } else {
            task.progressTracker.addStep(2000, "InitialPost");
            for (String path : (ArrayList<String>) task.post.getMediaItems()) {
                int size = (int) new File(path).length();
                task.progressTracker.addStep(size, path);
            }
        }
        // The thumbnail step uses the file written above, so a failed write contributes size 0.
        if (task.post.hasValidThumbnail()) {
            int size = (int) new File(task.imagePath).length();
            task.progressTracker.addStep(size, "OutputImage");
        }
        PostDraft videoDraft = task.post;
        new FileUtils();
        // Local video is measured from its file, while a valid remote URI uses the draft's
        // reported size (mediaIndex). With neither, no video item is added.
        if (FileUtils.uriExists(videoDraft.mediaUri)) {
            Uri mediaUri = task.post.mediaUri;
            int size = (int) new File(mediaUri.getPath()).length();
            task.progressTracker.addStep(size, "OutputVideo");
        } else if (MediaUtils.isRemoteUri(task.post.mediaUri)) {
            // For example, a remote URI with a mediaIndex of 5000000 adds a step of weight
            // 5000000.
            task.progressTracker.addStep(task.post.mediaIndex, "OutputVideo");
        }

        // Editable designs go through PostUploader, starting with uploadCustomMusic and reporting
        // to PostResultCallback. presignedSession is set first so the queue has
        // UploadCompleteListener in place.
        if (task.post.hasEditableDesign()) {
            PostUploader uploader = task.uploadClient;
            uploader.uploadQueue.presignedSession = new UploadCompleteListener(task);
            uploader.uploadCustomMusic(task.post, new PostResultCallback(task));
        } else {
            // Other drafts are sent as one JSON body from buildPostPayload("0"). Reshares go to
            // the post's duplicate_and_share endpoint, and new posts go to api_create_post.
            JsonObject body = task.post.buildPostPayload("0");
            boolean isReshare = task.post.isReshare();
            String stagingHost = "api-staging.app.example";
            String url;
            if (isReshare) {
                // The host depends on AppHelpers.isStaging(). Auth and device query strings
                // are appended to both URLs.
                String host = !AppHelpers.isStaging() ? "api.app.example" : stagingHost;
                SocialPost post = task.post.template;
                url = String.format("%s://%s/posts/%s/duplicate_and_share.json?%s&%s", "https", host,
                        post != null ? post.id : null,
                        ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.deviceParam());
            } else {
                url = Uri.parse(String.format("%s://%s/posts/api_create_post.json?%s&%s", "https",
                        !AppHelpers.isStaging() ? "api.app.example" : stagingHost,
                        ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.deviceParam())).toString();
            }
            // The Ion future is stored in uploadCall so onDestroy can cancel it. Upload progress
            // goes to SimpleProgressListener, and the full Response goes to CreatePostCallback.
            task.uploadCall = ((ResponseFuture) ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                    SessionManager.getInstance().currentBusiness).load(url)).uploadProgress(new SimpleProgressListener(task)).setJsonObjectBody(body).asJsonObject()).withResponse()
                    .done(new CreatePostCallback(task));
        }
    }

    /**
     * The hint views are null-checked before use. The Facebook hint becomes invisible but keeps
     * its space, while the Facebook button is removed from layout.
     */
    public final void showInstagramHint() {
        TextView instagramHint = (TextView) findViewById(R.id.instagram_hint_text);
        if (null != instagramHint) {
            instagramHint.setVisibility(View.VISIBLE);
        }
        this.waitingForInstagram = true;
        this.instagramButton.setVisibility(View.VISIBLE);
        this.facebookButton.setVisibility(View.GONE);
        TextView facebookHint = (TextView) findViewById(R.id.facebook_hint_text);
        if (null != facebookHint) {
            facebookHint.setVisibility(View.INVISIBLE);
        }
    }

    public final void showUploadComplete() {
        // shareComplete is set before any view changes, so back now finishes the share. The
        // Facebook and Instagram buttons are left as they are.
        this.shareComplete = true;
        this.doneButton.setVisibility(View.VISIBLE);
        this.spinningWheel.setVisibility(View.GONE);
        this.uploadProgressBar.setVisibility(View.GONE);
        this.titleTextView.setText(R.string.upload_complete_title_text);
    }

    public final void onShareFinished() {
        // Shared exit used by back after completion, request code 10, the send-failed dialog's
        // confirm and a bad draft in onStart.
        Breadcrumbs.log("shareCompleted");
        AppState.instance.resetModels();
        finish();
    }

    public final void showCompletionOrReminder() {

        // Picks the post-upload step in this priority order. An unscheduled Facebook personal post
        // shows the Facebook step, and an unscheduled Instagram or vertical-media post shows the
        // Instagram step. A scheduled post for either shows a reminder dialog naming its channels;
        // otherwise the plain completion view appears. A failed session skips the first three.
        PostDraft draft = AppState.instance.mixState;
        boolean isFacebookReminderShown = (draft != null && draft.isFacebookPersonalSelected() && !draft.isScheduled())
                && !shareController.failed;

        if (isFacebookReminderShown) {
            TextView facebookHint = (TextView) findViewById(R.id.facebook_hint_text);
            if (null != facebookHint) {
                facebookHint.setVisibility(View.VISIBLE);
            }
            this.waitingForFacebook = true;
            this.facebookButton.setVisibility(View.VISIBLE);
            this.instagramButton.setVisibility(View.GONE);
            TextView instagramHint = (TextView) findViewById(R.id.instagram_hint_text);
            if (null != instagramHint) {
                instagramHint.setVisibility(View.INVISIBLE);
            }
        } else if (isAwaitingAccount()) {
            this.showInstagramHint();
        } else if (isFacebookShareReady() || isInstagramShareReady()) {
            // Scheduled post: show the reminder alert.
            final ArrayList<String> channelNames = new ArrayList<>();
            if (isFacebookShareReady()) {
                channelNames.add("Facebook Personal");
            }

            if (isInstagramShareReady()) {
                channelNames.add("Instagram");
            }

            // Generate the alert message based on how many accounts exist.
            String message;
            // For example, a scheduled post with both Facebook personal and Instagram gives two
            // names and uses the two-account format. That text is then inserted into the outer
            // reminder message.
            if (channelNames.size() == 3) {
                message = String.format(getString(R.string.scheduled_post_reminder_format_3_accounts), channelNames.toArray());
            } else if (channelNames.size() == 2) {
                message = String.format(getString(R.string.scheduled_post_reminder_format_2_accounts), channelNames.toArray());
            } else if (channelNames.size() == 1) {
                message = String.format(getString(R.string.scheduled_post_reminder_format_1_account), channelNames.toArray());
            } else {
                message = "";
            }
            // Display the multi account scheduled post reminder style alert
            message = getString(R.string.scheduled_post_reminder_message, message);
            SingleButtonDialog alert = new SingleButtonDialog();
            alert.setContentWithDefaultLayout(
                    getString(R.string.scheduled_post_reminder_title),
                    message,
                    getString(R.string.scheduled_post_reminder_accept_text),
                    new ShareUploadDismissCallback(this)
            );
            alert.show(getSupportFragmentManager(), null);
        } else {
            this.showUploadComplete();
        }
        // These lines run after every branch, including the dialog branch.
        this.spinningWheel.setVisibility(View.GONE);
        this.uploadProgressBar.setVisibility(View.GONE);
        this.titleTextView.setText(R.string.upload_complete_title_text);
    }

    /**
     * Reports a failed upload, then retries it or shows the matching dialog.
     *
     * @param map
     */
    public final void handleUploadFailure(HashMap map) {
        AppState appState = AppState.instance;
        // Without a draft there is nothing to report against, so the event is logged and the
        // activity finishes without resetting models.
        if (appState.mixState == null) {
            appState.getPostModel().logEventToAllSdks("noShareModelDuringUploadError");
            finish();
            return;
        }

        // The sharePostFailed event carries retryCount along with every other map entry as JSON.
        map.put("retryCount", "" + retryCount);

        AppState.instance.getPostModel().trackShareEvent(AppState.instance.mixState,
                "sharePostFailed",
                new JSONObject(map));

        // The failed state with Done visible is shown before deciding how to react; the title is a
        // literal rather than a string resource.
        this.uploadProgressBar.setVisibility(View.GONE);
        this.spinningWheel.setVisibility(View.GONE);
        this.doneButton.setVisibility(View.VISIBLE);
        this.titleTextView.setText("Upload Failed");

        final String shouldReloadUser = (String) map.get("should_reload_user");
        // Only the exact string "true" triggers the reload dialog.
        final boolean doReloadUser = shouldReloadUser != null && shouldReloadUser.equals("true");

        if (doReloadUser) {
            SingleButtonDialog alert = new SingleButtonDialog();
            String alertTitle = getString(R.string.sorry_alert_title);
            String exception = (String) map.get("exceptionMessage");
            String exceptionCause = (String) map.get("exceptionCauseMessage");
            String message = (String) map.get("message");
            // Builds the text from message, exception and cause. For example, message "A",
            // exception "B" and cause "C" give "A\nB: C". With only a message the text is that
            // message, and with none it is null.
            exception = exceptionCause == null ? exception : (exception + ": " + exceptionCause);
            exception = (message == null) ? exception : (exception == null ? message : (message + "\n" + exception));
            alert.setContentWithDefaultLayout(alertTitle, exception, getString(R.string.ok_confirm), new ShareUploadCancelCallback(this));
            alert.show(getSupportFragmentManager(), null);

        } else if (!AppState.instance.mixState.hasEditableDesign()) {
            // Non-editable drafts are never retried automatically; the user decides in the
            // send-failed dialog.
            this.sendFailed = true;

            this.showSendFailedDialog(ErrorMapper.describe(map));

        } else {
            PostDraft draft = AppState.instance.mixState;
            boolean needsServerSideRecord = draft != null && draft.isVideoLike() && AppState.instance.mixState.mediaUri == null;
            // Editable designs retry automatically unless the video still needs server-side
            // recording, rebuilding views and session each time. Counting from 0, failures one to
            // five retry. The sixth failure in a row finds retryCount at 5 and falls through to
            // the alerts.
            if (!needsServerSideRecord && retryCount < 5) {
                Toast.makeText(AppState.instance.displayContext,
                        R.string.failed_to_finish_share_error_message, Toast.LENGTH_LONG).show();
                retryCount++;
                setupViews();
                startUpload();
            } else {
                // A reshare gets a one-button alert closed by ShareUploadCloseCallback, and other
                // drafts get the retry dialog. That dialog sets sendFailed, which suppresses both
                // alerts until onNeutral clears it.
                if (!this.sendFailed && AppState.instance.mixState != null && AppState.instance.mixState.isReshare()) {

                    String anErrorMessage = ErrorMapper.describe(map);
                    AlertDialogs.showSingleButtonAlert(this, getString(R.string.failed_send_title),
                            getString(R.string.failed_send_message) + "\n" + anErrorMessage,
                            getString(R.string.ok_confirm),
                            new ShareUploadCloseCallback(this));
                } else if (!this.sendFailed) {
                    this.sendFailed = true;
                    this.showSendFailedDialog(ErrorMapper.describe(map));
                }
            }
        }
    }

    /**
     * True for a scheduled Facebook personal post whose session has not failed; used to name
     * Facebook in the scheduled reminder.
     */
    public final boolean isFacebookShareReady() {
        PostDraft draft = AppState.instance.mixState;
        return (draft != null && draft.isFacebookPersonalSelected() && draft.isScheduled())
                && !shareController.failed;
    }

    /**
     * Scheduled counterpart for Instagram or vertical-media posts, used to name Instagram in the
     * reminder.
     */
    public final boolean isInstagramShareReady() {
        PostDraft draft = AppState.instance.mixState;
        return ((draft != null && (draft.isInstagramSelected() || draft.isMediaVerticalSelected()) && draft.isScheduled()))
                && !shareController.failed;
    }

    /**
     * Unscheduled check: the Instagram or vertical-media post still needs its manual step now,
     * unless the session failed.
     */
    public final boolean isAwaitingAccount() {
        PostDraft draft = AppState.instance.mixState;
        return (draft != null && (draft.isInstagramSelected() || draft.isMediaVerticalSelected()))
                && !draft.isScheduled() && !shareController.failed;
    }

}
