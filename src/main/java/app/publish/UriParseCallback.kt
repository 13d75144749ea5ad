/*
 * Adapts a dynamic-link lookup result into a Uri callback.
 */
package app.publish

import android.net.Uri
import app.callback2.ResultCallback
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

class UriParseCallback(private val callback: ResultCallback<Uri>) : Function1<PendingDynamicLinkData?, Unit> {
    override fun invoke(deepLink: PendingDynamicLinkData?) {
        val url = deepLink?.link?.toString()
        // Missing data or a missing link gives a null Uri, and the error argument is always null.
        callback.onResult(null, if (url != null) Uri.parse(url) else null)
    }
}
