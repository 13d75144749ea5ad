/*
 * Reports the outcome of a request to like a Facebook comment, received as a JSON result or an
 * exception. Only a response whose "like_status" object has "success" true counts as success,
 * which shows a toast and marks the notification as liked; every other outcome shows an error
 * toast.
 */
package social.facebook;

import android.content.Context;
import android.widget.Toast;

import app.analytics.JsonUtils;
import app.dialog.NotificationHandler;
import com.koushikdutta.async.future.FutureCallback;
import app.social.NotificationData2;
import app.state.AppState;

import com.google.gson.JsonObject;

public final class FacebookCommentLikeCallback implements FutureCallback {
    public final NotificationData2 account;

    public FacebookCommentLikeCallback(NotificationData2 notification) {
        this.account = notification;
    }

    @Override // app.network.ResponseCallback
    public final void onCompleted(Exception exc, Object result) {
        boolean success;
        JsonObject jsonObject = (JsonObject) result;
        if (exc != null || jsonObject == null) {
            success = false;
        } else {
            // Each step guards the next, so a missing, non-object or flagless "like_status" yields
            // false instead of throwing; "success" defaults to false when absent.
            success = jsonObject.get("like_status") != null && jsonObject.get("like_status").isJsonObject()
                    && JsonUtils.optBoolean(jsonObject.get("like_status").getAsJsonObject(), "success", false);
        }
        if (success) {
            Context context = AppState.instance.displayContext;
            Toast.makeText(context, "SUCCESS!", Toast.LENGTH_LONG).show();
            NotificationData2 notificationData2 = this.account;
            // The label is set before updateNotification so the refreshed notification shows it.
            notificationData2.likeLabel = "LIKED";
            NotificationHandler.updateNotification(notificationData2);
            return;
        }
        Context context = AppState.instance.displayContext;
        Toast.makeText(context, "Error while liking Facebook comment. ", Toast.LENGTH_LONG).show();
    }
}
