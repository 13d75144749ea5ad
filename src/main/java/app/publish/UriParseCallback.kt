package app.publish

import android.net.Uri
import app.callback2.ResultCallback
import app.intent.DeepLinkData

class UriParseCallback(private val callback: ResultCallback<Uri>) : Function1<DeepLinkData?, Unit> {
    override fun invoke(deepLink: DeepLinkData?) {
        val url = deepLink?.link?.url
        // The error argument is always null; a missing link or URL yields a null Uri.
        callback.onResult(null, if (url != null) Uri.parse(url) else null)
    }
}
