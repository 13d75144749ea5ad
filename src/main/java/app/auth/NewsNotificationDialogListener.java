/*
 * Reacts to the news-notification two-button dialog. Closing or confirming marks the warmup
 * completed at once. Cancelling first turns the news_notifications_enabled setting off. It then
 * shows a single-button follow-up dialog on the held activity, whose listener marks the warmup
 * completed whichever way it is answered.
 */
package app.auth;

import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.fenlalio.android.R;

import app.dialog.SingleButtonDialog;
import app.dialog.TwoButtonDialog;
import app.designs.NotificationSettings;
import app.listeners.BaseActivity;
import app.state.AppState;

public final class NewsNotificationDialogListener implements TwoButtonDialog.CloseListener {
    public final NewsNotificationHelper owner;
    public final BaseActivity callback;

    public NewsNotificationDialogListener(NewsNotificationHelper helper, BaseActivity activity) {
        this.owner = helper;
        this.callback = activity;
    }

    @Override // app.dialog.TwoButtonDialog.CloseListener
    public final void onClose() {
        NewsNotificationHelper.markWarmupCompleted(this.owner);
    }

    @Override // app.dialog.TwoButtonDialog.CloseListener
    public final void onConfirm() {
        NewsNotificationHelper.markWarmupCompleted(this.owner);
    }

    @Override // app.dialog.TwoButtonDialog.CloseListener
    public final void onCancel() {
        // The setting is switched off before the follow-up dialog appears, so it stays off even if
        // that dialog is never answered.
        NotificationSettings.setNotificationEnabled("news_notifications_enabled", false);
        NewsNotificationHelper helper = this.owner;
        FragmentActivity activity = this.callback;
        helper.getClass();
        SingleButtonDialog dialog = new SingleButtonDialog();
        Resources resources = AppState.instance.appContext.getResources();
        dialog.setContentWithDefaultLayout(
            resources.getString(R.string.NOTIFICATION_LATER_TITLE),
            resources.getString(R.string.NOTIFICATION_LATER_MESSAGE),
            "OK",
            new NewsNotificationLaterListener(helper)
        );
        // Here the warmup flag is not written yet; NewsNotificationLaterListener writes it once
        // this dialog is confirmed or cancelled.
        dialog.show(activity.getSupportFragmentManager(), null);
    }
}
