/*
 * Prepares editor state for a draft before the editor intent is delivered. If the draft's source
 * post is not already a draft, it POSTs to the create-empty-post endpoint, optionally naming a
 * post to copy media from. The response goes to PostCreateCallback, which is given a
 * PostLoadCallback that later drives resultCallback. Otherwise resultCallback runs at once with
 * true. On true the draft becomes AppState's server model, a fresh PostDraft is made, a future
 * scheduled time is carried over, models are persisted and the intent goes to the caller. On false
 * the caller gets null.
 */
package app.publish;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import java.util.Date;

import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;

public final class PostDraftStarter {

    public final void startDraftFlow(final ValueCallback<Intent> callback, final EditorState draft, final Intent intent, String callToAction, final Context context) {

        ValueCallback resultCallback = new ValueCallback() {
            @Override
            public final void onReceiveValue(Object result) {
                // The result is unboxed as a Boolean; PostLoadCallback and the else branch below
                // both pass true or false.
                if ((Boolean) result) {
                    AppState.instance.serverModel = draft;
                    AppState.instance.mixState = new PostDraft();
                    // Set draft time (if present)
                    PostDraftStarter.this.getClass();
                    // Only an existing draft with a scheduled send time carries scheduling over. A
                    // date that is null, now or already past becomes null, leaving the new
                    // PostDraft unscheduled.
                    if (draft.sourceId.isDraft() && draft.sourceId.scheduledSendAt != null) {
                        Date date = draft.sourceId.scheduledSendAt.toDate();
                        AppState.instance.mixState.setScheduledTime(date != null && new Date().before(date) ? date : null); // Only use date if it's still in the future
                    }

                    // Persisting happens after both AppState fields are replaced, so the saved
                    // models include the new draft.
                    ModelStorage.persistModels(context);
                    AppState.instance.resetting = false;
                    // resetting is cleared before the caller receives the intent.
                    callback.onReceiveValue(intent);
                } else {
                    callback.onReceiveValue(null);
                }
            }
        };

        // Stays empty unless the call-to-action is one of the five values checked below.
        String postIdToCopy = "";
        draft.callToAction = callToAction;

        // For these five call-to-action values, the post named in campaignName is sent as the post
        // to copy media from.
        if ("copyOfPost".equals(draft.callToAction) || "businessAction".equals(draft.callToAction) || "inspireCatalog".equals(draft.callToAction) || "collection".equals(draft.callToAction) || "contentSearch".equals(draft.callToAction)) {
            postIdToCopy = draft.campaignName;
        }
        // A null sourceId, or one that is not a draft, leads to creating a new empty post.
        boolean postExists = draft.sourceId != null && draft.sourceId.isDraft();
        if (!postExists) {
            PostUploader uploader = AppState.instance.getNotifier();
            PostLoadCallback callback1 = new PostLoadCallback(this, draft, resultCallback);
            uploader.getClass();

            String enviroment = "api.example";
            // AppHelpers.isStaging switches the request to the staging host.
            if (AppHelpers.isStaging()) {
                enviroment = "api-staging.example";
            }

            // The query carries the auth parameters for the current business followed by the
            // common parameters, over https.
            String urlString = String.format("%s://%s/posts/api_create_empty_post.json?%s&%s", "https", enviroment, ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());
            // The current business is passed as the account, so the token lookup in ApiClient sets
            // this request's user agent.
            ApiClientFactory.ApiClient apiClient = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness);

            ((ResponseFuture) ((Builders.Any.B) apiClient.load("POST", urlString)).setBodyParameter("post_id_to_copy_media_from", postIdToCopy).asJsonObject()).withResponse().setCallback(new PostCreateCallback(uploader, callback1));
        } else {
            resultCallback.onReceiveValue(true);
        }
    }
}
