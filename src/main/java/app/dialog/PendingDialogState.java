/*
 * Mutable state shared across one post flow. ShowConfirmCallback stores the fetched post in result
 * and reads title, message, activity and callback; ConfirmActionListener reads callback on cancel.
 */
package app.dialog;

import androidx.appcompat.app.AppCompatActivity;

import app.callback2.ActionCallback;
import app.engagement.SocialPost;
import app.publish.PlatformHelper;

public final class PendingDialogState {
    public interface Callback extends ActionCallback {
        // gets everything it needs from ActionCallback
    }

    public final PlatformHelper engine = new PlatformHelper();

    public String title;
    public String message;
    public String confirmText;
    public Callback callback;
    public SocialPost result;
    public AppCompatActivity activity;
}
