package app.evnevia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.f_2
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity

class CollectionDetailRefreshReceiver(private val activity: ESCollectionDetailActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Ignores the intent contents; every broadcast queues the same work on the activity's UI
        // thread.
        activity.runOnUiThread(f_2(activity, 4))
    }
}
