/*
 * Shows an error dialog on the collection detail screen when a broadcast names a failure kind in
 * its "alertType" extra. Only "networkFailure" and "genericFailure" produce a dialog; any other
 * value is ignored.
 */
package app.evnevia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.publish.AlertDialogs
import com.fenlalio.android.R
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity

class CollectionDetailAlertReceiver(private val activity: ESCollectionDetailActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // getStringExtra gives null when the extra is absent, which matches neither branch, so no
        // dialog appears. Texts come from the held activity, which is also the dialog's host.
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
