/*
 * Describes Instagram Business as a Facebook account variant and starts its connect flow. A
 * connect tap is logged first. If the listener has an activity, the tap goes straight to the
 * Instagram permission login when a stored preference marks the intro dialog as seen. Otherwise it
 * first shows an image dialog whose ConnectDialogListener starts that same login on confirm. Both
 * paths hand the login result to FacebookInstagramPickerCallback; finishConnect repeats the tap
 * flow, and the account queries return constants.
 */
package app.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.fenlalio.android.R;

import app.callback2.PostActionListener;
import app.dialog.ImageDialog;
import app.facebook.InstagramPermissions;
import app.listeners.BaseSocialConnectActivity;
import app.state.AppState;

public final class FacebookInstagramConnector extends FacebookAccount {
    @Override
    public final void onConnectTapped(final PostActionListener listener) {
        AppState.instance.getPostModel().logEventToAllSdks("facebookInstagramConnectTapped");
        BaseSocialConnectActivity activity = listener.getActivity();

        // Without an activity there is nothing to show a dialog on or start activities from, so
        // the tap ends after logging.
        if (activity == null) return;

        SharedPreferences sharedPreferences = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
        // The flag defaults to false, so the dialog keeps showing until true is stored under this
        // key; this class only reads it.
        boolean hasSeenDialog = sharedPreferences.getBoolean("hasSeenFacebookInstagramConnectDialog", false);

        if (hasSeenDialog) {
            InstagramPermissions task = new InstagramPermissions();
            task.login(new FacebookInstagramPickerCallback(listener));
        } else {
            ImageDialog dialog = new ImageDialog();
            Drawable drawable = activity.getApplicationContext().getDrawable(R.drawable.instagram_business_warmup_graphics);
            String title = activity.getString(R.string.facebook_instagram_one_tap_alert_title);
            String message = activity.getString(R.string.facebook_instagram_one_tap_alert_message);
            String confirm = activity.getString(R.string.facebook_instagram_one_tap_alert_connect_button_text);
            String decline = activity.getString(R.string.facebook_instagram_setup_alert_decline_button_text);
            ConnectDialogListener dialogListener = new ConnectDialogListener(this, listener);
            dialog.title = title;
            dialog.message = message;
            dialog.confirmText = confirm;
            dialog.declineText = decline;
            dialog.image = drawable;
            // The dialog listener keeps the original listener, so confirming reaches the same
            // picker callback as the branch where the dialog was already seen.
            dialog.listener = dialogListener;
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    public String getNetworkKey() { return "FacebookInstagram";}

    @Override
    public int getShareIconResId() { return R.drawable.instagram_social_icon_rebranded; }

    @Override
    public int getTinyIconResId() { return R.drawable.instagram_social_icon_rebranded; }

    @Override
    public boolean canConnect() { return false; }

    @Override
    public void finishConnect(PostActionListener listener) {
        onConnectTapped(listener);
    }

    @Override
    public String getDisplayName() {
        return "Instagram Business";
    }

    @Override
    public String getNetworkType() {
        return "InstagramBusiness";
    }

    @Override
    public boolean hasAccount() {
        return false;
    }

    @Override
    public boolean isAccountLinked() {
        return false;
    }

    @Override
    public boolean hasInvalidToken() {
        return SocialNetworkAccount.hasInvalidTokenError(this.accountJson);
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void resetPendingState() {
    }
}
