/*
 * Redraws the collection detail track list on every broadcast it receives, without reading the
 * intent.
 */
package app.evnevia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.fenlalio.android.R
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity

class CollectionDetailRefreshReceiver(private val activity: ESCollectionDetailActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The adapter call is posted to the UI thread; the ?. calls skip it when the list view or
        // its adapter is missing.
        activity.runOnUiThread {
            activity.findViewById<RecyclerView>(R.id.collection_tracks_recycler_view)?.adapter?.notifyDataSetChanged()
        }
    }
}
