/*
 * Completion handler for the post hide request. On error it shows a failure toast and keeps the
 * screen open. On success it broadcasts an activity feed reload carrying the post id, shows a
 * success toast and closes the detail screen.
 */
package app.listeners;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;
import android.os.Bundle;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.PostDetailActivity;

import app.engagement.SocialPost;
import app.events.EventCenter;
import app.state.AppState;

public final class PostDeleteCallback implements FutureCallback {
   public final PostDetailActivity activity;

   public PostDeleteCallback(PostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCompleted(Exception error, Object result) {
      JsonObject response = (JsonObject)result;
      if(error != null) {
         Toast.makeText(AppState.instance.displayContext, R.string.delete_post_error_text, Toast.LENGTH_LONG).show();
      } else {
         PostDetailActivity activity = this.activity;
         int code = PostDetailActivity.defaultCode;
         activity.getClass();
         // The same post id goes under both reloadPostId and removePostId; with no post or no id
         // the event is still sent, with an empty bundle.
         Bundle bundle = new Bundle();
         SocialPost post = activity.post;
         if(post != null) {
            String postId = post.id;
            if(postId != null) {
               bundle.putString("reloadPostId", postId);
            }
         }

         post = activity.post;
         if(post != null) {
            String postId = post.id;
            if(postId != null) {
               bundle.putString("removePostId", postId);
            }
         }

         EventCenter.sendWithExtras(bundle, "triggerMyActivityReload");
         Toast.makeText(AppState.instance.displayContext, R.string.delete_post_succeeded_text, Toast.LENGTH_LONG).show();
         this.activity.finish();
      }
   }
}
