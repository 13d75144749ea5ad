package app.listeners;

import android.webkit.ValueCallback;

import com.fenlalio.android.activities.NotificationActivity;

/**
 * Goes on to the Instagram share once the Facebook share has reported; the value is not read.
 */
public final class NotificationRefreshCallback implements ValueCallback
{
	public final NotificationActivity notificationActivity;

	public NotificationRefreshCallback( NotificationActivity notificationActivity )
	{
		this.notificationActivity = notificationActivity;
	}

	@Override
	public void onReceiveValue( Object value )
	{
		notificationActivity.shareToInstagram();
	}
}
