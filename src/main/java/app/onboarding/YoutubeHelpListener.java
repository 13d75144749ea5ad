/*
 * Listener for a two-button dialog where only the cancel button acts. It opens a YouTube support
 * page through a VIEW intent on the held activity, then logs youTubeHasNoLinkedChannelsHelpClicked
 * through logEventToAllSdks. Confirm and close do nothing.
 */
package app.onboarding;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.BaseSocialConnectActivity;

import app.dialog.TwoButtonDialog;

import app.state.AppState;

public final class YoutubeHelpListener implements TwoButtonDialog.CloseListener {
    public final AppCompatActivity activity;

    public YoutubeHelpListener(BaseSocialConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        Uri uri = Uri.parse("https://support.google.com/youtube/answer/1646861?hl=en");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
        AppState.instance.getPostModel().logEventToAllSdks("youTubeHasNoLinkedChannelsHelpClicked");
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onClose() {
    }
}
