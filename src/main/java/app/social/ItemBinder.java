package app.social;

import android.app.Activity;
import android.widget.Toast;

import app.callback2.PostActionListener;
import app.listeners.BaseSocialConnectActivity;

/**
 * Base of the per-network connect handlers that BaseSocialConnectActivity keeps. A connect flow
 * parks its listener in host before it starts the sign-in screen; the activity then hands every
 * result to handleActivityResult, and only the handler whose request code matches reacts.
 */
public abstract class ItemBinder {
    /**
     * Passed as the success message id by networks that show no message on success.
     */
    public static final Integer NO_SUCCESS_MESSAGE = null;

    public PostActionListener host;

    public abstract void onConnected();

    public abstract void onConnectFailed(String message);

    public final void handleActivityResult(int requestCode, int resultCode, PostActionListener listener, int expectedRequestCode, Integer successMessageId, int failureMessageId) {
        if (requestCode != expectedRequestCode) {
            return;
        }
        BaseSocialConnectActivity activity = listener.getActivity();
        if (resultCode == Activity.RESULT_OK) {
            onConnected();
            if (successMessageId != null) {
                Toast.makeText(activity, successMessageId, Toast.LENGTH_SHORT).show();
            }
            listener.onAccountSourceChanged(null, null, true);
        } else {
            String message = activity.getString(failureMessageId);
            onConnectFailed(message);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            listener.onAccountSourceChanged(null, message, false);
        }
    }
}
