/*
 * Shows an error dialog on the collections screen when a broadcast's "alertType" extra is
 * "networkFailure" or "genericFailure". Each kind has its own title and body with a single confirm
 * button and no listener.
 */
package app.evnevia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.publish.AlertDialogs
import com.fenlalio.android.R
import com.fenlalio.android.alnevel.activities.ESCollectionsActivity

class CollectionsAlertReceiver(private val activity: ESCollectionsActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra reads as null and, like any unknown value, falls through both branches,
        // so nothing is shown.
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
