/*
 * Shows an error dialog on the main music screen for broadcasts whose "alertType" extra is
 * "networkFailure" or "genericFailure". Both dialogs use the activity's resources and an ok button
 * with no listener.
 */
package app.evnevia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.publish.AlertDialogs
import com.fenlalio.android.R
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity

class EvneViaAlertReceiver(private val activity: ESEvneViaActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other value, including a missing extra read as null, is dropped without a dialog or
        // log.
        val alertType = intent.getStringExtra("alertType")
        if (alertType == "networkFailure") {
            val resources = activity.resources
            AlertDialogs.showAlert(activity,
                    resources.getString(R.string.generic_network_error_message_title),
                    resources.getString(R.string.generic_network_error_message_body),
                    resources.getString(R.string.ok_confirm),
                    null)
        } else if (alertType == "genericFailure") {
            val resources = activity.resources
            AlertDialogs.showAlert(activity,
                    resources.getString(R.string.generic_error_message_title),
                    resources.getString(R.string.generic_error_message_body),
                    resources.getString(R.string.ok_confirm),
                    null)
        }
    }
}
