package app.listeners

import android.view.View
import android.widget.Toast
import app.callback2.ResultCallback
import app.engagement.AccountInfo
import app.state.AppState
import com.fenlalio.android.R
import com.fenlalio.android.activities.UserAccountSettingsActivity

/**
 * Result of the Google disconnect request: the wait view is hidden, and the Google row shows the
 * new state, or a toast tells of the failure.
 */
class GoogleDisconnectCallback(private val activity: UserAccountSettingsActivity) : ResultCallback<AccountInfo> {
    override fun onResult(exception: Exception?, result: AccountInfo?) {
        activity.waitView?.visibility = View.INVISIBLE
        if (exception == null && result != null) {
            activity.updateGoogleAccountStatus()
        } else {
            Toast.makeText(AppState.instance.displayContext, R.string.generic_error_message_body, Toast.LENGTH_LONG).show()
        }
    }
}
