/*
 * Used as a (ESCollectionDetailModel) -> Unit callback; each call starts the detail screen with
 * the model in an extra and asks for a result tagged with the collections screen's
 * customizeRequestCode.
 */
package app.evnevia

import android.content.Intent
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity
import com.fenlalio.android.alnevel.activities.ESCollectionsActivity
import alnevel.ESCollectionDetailModel

class OpenCollectionDetailHandler(private val activity: ESCollectionsActivity) : Function1<ESCollectionDetailModel, Unit> {

    override fun invoke(collectionModel: ESCollectionDetailModel) {
        val intent = Intent(activity, ESCollectionDetailActivity::class.java)
        intent.putExtra("com.fenlalio.android.esCollectionDetailModel", collectionModel)
        activity.startActivityForResult(intent, activity.customizeRequestCode)
    }
}
