/*
 * Base for per-network engagement sources. fetchEngagements remembers the post id, builds an
 * authenticated GET URL and sends it through the shared API client. When the request completes,
 * EngagementLoadCallback stores the response on the provider. If the response carries no error,
 * the callback runs the subclass's clearEngagements, which rebuilds comments, reactions and counts
 * from that response, and then reports the outcome to the caller's callback. Subclasses supply
 * icons, lists, empty-state messages and a source name.
 */
package app.engagement;

import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.listeners.PostDetailEngagementCallback;
import app.publish.ApiClientFactory;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import app.transcode.IntHeap;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class EngagementProvider {

    public String postId;
    /**
     * These counts are reset by refresh and set from the response by subclasses in
     * clearEngagements.
     */
    public int commentCount = 0;
    public int likeCount = 0;
    /**
     * Set by the load callback before the error check, so an error response is stored here too.
     */
    public JsonObject response;

    public final void fetchEngagements(final EngagementProvider.EngagementCallback callback, final String postId) {
        this.postId = postId;

        // Held weakly so a pending request does not keep this provider alive.
        final WeakReference thisInstance = new WeakReference(this);
        String path = "engagements/engagement_details_for_social_network_post.json";
        String apiUrl = String.format("%s://%s/%s?%s=%s&%s&%s",
                "https",
                AppHelpers.isStaging() ? "api-staging.example" : "api.example",
                path,
                "social_network_post_id",
                postId,
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                ApiUrlBuilder.commonQueryParams());

        // The client is created for the current business, and the body is parsed as a JsonObject
        // that is passed to the callback as the result.
        ResponseFuture<JsonObject> apiCall = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load("GET", apiUrl)).asJsonObject();
        EngagementLoadCallback loadCallback = new EngagementLoadCallback(callback, thisInstance);
        ((SimpleFuture) apiCall).setCallback(loadCallback);
    }

    /**
     * Clears the previous response and counts, then fetches again. The postId argument is
     * overwritten with the stored id, so the post from the last fetch is reloaded.
     */
    public void refresh(final PostDetailEngagementCallback callback, String postId) {
        postId = this.postId;
        response = null;
        commentCount = 0;
        likeCount = 0;
        fetchEngagements(callback, postId);
    }

    /**
     * Runs after a successful load; implementations rebuild their lists and counts from response.
     */
    public abstract void clearEngagements();

    public String getEmptyCommentsMessage() {
        return "Currently, there are no comments on this post.";
    }

    public abstract String getEmptyReactionsMessage();

    public abstract int getInteractionIcon(ScrollingCommentRecyclerViewContainer.DisplayMode displayMode);

    public abstract List<Comment> getComments();

    public abstract int getReactionIcon(ScrollingCommentRecyclerViewContainer.DisplayMode displayMode);

    public abstract List<Described> getReactions();

    public abstract String getSourceName();

    /**
     * By default every post is accepted.
     */
    public boolean supportsPost(String postId) {
        return true;
    }

    public interface EngagementCallback {
        void onResult(String message, boolean success);
    }

    /**
     * Completion handler. It holds the provider only through a weak reference, so results for a
     * provider that has been collected are dropped.
     */
    public static final class EngagementLoadCallback implements FutureCallback {
        public final EngagementProvider.EngagementCallback callback;
        public final WeakReference reference;

        public EngagementLoadCallback(EngagementProvider.EngagementCallback callback, WeakReference reference) {
            this.callback = callback;
            this.reference = reference;
        }

        @Override
        public final void onCompleted(Exception error, Object result) {
            JsonObject responseJson = (JsonObject) result;

            // A transport failure is reported with a fixed message, and the provider is left
            // untouched.
            if (error != null) {
                if (callback != null) {
                    callback.onResult("Error loading engagements for post", false);
                }
            }
            else if (reference.get() != null) {
                ((EngagementProvider) reference.get()).response = responseJson;
                final IntHeap intHeap = new IntHeap(responseJson);
                // A response counts as failed when its status is "500" or when it has an "error"
                // member.
                if ("500".equals(JsonUtils.getString(responseJson, "status")) || JsonUtils.isPresent(((JsonObject) intHeap.value).get("error"))) {
                    if (callback != null) {
                        String errorMessage;
                        try {
                            // A status of "500" maps to the generic string resource; any other
                            // error uses the message extracted by intHeap. Any exception during
                            // that extraction also falls back to the resource.
                            if ("500".equals(JsonUtils.getString((JsonObject) intHeap.value, "status"))) {
                                errorMessage = IntHeap.getString2(R.string.UNABLE_TO_RETRIEVE_ENGAGEMENT_DATA_FOR_POST_MESSAGE);
                            } else {
                                errorMessage = intHeap.getErrorMessage();
                            }
                        } catch (Exception ex) {
                            errorMessage = IntHeap.getString2(R.string.UNABLE_TO_RETRIEVE_ENGAGEMENT_DATA_FOR_POST_MESSAGE);
                        }
                        callback.onResult(errorMessage, false);
                    }
                }
                else {
                    ((EngagementProvider) reference.get()).clearEngagements();
                    if (callback != null) {
                        callback.onResult(null, true);
                    }
                }
            }
        }
    }
}
