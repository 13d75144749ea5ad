/*
 * One click listener serves four kinds of target, chosen by the actionType passed at construction.
 * It finishes a single-media screen with result 701, starts customizing a template from the
 * preview screen, toggles music on a collection screen, or toggles playback on a premium upsell
 * track view. The target is stored as a KeyEvent.Callback and cast to the expected class in each
 * branch, so keeping target and type paired is up to the caller. A mismatch fails with a
 * ClassCastException on click.
 */
package app.listeners;

import com.google.gson.JsonObject;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenlalio.android.activities.SingleMediaViewActivity;
import com.fenlalio.android.activities.TemplatePreviewActivity;
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity;
import com.fenlalio.android.alnevel.views.ESPremiumUpsellTrackView;
import com.fenlalio.android.views.LazyLoadingMediaView;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.dialog.TemplateLauncher;
import app.engagement.SocialPost;
import app.publish.ProgressState;
import app.publish.PostEditor;
import app.publish.PostPresenter;
import app.state.AppState;

public final class MultiActionClickListener implements View.OnClickListener {

    // Kind of target the listener was created for; any other value means a premium upsell track view.
    private static final int SINGLE_MEDIA_TYPE = 0;
    private static final int TEMPLATE_PREVIEW_TYPE = 1;
    private static final int COLLECTION_TYPE = 2;

    public final int actionType;
    /**
     * KeyEvent.Callback is implemented by both activities and views, which lets one field hold
     * every kind of target.
     */
    public final KeyEvent.Callback target;

