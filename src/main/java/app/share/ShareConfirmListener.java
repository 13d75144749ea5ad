/*
 * Links the confirmation dialog to the launch: on confirm it launches Instagram with the prepared
 * file and MIME type, and in both cases it passes the result on to the caller's callback when one
 * was given.
 */
package app.share;

import androidx.appcompat.app.AppCompatActivity;

import app.share.ShareDialogHelper.ShareConfirmCallback;

public final class ShareConfirmListener implements ShareConfirmCallback {
    public final InstagramShareLauncher shareHelper;
    public final AppCompatActivity activity;
    public final ShareDestination destination;
    public final String filePath;
    public final String mimeType;

    public final ShareConfirmCallback callback;

    /**
     * The argument order puts mimeType before filePath, matching the call in confirmAndLaunch.
     */
    public ShareConfirmListener(InstagramShareLauncher shareHelper, AppCompatActivity activity,
                                 ShareDestination destination, String mimeType, String filePath, ShareConfirmCallback callback) {
        this.shareHelper = shareHelper;
        this.activity = activity;
        this.destination = destination;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.callback = callback;
    }

    @Override
    public final void onConfirmResult(boolean result) {
        if (result) {
            // A cancel skips the launch but still reaches the caller below.
            shareHelper.launchInstagram(activity, destination, mimeType, filePath);
        }

        if (callback != null) {
            callback.onConfirmResult(result);
        }
    }
}
