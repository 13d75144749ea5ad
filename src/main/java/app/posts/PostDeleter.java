/*
 * Deletes a post by sending a POST to the hide-post URL for the current business, after logging a
 * "draftDeleted" or "postDeleted" analytics event. The response goes through ResultForwarder to
 * both responseHandler and a callback that shows an error toast on failure. On success the
 * callback broadcasts "triggerMyActivityReload" with the post id as reloadPostId and removePostId,
 * so screens listening for it can drop the post.
 */
package app.posts;

import com.google.gson.JsonObject;
import android.os.Bundle;
import android.widget.Toast;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import app.designs.SessionManager;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.events.EventList;
import app.publish.ApiClientFactory;
import app.publish.ResultForwarder;
import app.state.AppState;

import com.fenlalio.android.R;

public final class PostDeleter {
    /**
     * One list per deleter, handed to ResultForwarder with every request this deleter sends.
     */
    public final EventList responseHandler = new EventList();

    public final void deletePost(final SocialPost post) {
    	AnalyticsTracker tracker = AppState.instance.getPostModel();
        // Drafts and published posts are logged under different event names.
        if (post.isDraft()) {
            tracker.trackDraftEvent(post, "draftDeleted", null);
        } else {
        	tracker.trackDraftEvent(post, "postDeleted", null);
        }
        String hidePostUrl = new ApiUrlBuilder().hidePostUrl(SessionManager.getInstance().currentBusiness, post);
        EventList forwarder2 = this.responseHandler;
        FutureCallback standardCallback = new FutureCallback() {
            @Override
            public final void onCompleted(Exception error, Object result) {
                JsonObject response = (JsonObject) result;
                if (error != null) {
                    Toast.makeText(AppState.instance.displayContext, R.string.delete_post_error_text, Toast.LENGTH_LONG).show();
                } else {
                    Bundle bundle = new Bundle();
                    // A success for a post without an id sends no reload event.
                    if (post != null) {
                        String id = post.id;
                        if (id != null) {
                            bundle.putString("reloadPostId", id);
                            bundle.putString("removePostId", post.id);
                            EventCenter.sendWithExtras(bundle, "triggerMyActivityReload");
                        }
                    }
                }
            }
        };
        ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load("POST", hidePostUrl)).asJsonObject().done(new ResultForwarder(forwarder2, standardCallback));
    }
}
