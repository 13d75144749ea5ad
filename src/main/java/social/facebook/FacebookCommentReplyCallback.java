/*
 * Reports the outcome of a request to reply to a Facebook comment. An exception, a null result, or
 * a response without an object under "like_status" shows an error toast. When that object carries
 * a non-empty "id", a success toast appears and the notification is marked as replied; otherwise
 * nothing is shown.
 */
package social.facebook;

import android.content.Context;
import android.widget.Toast;

import app.analytics.JsonUtils;
import app.dialog.NotificationHandler;
import com.koushikdutta.async.future.FutureCallback;
import app.social.NotificationData2;
import app.state.AppState;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class FacebookCommentReplyCallback implements FutureCallback {
    public final NotificationData2 account;

    public FacebookCommentReplyCallback(NotificationData2 notification) {
        this.account = notification;
    }

    @Override // app.network.ResponseCallback
    public final void onCompleted(Exception exc, Object result) {
        JsonObject jsonObject = (JsonObject) result;
        if (exc != null || jsonObject == null) {
            Context context = AppState.instance.displayContext;
            Toast.makeText(context, "Error while replying to Facebook comment. ", Toast.LENGTH_LONG).show();
            return;
        }
        JsonElement likeStatus = jsonObject.get("like_status");
        if (likeStatus == null || !likeStatus.isJsonObject()) {
            Toast.makeText(AppState.instance.displayContext, "Error while replying to Facebook comment. ", Toast.LENGTH_LONG).show();
            return;
        }
        // Success is judged only by the returned id; any other value ends the method with no toast
        // and no label change.
        if (!JsonUtils.getString(likeStatus.getAsJsonObject(), "id").equals("")) {
            Context context = AppState.instance.displayContext;
            Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
            NotificationData2 notificationData2 = this.account;
            // Set before updateNotification so the redrawn notification carries the new label.
            notificationData2.replyLabel = "REPLIED";
            NotificationHandler.updateNotification(notificationData2);
        }
    }
}
