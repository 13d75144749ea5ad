/*
 * Confirm handler for deleting a post. It logs a draft or post deletion event, then sends a POST
 * to the business's hide-post URL and leaves the outcome to PostDeleteCallback. Cancel does
 * nothing.
 */
package app.listeners;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.dialog.SingleButtonDialog;
import app.engagement.SocialPost;
import app.publish.ApiClientFactory;
import app.state.AppState;
import com.fenlalio.android.activities.PostDetailActivity;

public final class PostDetailDeleteCallback implements SingleButtonDialog.ActionListener {
   public final PostDetailActivity activity;

   public PostDetailDeleteCallback(PostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onConfirm() {
      PostDetailActivity activity = this.activity;
      int code = PostDetailActivity.defaultCode;
      activity.getClass();
      AnalyticsTracker tracker = AppState.instance.getPostModel();
      SocialPost post = activity.post;
      tracker.getClass();
      // activity.post must be non-null here, since isDraft is called on it directly; drafts log
      // draftDeleted and all other posts log postDeleted.
      if(post.isDraft()) {
         tracker.trackDraftEvent(post, "draftDeleted", null);
      } else {
         tracker.trackDraftEvent(post, "postDeleted", null);
      }

      String url = (new ApiUrlBuilder()).hidePostUrl(SessionManager.getInstance().currentBusiness, activity.post);
      // The request is built with the current business's client extras and parsed as a JSON object
      // before the callback is attached.
      ResponseFuture request = ((Builders.Any.B)ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load("POST", url)).asJsonObject();
      PostDeleteCallback callback = new PostDeleteCallback(activity);
      request.setCallback(callback);
   }

   @Override
   public final void onCancel() {
   }
}