    public MultiActionClickListener(KeyEvent.Callback target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (actionType) {
            case SINGLE_MEDIA_TYPE:
                SingleMediaViewActivity singleMediaViewActivity = (SingleMediaViewActivity) target;
                // 701 is the result code returned to whatever started this screen for a result.
                singleMediaViewActivity.setResult(701);
                singleMediaViewActivity.finish();
                break;
            case TEMPLATE_PREVIEW_TYPE:
                TemplatePreviewActivity templatePreviewActivity = (TemplatePreviewActivity) target;
                // Without a loaded social post the click does nothing: no analytics, no animation
                // and no launch.
                if (templatePreviewActivity.getSocialPost() == null) {
                    return;
                }

                boolean brandStylesApplied = templatePreviewActivity.brandStyleSwitch.isChecked();
                // One read of the brand style switch is both stored as stateHolder.isSaving and
                // logged, so the launched flow and the analytics event agree.
                templatePreviewActivity.stateHolder.isSaving = brandStylesApplied;
                AnalyticsTracker tracker = AppState.instance.getPostModel();
                // The post held by templateHolder is cast to SocialPost to read its design slug
                // for the event.
                String designSlug = ((SocialPost) templatePreviewActivity.templateHolder.post).designSlug;
                JSONObject properties = new JSONObject();
                AnalyticsTracker.putBoolean("brandStylesApplied", properties, brandStylesApplied);
                AnalyticsTracker.putIfNotNull("source", "merchandising", properties);
                AnalyticsTracker.putIfNotNull("templatePreviewDesign", designSlug, properties);
                tracker.logEventWithProperties("templatePreviewCustomizeTapped", properties);
                // Disabling the overlay stops further taps on it once this flow has started.
                templatePreviewActivity.overlayView.setEnabled(false);
                LazyLoadingMediaView mediaView = templatePreviewActivity.previewHelper.mediaView;
                // When the media view is not visible, its video view copies that visibility.
                // Example: a GONE media view makes the video view GONE.
                if (mediaView.getVisibility() != View.VISIBLE) {
                    // Only the visibility is copied; a VISIBLE media view leaves the video view's
                    // visibility unchanged.
                    mediaView.videoView.setVisibility(mediaView.getVisibility());
                }
                templatePreviewActivity.animatePreview(true, null);
                // startingMixType decides how the template opens. A string switch throws
                // NullPointerException if the value is null, and any unlisted value closes the
                // screen.
                switch (templatePreviewActivity.startingMixType) {
                    case "socialCalendar":
                        templatePreviewActivity.presenter.launchTemplate(templatePreviewActivity,
                                templatePreviewActivity.stateHolder, templatePreviewActivity.getSocialPost());
                        break;
                    // Unlike socialCalendar, this case and inspireCatalog first fill the
                    // launcher's progress state: they mark it dirty and set the post's copy
                    // message as primaryUrl and the mix type as secondaryUrl. contentSearch also
                    // attaches the post id as JSON data.
                    case "contentSearch": {
                        TemplateLauncher launcher = templatePreviewActivity.presenter;
                        PostPresenter<TemplatePreviewActivity> stateHolder = templatePreviewActivity.stateHolder;
                        SocialPost post = templatePreviewActivity.getSocialPost();
                        ProgressState editorState = launcher.templateFlow.progress;
                        JsonObject sourceParams = new JsonObject();
                        sourceParams.addProperty("contentSearchPostId", post.id);
                        editorState.jsonData = sourceParams;
                        editorState.secondaryUrl = "contentSearch";
                        editorState.dirty = true;
                        editorState.primaryUrl = post.copyMessage;
                        launcher.launchTemplate(templatePreviewActivity, stateHolder, post);
                        break;
                    }
                    // This case does not set jsonData, so any value already on the launcher's
                    // progress state stays as it was.
                    case "inspireCatalog": {
                        TemplateLauncher launcher = templatePreviewActivity.presenter;
                        PostPresenter<TemplatePreviewActivity> stateHolder = templatePreviewActivity.stateHolder;
                        SocialPost post = templatePreviewActivity.getSocialPost();
                        ProgressState editorState = launcher.templateFlow.progress;
                        editorState.secondaryUrl = "inspireCatalog";
                        editorState.dirty = true;
                        editorState.primaryUrl = post.copyMessage;
                        launcher.launchTemplate(templatePreviewActivity, stateHolder, post);
                        break;
                    }
                    // collection and postIntent both reload the preview and differ only in the
                    // flag passed to loadPreview.
                    case "collection":
                        templatePreviewActivity.loadPreview(false);
                        break;
                    case "postIntent":
                        templatePreviewActivity.loadPreview(true);
                        break;
                    case "businessAction": {
                        Bundle bundle = templatePreviewActivity.getIntent().getExtras();
                        // With no intent extras the flow stops here, after the animation has
                        // started and without launching anything.
                        if (bundle == null) {
                            return;
                        }
                        String businessActionId = bundle.getString("businessActionId");
                        String businessActionName = bundle.getString("businessActionName");

                        // The action id and name go into the draft fields, and draftId is set to
                        // "businessAction" before editing, so the editor receives them through the
                        // state holder.
                        templatePreviewActivity.stateHolder.draftFields.put("businessActionId", businessActionId);
                        templatePreviewActivity.stateHolder.draftFields.put("suggestedActionName", businessActionName);
                        templatePreviewActivity.stateHolder.draftId = "businessAction";
                        // This case uses a new PostEditor rather than the presenter, so the dirty
                        // flag and primaryUrl are set on that editor's own progress state.
                        PostEditor postEditor = new PostEditor();
                        String copyMessage = templatePreviewActivity.getSocialPost().copyMessage;
                        ProgressState editorState = postEditor.progress;
                        editorState.dirty = true;
                        editorState.primaryUrl = copyMessage;
                        postEditor.editPost(templatePreviewActivity, templatePreviewActivity.getSocialPost(), templatePreviewActivity.stateHolder);
                        break;
                    }
                    default:
                        templatePreviewActivity.finish();
                        break;
                }

                break;
            case COLLECTION_TYPE:
                ESCollectionDetailActivity collectionDetailActivity = (ESCollectionDetailActivity) target;
                collectionDetailActivity.toggleMusicPlayback();
                break;
            default:
                ESPremiumUpsellTrackView premiumUpsellTrackView = (ESPremiumUpsellTrackView) target;
                // Each click flips the track: a playing track pauses, any other state starts
                // playback.
                if (premiumUpsellTrackView.playbackController.isPlaying()) {
                    premiumUpsellTrackView.playbackController.pause();
                } else {
                    premiumUpsellTrackView.playbackController.play();
                }
                break;
        }
    }
}
