/*
 * Account entry with fixed labels and icon. It never has an account, cannot connect and is never
 * selected. Tapping it starts the account settings activity from the host's activity.
 */
package app.social;

import android.content.Context;
import android.content.Intent;

import app.callback2.PostActionListener;
import app.listeners.ShareActivityListener;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.SocialNetworkAccountSettingsActivity;

/**
Special-purpose {@link SocialNetworkAccount} which just manages opening the account connections activity.
 */
public final class ShareAccountsAction extends SocialNetworkAccount {

	public interface ShareHost {
	}

	public ShareHost host;

	@Override
	public final String getActionLabel() {
		return "Open";
	}

	@Override
	public final String getNetworkLabel() {
		return "Connect Accounts";
	}

	@Override
	public final String getNetworkKey() {
		return "Connect Accounts";
	}

	@Override
	public final boolean canConnect() {
		return false;
	}

	@Override
	public final boolean hasAccount() {
		return false;
	}

	@Override
	public final boolean isSelected() {
		return false;
	}

	@Override
	public final int getShareIconResId() {
		return R.drawable.account_settings_gradient_icon;
	}

	@Override
	public final void onConnectTapped(PostActionListener postActionListener) {
		// Nothing happens until host is set. The host must be a ShareActivityListener, whose
		// activity is used as the launch context, or the cast fails.
		ShareHost host = this.host;
		if (host != null) {
			Context context = ((ShareActivityListener) host).activity;
			// startActivity is called on the activity context, so the intent needs no new-task
			// flag.
			context.startActivity(new Intent(context.getApplicationContext(),
					SocialNetworkAccountSettingsActivity.class));
		}
	}
}
