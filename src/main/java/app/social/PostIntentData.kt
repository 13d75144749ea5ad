/*
 * Serializable holder of nullable post fields. postId, collectionSlug and iconUrl map to the JSON
 * keys "id", "collection-slug" and "icon-url", while label keeps its own name.
 */
package app.social

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.fenlalio.android.models.PostIntentData")
class PostIntentData {
    @SerialName("id")
    var postId: String? = null
    var label: String? = null
    @SerialName("collection-slug")
    var collectionSlug: String? = null
    @SerialName("icon-url")
    var iconUrl: String? = null
}
