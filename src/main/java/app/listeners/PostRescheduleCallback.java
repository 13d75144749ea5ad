/*
 * Completion handler for a reschedule request. An error shows a failure toast and leaves the post
 * unchanged. Success shows a confirmation, replaces the activity's post with one built from the
 * response JSON and rebinds the screen.
 */
package app.listeners;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.PostDetailActivity;

import app.engagement.SocialPost;
import app.state.AppState;

public final class PostRescheduleCallback implements FutureCallback {
   public final PostDetailActivity activity;

   public PostRescheduleCallback(PostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCompleted(Exception error, Object result) {
      JsonObject response = (JsonObject)result;
      if(error != null) {
         Toast.makeText(AppState.instance.displayContext, R.string.reschedule_post_error_text, Toast.LENGTH_LONG).show();
      } else {
         Toast.makeText(AppState.instance.displayContext, R.string.reschedule_post_succeeded_text, Toast.LENGTH_LONG).show();
         // The post is replaced before bindPost so the views show the server's copy.
         this.activity.post = new SocialPost(response);
         this.activity.bindPost();
      }
   }
}
