/*
 * Finishes the notification activity whenever the WebView value callback fires; the value itself,
 * null included, is ignored.
 */
package app.listeners;

import android.webkit.ValueCallback;

import com.fenlalio.android.activities.NotificationActivity;

public final class NotificationFinishCallback implements ValueCallback
{
	public final NotificationActivity notificationActivity;

	public NotificationFinishCallback( NotificationActivity notificationActivity )
	{
		this.notificationActivity = notificationActivity;
	}

	@Override
	public void onReceiveValue( Object value )
	{
		notificationActivity.finish();
	}
}
