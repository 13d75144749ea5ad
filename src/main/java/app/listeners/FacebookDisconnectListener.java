package app.listeners;

import app.onboarding.InvalidAccountDialog;
import app.social.FacebookAccount;
import com.fenlalio.android.activities.ShareActivity;

public final class FacebookDisconnectListener implements p5.a_2.a_3 {
    public final ShareActivity activity;

    public FacebookDisconnectListener(ShareActivity activity) {
        this.activity = activity;
    }

    public final void a() {
        // The dialog is shown first; the disconnect result then reaches ShareFacebookCallback.
        InvalidAccountDialog.showInvalidAccountDialog(this.activity, "Your Facebook account has been disconnected. You will need to reconnect to share this post");
        new FacebookAccount().disconnect(new ShareFacebookCallback(this));
    }
}
